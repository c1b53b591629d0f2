/*
 * Base screen for sign-in and sign-up. It uses a shared layout and a white back arrow in the
 * action bar, and the home button closes the screen. setup() installs the toolbar from that layout
 * as the support action bar.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ixvavel.IxvavelMobileApp.R;

public class BaseSignInSignUpActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_sign_in_sign_up);


        Drawable backArrow  = this.getResources().getDrawable(R.drawable.back_arrow);
        // SRC_ATOP keeps the arrow's shape and replaces its colour with white.
        backArrow.setColorFilter(getResources().getColor(R.color.KColorWhite), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }

    protected void setup() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void setupLayout() {

        setContentViewBase(R.layout.activity_base_sign_in_sign_up);
    }

    /**
     * Any title passed in is ignored and the action bar title is hidden, so these screens never
     * show a title through this call.
     */
    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
    	switch (item.getItemId()) {
	        // The up button finishes this screen and returns to the one beneath it.
	        case android.R.id.home:
	            finish();
	            return true;
	        default:
        		return super.onOptionsItemSelected(item);
    	}
    }
}
