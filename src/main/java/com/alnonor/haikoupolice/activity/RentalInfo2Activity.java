/*
 * Drives the second step of a rental-house registration form. Six choices come from dictionary
 * codes and three come from a nested police-area hierarchy (type 1, then 2, then 3, each filtered
 * by its parent's id). Both the dictionary and the area list are fetched through the application
 * singleton ZApp, and this activity is the callback that re-runs initDatas once either one
 * arrives. On submit, getData turns the spinner labels back into codes and ids, and
 * saveHouseRegInfoStep2 validates them and posts them. The returned step is stored in ZApp and the
 * user moves on to RentalInfo3Activity; the record id is stored only when ZApp.rentalId was still
 * 0.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.AllDict;
import com.alnonor.haikoupolice.bean.Dict;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.PoliceArea;
import com.alnonor.haikoupolice.bean.PoliceResponsibilityAreaList;
import com.alnonor.haikoupolice.bean.RentalStep;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyDialogUtils;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;


/**
 * The base class supplies onClick, initViews, initDatas, the top bar and the loading dialog;
 * NetData's two interfaces deliver the async load results.
 */
public class RentalInfo2Activity extends SwipeBackActivity implements NetData.INetAllDict
		, NetData.INetPoliceResponsibilityAreaList{

	/**
	 * Each field comes as three views: an EditText filled from a dialog opened by its TextView,
	 * and a NiceSpinner; getData reads only the spinners.
	 */
	@BindView(R.id.et_property)
	EditText etProperty;

	@BindView(R.id.tv_property)
	TextView tvProperty;

	@BindView(R.id.ns_property)
	NiceSpinner nsProperty;

	@BindView(R.id.et_ratepaying)
	EditText etRatepaying;

	@BindView(R.id.tv_ratepaying)
	TextView tvRatepaying;

	@BindView(R.id.ns_ratepaying)
	NiceSpinner nsRatepaying;

	@BindView(R.id.et_structure)
	EditText etStructure;

	@BindView(R.id.tv_structure)
	TextView tvStructure;

	@BindView(R.id.ns_structure)
	NiceSpinner nsStructure;

	@BindView(R.id.et_house_type)
	EditText etHouseType;

	@BindView(R.id.tv_house_type)
	TextView tvHouseType;

	@BindView(R.id.ns_house_type)
	NiceSpinner nsHouseType;

	@BindView(R.id.et_purpose)
	EditText etPurpose;

	@BindView(R.id.tv_purpose)
	TextView tvPurpose;

	@BindView(R.id.ns_purpose)
	NiceSpinner nsPurpose;

	@BindView(R.id.et_rent_type)
	EditText etRentType;

	@BindView(R.id.tv_rent_type)
	TextView tvRentType;

	@BindView(R.id.ns_rent_type)
	NiceSpinner nsRentType;

	@BindView(R.id.et_police_fj)
	EditText etPoliceFj;

	@BindView(R.id.tv_police_fj)
	TextView tvPoliceFj;

	@BindView(R.id.ns_police_fj)
	NiceSpinner nsPoliceFj;

	@BindView(R.id.et_police_pcs)
	EditText etPolicePcs;

	@BindView(R.id.tv_police_pcs)
	TextView tvPolicePcs;

	@BindView(R.id.ns_police_pcs)
	NiceSpinner nsPolicePcs;

	@BindView(R.id.et_police_responsibility_area)
	EditText etPoliceResponsibilityArea;

	@BindView(R.id.tv_police_responsibility_area)
	TextView tvPoliceResponsibilityArea;

	@BindView(R.id.ns_police_responsibility_area)
	NiceSpinner nsPoliceResponsibilityArea;

	@BindView(R.id.bt_next)
	Button btNext;


	/**
	 * For each dictionary category, the Dict list and the name list are filled in the same order.
	 * The names feed the spinner, and the Dict list is searched later to map a chosen name back to
	 * its code.
	 */
	private List<Dict> dictsProperty = new ArrayList<>();
	private List<String> strsProperty = new ArrayList<>();
	private Dict dictProperty = new Dict();

	private List<Dict> dictsRatepaying = new ArrayList<>();
	private List<String> strsRatepaying = new ArrayList<>();
	private Dict dictRatepaying = new Dict();


	private List<Dict> dictsStructure = new ArrayList<>();
	private List<String> strsStructure = new ArrayList<>();
	private Dict dictStructure = new Dict();

	private List<Dict> dictsHouseType = new ArrayList<>();
	private List<String> strsHouseType = new ArrayList<>();
	private Dict dictHouseType = new Dict();

	private List<Dict> dictsPurpose = new ArrayList<>();
	private List<String> strsPurpose = new ArrayList<>();
	private Dict dictPurpose = new Dict();

	private List<Dict> dictsRentType = new ArrayList<>();
	private List<String> strsRentType = new ArrayList<>();
	private Dict dictRentType = new Dict();


	/**
	 * Stays null until ZApp supplies it, either at once in onCreate or later in successAllDict;
	 * isHasDict makes getDicts split it only once.
	 */
	private AllDict allDict;
	private boolean isHasDict;

	/**
	 * Dictionary codes resolved from the spinner labels in getData, just before submit.
	 */
	private String property;
	private String ratepaying;
	private String structure;
	private String houseType;
	private String purpose;
	private String rentType;
	/**
	 * Police-area ids for the three hierarchy levels. They keep their last value, 0 at first, when
	 * getData returns early because the area list has not loaded.
	 */
	private int fj,pcs,policeResponsibilityArea;

	private int rentalId;

	/**
	 * Null until loaded. isPoliceArea marks that a click is waiting for it to load, so
	 * successPoliceResponsibilityAreaList can replay that click.
	 */
	private PoliceResponsibilityAreaList policeResponsibilityAreaList;
	private boolean isPoliceArea;

	/**
	 * Reads the form at submit time: spinner labels are mapped back to dictionary codes and
	 * police-area ids. The police-area ids are resolved only once policeResponsibilityAreaList is
	 * loaded. rentalId is read here, not in onCreate, so it reflects a
	 * record created in the meantime.
	 */
	private void getData() {
		// AllDict.getCode looks up the Dict whose name matches the spinner text in the category
		// list and yields its code.
		rentalId = ZApp.getInstance().rentalId;
		property = AllDict.getCode(dictsProperty,nsProperty.getText().toString());
		ratepaying = AllDict.getCode(dictsRatepaying,nsRatepaying.getText().toString());
		structure = AllDict.getCode(dictsStructure,nsStructure.getText().toString());
		houseType = AllDict.getCode(dictsHouseType,nsHouseType.getText().toString());
		purpose = AllDict.getCode(dictsPurpose,nsPurpose.getText().toString());
		rentType = AllDict.getCode(dictsRentType,nsRentType.getText().toString());
		// Without the area list no name can be turned into an id, so fj, pcs and
		// policeResponsibilityArea keep their previous values.
		if (policeResponsibilityAreaList == null) {
			return;
		}
		// The same name can exist at several levels, so the type argument (1, 2 or 3) picks the
		// level the spinner belongs to.
		fj = PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),nsPoliceFj.getText().toString(),1);
		pcs = PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),nsPolicePcs.getText().toString(),2);
		policeResponsibilityArea = PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),nsPoliceResponsibilityArea.getText().toString(),3);
	}

	/**
	 * Splits the flat dictionary into the six categories and attaches them to the spinners. It
	 * must run before any getName or getCode lookup, which is why initDatas calls it first.
	 */
	private void getDicts() {

		// With allDict null this does nothing and sets no flag, so a later call from
		// successAllDict still fills the spinners; once the flag is set, the loop never runs again
		// for this activity.
		if(allDict!=null&&!isHasDict) {//查看是否已经查询过字典
			isHasDict = true;

			// Only the name lists are cleared here; entries whose type matches no case are
			// skipped.
			strsProperty.clear();
			strsStructure.clear();
			strsHouseType.clear();
			strsPurpose.clear();
			strsRentType.clear();
			strsRatepaying.clear();
			for (Dict dict : allDict.getCodeList()) {
				switch (dict.getType()) {
					case "renthouse_property":
						dictsProperty.add(dict);
						strsProperty.add(dict.getName());
						break;
					case "renthouse_structure":
						dictsStructure.add(dict);
						strsStructure.add(dict.getName());
						break;
					case "renthouse_type":
						dictsHouseType.add(dict);
						strsHouseType.add(dict.getName());
						break;
					case "renthouse_purpose":
						dictsPurpose.add(dict);
						strsPurpose.add(dict.getName());
						break;
					case "renthouse_renttype":
						dictsRentType.add(dict);
						strsRentType.add(dict.getName());
						break;
					// The "whether" category is what feeds the ratepaying spinner.
					case "whether":
						dictsRatepaying.add(dict);
						strsRatepaying.add(dict.getName());
						break;
				}
			}
			nsProperty.attachDataSource(strsProperty);
			nsStructure.attachDataSource(strsStructure);
			nsHouseType.attachDataSource(strsHouseType);
			nsPurpose.attachDataSource(strsPurpose);
			nsRentType.attachDataSource(strsRentType);
			nsRatepaying.attachDataSource(strsRatepaying);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_info2);
		// Binding has to happen before initViews, which registers listeners on the bound views.
		ButterKnife.bind(this);

		initViews(savedInstanceState);


		// Both getters receive this activity as the callback target. Whatever they return now is
		// used at once, and the success callbacks re-read the same values from ZApp.
		allDict = ZApp.getInstance().getAllDict(this,this);
		policeResponsibilityAreaList = ZApp.getInstance().getPoliceResponsibilityAreaList(this,this);
		// Runs after both assignments so the first prefill can use whatever data is already
		// cached.
		initDatas();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Picks the edge-tracking mode from the saved schedule. For example, schedule 3, 13 or 91
		// gives 3; schedule 1, 5, 11 or 93, or no step at all, gives 1.
		if(ZApp.getInstance().rentalStep!=null){
			if(ZApp.getInstance().rentalStep.getSchedule()>=2&&ZApp.getInstance().rentalStep.getSchedule()<=4
					||(ZApp.getInstance().rentalStep.getSchedule()>11&&ZApp.getInstance().rentalStep.getSchedule()<=15)
					||(ZApp.getInstance().rentalStep.getSchedule()>=90&&ZApp.getInstance().rentalStep.getSchedule()<=92)) {
				setEdgeTrackingEnabled(3);
			}else{
				setEdgeTrackingEnabled(1); //边缘触发
			}
		}else {
			setEdgeTrackingEnabled(1); //边缘触发
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setTopBar(true, "出租屋信息", "2/5");
		// Only the three police spinners get click handling here, because their option lists are
		// built on demand from the parent selection; the other spinners get fixed lists from
		// getDicts.
		setOnClickListener(tvProperty
				,tvRatepaying
				,tvStructure
				,tvHouseType
				,tvPurpose
				,tvRentType
				,tvPoliceFj
				,tvPolicePcs
				,tvPoliceResponsibilityArea
				,btNext
				,nsPoliceFj
				,nsPolicePcs
				,nsPoliceResponsibilityArea
		);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bt_next:
				// getData must run first, because it fills the fields passed below from the
				// current spinner text.
				getData();
				saveHouseRegInfoStep2(rentalId
					,property
					,ratepaying
					,structure
					,houseType
					,purpose
					,rentType
					,fj
					,pcs
					,policeResponsibilityArea
				);
				break;

			case R.id.tv_property:
				MyDialogUtils.showDialog(R.array.arr_property,etProperty,this);
				break;

			case R.id.tv_ratepaying:
				MyDialogUtils.showDialog(R.array.arr_ratepaying,etRatepaying,this);
				break;

			case R.id.tv_structure:
				MyDialogUtils.showDialog(R.array.arr_structure,etStructure,this);
				break;

			case R.id.tv_house_type:
				MyDialogUtils.showDialog(R.array.arr_house_type,etHouseType,this);
				break;

			case R.id.tv_purpose:
				MyDialogUtils.showDialog(R.array.arr_purpose,etPurpose,this);
				break;

			case R.id.tv_rent_type:
				MyDialogUtils.showDialog(R.array.arr_rent_type,etRentType,this);
				break;

			case R.id.ns_police_fj:

				// If the area list is not loaded yet, the clicked view is remembered in vId and
				// the list is fetched; successPoliceResponsibilityAreaList then opens the options
				// for that same view.
				if(policeResponsibilityAreaList==null){
					isPoliceArea = true;
					vId = R.id.ns_police_fj;
					NetData.getPoliceResponsibilityAreaList(this,this);
				}else {
					// The type 1 options are those whose pid equals the county of the saved rental
					// info; the lower levels are cleared because their options depend on this
					// choice.
					showPoliceAreaNs(nsPoliceFj, ZApp.getInstance().rentalInfo.getCounty(), 1);
					nsPolicePcs.setText("");
					nsPoliceResponsibilityArea.setText("");
				}

				break;

			case R.id.tv_police_fj:
				if(policeResponsibilityAreaList==null){
					isPoliceArea = true;
					vId = R.id.tv_police_fj;
					NetData.getPoliceResponsibilityAreaList(this,this);
				}else {
					showPoliceArea(etPoliceFj, ZApp.getInstance().rentalInfo.getCounty(), 1);
					etPolicePcs.setText("");
					etPoliceResponsibilityArea.setText("");
				}

				break;

			case R.id.ns_police_pcs:
				// A type 2 choice depends on the type 1 id, so it is refused until a type 1 name
				// has been chosen.
				if(TextUtils.isEmpty(nsPoliceFj.getText().toString())){
					ToastUtils.showShortToast("请先选择：分局");
					return;
				}
				if(policeResponsibilityAreaList==null){
					isPoliceArea = true;
					vId = R.id.ns_police_pcs;
					NetData.getPoliceResponsibilityAreaList(this,this);
				}else {
					// The chosen type 1 name is turned back into its id, and that id becomes the
					// pid filter. For example, type 1 "A" with id 7 lists every type 2 area whose
					// pid is 7.
					showPoliceAreaNs(nsPolicePcs, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),nsPoliceFj.getText().toString(),1), 2);
					nsPoliceResponsibilityArea.setText("");
				}

				break;

			case R.id.tv_police_pcs:
				if(TextUtils.isEmpty(etPoliceFj.getText().toString())){
					ToastUtils.showShortToast("请先选择：分局");
					return;
				}
				if(policeResponsibilityAreaList==null){
					isPoliceArea = true;
					vId = R.id.tv_police_pcs;
					NetData.getPoliceResponsibilityAreaList(this,this);
				}else {
					showPoliceArea(etPolicePcs, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),etPoliceFj.getText().toString(),1), 2);
					etPoliceResponsibilityArea.setText("");
				}

				break;

			case R.id.ns_police_responsibility_area:
				if(TextUtils.isEmpty(nsPoliceFj.getText().toString())){
					ToastUtils.showShortToast("请先选择：分局");
					return;
				}
				// The responsibility area needs both ancestors chosen, checked top-down so the
				// toast names the first missing level.
				if(TextUtils.isEmpty(nsPolicePcs.getText().toString())){
					ToastUtils.showShortToast("请先选择：派出所");
					return;
				}
				if(policeResponsibilityAreaList==null){
					isPoliceArea = true;
					vId = R.id.ns_police_responsibility_area;
					NetData.getPoliceResponsibilityAreaList(this,this);
				}else {
					// The type 3 options are filtered by the id of the chosen type 2 name.
					showPoliceAreaNs(nsPoliceResponsibilityArea, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),nsPolicePcs.getText().toString(),2), 3);
				}
				break;

			// Mirrors the spinner case but works on the EditText chain, which is filled through a
			// dialog instead of a spinner.
			case R.id.tv_police_responsibility_area:
				if(TextUtils.isEmpty(etPoliceFj.getText().toString())){
					ToastUtils.showShortToast("请先选择：分局");
					return;
				}
				if(TextUtils.isEmpty(etPolicePcs.getText().toString())){
					ToastUtils.showShortToast("请先选择：派出所");
					return;
				}
				if(policeResponsibilityAreaList==null){
					isPoliceArea = true;
					vId = R.id.tv_police_responsibility_area;
					NetData.getPoliceResponsibilityAreaList(this,this);
				}else {
					showPoliceArea(etPoliceResponsibilityArea, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),etPolicePcs.getText().toString(),2), 3);
				}
				break;
		}
	}

	@Override
	public void toLeft() {
		super.toLeft();
		// Starts RentalInfo1Activity; toRight below starts RentalInfo3Activity.
		Intent intent = new Intent(this,RentalInfo1Activity.class);
		startActivity(intent);
	}

	@Override
	public void toRight() {
		super.toRight();
		startActivity(new Intent(this,RentalInfo3Activity.class));
	}


	@Override
	protected void initDatas() {
		super.initDatas();
		// Dictionary lists must be filled before the getName lookups below, or no saved code could
		// be shown as a name.
		getDicts();
		if(ZApp.getInstance().rentalStep!=null&&ZApp.getInstance().rentalInfo!=null){
			// Prefills only when the saved schedule is above 11 or from 2 to 4. For example,
			// schedule 3 or 14 prefills the form, and schedule 1 or 7 leaves it empty.
			if(ZApp.getInstance().rentalStep.getSchedule()>11||(ZApp.getInstance().rentalStep.getSchedule()>1&&ZApp.getInstance().rentalStep.getSchedule()<5)) {
				// AllDict.getName maps each saved code back to its label; each spinner and its
				// EditText twin get the same text.
				nsProperty.setText(AllDict.getName(dictsProperty,ZApp.getInstance().rentalInfo.getProperty()));
				nsRatepaying.setText(AllDict.getName(dictsRatepaying,ZApp.getInstance().rentalInfo.getRatepaying()));
				nsStructure.setText(AllDict.getName(dictsStructure,ZApp.getInstance().rentalInfo.getStructure()));
				nsHouseType.setText(AllDict.getName(dictsHouseType,ZApp.getInstance().rentalInfo.getHouseType()));
				nsPurpose.setText(AllDict.getName(dictsPurpose,ZApp.getInstance().rentalInfo.getPurpose()));
				nsRentType.setText(AllDict.getName(dictsRentType,ZApp.getInstance().rentalInfo.getRentType()));

				etProperty.setText(AllDict.getName(dictsProperty,ZApp.getInstance().rentalInfo.getProperty()));
				etRatepaying.setText(AllDict.getName(dictsRatepaying,ZApp.getInstance().rentalInfo.getRatepaying()));
				etStructure.setText(AllDict.getName(dictsStructure,ZApp.getInstance().rentalInfo.getStructure()));
				etHouseType.setText(AllDict.getName(dictsHouseType,ZApp.getInstance().rentalInfo.getHouseType()));
				etPurpose.setText(AllDict.getName(dictsPurpose,ZApp.getInstance().rentalInfo.getPurpose()));
				etRentType.setText(AllDict.getName(dictsRentType,ZApp.getInstance().rentalInfo.getRentType()));

				// The saved area ids can be turned into names only with the list loaded. Otherwise
				// it is requested again, and its success callback runs this method once more.
				if(policeResponsibilityAreaList!=null){
					nsPoliceFj.setText(PoliceResponsibilityAreaList.getName(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),ZApp.getInstance().rentalInfo.getFj()));
					nsPolicePcs.setText(PoliceResponsibilityAreaList.getName(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),ZApp.getInstance().rentalInfo.getPcs()));
					nsPoliceResponsibilityArea.setText(PoliceResponsibilityAreaList.getName(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),ZApp.getInstance().rentalInfo.getPoliceResponsibilityArea()));

					etPoliceFj.setText(PoliceResponsibilityAreaList.getName(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),ZApp.getInstance().rentalInfo.getFj()));
					etPolicePcs.setText(PoliceResponsibilityAreaList.getName(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),ZApp.getInstance().rentalInfo.getPcs()));
					etPoliceResponsibilityArea.setText(PoliceResponsibilityAreaList.getName(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),ZApp.getInstance().rentalInfo.getPoliceResponsibilityArea()));
				}else {
					policeResponsibilityAreaList = ZApp.getInstance().getPoliceResponsibilityAreaList(this,this);
				}
			}
		}
	}


	/**
	 * 保存出租屋信息（第2步）
	 */
	private void saveHouseRegInfoStep2(int rentalId, String property, String ratepaying, String structure, String houseType, String purpose, String rentType, final int fj, final int pcs, int policeResponsibilityArea) {
		// Checks run in form order and stop at the first gap, which gets a toast and focus and
		// sends no request. ratepaying and rentType are not checked.
		if (TextUtils.isEmpty(property)) {
			ToastUtils.showShortToast("请填写：产权证明");
			nsProperty.requestFocus();
		} else if (TextUtils.isEmpty(structure)) {
			ToastUtils.showShortToast("请填写：建筑结构");
			nsStructure.requestFocus();
		} else if (TextUtils.isEmpty(houseType)) {
			ToastUtils.showShortToast("请填写：出租屋类型");
			nsHouseType.requestFocus();
		} else if (TextUtils.isEmpty(purpose)) {
			ToastUtils.showShortToast("请填写：承租用途");
			nsPurpose.requestFocus();
		} else if (TextUtils.isEmpty(nsPoliceFj.getText())) {
			ToastUtils.showShortToast("请填写：分局");
			nsPoliceFj.requestFocus();
		} else if (TextUtils.isEmpty(nsPolicePcs.getText())) {
			ToastUtils.showShortToast("请填写：派出所");
			nsPolicePcs.requestFocus();
		} else if (TextUtils.isEmpty(nsPoliceResponsibilityArea.getText())) {
			ToastUtils.showShortToast("请填写：警务责任区");
			nsPoliceResponsibilityArea.requestFocus();
		} else {
			dialogShow("正在保存信息...");
			// Each value is sent as a string through concatenation, so for example fj 7 is sent as
			// "7".
			OkHttpUtils.post()
					.url(HaiKouPoliceURL.getSaveHouseRegInfoStep2())
					.addParams("timestamp", "" + System.currentTimeMillis())
					.addParams("clientType", HaiKouPoliceURL.clientType)
					.addParams("token", "" + ZApp.getInstance().mToken)
					.addParams("userUuid", "" + ZApp.getInstance().mUserUuid)
					.addParams("id", "" + rentalId)
					.addParams("property", "" + property)
					.addParams("ratepaying", "" + ratepaying)
					.addParams("structure", "" + structure)
					.addParams("houseType", "" + houseType)
					.addParams("purpose", "" + purpose)
					.addParams("fj", "" + fj)
					.addParams("pcs", "" + pcs)
					.addParams("rentType", "" + rentType)
					.addParams("policeResponsibilityArea", "" + policeResponsibilityArea)
					.addSign()
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							MyLog.e("e.getMessage()---->" + e.getMessage());
							MyLog.e(" 访问网络错误！");
							ToastUtils.showShortToast("网络异常！");
							// Closing the dialog on failure lets the user press Next again.
							dialogDismiss();
						}

						@Override
						public void onResponse(String response, int id) {
							super.onResponse(response, id);
							// The dialog is closed before parsing so it goes away whatever the
							// result holds.
							dialogDismiss();
							MyLog.e(" " + response);
							Result result = new Gson().fromJson(response, Result.class);
							if (result.isSuccess()) {
								ToastUtils.showShortToast("保存信息成功！");
								// The value is read as a generic object, so it is written back to
								// JSON and parsed again to get a typed RentalStep.
								RentalStep rentalStep = new Gson().fromJson(new Gson().toJson(result.getValue()),RentalStep.class);
								// The step from the response is always adopted. The id is adopted
								// only when no record existed yet (rentalId 0).
								ZApp.getInstance().rentalStep = rentalStep;
								if(ZApp.getInstance().rentalId==0){
									ZApp.getInstance().rentalId = rentalStep.getRenthouseInfoId();
								}
								startActivity(new Intent(RentalInfo2Activity.this,RentalInfo3Activity.class));
							} else {
								// Only the first error is shown, mapped to a message through
								// ErrorCodeConst.
								com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
								ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
							}

						}
					});
		}
	}

	@Override
	public void successAllDict() {
		// Re-reads the value ZApp now holds and re-runs initDatas; getDicts splits it only if that
		// had not happened yet.
		allDict = ZApp.getInstance().allDict;
		initDatas();
	}
	@Override
	public void errorAllDict() {

	}

	@Override
	public void successPoliceResponsibilityAreaList() {
		// initDatas runs first so the saved area names can be prefilled, and then any click that
		// was waiting for the load is replayed.
		policeResponsibilityAreaList = ZApp.getInstance().policeResponsibilityAreaList;
		initDatas();
		if(isPoliceArea){
			switch (vId) {
				case R.id.ns_police_fj:
					// Replays each click branch with the same pid and type, but here the lower
					// levels are not cleared.
					showPoliceAreaNs(nsPoliceFj, ZApp.getInstance().rentalInfo.getCounty(), 1);
					break;

				case R.id.tv_police_fj:
					showPoliceArea(etPoliceFj, ZApp.getInstance().rentalInfo.getCounty(), 1);
					break;

				case R.id.ns_police_pcs:
					showPoliceAreaNs(nsPolicePcs, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),nsPoliceFj.getText().toString(),1), 2);
					break;

				case R.id.tv_police_pcs:
					showPoliceArea(etPolicePcs, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),etPoliceFj.getText().toString(),1), 2);
					break;

				case R.id.ns_police_responsibility_area:
					showPoliceAreaNs(nsPoliceResponsibilityArea, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),nsPolicePcs.getText().toString(),2), 3);
					break;

				case R.id.tv_police_responsibility_area:
					showPoliceArea(etPoliceResponsibilityArea, PoliceResponsibilityAreaList.getIdByNameAndType(policeResponsibilityAreaList.getPoliceResponsibilityAreaList(),etPolicePcs.getText().toString(),2), 3);
					break;

			}
		}
		// The pending state is reset whether or not a click was waiting, so a later load never
		// replays an old click.
		isPoliceArea = false;
		vId = 0;
	}

	@Override
	public void errorPoliceResponsibilityAreaList() {
		// On failure the waiting click is dropped; the next click on a police field will try the
		// fetch again.
		isPoliceArea = false;
		vId = 0;
	}

	/**
	 * Id of the police view whose click is waiting for the area list; 0 means none.
	 */
	int vId = 0;
	/**
	 * Lists the areas of one type under one parent. The empty first entry gives the spinner a
	 * blank option, the same blank that the emptiness checks treat as no choice.
	 */
	private void showPoliceAreaNs(NiceSpinner ns,int pid,int type) {
		List< String > listName = new ArrayList<>();
		listName.add("");
		for (PoliceArea policeArea : policeResponsibilityAreaList.getPoliceResponsibilityAreaList()) {
			if(policeArea.getPid()==pid&&policeArea.getType()==type) {
				listName.add(policeArea.getName());
			}
		}
		ns.attachDataSource(listName);
	}

	/**
	 * Uses the same pid and type filter without the blank entry and copies the names into the
	 * CharSequence array the dialog needs; the chosen name is written into editText.
	 */
	private void showPoliceArea(EditText editText, int pid, int type) {
		List< String > listName = new ArrayList<>();
		for (PoliceArea policeArea : policeResponsibilityAreaList.getPoliceResponsibilityAreaList()) {
			if(policeArea.getPid()==pid&&policeArea.getType()==type) {
				listName.add(policeArea.getName());
			}
		}
		CharSequence[] charSequences = new CharSequence[listName.size()];
		for (int i = 0;i<listName.size();i++) {
			charSequences[i] = listName.get(i);
		}
		MyDialogUtils.showDialog(charSequences,editText,RentalInfo2Activity.this);
	}
}
