/*
 * Shows the earning tips layout inside the base menu activity, with no other logic.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.os.Bundle;

import com.ixvavel.IxvavelMobileApp.R;

public class WCEarningTipsActivity extends BaseMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earning_tips);
	}
}
