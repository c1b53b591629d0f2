package com.ixvavel.IxvavelMobileApp.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.UserOrChildFileUploadRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.UserOrChildFileUploadResponse;
import com.ixvavel.IxvavelMobileApp.util.BitmapUtil;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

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

        setContentView(R.layout.activity_tutorial_profile_picture);

        mPhoto = loadPhoto(getIntent().getStringExtra(TUTORIAL_PHOTO_PATH));

        ImageView photoView = (ImageView) findViewById(R.id.tutorial_profile_picture_photo);
        View useButton = findViewById(R.id.tutorial_profile_picture_use);
        TextView notNowButton = (TextView) findViewById(R.id.tutorial_profile_picture_not_now);

        if (mPhoto != null) {
            photoView.setImageBitmap(mPhoto);
        } else {
            ((TextView) findViewById(R.id.tutorial_profile_picture_message)).setText(R.string.KTextTutorialFinishedMessage);
            notNowButton.setText(R.string.KTextTutorialOK);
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
}
