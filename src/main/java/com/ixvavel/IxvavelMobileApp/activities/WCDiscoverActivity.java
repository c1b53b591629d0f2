/*
 * Menu screen with two entries. One shared click listener switches on the tapped view's id to open
 * either the activity library or the earning tips screen.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvavel.IxvavelMobileApp.R;

public class WCDiscoverActivity extends BaseMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class sees the menu button enabled.
		isMenuButtonEnabled = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover);

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
					case R.id.discover_activity_library :
						startActivity(new Intent(WCDiscoverActivity.this, WCActivityLibraryActivity.class));
						break;

					case R.id.discover_earning_tips :
						startActivity(new Intent(WCDiscoverActivity.this, WCEarningTipsActivity.class));
						break;

					default :
						break;
				}
			}
		};

		// Both views share one listener, and any id not matched by the switch does nothing.
		findViewById(R.id.discover_activity_library).setOnClickListener(clickListener);
		findViewById(R.id.discover_earning_tips).setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
