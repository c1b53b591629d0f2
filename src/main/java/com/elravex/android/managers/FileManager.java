/*
 * Resolves Android storage locations and moves bytes between streams and files. Instance methods
 * wrap Environment paths and the application's own cache and files directories, appending a child
 * name that the caller gives. Storage size queries go through StatFs on the external storage root.
 * The two static helpers need no instance: download streams the body of an HTTP GET into the
 * caller's stream, and copy duplicates one file into another. The single instance is built on the
 * first getInstance call and holds the Application for the per-app directory lookups.
 */
package com.elravex.android.managers;

import android.os.Environment;
import android.os.StatFs;

import com.elravex.android.Application;
import com.elravex.android.util.SafeComparator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileManager {
	
	public static final String HTML_DIRECTORY = "html";
	
	public static final String RESOURCES_DIRECTORY = "resources";
	
	/**
	 * The holder class is loaded, and the instance built, only on the first call; JVM class
	 * initialization makes that creation happen once even with concurrent callers.
	 */
	public static final FileManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private static final class SingletonHolder {
		static final FileManager INSTANCE = new FileManager();
	}
	
	private final Application mApplication;
	
	private FileManager() {
		mApplication = Application.getInstance();
	}
	
	public final boolean isExternalStorageAvailable() {
		// True only when the comparator reports the current state equal to MEDIA_MOUNTED; any
		// other state gives false.
		return SafeComparator.STRING.compare(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED) == 0;
	}
	
	@SuppressWarnings("deprecation")
	public final File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
	
	@SuppressWarnings("deprecation")
	public final long getExternalStorageSize() {
		// The block size and count are stored as long before multiplying, so the product cannot
		// overflow int: 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
		StatFs stat = new StatFs(getExternalStorageDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return blockSize * totalBlocks;
	}
	
	@SuppressWarnings("deprecation")
	public final long getExternalStorageAvailableSize() {
		// Same computation as the total size, but over the blocks still available to the app.
		StatFs stat = new StatFs(getExternalStorageDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}
	
	@SuppressWarnings("deprecation")
	public final File getExternalStorageDirectory(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}
	
	public final File getExternalStoragePublicDirectory(String type) {
		return Environment.getExternalStoragePublicDirectory(type);
	}
	
	public final File getDataDirectory(String name) {
		return new File(Environment.getDataDirectory(), name);
	}
	
	public final File getDownloadCacheDirectory(String name) {
		return new File(Environment.getDownloadCacheDirectory(), name);
	}
	
	public final File getApplicationCacheDirectory(String name) {
		return new File(mApplication.getCacheDir(), name);
	}
	
	@SuppressWarnings("deprecation")
	public final File getApplicationExternalCacheDirectory(String name) {
		return new File(mApplication.getExternalCacheDir(), name);
	}
	
	public final File getApplicationFilesDirectory(String name) {
		return new File(mApplication.getFilesDir(), name);
	}
	
	public final File getApplicationExternalFilesDirectory(String name) {
		// Passing null asks for the root of the app's external files area rather than a typed
		// subfolder.
		return new File(mApplication.getExternalFilesDir(null), name);
	}
	
	public final File getResourcesDirectory() {
		// The resources root is the app's external files directory plus the "resources" child.
		return getApplicationExternalFilesDirectory(RESOURCES_DIRECTORY);
	}
	
	/**
	 * The caller owns out: this method writes to it but neither flushes nor closes it. Only an
	 * HTTP 200 response is read; any other code returns without writing and without throwing.
	 */
	public static final void download(URL url, OutputStream out, int buffSize) throws IOException {
		InputStream in = null;
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		int response = connection.getResponseCode();
		if (response == HttpURLConnection.HTTP_OK) {
			try {
				try {
					@SuppressWarnings("unused")
					int fileSize = Integer.parseInt(connection.getHeaderField("Content-Length"));
				}
				catch (NumberFormatException e) {
					//ignore
				}
				in = connection.getInputStream();
				byte[] buff = new byte[buffSize];
				int len = 0;
				int count = 0;
				// Copies in chunks of at most buffSize bytes until read reports end of data with
				// -1.
				while ((len = in.read(buff)) != -1) {
					out.write(buff, 0, len);
					count += len;
				}
			}
			finally {
				// The input stream is closed even when a read or write throws; a failure while
				// closing is swallowed so it cannot replace the original exception.
				if (in != null) {
					try {
						in.close();
					}
					catch (Throwable e) {
						//ignore
					}
				}
			}
		}
	}
	
	/**
	 * FileOutputStream creates dst or truncates it; both streams are closed in finally whatever
	 * happens.
	 */
	public static final void copy(File src, File dst, int copyBuffSize) throws IOException {
		FileInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new BufferedOutputStream(new FileOutputStream(dst));
			// A zero or negative size falls back to 1024, so copyBuffSize 0 gives a 1024-byte
			// buffer.
			int bufferSize = copyBuffSize > 0 ? copyBuffSize : 1024;
			byte[] buffer = new byte[bufferSize];
			int size = 0;
			while ((size = in.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
			// Flushing here lets a failed final write surface as an IOException, since errors from
			// close below are swallowed.
			out.flush();
		}
		finally {
			if (in != null) {
				try {
					in.close();
				} 
				catch (IOException e) {
					//ignore
				}
			}
			if (out != null) {
				try {
					out.close();
				} 
				catch (IOException e) {
					//ignore
				}
			}
		}
	}
}
