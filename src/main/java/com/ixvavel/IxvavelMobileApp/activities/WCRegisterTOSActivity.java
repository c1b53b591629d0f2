/*
 * Shows the registration terms of service layout in an ActionBarActivity; its okay button only
 * finishes the screen, returning to whichever activity opened it.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.ixvavel.IxvavelMobileApp.R;

public class WCRegisterTOSActivity extends ActionBarActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_tos);

        // Finishing sets no result, so the caller learns nothing beyond this screen closing.
        findViewById(R.id.activity_register_TOS_okay_button).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        
    }
}
