/*
 * Loads bitmaps by URL through three layers: a map of soft references in memory, files in a cache
 * folder named by Util.md5 of the URL, and finally a download over URLConnection. getBitmap checks
 * memory first. getImage then tries the external folder when storage is mounted, then the internal
 * one, and only then downloads; the decoded result goes back into the memory map. Downloads that
 * decode are written to the folder chosen by cacheDirectory, already scaled if a preferred size
 * was passed. Async requests run on a Worker and report back through the application's UI handler,
 * and the clear methods prune files by age or wholesale and drop memory entries.
 */
package com.elravex.android.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import com.elravex.android.Application;
import com.elravex.android.util.Util;
import com.elravex.android.util.Worker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.HashMap;

public final class BitmapManager {

    /**
     * Lets callers override only the callback they need; both default to doing nothing.
     */
    public static abstract class BitmapLoadAdapter implements BitmapLoadListener {

        public void onBitmapLoaded(Bitmap bitmap) {}

        public void onBitmapLoadError(Throwable throwable) {}

    }

    public static interface BitmapLoadListener {

        public void onBitmapLoaded(Bitmap bitmap);

        public void onBitmapLoadError(Throwable throwable);

    }

    /**
     * One day in milliseconds, 86,400,000; clearOverdueCache deletes files last modified longer
     * ago than this.
     */
    public static final long                        CACHE_BITMAP_LIFETIME       = DateUtils.DAY_IN_MILLIS;

    private final Context                           mContext;
    /**
     * Keys are Util.md5 of the URL. Values are soft references, which the garbage collector may
     * clear under memory pressure, so a present key can still yield null and force a reload.
     */
    private final HashMap<String, SoftReference<Bitmap>> mCache;
    private final File                              mCacheDirectory;
    private final File                              mCacheDirectoryExternal;
    private final Worker                            mWorker;
    private final Handler                           mHandler;

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the constructor runs
     * exactly once and only then.
     */
    private static final class SingletonHolder {
        private static final BitmapManager INSTANCE = new BitmapManager();
    }

    public static final BitmapManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BitmapManager() {
        // Application.getInstance must return a non-null application here, since the next lines
        // call into it.
        final Application application = Application.getInstance();
        mContext = application;
        mCache = new HashMap<String, SoftReference<Bitmap>>();
        mCacheDirectory = mContext.getCacheDir();
        // On Android this may be null when external storage is unavailable; cacheDirectory,
        // fetchCachedImage and clearCache check for that.
        mCacheDirectoryExternal = mContext.getExternalCacheDir();
        mWorker = new Worker();
        mHandler = ((Application)mContext).getUiHandler();

        // Started here so tasks queued by getBitmapAsync can run from the first call.
        mWorker.start();
    }

    public final void getBitmapAsync(final String url, final BitmapLoadListener listener) {
        getBitmapAsync(url, listener, null, null);
    }

    public final void getBitmapAsync(final String url, final BitmapLoadListener listener, final Rect preferredSize) {
        getBitmapAsync(url, listener, null, preferredSize);
    }

    public final void getBitmapAsync(final String url, final BitmapLoadListener listener, final String authStatement) {
        getBitmapAsync(url, listener, authStatement, null);
    }

    public final void getBitmapAsync(final String url, final BitmapLoadListener listener, final String authStatement, final Rect preferredSize) {
        // A null listener makes the call do nothing at all: no load and no caching.
        if (listener != null) {
            final Runnable asyncTask = new Runnable() {
                public void run() {
                    try {
                        // Runs on the worker thread; the result is handed to the UI handler so the
                        // listener's callbacks run there rather than on the worker. A null bitmap
                        // from getBitmap still arrives through onBitmapLoaded, not as an error.
                        final Bitmap bitmap = getBitmap(url, authStatement, preferredSize);
                        mHandler.post(new Runnable() {
                            public void run() {
                                listener.onBitmapLoaded(bitmap);
                            }
                        });
                    }
                    catch (final Throwable throwable) {
                        // Catches every Throwable, Errors as well as exceptions, logs it and
                        // passes it to onBitmapLoadError.
                        Log.e(getClass().getName(), throwable.getMessage(), throwable);
                        mHandler.post(new Runnable() {
                            public void run() {
                                listener.onBitmapLoadError(throwable);
                            }
                        });
                    }
                }
            };
            mWorker.postAtFront(asyncTask);
        }
    }

