package com.ixvavel.IxvavelMobileApp.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * Reads what a photo's EXIF data says about where it was taken and how it is turned.
 */
public class BitmapExifUtil {

    private static final String LOG_TAG = "BitmapExifUtil";

    /**
     * Result of the last geoDegree call in decimal degrees (south and west negative), or null when
     * that photo held no GPS position. Shared by all callers, so read them right after the call.
     */
    public static Float Latitude;
    public static Float Longitude;

    /**
     * Converts the GPS tags of the photo into Latitude and Longitude. Both become null when the
     * photo has no position or the tags cannot be read.
     */
    public static void geoDegree(ExifInterface exif) {
        Latitude = null;
        Longitude = null;
        String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        String longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        if (latitude == null || latitudeRef == null || longitude == null || longitudeRef == null) {
            return;
        }
        try {
            float latitudeDegrees = convertToDegree(latitude);
            float longitudeDegrees = convertToDegree(longitude);
            Latitude = "S".equalsIgnoreCase(latitudeRef) ? -latitudeDegrees : latitudeDegrees;
            Longitude = "W".equalsIgnoreCase(longitudeRef) ? -longitudeDegrees : longitudeDegrees;
        } catch (RuntimeException e) {
            Log.w(LOG_TAG, "Unreadable GPS position: " + latitude + " / " + longitude, e);
            Latitude = null;
            Longitude = null;
        }
    }

    /**
     * EXIF writes a position as three rationals, degrees, minutes and seconds:
     * "51/1,30/1,2700/100" is 51 + 30/60 + 27/3600 = 51.5075.
     */
    private static float convertToDegree(String dms) {
        String[] parts = dms.split(",", 3);
        double degrees = rational(parts[0]);
        double minutes = rational(parts[1]);
        double seconds = rational(parts[2]);
        return (float) (degrees + minutes / 60.0 + seconds / 3600.0);
    }

    private static double rational(String value) {
        String[] fraction = value.trim().split("/", 2);
        double numerator = Double.parseDouble(fraction[0]);
        double denominator = fraction.length > 1 ? Double.parseDouble(fraction[1]) : 1.0;
        return numerator / denominator;
    }

    /**
     * Returns the bitmap turned (and mirrored) the way the EXIF orientation of the file at path
     * says, so it shows upright. The given bitmap comes back unchanged when it is null, the file
     * has no orientation or cannot be read; when a new bitmap is made the given one is recycled.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return bitmap;
        }
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Log.w(LOG_TAG, "No EXIF data in " + path, e);
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
