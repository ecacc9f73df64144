/*
 * Activity subclass of ABaseActivity that adds nothing beyond the inherited setup.
 */
package com.alnonor.im;

import android.os.Bundle;

public class AABaseActivity extends ABaseActivity { 
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	} 
	
	
}
