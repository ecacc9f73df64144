/*
 * Chooses the roster or room contact-info fragment from the TYPE extra. It passes that fragment
 * the user, nearby flag, users type and source-page extras. A missing or unknown type leaves only
 * the empty base container.
 */
package com.alnonor.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.frag.ContactInfoRoomFragment;
import com.alnonor.im.frag.ContactInfoRosterFragment;
import com.r0adkll.slidr.Slidr;

import java.io.Serializable;

public class ContactInfoActivity extends ABaseActivity {

	/**
	 * The string value is what callers of createIntent put in the TYPE extra and what onCreate
	 * compares against.
	 */
	public enum TypeContactInfoPage {
		RosterContact("RosterContact"), RoomContact("RoomContact");

		public String value;

		TypeContactInfoPage(String v) {
			value = v;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Overwritten in onCreate by the TYPE extra, which may be null.
	 */
	String mType = TypeContactInfoPage.RosterContact.getValue();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slidr.attach(this);

		mType = mIntent.getStringExtra(INTENT.TYPE);
		Bundle glob = new Bundle();
		glob.putSerializable(INTENT.USER, mIntent.getSerializableExtra(INTENT.USER));
		glob.putBoolean(INTENT.USERS_NEARBY, mIntent.getBooleanExtra(INTENT.USERS_NEARBY, false));
		// 99 is used when the extra is absent.
		glob.putLong(INTENT.USERS_TYPE, mIntent.getLongExtra(INTENT.USERS_TYPE, 99));
		if (mIntent.getBooleanExtra(INTENT.USERS_NEARBY, false)) {
			// The nearby info is copied only when the nearby flag is true.
			glob.putSerializable(INTENT.USERS_NEARBY_INFO, mIntent.getSerializableExtra(INTENT.USERS_NEARBY_INFO));
		}
		String fragName = "";

		// Putting the constant first makes a null mType fail both checks instead of throwing.
		if (TypeContactInfoPage.RosterContact.getValue().equals(mType)) {
			fragName = ContactInfoRosterFragment.class.getName();
			glob.putString(INTENT.FROM_PAGE, mIntent.getStringExtra(INTENT.FROM_PAGE));
		} else if (TypeContactInfoPage.RoomContact.getValue().equals(mType)) {
			fragName = ContactInfoRoomFragment.class.getName();
			glob.putString(INTENT.FROM_PAGE, mIntent.getStringExtra(INTENT.FROM_PAGE));
		}

		// An empty name means no type matched, so no fragment is loaded.
		if (!TextUtils.isEmpty(fragName)) {
			Fragment fragment = Fragment.instantiate(getApplicationContext(),
					fragName);
			fragment.setArguments(glob);
			loadFragment(fragment);
		}
	}

	 

	public static Intent createIntent(Serializable user, String typeInfoPage) {
		Intent intent = new Intent(ZApp.getInstance(),
				ContactInfoActivity.class);
		intent.putExtra(INTENT.USER, user);
		intent.putExtra(INTENT.TYPE, typeInfoPage);
		return intent;
	}
}