    public final Bitmap getBitmap(final String url) throws IOException {
        return getBitmap(url, null, null);
    }

    public final Bitmap getBitmap(final String url, final Rect preferredSize) throws IOException {
        return getBitmap(url, null, preferredSize);
    }

    public final Bitmap getBitmap(final String url, final String authStatement) throws IOException {
        return getBitmap(url, authStatement, null);
    }

    public final Bitmap getBitmap(final String url, final String authStatement, final Rect preferredSize) throws IOException {
        Bitmap bitmap = null;
        // The same md5 key addresses the memory map and the file name on disk.
        final String hash = Util.md5(url);
        // The lock is held only around map access, not while loading, so two threads asking for
        // the same uncached URL may each load it; the later put replaces the earlier entry.
        synchronized (mCache) {
            final SoftReference<Bitmap> bitmapReference = mCache.get(hash);
            bitmap = bitmapReference != null ? bitmapReference.get() : null;
        }
        if (bitmap == null) {
            bitmap = getImage(url, authStatement, preferredSize);
            // Only non-null results are cached, so a failed decode is retried on the next call.
            if (bitmap != null) {
                synchronized (mCache) {
                    mCache.put(hash, new SoftReference<Bitmap>(bitmap));
                }
            }
        }
        return bitmap;
    }

    /**
     * Consults memory only and does no I/O; null means the entry is absent or already collected.
     */
    public final Bitmap getCachedBitmap(final String url) throws IOException {
        final String hash = Util.md5(url);
        synchronized (mCache) {
            final SoftReference<Bitmap> bitmapReference = mCache.get(hash);
            return bitmapReference != null ? bitmapReference.get() : null;
        }
    }

    public final Bitmap getLocalBitmap(final String url) throws IOException {
        return getLocalBitmap(url, null);
    }

    public final Bitmap getLocalBitmap(final String url, final Rect preferredSize) throws IOException {
        final String hash = Util.md5(url);
        File file = null;
        Bitmap bitmap = null;
        // && binds tighter than ||, so the external file is checked only when storage is mounted,
        // and the internal file is checked whenever that first test fails; file ends up pointing
        // at whichever one was tested last.
        if (isSDCardPresent() && (file = new File(mCacheDirectoryExternal, hash)).exists()
           || (file = new File(mCacheDirectory, hash)).exists()) {

            // This path bypasses getBitmap, so it puts the decoded bitmap into the memory map
            // itself; it never downloads.
            if ((bitmap = loadImage(file, preferredSize)) != null) {
                synchronized (mCache) {
                    mCache.put(hash, new SoftReference<Bitmap>(bitmap));
                }
            }
        }
        return bitmap;
    }

    private final Bitmap getImage(final String url) throws IOException {
        return getImage(url, null, null);
    }

    private final Bitmap getImage(final String url, final Rect preferredSize) throws IOException {
        return getImage(url, null, preferredSize);
    }

    private final Bitmap getImage(final String url, final String authStatement) throws IOException {
        return getImage(url, authStatement, null);
    }

    /**
     * Reads disk before the network, in the same external-then-internal order as getLocalBitmap;
     * preferredSize is applied whether the bytes come from a file or a download.
     */
    private final Bitmap getImage(final String url, final String authStatement, final Rect preferredSize) throws IOException {
        Bitmap bitmap = null;
        final String hash = Util.md5(url);
        File file = null;
        if ((isSDCardPresent() && (file = new File(mCacheDirectoryExternal, hash)).exists())
              || (file = new File(mCacheDirectory, hash)).exists()) {

            bitmap = loadImage(file, preferredSize);
        }
        else {
            bitmap = downloadImage(url, authStatement, preferredSize);
        }
        return bitmap;
    }

    private final Bitmap downloadImage(final String url) throws IOException {
        return downloadImage(url, null, null);
    }

    private final Bitmap downloadImage(final String url, final Rect preferredSize) throws IOException {
        return downloadImage(url, null, preferredSize);
    }

    private final Bitmap downloadImage(final String url, final String authStatement) throws IOException {
        return downloadImage(url, authStatement, null);
    }

