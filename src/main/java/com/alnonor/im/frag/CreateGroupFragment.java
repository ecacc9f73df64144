/*
 * Lets the user type a name and asks the IM SDK to create a group, then opens the new group's
 * contact page once the response agrees. The request is sent from onClick. The answer arrives
 * through a contact listener that MgrContact holds from onResume until onStop, so replies are
 * handled only in that window.
 */
package com.alnonor.im.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.im.ContactInfoActivity;
import com.alnonor.im.listener.IMPLIImListenerContact;
import com.alnonor.im.manager.MgrContact;
import com.alnonor.im.manager.MgrGroupInfo;
import com.alnonor.im.tool.UT;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.view.AddFriendSearchView;
import com.alnonor.im.view.IFilterableAdapter;
import com.gx.im.data.ImGroupCreateResponse;
import com.gx.im.data.ImRequestResponseType;
import com.gx.im.sdk.ImManager;

public class CreateGroupFragment extends BaseFragment implements  IFilterableAdapter{

	private AddFriendSearchView creat_group_search;
	private Button creat_group_btn;
	Button mBtConfirm;
	EditText mEtGroupName;
	/**
	 * Latches after the first create request, so later taps never send another for the lifetime of
	 * this fragment.
	 */
	private boolean hasClick = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_group_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.initView();
	}

	@Override
	protected void initTopbarView() {
		super.initTopbarView();
		mTopbar_title.setText("创建群组");
	}

	private void initView() {
		creat_group_btn = (Button) fViewAddClick(R.id.creat_group_btn);
		creat_group_search = (AddFriendSearchView) fView(R.id.creat_group_search);
		// Reuses the friend search view as the name input; both its hint and its label show the
		// same prompt.
		creat_group_search.mSearchText.setHint("请输入群名称");
		creat_group_search.sousuo.setText("请输入群名称");
	}

	@Override
	public void onResume() {
		super.onResume();
		MgrContact.getInstance().addListIImListenserContact(listenerContact);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		MgrContact.getInstance().removeListIImListenserContact(listenerContact);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.creat_group_btn) {
			// avoidMoreTouch gates rapid repeated taps before the name is checked.
			if (UTime.avoidMoreTouch()) {
				String groupName = creat_group_search.mSearchText.getText().toString();
				// Names made only of spaces count as empty: "   " becomes "" and the field is
				// cleared, while " a b " is sent exactly as typed, spaces kept.
				if (groupName.replaceAll(" ", "").trim().equals("")) {
					UT.showLong("群组名称不能为空");
					creat_group_search.mSearchText.setText("");
				} else if(!hasClick) {
					ImManager.getInstance().createGroup(groupName);
					hasClick = true;
				}
			}
		}
	}

	private String content;


	// 回调，保存过滤字符串
	@Override
	public void setFilterString(String filterString) {

		// Keeps the latest filter string passed through the IFilterableAdapter callback.
		this.content = filterString;
	}

	private IMPLIImListenerContact listenerContact = new IMPLIImListenerContact() {


		@Override
		public void onGroupCreateResponse(ImGroupCreateResponse groupMessage) {
			// Only an AGREE response is acted on. The group is looked up locally by the uuid in
			// the response, and its contact page is opened as a room contact.
			if(groupMessage.getRequestResponse() == ImRequestResponseType.AGREE){
				getActivity().finish();

				DbGroupInfo groupInfo = MgrGroupInfo.getInstance().getDbGroupInfo(groupMessage.getmImGroupInfo().getGroupUuid());
				Intent intent = ContactInfoActivity.createIntent( groupInfo,  ContactInfoActivity.TypeContactInfoPage.RoomContact.value);
				startActivity(intent);
			}
		}
	};

}
