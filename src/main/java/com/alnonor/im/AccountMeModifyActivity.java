/*
 * Shows the account-modify fragment in the inherited container, with swipe-to-close attached.
 */
package com.alnonor.im;

import android.os.Bundle;

import com.alnonor.im.frag.AccountMeModifyFragment;
import com.r0adkll.slidr.Slidr;

public class AccountMeModifyActivity extends ABaseActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{ 
		super.onCreate(savedInstanceState); 
		Slidr.attach(this);
		loadFragment(new AccountMeModifyFragment()); 
	}
	

}