    private final Bitmap downloadImage(final String url, final String authStatement, final Rect preferredSize) throws IOException {
        // When preferredSize shrank the image, these bytes are already scaled and re-encoded as
        // PNG, so the file written below holds that smaller copy. Later reads of this URL start
        // from it, and since scaling never enlarges, a bigger size cannot be recovered.
        final byte[] data = getImageData(new URL(url), authStatement, preferredSize);
        final String hash = Util.md5(url);
        final File file = new File(cacheDirectory(), hash);
        // Decodes the downloaded bytes, and writes them to disk only when they decode.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            saveImage(data, file);
        }
        return bitmap;
    }

    private final Bitmap loadImage(final File file) throws IOException {
        return loadImage(file, null);
    }

    private final Bitmap loadImage(final File file, final Rect preferredSize) throws IOException {
        final byte[] data = getImageData(file, preferredSize);
        // Throws IOException from getImageData when a preferred size is given and the bytes do not
        // decode; otherwise an undecodable file gives null.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private final void saveImage(final byte[] data, final File file) throws IOException {
        writeImageData(data, file);
    }

    /**
     * Overwrites any existing file. A failure while closing is swallowed, but a failure while
     * writing still propagates after the stream is closed.
     */
    private static final void writeImageData(final byte[] data, final File file) throws IOException {
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            writeImageData(data, 0, data.length, output);
        }
        finally {
            if (output != null) {
                try {
                    output.close();
                }
                catch (final IOException exception) {}
            }
        }
    }

    private static final void writeImageData(final byte[] data, final int offset, final int length, final OutputStream output) throws IOException {
        output.write(data, offset, length);
        output.flush();
    }

    private static final byte[] getImageData(final URL url) throws IOException {
        return getImageData(url, null, null);
    }

    private static final byte[] getImageData(final URL url, final Rect preferredSize) throws IOException {
        return getImageData(url, null, preferredSize);
    }

    private static final byte[] getImageData(final URL url, final String authorization) throws IOException {
        return getImageData(url, authorization, null);
    }

    private static final byte[] getImageData(final URL url, final String authorization, final Rect preferredSize) throws IOException {
        InputStream input = null;
        try {
            final URLConnection connection = url.openConnection();
            // The Authorization header is set only when the string is non-null and non-empty.
            if (authorization != null && authorization.length() > 0) {
                connection.setRequestProperty("Authorization", authorization);
            }
            // The assignment inside the call lets the finally block close the stream even if
            // reading or scaling throws.
            byte[] data = getImageData(input = connection.getInputStream(), preferredSize);
            return data;
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (final IOException exception) {}
            }
        }
    }

    private static final byte[] getImageData(final File file) throws IOException {
        return getImageData(file, null);
    }

    private static final byte[] getImageData(final File file, final Rect preferredSize) throws IOException {
        InputStream input = null;
        byte[] data = null;
        try {
            // A missing file returns null instead of throwing.
            if (file.exists()) {
                data = getImageData(input = new FileInputStream(file), preferredSize);
            }
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (final IOException exception) {}
            }
        }
        return data;
    }

    private static final byte[] getImageData(final InputStream input) throws IOException {
        return getImageData(input, null);
    }

    private static final byte[] getImageData(final InputStream input, final Rect preferredSize) throws IOException {
        // Reads the whole stream into memory in 1024-byte chunks until read returns -1.
        byte[] buffer = new byte[1024];
        int bytesRead = -1;
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }

        byte[] data = output.toByteArray();

        // Scale down (never up) to fit within the preferred size, keeping the aspect ratio
        if(preferredSize != null) {
            final Bitmap originalImageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (originalImageBitmap == null) {
                throw new IOException("Unable to decode image data");
            }
            final int imageWidth = originalImageBitmap.getWidth();
            final int imageHeight = originalImageBitmap.getHeight();
            float sx = 1.0f;
            float sy = 1.0f;
            // Each axis scale is below 1 only when the image exceeds the preferred size on that
            // axis, and the smaller one wins so both sides fit. For an 800x600 image and a 400x400
            // size, sx is 0.5 and sy is about 0.667, so the result is 400x300.
            sx = preferredSize.width() < imageWidth ? (float)preferredSize.width() / (float)imageWidth : 1.0f;
            sy = preferredSize.height() < imageHeight ? (float)preferredSize.height() / (float)imageHeight : 1.0f;
            final float ratio = Math.min(sx, sy);
            // When the image already fits, ratio stays 1 and the original bytes are returned
            // untouched, in their original format.
            if(ratio != 1.0f) {
                final Bitmap imageBitmap = Bitmap.createScaledBitmap(originalImageBitmap, (int)((float)imageWidth * ratio), (int)((float)imageHeight * ratio), true);
                output.reset();
                // Reuses the output stream after reset, so data now holds PNG bytes whatever
                // format came in; both bitmaps are recycled once encoded.
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                if(!originalImageBitmap.isRecycled()) {
                    originalImageBitmap.recycle();
                }
                if(!imageBitmap.isRecycled()) {
                    imageBitmap.recycle();
                }
                data = output.toByteArray();
            }
        }
        return data;
    }

    private static final boolean isSDCardPresent() {
        // True only when the external storage state is MEDIA_MOUNTED; read-only or removed storage
        // counts as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
    }

    /**
     * The external cache folder when storage is mounted and that folder is known, else the
     * internal one.
     */
    private File cacheDirectory() {
        return isSDCardPresent() && mCacheDirectoryExternal != null ? mCacheDirectoryExternal : mCacheDirectory;
    }

    public File writeEmptyImage() {
        // Builds a path only; nothing is created on disk. The name is md5 of a timestamp-suffixed
        // string, so calls in the same millisecond get the same path.
        return new File(cacheDirectory(), Util.md5("emptyImage" + System.currentTimeMillis()));
    }

    /**
     * Returns the absolute path of the cached file, preferring the external folder when mounted
     * and known, or null when neither folder has it.
     */
    public String fetchCachedImage(final String url) {
        final String hash = Util.md5(url);
        File cache = null;
        if(isSDCardPresent() && mCacheDirectoryExternal != null && (cache = new File(mCacheDirectoryExternal.getAbsolutePath() + "/" + hash)).exists())
            return cache.getAbsolutePath();
        else
            return (cache = new File(mCacheDirectory.getAbsolutePath() + "/" + hash)).exists() ? (mCacheDirectory.getAbsolutePath() + "/" + hash) : null;
    }

    public final void clearEntireCache() {
        clearCache(new FileFilter() {
            public boolean accept(File pathname) {
                return true;
            }
        });
    }

    public final void clearOverdueCache() {
        clearCache(new FileFilter() {
            // Captured once when the filter is built, so every file is compared against the same
            // moment; a file last changed 25 hours earlier is deleted, and one changed 23 hours
            // earlier is kept.
            private final long mNow = System.currentTimeMillis();
            public boolean accept(File pathname) {
                return mNow - pathname.lastModified() > CACHE_BITMAP_LIFETIME;
            }
        });
    }

    private final void clearCache(final FileFilter filter) {
        // Both folders are scanned, and a null, missing or unreadable folder is skipped. Delete
        // results are ignored, so files that cannot be removed stay without notice.
        final File[] cacheLocations = {mCacheDirectory, mCacheDirectoryExternal};
        for (final File cacheLocation : cacheLocations) {
            if (cacheLocation != null && cacheLocation.exists() && cacheLocation.canRead()) {
                File[] filesToBeCleared = cacheLocation.listFiles(filter);
                if (filesToBeCleared != null && filesToBeCleared.length > 0) {
                    for (final File fileToBeCleared : filesToBeCleared) {
                        fileToBeCleared.delete();
                    }
                }
            }
        }
    }

    /**
     * Clears memory only; files on disk remain, so later loads read them back.
     */
    public final void clearMemoryCache() {
        synchronized (mCache) {
            mCache.clear();
        }
    }

    public final void clearMemoryCache(final String url) {
        synchronized (mCache) {
            mCache.remove(Util.md5(url));
        }
    }

    /**
     * Stops early once the map is empty, since no further removal can change it.
     */
    public final void clearMemoryCache(final Collection<String> urls) {
        synchronized (mCache) {
            for (final String url : urls) {
                mCache.remove(Util.md5(url));
                if (mCache.size() == 0)
                    break;
            }
        }
    }
}
