/*
 * Runs the second step of logging an activity: it loads the chosen activity by id from the API,
 * shows its name, amount and reward value, and lets the user attach a photo from a strip of
 * pictures taken in the last day, the camera or the system picker. Photo coordinates come from
 * EXIF data through BitmapExifUtil's static Latitude and Longitude fields, with BitmapUtil as a
 * fallback. When the comment passes the regex check, everything is handed to step three, partly as
 * intent extras and partly through the public static fields mActivity, mPhoto, mLatitude,
 * mLongitude and mActivityId. Most buttons get their listener only after the API response arrives,
 * because the Next handler reads mActivity. Tutorial mode layers overlays and a delayed intro card
 * over the same flow, and mIsSelectingPhoto tracks where the user is in it.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.WCImageLoader;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetActivityByIdRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivityByIdResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.BitmapExifUtil;
import com.ixvavel.IxvavelMobileApp.util.BitmapUtil;
import com.ixvavel.IxvavelMobileApp.util.Regex;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Static fields here are shared by every instance of this screen and outlive any one of them, so a
 * new instance starts with whatever photo, coordinates and activity the last one left behind until
 * it overwrites them.
 */
public class WCLogActivityStepTwoActivity extends BaseModalActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera and picker
     * results apart by them.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;
    /**
     * Intent extra keys read in onCreate; the id starts the API load, and only a true tutorial
     * flag turns tutorial mode on.
     */
    public static final String ACTIVITY_ID = "activityId";
    public static final String IS_TUTORIAL = "isTutorial";
    /**
     * Set only by a non-null API response in getActivity; the Next handler dereferences it, which
     * is why the Next listener is attached in the same callback.
     */
    public static GetActivityByIdResponse mActivity;

    /**
     * Becomes true on the first tap of the amount; the delayed colour hint in
     * populateActivityAmount checks it and stays silent once the user has found the picker.
     */
    private boolean mAmountClicked;

    /**
     * Holds the preview bitmap when Next is pressed, because only the label text is put into the
     * intent; tutorial resets in onResume null it again.
     */
    public static Bitmap mPhoto;
    /**
     * Coordinates of the current selection as text; thumbnail clicks, setCoordinates and the
     * picker branch all overwrite them, and Next forwards them only when both are non-empty.
     */
    public static String mLatitude;
    public static String mLongitude;

    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Format pattern built by getStepUnit, for example "%1$s steps" or "$%1$s"; the amount picker
     * formats each key with it so the entries can be matched against the current amount text.
     */
    private String mUnitType;
    /**
     * Output uri given to the camera before launch; onActivityResult and setCoordinates read it
     * back, and it is null whenever the camera was not started from this instance.
     */
    private Uri mTakePhotoUri;

    /**
     * Set to true once the document picker is used and never cleared in this class;
     * onActivityResult uses it to choose how the picked uri is turned into a file path.
     */
    private static boolean selectFilePost19;
    public static String mActivityId;
    /**
     * mIsSelectingPhoto is true from the tutorial card's Next until step three starts, so onResume
     * neither clears the chosen photo nor shows the card again when the camera or picker returns.
     */
    private boolean mIsTutorial;
    private boolean mIsSelectingPhoto;

    // Volley request tags
    private static final long REQUEST_TAG_GET_ACTIVITY = ++REQUEST_TAG_GENERATOR;

    /**
     * Permission request codes passed to requestUserPermission and matched in
     * onRequestPermissionsResult. Their values overlap REQUEST_CAMERA and SELECT_FILE, but
     * permission results come through a separate callback, so they do not collide.
     */
    private final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 0;
    private final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_CAMERA = 1;
    private final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_GALERY = 2;
    /**
     * Scratch values written for each thumbnail row in getLastDayPictures; a row without EXIF
     * leaves the previous row's values in place here.
     */
    String LATITUDE = null;
    String LONGITUDE = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before any findViewById below, or each lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_step_two);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Intent intent = this.getIntent();

        // The API load is the only place the main listeners get attached, so without this extra
        // every button except cancel stays inert.
        if (intent.hasExtra(ACTIVITY_ID)) {
            mActivityId = intent.getStringExtra(ACTIVITY_ID);
            getActivity(intent.getStringExtra(ACTIVITY_ID));
        }

        // Tutorial mode needs both the extra and a true value; a missing or false flag keeps it
        // off.
        if (intent.hasExtra(IS_TUTORIAL) && intent.getBooleanExtra(IS_TUTORIAL, false)) {
            mIsTutorial = true;
        }

        (findViewById(R.id.activity_log_two_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Temporary cancel behaviour: it just closes the screen. Once the activity loads,
                // clickListener replaces it and navigates to a menu screen instead.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // onResume also runs after every camera or picker return, so the thumbnail strip and the
        // tutorial state are refreshed each time.
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, storage access is a runtime permission. requestUserPermission
            // builds the strip at once if the permission is already granted, and otherwise waits
            // for onRequestPermissionsResult.
            requestUserPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
        } else {
            // Before M the permission is granted at install time, so the strip can be built
            // directly.
            getLastDayPictures();
        }

        // A tutorial run that is not in the middle of choosing a photo starts over, dropping any
        // earlier photo and description.
        if (mIsTutorial && !mIsSelectingPhoto) {
            if (mPhoto != null) {
                mPhoto = null;
                mTakePhotoUri = null;
                final ImageView imageView = (ImageView)findViewById(R.id.activity_log_selected_image);
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.activity_log_two_description)).setText("");
            }

            // The card appears after 500 ms on the main looper, so it shows over a layout that has
            // already been drawn.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.tutorial_log_activity_layout).setVisibility(View.VISIBLE);

                    (findViewById(R.id.tutorial_skip)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both skip buttons leave the tutorial by returning home with the
                            // tutorial flag false. CLEAR_TOP with SINGLE_TOP reuses an existing
                            // home instance rather than stacking a new one.
                            Intent intent = new Intent(WCLogActivityStepTwoActivity.this, WCHomeActivity.class);
                            intent.putExtra("isTutorial", false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            WCHomeActivity.mIsTutorial = false;
                            startActivity(intent);
                        }
                    });

                    (findViewById(R.id.tutorial_skip_top)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(WCLogActivityStepTwoActivity.this, WCHomeActivity.class);
                            intent.putExtra("isTutorial", false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            WCHomeActivity.mIsTutorial = false;
                            startActivity(intent);
                        }
                    });

                    (findViewById(R.id.tutorial_log_activity_2_next)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Swaps the intro card for the two overlays that frame the photo area,
                            // and marks that a photo is now being chosen.
                            findViewById(R.id.tutorial_log_activity_layout).setVisibility(View.GONE);
                            findViewById(R.id.tutorial_step_2_top_overlay).setVisibility(View.VISIBLE);
                            findViewById(R.id.tutorial_step_2_bottom_overlay).setVisibility(View.VISIBLE);

                            mIsSelectingPhoto = true;
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Rebuilds the strip of thumbnails for images taken in the last day, newest first. Each
     * thumbnail remembers its own path and coordinates so a tap can make it the selected photo.
     */
    public void getLastDayPictures() {
        LinearLayout layoutOfImages = (LinearLayout) findViewById(R.id.last_images_from_gallery);
        // Cleared first because onResume calls this again on every return, and the strip would
        // otherwise grow duplicates.
        layoutOfImages.removeAllViews();

        // Only the second column, the file path (DATA), is read below, by index 1.
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.ORIENTATION};

        // The window runs from this moment back one calendar day. In epoch milliseconds, a now of
        // 1,000,000,000 gives a lower bound of 913,600,000 when no clock change falls inside that
        // day.
        Calendar dateNow = Calendar.getInstance();
        Calendar calDayAgo = Calendar.getInstance();
        calDayAgo.add(Calendar.DAY_OF_MONTH, -1);

        // DATE_TAKEN holds epoch milliseconds, so the bounds are bound as decimal strings to the
        // two placeholders.
        String selection = MediaStore.Images.Media.DATE_TAKEN + ">=? and " + MediaStore.Images.Media.DATE_TAKEN + "<=?";

        String selectionArgs[] = new String[]{"" + calDayAgo.getTime().getTime(), "" + dateNow.getTime().getTime()};

        // The query can return null, for example when no provider answers, and then the strip
        // simply stays empty.
        final Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        if (imageCursor != null) {
            while (imageCursor.moveToNext()) {
                // Each row has its own try, so one unreadable row is skipped without stopping the
                // rest of the strip.
                try {
                    final String imageLocation = imageCursor.getString(1);

                    ExifInterface exif = null;
                    // A file EXIF cannot read leaves exif null; the thumbnail is still shown, but
                    // with null coordinates.
                    try {
                        exif = new ExifInterface(imageLocation);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    File imgFile = new File(imageLocation);

                    // Rows whose file no longer exists on disk get no thumbnail at all.
                    if (imgFile.exists()) {

                        if (exif != null) {
                            // geoDegree leaves its results in BitmapExifUtil's static fields, so
                            // they must be read right after the call and before any other image is
                            // processed.
                            BitmapExifUtil.geoDegree(exif);
                            try {
                                LATITUDE = String.valueOf(BitmapExifUtil.Latitude);
                                LONGITUDE =  String.valueOf(BitmapExifUtil.Longitude);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Coordinates of this image, used when it gets selected
                        final String imageLatitude = exif != null ? LATITUDE : null;
                        // These are final locals rather than the shared fields because each click
                        // listener must keep the values of its own row, while the fields keep
                        // changing as later rows are processed.
                        final String imageLongitude = exif != null ? LONGITUDE : null;

                        // Inflated without a parent and attached to the strip only once it is
                        // fully set up.
                        View imageLayout = getLayoutInflater().inflate(R.layout.activity_log_two_image_layout, null);
                        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.activity_log_two_image);
                        if (imageView != null) {
                            // The image loader decodes asynchronously from a file uri; failures
                            // drop into the manual decode below.
                            WCImageLoader.getInstance().getImageLoader().displayImage("file://" + imageLocation, imageView, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // The fallback decodes the file directly. When full-size
                                    // ARGB_8888 runs out of memory it retries at half size in each
                                    // dimension, so a 4000x3000 photo becomes 2000x1500, a quarter
                                    // of the pixels.
                                    File file = new File(Uri.parse(imageUri).getPath());
                                    if (file.exists()) {
                                        Bitmap myBitmap = null;
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                        try {
                                            myBitmap = BitmapFactory.decodeFile(Uri.parse(imageUri).getPath(), options);
                                        } catch (OutOfMemoryError exception) {
                                            options.inSampleSize = 2;
                                            myBitmap = BitmapFactory.decodeFile(Uri.parse(imageUri).getPath(), options);
                                        }

                                        imageView.setImageBitmap(myBitmap);
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });

                            // A tap reuses the thumbnail's already decoded drawable for the
                            // preview rather than loading the file again, so the preview has the
                            // thumbnail's resolution.
                            imageLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ImageView selectedImageView = (ImageView) findViewById(R.id.activity_log_selected_image);
                                    selectedImageView.setVisibility(View.VISIBLE);
                                    selectedImageView.setImageDrawable(imageView.getDrawable());

                                    ((HorizontalScrollView) findViewById(R.id.activity_log_two_horizontal_scroll_view)).smoothScrollTo(0, 0);

                                    // Coordinates come from the values captured for this row,
                                    // which may be null when the file had no readable EXIF.
                                    mLatitude = imageLatitude;
                                    mLongitude = imageLongitude;


                                    ((TextView) findViewById(R.id.activity_log_selected_image_location)).setText(imageLocation);

                                    // Choosing a photo ends the tutorial's photo step, so the two
                                    // overlays are hidden if they are showing.
                                    if (mIsTutorial) {
                                        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.tutorial_step_2_top_overlay);
                                        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.tutorial_step_2_bottom_overlay);

                                        if (linearLayout1.getVisibility() == View.VISIBLE) {
                                            linearLayout1.setVisibility(View.GONE);
                                        }

                                        if (linearLayout2.getVisibility() == View.VISIBLE) {
                                            linearLayout2.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        }

                        // Added even when the layout had no image view; such an entry shows
                        // nothing and has no click handler.
                        layoutOfImages.addView(imageLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Closed only after every row has been read, since the thumbnails keep just copied
            // strings, not the cursor.
            imageCursor.close();
        }
    }

    /**
     * Handles the camera and picker results, updating the preview, the location label and the
     * coordinates. Next stays disabled while a preview image is loading, and every request code is
     * passed on to the superclass at the end.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final ImageView selectedImageView = (ImageView) findViewById(R.id.activity_log_selected_image);
        final TextView nextButton = (TextView) findViewById(R.id.activity_log_two_next);

        // A cancelled camera result does nothing. A successful one without an output uri cannot be
        // shown and produces an alert instead.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (mTakePhotoUri != null) {
                    selectedImageView.setVisibility(View.VISIBLE);

                    if (mIsTutorial) {
                        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.tutorial_step_2_top_overlay);
                        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.tutorial_step_2_bottom_overlay);

                        if (linearLayout1.getVisibility() == View.VISIBLE) {
                            linearLayout1.setVisibility(View.GONE);
                        }

                        if (linearLayout2.getVisibility() == View.VISIBLE) {
                            linearLayout2.setVisibility(View.GONE);
                        }
                    }

                    // The camera wrote the photo to mTakePhotoUri, so the preview loads from
                    // there. Next is disabled from load start until it succeeds, fails or is
                    // cancelled.
                    WCImageLoader.getInstance().getImageLoader().displayImage(mTakePhotoUri.toString(), selectedImageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            nextButton.setEnabled(false);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // If the loader fails, the file is decoded directly at full size.
                            // Coordinates and the keep-copy handling run only when the file
                            // exists.
                            File file = new File(mTakePhotoUri.getPath());
                            if (file.exists()) {
                                Bitmap myBitmap = null;
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                myBitmap = BitmapFactory.decodeFile(mTakePhotoUri.getPath(), options);
                                selectedImageView.setImageBitmap(myBitmap);
                                setCoordinates();
                            }
                            nextButton.setEnabled(true);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Coordinates and the keep-copy or delete decision are handled only
                            // after a successful load, so a photo that never loads is not queued
                            // for deletion.
                            setCoordinates();
                            nextButton.setEnabled(true);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            nextButton.setEnabled(true);
                        }
                    });
                } else {
                    showAlertDialog("Something went wrong");
                }
            }
        } else if (requestCode == SELECT_FILE) {
            // There is no result-code check here. A cancelled pick delivers null data, so the
            // lines below throw, the catch at the end swallows it, and the previous selection
            // stays.
            try {
                Uri selectedImageUri = data.getData();
                String selectedImagePath = selectedImageUri.toString();
                String path = selectedImageUri.getPath();
                String dateTime = null;

                // Document-picker uris whose path has no .jpg or .png are resolved through
                // MediaStore. For example, a last segment "image:42" splits into id "42", which is
                // then looked up by _ID to get the file path.
                if (selectFilePost19 && !selectedImageUri.getPath().contains(".jpg") && !selectedImageUri.getPath().contains(".png")) {

                    // Keeps only the read and write grant bits the picker returned and makes them
                    // persistent, so the uri stays readable after this result is handled.
                    final int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(selectedImageUri, takeFlags);
                    String[] parts = selectedImageUri.getLastPathSegment().split(":");
                    // A last segment with no colon has no second part and throws here, and the
                    // outer catch ends the whole pick.
                    String id = parts[1];
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    String orderBy = null;
                    Uri images = getUri();
                    // Stays "path" when no row matches. ExifInterface then fails to open it, which
                    // sends the flow into the coordinate fallback below.
                    String foundPath = "path";
                    Cursor cursor = managedQuery(images,
                            filePathColumn, MediaStore.Images.Media._ID + "=" + id, null, orderBy);
                    if (cursor.moveToFirst()) {
                        foundPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    path = foundPath;
                }

                // Without the document picker, the gallery uri is turned into a file path by
                // BitmapUtil.
                if (!selectFilePost19) {
                    path = BitmapUtil.getRealPathFromURI(selectedImageUri, this);
                }

                try {
                    // Reads the coordinates and the EXIF date from the resolved path. An
                    // unreadable file clears both coordinates and leaves dateTime null for the
                    // date check.
                    ExifInterface exifInterface = new ExifInterface(path);

                    BitmapExifUtil.geoDegree(exifInterface);
                    mLatitude = String.valueOf(BitmapExifUtil.Latitude);
                    mLongitude = String.valueOf(BitmapExifUtil.Longitude);
                    dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                } catch (IOException e) {
                    mLatitude = null;
                    mLongitude = null;
                    e.printStackTrace();
                }

                // Coordinates count as missing when empty or when they hold the text "null". In
                // that case the location BitmapUtil stores for the file is used, or null when none
                // is found.
                if (Util.isNullOrEmpty(mLatitude) || mLatitude.equals("null")) {
                    // Fall back to the location stored for the picked file
                    BitmapUtil.ImageWithLocation imageWithLocation = BitmapUtil.getLocation(this, Uri.fromFile(new File(path)));
                    if (imageWithLocation != null) {
                        mLatitude = imageWithLocation.getLatitude();
                        mLongitude = imageWithLocation.getLongitude();
                    } else {
                        mLatitude = null;
                        mLongitude = null;
                    }
                }

                System.out.println(path);

                // The photo is accepted only when BitmapUtil judges its date recent enough from
                // the path and EXIF date. Otherwise the alert is shown and the earlier preview
                // stays untouched.
                if (BitmapUtil.isPhotoDateOk(this, path, dateTime)) {
                    selectedImageView.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.activity_log_selected_image_location)).setText(selectedImagePath);

                    if (mIsTutorial) {
                        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.tutorial_step_2_top_overlay);
                        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.tutorial_step_2_bottom_overlay);

                        if (linearLayout1.getVisibility() == View.VISIBLE) {
                            linearLayout1.setVisibility(View.GONE);
                        }

                        if (linearLayout2.getVisibility() == View.VISIBLE) {
                            linearLayout2.setVisibility(View.GONE);
                        }
                    }

                    // The preview loads from the uri string the picker returned, not from the
                    // resolved file path.
                    WCImageLoader.getInstance().getImageLoader().displayImage(selectedImagePath, selectedImageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            nextButton.setEnabled(false);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // The fallback treats the uri's path as a file path. When that file
                            // exists it is decoded at full size, and the label switches from the
                            // uri to that path.
                            File file = new File(Uri.parse(imageUri).getPath());
                            if (file.exists()) {
                                Bitmap myBitmap = null;
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                myBitmap = BitmapFactory.decodeFile(Uri.parse(imageUri).getPath(), options);
                                selectedImageView.setImageBitmap(myBitmap);
                                ((TextView) findViewById(R.id.activity_log_selected_image_location)).setText(Uri.parse(imageUri).getPath());
                            }

                            nextButton.setEnabled(true);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            nextButton.setEnabled(true);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            nextButton.setEnabled(true);
                        }
                    });

                    ((HorizontalScrollView) findViewById(R.id.activity_log_two_horizontal_scroll_view)).smoothScrollTo(0, 0);
                } else {
                    showAlertDialog("Only photos taken in the last 24 hours can be used. Try taking a new one!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached for every request code, including ones this screen does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes a camera capture. It labels the selection with the photo uri, reads its EXIF
     * coordinates, and then either queues the file for deletion or adds it to the gallery,
     * depending on the user preference.
     */
    private void setCoordinates() {
        ((TextView) findViewById(R.id.activity_log_selected_image_location)).setText(mTakePhotoUri.toString());

        try {
            // Any failure reading EXIF, checked or unchecked, clears both coordinates, so the
            // photo moves on without a location.
            ExifInterface exifInterface = new ExifInterface(mTakePhotoUri.getPath());
            BitmapExifUtil.geoDegree(exifInterface);
            mLatitude = String.valueOf(BitmapExifUtil.Latitude);
            mLongitude = String.valueOf(BitmapExifUtil.Longitude);
        } catch (IOException e) {
            mLatitude = null;
            mLongitude = null;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            mLatitude = null;
            mLongitude = null;
        }

        // With the preference unset, copies are not kept. The uri goes onto step three's static
        // delete list, which is created on first use.
        boolean isKeepCopies = WCPreferencesManager.getInstance().get("isKeepCopiesOfPhotos", false);
        if (!isKeepCopies) {
            if (WCLogActivityStepThreeActivity.mImagesToDelete == null) {
                WCLogActivityStepThreeActivity.mImagesToDelete = new ArrayList<Uri>();
            }
            WCLogActivityStepThreeActivity.mImagesToDelete.add(mTakePhotoUri);
        } else {
            BitmapUtil.addToGallery(mTakePhotoUri, this);
        }

        ((HorizontalScrollView) findViewById(R.id.activity_log_two_horizontal_scroll_view)).smoothScrollTo(0, 0);
    }

    /**
     * Picks the MediaStore table used to resolve picked document ids: the internal one when
     * external storage is not mounted, otherwise the external one.
     */
    private Uri getUri() {
        String state = Environment.getExternalStorageState();
        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * A single listener shared by all main controls, told apart by view id. It is attached only
     * once the activity data has loaded.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Tapping the activity name closes the screen, returning to wherever it was opened
                // from.
                case R.id.activity_log_two_activity_name:
                    finish();
                    break;
                case R.id.activity_log_two_take_picture:
                    // The camera path asks for WRITE_EXTERNAL_STORAGE under the camera code, and
                    // the camera opens on grant, either directly or from
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestUserPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_CAMERA);
                    } else {
                        onTakePictureButtonPressed();
                    }
                    break;
                case R.id.activity_log_two_camera_roll:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestUserPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_GALERY);
                    } else {
                        onCameraRollButtonPressed();
                    }
                    break;
                case R.id.activity_log_two_description:
                    // Taps on the description field toggle the soft keyboard with an implicit show
                    // request.
                    InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mImm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    break;
                case R.id.activity_log_two_cancel:
                    Intent intent;

                    // Cancel goes back to a menu screen, clearing the screens above it. A tutorial
                    // run also resets both home tutorial flags, and outside the tutorial the
                    // screen stored in BaseMenuActivity.className is preferred when it is set.
                    if (mIsTutorial) {
                        WCHomeActivity.mIsTutorial = false;
                        WCHomeActivity.mIsTutorialFinished = false;
                        intent = new Intent(WCLogActivityStepTwoActivity.this, WCHomeActivity.class);
                    } else if (BaseMenuActivity.className != null) {
                        intent = new Intent(WCLogActivityStepTwoActivity.this, BaseMenuActivity.className);
                    } else {
                        intent = new Intent(WCLogActivityStepTwoActivity.this, WCHomeActivity.class);
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                case R.id.activity_log_two_next:
                    String test = ((EditText) findViewById(R.id.activity_log_two_description)).getText().toString();
                    // An invalid comment shows the error dialog and blocks the move to step three.
                    if (Regex.checkIfCommentIsCorrect(test)) {
                        Intent stepThreeIntent = new Intent(WCLogActivityStepTwoActivity.this, WCLogActivityStepThreeActivity.class);

                        // Amount - only if enabled
                        if (mActivity.getIsAmountSectionEnabled()) {
                            // The amount comes from the view's tag, which holds the raw key set by
                            // getStepUnit or the amount picker, not the formatted text.
                            stepThreeIntent.putExtra("activityAmount", ((TextView) findViewById(R.id.activity_log_two_amount)).getTag().toString());
                        }

                        // Clearing this makes the tutorial card show again and the photo reset
                        // when this screen resumes after step three.
                        if (mIsTutorial) {
                            stepThreeIntent.putExtra("isTutorial", mIsTutorial);
                            mIsSelectingPhoto = false;
                        }

                        // Wellcoins
                        stepThreeIntent.putExtra("activityWellcoins", ((TextView) findViewById(R.id.activity_log_two_wellcoins)).getText().toString());

                        // Photo - could be empty
                        ImageView imageView = (ImageView) findViewById(R.id.activity_log_selected_image);
                        // The bitmap itself travels in the static mPhoto field. The intent carries
                        // only the label text, which is a file path or uri string, or empty when
                        // the selection came with none.
                        if (imageView.getDrawable() != null) {
                            mPhoto = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                            stepThreeIntent.putExtra("activityPhoto", ((TextView) findViewById(R.id.activity_log_selected_image_location)).getText().toString());
                        }

                        // Description
                        stepThreeIntent.putExtra("activityDescription", ((EditText) findViewById(R.id.activity_log_two_description)).getText().toString());

                        // Activity Name
                        stepThreeIntent.putExtra("activityName", mActivity.getAliasName());

                        // Activity Id
                        stepThreeIntent.putExtra("activityId", mActivityId);

                        // Coordinates are forwarded only in pairs; if either one is null or empty,
                        // neither is sent.
                        if (!Util.isNullOrEmpty(mLatitude) && !Util.isNullOrEmpty(mLongitude)) {
                            stepThreeIntent.putExtra("imageLatitude", mLatitude);
                            stepThreeIntent.putExtra("imageLongitude", mLongitude);
                        }

                        // True only when the activity lists third-party providers and that list
                        // contains the provider name checked here.
                        boolean thirdPartyProvider = !Util.isNullOrEmpty(mActivity.getThirdPartyProviders()) && mActivity.getThirdPartyProviders().contains("Fitbit");

                        stepThreeIntent.putExtra("thirdPartyProvider", thirdPartyProvider);
                        stepThreeIntent.putExtra("activityHasPhoto", imageView.getDrawable() != null ? true : false);

                        // Partner location extras are sent only when the activity has a partner
                        // id; otherwise step three gets no location extras at all.
                        if (!Util.isNullOrEmpty(mActivity.getPartnerId())) {
                            stepThreeIntent.putExtra("locationName", mActivity.getPartnerName());
                            stepThreeIntent.putExtra("locationId", mActivity.getPartnerId());
                            stepThreeIntent.putExtra("locationFoursquareId", mActivity.getPartnerFoursquareId());
                            stepThreeIntent.putExtra("locationIsPartner", true);
                        }

                        startActivity(stepThreeIntent);
                    } else {
                        showAlertDialog(getString(R.string.KTextCommentError));
                    }
                    break;
            }
        }
    };

    /**
     * Starts the asynchronous load of the activity by id. The success callback fills the name,
     * amount and reward views and attaches the main listeners. With no stored token, no request is
     * sent.
     */
    private void getActivity(String activityId) {
        showProgressDialog();

        final String token = WCPreferencesManager.getInstance().get("token", null);

        if (token != null) {
            // Builds the request from the id, a false flag, the stored token and the current time
            // in milliseconds.
            GetActivityByIdRequest getActivityByIdRequest = new GetActivityByIdRequest(activityId, false, token, System.currentTimeMillis());
            WCApiManager.getInstance().getActivityById(getActivityByIdRequest, new ResponseListener<GetActivityByIdResponse>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();

                    // A 401 status, or an error message containing the no-authentication text,
                    // cancels every queued request (the filter returns true for each one) before
                    // the token-expired dialog is shown.
                    if (((error.networkResponse != null && error.networkResponse.statusCode == 401)) || (error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                        WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                            @Override
                            public boolean apply(Request<?> request) {
                                return true;
                            }
                        });
                        showAlertDialogTokenFailed();
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                            @Override
                            public boolean apply(Request<?> request) {
                                return true;
                            }
                        });
                        showAlertDialogNoConnection();
                    } else {
                        showAlertDialog();
                    }
                }

                @Override
                public void onResponse(GetActivityByIdResponse response) {
                    GsonBuilder gsonBuilder = new GsonBuilder().setPrettyPrinting();
                    Gson gson = gsonBuilder.create();

                    // Logs the whole response as pretty-printed JSON under the application tag.
                    Log.i("WCApplication", gson.toJson(response).toString());
                    // A null response leaves the views empty and the listeners unattached, but the
                    // progress dialog is still dismissed below.
                    if (response != null) {
                        mActivity = response;

                        ((TextView) findViewById(R.id.activity_log_two_activity_name)).setText(response.getAliasName());

                        ((TextView) findViewById(R.id.activity_log_two_wellcoins)).setText(String.valueOf(response.getBaseIxvavelValue()));

                        TextView textView = (TextView) findViewById(R.id.activity_log_two_amount);
                        // The amount row appears only when the activity enables it, and only then
                        // is the amount picker set up.
                        if (response.getIsAmountSectionEnabled()) {
                            textView.setVisibility(View.VISIBLE);
                            populateActivityAmount(textView, response);
                        } else {
                            textView.setVisibility(View.GONE);
                        }

                        // Replaces the simple finish-on-cancel listener from onCreate and enables
                        // every other control now that mActivity is set.
                        findViewById(R.id.activity_log_two_cancel).setOnClickListener(clickListener);
                        findViewById(R.id.activity_log_two_take_picture).setOnClickListener(clickListener);
                        findViewById(R.id.activity_log_two_camera_roll).setOnClickListener(clickListener);
                        findViewById(R.id.activity_log_two_activity_name).setOnClickListener(clickListener);
                        findViewById(R.id.activity_log_two_next).setOnClickListener(clickListener);
                        findViewById(R.id.activity_log_two_description).setOnClickListener(clickListener);
                    }

                    dismissProgressDialog();
                }
            }, REQUEST_TAG_GET_ACTIVITY);
        }
    }

    private void onTakePictureButtonPressed() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output uri is stored before launch, because the camera result carries no data and
        // onActivityResult finds the photo through this field.
        mTakePhotoUri = BitmapUtil.cameraUri(this);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    private void onCameraRollButtonPressed() {
        // Below API 19 a plain content chooser is used; from 19 on, the openable document picker
        // is used and the flag that changes path resolution is set.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_FILE);
        } else {
            Intent intent2 = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent2.addCategory(Intent.CATEGORY_OPENABLE);
            intent2.setType("image/*");
            selectFilePost19 = true;
            startActivityForResult(Intent.createChooser(intent2, "Select Picture"), SELECT_FILE);
        }
    }

    /**
     * Sets up the amount view through getStepUnit first, since the picker below depends on the
     * mUnitType pattern it sets. When the amount can be changed, it adds a delayed colour hint and
     * a single-choice picker that updates the amount and reward.
     */
    private void populateActivityAmount(final TextView amountTextView, final GetActivityByIdResponse getActivityByIdResponse) {
        getStepUnit(getActivityByIdResponse.getUnitType(), getActivityByIdResponse, amountTextView);

        // The amount is made selectable only when it is not fixed (null counts as not fixed) and
        // there is at least one amount/ixvavel pair.
        if ((getActivityByIdResponse.getAliasIsFixedAmount() == null || !getActivityByIdResponse.getAliasIsFixedAmount())&&(getActivityByIdResponse.getAmountAndWellcoinsPerAmount()!=null && !getActivityByIdResponse.getAmountAndWellcoinsPerAmount().isEmpty())) {
            Handler handler = new Handler();
            // Two seconds after setup, if the amount has not been tapped yet, its text fades from
            // black to yellow over 1000 ms and back once in reverse, two seconds in all.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mAmountClicked) {
                        Integer colorFrom = getResources().getColor(R.color.KColorBlack);
                        Integer colorTo = getResources().getColor(R.color.KColorYellow);
                        ValueAnimator colorAnim = ObjectAnimator.ofInt(amountTextView, "textColor", colorFrom, colorTo);
                        colorAnim.setDuration(1000);
                        colorAnim.setEvaluator(new ArgbEvaluator());
                        colorAnim.setRepeatCount(1);
                        colorAnim.setRepeatMode(ValueAnimator.REVERSE);
                        colorAnim.start();
                    }
                }
            }, TimeUnit.SECONDS.toMillis(2));

            amountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAmountClicked = true;

                    GetActivityByIdResponse.AmountWellcoinsPair amountWellcoinsPair;
                    // The dialog preselects the entry whose formatted text matches what is shown,
                    // or the first entry when none match. With pattern "%1$s steps", key 5000
                    // renders as "5000 steps".
                    int selectedItem = 0;
                    List<String> keyList = new ArrayList<>();

                    for (int i = 0; i < getActivityByIdResponse.getAmountAndWellcoinsPerAmount().size(); i++) {
                        amountWellcoinsPair = getActivityByIdResponse.getAmountAndWellcoinsPerAmount().get(i);

                        String amount = String.format(mUnitType, String.valueOf(amountWellcoinsPair.getKey()));

                        if (amount.equals(amountTextView.getText().toString())) {
                            selectedItem = i;
                        }

                        keyList.add(amount);
                    }

                    final CharSequence[] items = keyList.toArray(new CharSequence[keyList.size()]);

                    AlertDialog.Builder builder = new AlertDialog.Builder(WCLogActivityStepTwoActivity.this);
                    builder.setSingleChoiceItems(items, selectedItem,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    // A choice updates the shown text, the raw key kept in the tag
                                    // for Next, and the reward value from the same pair.
                                    amountTextView.setText(items[item]);
                                    amountTextView.setTag(getActivityByIdResponse.getAmountAndWellcoinsPerAmount().get(item).getKey());
                                    ((TextView) findViewById(R.id.activity_log_two_wellcoins)).setText(String.valueOf(getActivityByIdResponse.getAmountAndWellcoinsPerAmount().get(item).getValue()));

                                    dialog.dismiss();
                                }
                            }).setCancelable(true);
                    builder.show();
                }
            });
        }
    }

    /**
     * Sets the unit icon, the formatted amount and the mUnitType pattern from the unit type,
     * stores the raw amount in the tag, and sets the reward value of the pair whose key equals the
     * amount. A null unitType throws at the String switch.
     */
    private void getStepUnit(String unitType, GetActivityByIdResponse getActivityByIdResponse, TextView amountTextView) {

        String unit = "";

        switch (unitType) {
            case "Steps":
                unit = "steps";
                amountTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.steps), null, null, null);
                break;
            // Miles gets a unit word but no icon, Dollars gets an icon but no unit word, and
            // unknown types get neither.
            case "Miles":
                unit = "miles";
                break;
            case "Minutes":
                unit = "min";
                amountTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.amount_clock), null, null, null);
                break;
            case "Ounces":
                unit = "ounces";
                amountTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.scale), null, null, null);
                break;
            case "Dollars":
                amountTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.price_tag), null, null, null);
                break;
            default:
                break;
        }

        String amount;

        // Dollars put the sign first, so an amount of 25 shows "$25". Other types append the unit,
        // so 30 minutes shows "30 min", and an unknown type leaves just a trailing space, as in
        // "30 ".
        if (unitType.equals("Dollars")) {
            amount = String.format("$%1$s", getActivityByIdResponse.getActivityAmount());
            mUnitType = "$%1$s";
        } else {
            amount = String.format("%1$s %2$s", getActivityByIdResponse.getActivityAmount(), unit);
            mUnitType = "%1$s " + unit;
        }

        amountTextView.setText(amount);
        // The raw amount is kept in the tag because Next sends the tag, not the displayed text.
        amountTextView.setTag(getActivityByIdResponse.getActivityAmount());

        // The loop guard also covers a null pair list. When several keys match, the last match
        // sets the reward text.
        for (int i = 0; getActivityByIdResponse.getAmountAndWellcoinsPerAmount() != null && i < getActivityByIdResponse.getAmountAndWellcoinsPerAmount().size(); i++) {
            if (getActivityByIdResponse.getAmountAndWellcoinsPerAmount().get(i).getKey() == getActivityByIdResponse.getActivityAmount()) {
                ((TextView) findViewById(R.id.activity_log_two_wellcoins)).setText(String.valueOf(getActivityByIdResponse.getAmountAndWellcoinsPerAmount().get(i).getValue()));
            }
        }
    }

    /**
     * Method that calls requestPermission
     *
     * @param permission  Permission wanted
     * @param requestCode Request of code used to differentiate between type of request
     */
    private void requestUserPermission(final String permission, final int requestCode) {
        // Checks the permission first. Only a missing permission goes through the base-class
        // request with the rationale message; an existing grant runs the action for the code at
        // once.
        final int permissionCheck = ContextCompat.checkSelfPermission(this, permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The permission is NOT already granted.
            final String messageHasToRequestPermission = "Allow permissions to be able to add photos";
            requestPermission(permission, requestCode, messageHasToRequestPermission, mCoordinatorLayout);
        } else {
            // The permission is already granted
            switch (requestCode) {
                case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE:
                    getLastDayPictures();
                    break;
                case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_CAMERA:
                    onTakePictureButtonPressed();
                    break;
                case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_GALERY:
                    onCameraRollButtonPressed();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE: {
                // An empty result array, which the platform sends when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLastDayPictures();
                } else {
                    // Denial of storage reading shows a long snackbar with white text asking for
                    // the permission, and the strip stays empty.
                    Snackbar snackbar;
                    final String msg = "Allow permissions to be able to add photos";
                    snackbar = Snackbar.make(mCoordinatorLayout, msg, Snackbar.LENGTH_LONG);
                    TextView textView = ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text));
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
                break;
            }
            case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_CAMERA:
            case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_GALERY: {
                // A granted camera or gallery request opens that source; a denial is silent.
                // Unlike the storage case above, these codes are also passed to the superclass.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_CAMERA) {
                        onTakePictureButtonPressed();
                    } else {
                        onCameraRollButtonPressed();
                    }
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
            // Other codes are passed to the superclass.
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
