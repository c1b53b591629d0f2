package com.ixvavel.IxvavelMobileApp.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.UserOrChildFileUploadRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.UserOrChildFileUploadResponse;
import com.ixvavel.IxvavelMobileApp.util.BitmapUtil;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.RoundedImageView;

import java.io.File;

/**
 * Last tutorial step, opened from home with "tutorialPhotoPath", the photo of the tutorial's
 * logged activity. It shows that photo as a round profile picture; "Use as profile picture"
 * uploads it as the user's photo, "Not now" closes the screen. Both return to home.
 */
public class WCTutorialProfilePictureActivity extends BaseModalActivity {

    public static final String TUTORIAL_PHOTO_PATH = "tutorialPhotoPath";

    private Bitmap mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPhoto = loadPhoto(getIntent().getStringExtra(TUTORIAL_PHOTO_PATH));

        int padding = dp(24);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(mPhoto != null ? "Nice work! Use this photo as your profile picture?" : "Nice work! You have finished the tutorial.");
        layout.addView(message);

        RoundedImageView photoView = new RoundedImageView(this);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(dp(200), dp(200));
        photoParams.setMargins(0, padding, 0, padding);
        layout.addView(photoView, photoParams);

        Button useButton = new Button(this);
        useButton.setText("Use as profile picture");
        layout.addView(useButton);

        Button notNowButton = new Button(this);
        notNowButton.setText(mPhoto != null ? "Not now" : "OK");
        layout.addView(notNowButton);

        if (mPhoto != null) {
            photoView.setImageBitmap(mPhoto);
        } else {
            photoView.setVisibility(View.GONE);
            useButton.setVisibility(View.GONE);
        }

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                uploadPhoto(v);
            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setContentView(layout);
    }

    /**
     * The path is a file path or a content URI, as the log activity screens keep it. Null when it
     * is missing or cannot be decoded.
     */
    private Bitmap loadPhoto(String path) {
        if (path == null) {
            return null;
        }

        String filePath = Uri.parse(path).getPath();
        if (filePath == null || !new File(filePath).exists()) {
            filePath = BitmapUtil.getRealPathFromURI(Uri.parse(path), this);
        }
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }

        return BitmapUtil.getResizedBitmap(BitmapFactory.decodeFile(filePath));
    }

    /**
     * Uploads the photo as the signed-in user's profile photo; finishes on success, otherwise
     * shows the generic error and enables the button again.
     */
    private void uploadPhoto(final View useButton) {
        String username = WCPreferencesManager.getInstance().get("username", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        final UserOrChildFileUploadRequest request = new UserOrChildFileUploadRequest(
                username,
                "photo" + System.currentTimeMillis(),
                false,
                userId,
                null
        );

        new AsyncTask<Void, Void, UserOrChildFileUploadResponse>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected UserOrChildFileUploadResponse doInBackground(Void... params) {
                UserOrChildFileUploadResponse response = WCApiManager.getInstance().uploadPhotoBitmap(request, mPhoto, WCTutorialProfilePictureActivity.this);
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(response));
                return response;
            }

            @Override
            protected void onPostExecute(UserOrChildFileUploadResponse response) {
                dismissProgressDialog();
                if (response != null && response.isSucceded()) {
                    finish();
                } else {
                    useButton.setEnabled(true);
                    showAlertDialog();
                }
            }
        }.execute();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
