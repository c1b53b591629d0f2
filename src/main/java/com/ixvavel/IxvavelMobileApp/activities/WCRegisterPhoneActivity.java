/*
 * Displays the phone explanation layout as a modal screen whose okay button finishes it, returning
 * to the phone number step that opened it.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.IxvavelMobileApp.R;

public class WCRegisterPhoneActivity extends BaseModalActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_register_phone);
        
        // Finishing pops this screen; no result is set for the caller.
        findViewById(R.id.activity_register_phone_okay_button).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.activity_register_phone_okay_button)).setMovementMethod(new ScrollingMovementMethod());
    }
}
