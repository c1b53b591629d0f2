/*
 * Static helpers for Android images: re-encoding, downscaling and center-cropping Bitmaps,
 * querying the MediaStore for recent pictures, their paths, capture dates and stored coordinates,
 * creating and deleting picture files, registering a file in the gallery, and hex-encoding an MD5
 * digest. Most bitmap helpers catch exceptions and return null on failure, so callers must
 * null-check their results. getLocation relies on getRealPathFromURI to turn a content Uri into
 * the filesystem path that it matches against the DATA column. The context-based isPhotoDateOk
 * falls back to the string overload when the store holds no capture date. The class keeps no
 * fields of its own; getLastDayPictures also reads static Latitude and Longitude values from
 * BitmapExifUtil after calling geoDegree.
 */
package com.ixvavel.IxvavelMobileApp.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.elravex.android.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BitmapUtil {

    /**
     * Round-trips the bitmap through an in-memory PNG and decodes a new Bitmap from those bytes.
     * PNG is lossless, so Android's encoder ignores quality. A null bitmap or a failed decode
     * yields null.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality){
        Bitmap resultBitmap = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, byteArrayOutputStream);

            byte[] bytes = byteArrayOutputStream.toByteArray(); // this is BitMap to byte[] conversion

            resultBitmap = getBitmapFromBytes(bytes); // This is byte[] to Bitmap conversion

        } catch (Exception e){}

        return resultBitmap;
    }

    public static Bitmap getBitmapFromBytes(byte[] bytes){
        Bitmap resultBitmap = null;
        try {
            // decodeByteArray returns null for bytes it cannot decode; a null array throws on
            // bytes.length, which is swallowed, so the result is null as well.
            resultBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e){}
        return resultBitmap;
    }

    /**
     * Caps the width of landscape or square images at 1200 and the height of portrait images at
     * 890, keeping the aspect ratio. ScaleToFit.CENTER uses the smaller of the two axis ratios.
     * For example, 2400x1600 gets a 1200x1600 target, scale min(0.5, 1) = 0.5, giving 1200x800.
     * 1000x1780 gets a 1000x890 target, scale 0.5, giving 500x890. Images under the cap get an
     * identity matrix and are copied at the same size. A null source returns null.
     */
    public static Bitmap getResizedBitmap(Bitmap srcBitmap) {
        Bitmap resizedBitmap = null;

        try {
            int newWidth = srcBitmap.getWidth();
            int newHeight = srcBitmap.getHeight();

            // Square images take this branch, so only their width is checked against 1200.
            if (srcBitmap.getWidth() >= srcBitmap.getHeight()){
                if (srcBitmap.getWidth() > 1200){
                    newWidth = 1200;
                    newHeight = srcBitmap.getHeight();
                }
            }else{
                if (srcBitmap.getHeight() > 890){
                    newWidth = srcBitmap.getWidth();
                    newHeight = 890;
                }
            }

            Matrix m = new Matrix();
            m.setRectToRect(new RectF(0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight()), new RectF(0, 0, newWidth, newHeight),
                    Matrix.ScaleToFit.CENTER);
            // The final true enables bilinear filtering when the matrix scales down.
            resizedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                    srcBitmap.getWidth(), srcBitmap.getHeight(), m, true);
        }catch (Exception e){}
        return resizedBitmap;
    }

    /**
     * Pairs a bitmap with coordinates kept as the strings read from a cursor. The image is null
     * when built by getLocation, and either coordinate may be null.
     */
    public static class ImageWithLocation{
        private Bitmap image;
        private String latitude;
        private String longitude;

        public ImageWithLocation(Bitmap image, String latitude, String longitude){
            this.image = image;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public Bitmap getImage() {
            return image;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * Returns every image whose DATE_ADDED falls between the same clock time yesterday and now,
     * newest capture first. Each image is decoded, downscaled through getResizedBitmap and paired
     * with the MediaStore LATITUDE and LONGITUDE columns. Rows whose DATA path no longer exists on
     * disk are skipped.
     */
    public static List<ImageWithLocation> getLastDayPictures(Context context) {
        List<ImageWithLocation> bitmaps = new ArrayList<>();

        ExifInterface exif;
        Bitmap resultBitmap = null;
        String imageLocation;

        // columns to retrieve from the external images store
        String[] arrPath = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.LATITUDE,
                MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns.ORIENTATION,};

        Calendar currentDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Subtracting one DATE keeps the wall-clock time. DATE_ADDED is stored in seconds, so both
        // bounds are divided by 1000 before being bound to the query.
        startDate.add(Calendar.DATE, -1);

        // images added during the last day, newest first
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrPath,
                MediaStore.MediaColumns.DATE_ADDED + ">=? and "+ MediaStore.MediaColumns.DATE_ADDED + "<=?",
                new String[]{"" + startDate.getTime().getTime() / 1000, "" + currentDate.getTime().getTime() / 1000},
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

        // Column indexes follow arrPath: 1 is DATA, 5 is LATITUDE and 6 is LONGITUDE.
        while (cur.moveToNext()) {

            imageLocation = cur.getString(1);

            try {
                // An unreadable EXIF block only leaves exif null; the image is still added below.
                exif = new ExifInterface(imageLocation);
            } catch (IOException e) {
                exif = null;
                e.printStackTrace();
            }

            File imgFile = new File(imageLocation);
            if (imgFile.exists()) {

                // Decoding a full-size photo can exhaust memory, so two further decodes with
                // explicit options follow.
                try{
                    // default bitmap options
                    resultBitmap = getResizedBitmap(BitmapFactory.decodeFile(imageLocation));
                }catch(OutOfMemoryError ofme){
                    // try with specified bitmap options
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDither = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    // Supplies a 32 KB scratch buffer that the decoder uses instead of allocating
                    // its own.
                    options.inTempStorage = new byte[32 * 1024];

                    try{
                        resultBitmap = getResizedBitmap(BitmapFactory.decodeFile(imageLocation, options));
                    }catch(OutOfMemoryError offme){
                        // retry once more with fresh options
                        options = new BitmapFactory.Options();
                        options.inDither = false;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        options.inTempStorage = new byte[32 * 1024];
                        // This last attempt is not wrapped, so another OutOfMemoryError propagates
                        // to the caller.
                        resultBitmap = getResizedBitmap(BitmapFactory.decodeFile(imageLocation, options));
                    }
                }

                if (exif != null) {
                    BitmapExifUtil.geoDegree(exif);
                    String Latitude = String.valueOf(BitmapExifUtil.Latitude);
                    String Longitude = String.valueOf(BitmapExifUtil.Longitude);
                }

                // Coordinates come from the MediaStore columns, not from EXIF, and are null when
                // the store has none.
                String latitude = cur.getString(5);
                String longitude = cur.getString(6);
                ImageWithLocation imageWithLocation = new ImageWithLocation(resultBitmap, latitude, longitude);
                bitmaps.add(imageWithLocation);
            }
        }
        cur.close();
        return bitmaps;
    }


    /**
     * Picks the image with the newest DATE_TAKEN across the whole external store. It returns a
     * file Uri only when that path exists, and null otherwise or when the store is empty. The path
     * is logged to Crashlytics at ERROR level.
     */
    public static Uri getLastPicture(Context c) {
        Uri wallpaperUri = null;
        String imageLocation;

        String[] arrPath = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.MIME_TYPE};

        Cursor cur = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrPath, // Which Columns
                null, // WHERE clause; which rows to return (all rows)
                null, // WHERE clause selection arguments (none)
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"); // Order-by clause (newest first)

        if (cur.moveToFirst()) {
            imageLocation = cur.getString(1);
            File imgFile = new File(imageLocation);
            if (imgFile.exists()) {
                Crashlytics.log(Log.ERROR, "MyApp", imageLocation);
                wallpaperUri = Uri.fromFile(imgFile);
            }
        }

        cur.close();
        return wallpaperUri;
    }

    /**
     * Tries three sources in turn. First it reads the provider's DATA column for the Uri. If the
     * query returns no cursor, it uses the Uri's raw path. If the result is still null or empty,
     * it treats the last path segment as a type:id document ID and looks up DATA by _ID. Any
     * exception leaves the value reached so far, often null.
     */
    public static String getRealPathFromURI(Uri contentURI, Context c) {
        String result = null;

        String[] proj = {MediaStore.Images.ImageColumns.DATA};
        try {
            Cursor cursor = c.getContentResolver().query(contentURI, proj, null, null, null);

            if (cursor == null) {
                result = contentURI.getPath();
            } else {
                try {
                    // On an empty cursor, getString throws. The finally still closes the cursor,
                    // and the outer catch returns null, skipping the ID lookup.
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    result = cursor.getString(idx);
                } finally {
                    cursor.close();
                }
            }
            if (Util.isNullOrEmpty(result)) {
                String wholeID = contentURI.getLastPathSegment();
                // A segment such as image:42 yields the id 42.
                String id = wholeID.split(":")[1];

                String[] column = {MediaStore.Images.Media.DATA};

                //Filter only the image
                String sel = MediaStore.Images.Media._ID + "=?";
                // This placeholder is returned as the path when no row has the given _ID.
                String path = "path";
                Cursor cursor1 = c.getContentResolver().query(getUri(), column, sel, new String[]{id}, null);
                if (cursor1.moveToFirst()) {
                    int columnIndex = cursor1.getColumnIndex(column[0]);
                    path = cursor1.getString(columnIndex);
                }
                cursor1.close();
                result = path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Falls back to the internal image store when external storage is not mounted.
     */
    private static Uri getUri() {
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Accepts a photo only if its capture time lies strictly between the same clock time yesterday
     * and now. The store's DATE_TAKEN is preferred, then the EXIF date string; false when neither
     * is present. If several rows share the path, the loop keeps the last one, which under DESC
     * order is the oldest.
     */
    public static boolean isPhotoDateOk(Context context, String path, String exifDate) {
        String date = "";
        String[] arrPath = {MediaStore.Images.ImageColumns.DATE_TAKEN};
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrPath, // Which Columns
                MediaStore.Images.Media.DATA + "=?", // WHERE clause; rows matching the given path
                new String[]{path}, // WHERE clause selection arguments
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"); // Order-by clause (newest first)

        while (cur.moveToNext()) {
            date = cur.getString(0);
            System.out.println(date);
        }
        cur.close();

        boolean isOk;
        if (!Util.isNullOrEmpty(date)) {
            Calendar currantDay = Calendar.getInstance();
            Calendar beforeDay = Calendar.getInstance();
            beforeDay.add(Calendar.DATE, -1);
            Calendar dateTaken = Calendar.getInstance();
            // DATE_TAKEN holds epoch milliseconds as text.
            dateTaken.setTimeInMillis(Long.parseLong(date));
            // Both bounds are exclusive. With now at 10:00, a photo taken yesterday at 09:59 or
            // exactly at 10:00 fails.
            isOk = ((dateTaken.getTimeInMillis() > beforeDay.getTimeInMillis()) && (dateTaken.getTimeInMillis() < currantDay.getTimeInMillis()));
        } else {
            if (!Util.isNullOrEmpty(exifDate)) {
                isOk = isPhotoDateOk(exifDate);
            } else {
                isOk = false;
            }
        }

        return isOk;
    }

    /**
     * Returns the stored coordinates only when exactly one MediaStore row matches the resolved
     * path; zero or several matches, or an unresolvable Uri, give null.
     */
    public static ImageWithLocation getLocation(Context context, Uri photoUri) {
        ImageWithLocation imageWithLocation = null;
        String[] projection = {MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE};
        String realPath = getRealPathFromURI(photoUri, context);
        if (realPath == null) {
            return null;
        }
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, // Which Columns
                MediaStore.Images.Media.DATA + "=?", // WHERE clause; rows matching the photo's path
                new String[]{realPath}, // WHERE clause selection arguments
                null); // Order-by clause (none)

        if (cur.getCount() == 1) {
            cur.moveToFirst();
            imageWithLocation = new ImageWithLocation(null, cur.getString(0), cur.getString(1));
        }
        cur.close();

        return imageWithLocation;
    }

    /**
     * Parses the EXIF DateTime layout in the device's default time zone and applies the same open
     * one-day window. An unparseable string gives false.
     */
    public static boolean isPhotoDateOk(String exifDate) {
        boolean result = false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        try {
            Date parsedDate = sdf.parse(exifDate);

            Calendar currantDay = Calendar.getInstance();
            Calendar beforeDay = Calendar.getInstance();
            beforeDay.add(Calendar.DATE, -1);
            Calendar dateTaken = Calendar.getInstance();
            dateTaken.setTimeInMillis(parsedDate.getTime());
            result = ((dateTaken.getTimeInMillis() > beforeDay.getTimeInMillis()) && (dateTaken.getTimeInMillis() < currantDay.getTimeInMillis()));

        } catch (ParseException e) { // Invalid date
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Creates an empty file under Pictures/ixvavel, so the returned Uri points at an existing
     * file. The millisecond timestamp in the name keeps names distinct across calls made in
     * different milliseconds.
     */
    public static Uri cameraUri(Context context) {
        // Uses the shared public Pictures directory; the result of mkdirs is not checked.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ixvavel");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "image" + System.currentTimeMillis() + ".png";

        File photo = new File(dir, name);

        // A failed createNewFile is only logged, and the Uri is returned anyway.
        if (!photo.exists()) {
            try {
                photo.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(photo);
    }

    /**
     * Tries three deletions in turn: the plain path, the canonical path with links resolved, and
     * an app-private file with the same name through Context.deleteFile. Returns true whenever the
     * original path no longer exists, including when it never existed.
     */
    public static boolean deleteFileFromUri(Uri uri, Context context) {
        File file = new File(uri.getPath());
        if (file.exists()) {
            file.delete();
        }
        if (file.exists()) {
            try {
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                context.getApplicationContext().deleteFile(file.getName());
            }
        }
        return !file.exists();
    }

    /**
     * Inserts a MediaStore row that points at the file through the raw _data column. DATE_TAKEN is
     * set to the current time, so a freshly added file passes the context-based isPhotoDateOk
     * check for the next day. If the file is missing, empty values are inserted. The result only
     * reports whether the insert returned a Uri.
     */
    public static boolean addToGallery(Uri uri, Context context) {
        File file = new File(uri.getPath());
        ContentValues image = new ContentValues();
        if (file.exists()) {
            image.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
            image.put(MediaStore.Images.ImageColumns.DESCRIPTION, file.getName());
            image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            // The bucket ID is the hash of the full lowercased file path.
            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
            image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
            image.put("_data", file.getAbsolutePath());
        }

        ContentResolver cr = context.getContentResolver();
        Uri uriR;

        uriR = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        return (uriR != null);
    }

    /**
     * Crops the centered square whose side equals the shorter dimension. For 1600x900, x = 800 -
     * 450 = 350, giving a 900x900 square from columns 350 to 1249. Portrait images are offset
     * vertically the same way. A null source gives null.
     */
    public static Bitmap getSquareBitmap(Bitmap srcBmp) {
        Bitmap dstBmp = null;

        try {
            if (srcBmp.getWidth() >= srcBmp.getHeight()) {

                dstBmp = Bitmap.createBitmap(
                        srcBmp,
                        srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2,
                        0,
                        srcBmp.getHeight(),
                        srcBmp.getHeight()
                );

            } else {

                dstBmp = Bitmap.createBitmap(
                        srcBmp,
                        0,
                        srcBmp.getHeight() / 2 - srcBmp.getWidth() / 2,
                        srcBmp.getWidth(),
                        srcBmp.getWidth()
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dstBmp;
    }

    /**
     * Digests the string's bytes in the platform default charset and renders the digest as
     * lowercase hex.
     */
    public static String MD5Hash(String data) {
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] bytes = data.getBytes();
        m.update(bytes, 0, bytes.length);
        // Signum 1 keeps the digest positive. BigInteger drops leading zeros, so the result can
        // have fewer than 32 hex digits.
        String signature = new BigInteger(1, m.digest()).toString(16);
        return signature;
    }
}
