package com.ixvavel.IxvavelMobileApp.activities;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.IxvavelMobileApp.R;

/**
 * Base of the screens that open over the others without the menu: no base layout, so each screen's
 * layout fills the window.
 */
public class BaseModalActivity extends BaseActivity {

    /**
     * Asks for one permission. When a rationale is due, the request waits behind a snackbar
     * "Allow" action shown on view; otherwise it is sent at once. The answer arrives in
     * onRequestPermissionsResult with resultCode.
     */
    protected void requestPermission(final String permission, final int resultCode, final String rationale, final View view) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Snackbar snackbar = Snackbar.make(view, rationale, Snackbar.LENGTH_LONG)
                    .setAction("Allow", new View.OnClickListener() {
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(BaseModalActivity.this,
                                    new String[]{permission},
                                    resultCode);
                        }
                    });

            TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(Color.WHITE);

            snackbar.show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    resultCode);
        }
    }
}
