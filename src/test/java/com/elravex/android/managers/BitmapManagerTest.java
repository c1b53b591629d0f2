package com.elravex.android.managers;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;

import com.ixvavel.IxvavelMobileApp.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BitmapManagerTest {

	private BackendServer mBackend;

	@Before
	public void startBackend() throws Exception {
		// Port 0 takes a free port; url() gives the base address from which the picture URLs are
		// built.
		mBackend = BackendServer.start(0, "stubs/backend/seed.json");
	}

	@After
	public void stopBackend() {
		mBackend.stop();
	}

	/** A 64x64 picture that no test has fetched yet. */
	private String picture() {
		// The nanoTime suffix keeps each URL new, because the tests share the singleton's caches.
		return mBackend.url() + "files/" + System.nanoTime() + ".png";
	}

	@Test
	public void fetchesThenAnswersFromMemoryAndDisk() throws Exception {
		BitmapManager manager = BitmapManager.getInstance();
		String url = picture();
		Bitmap bitmap = manager.getBitmap(url);
		assertEquals(64, bitmap.getWidth());
		// assertSame requires the very same object, which shows that the answer came from memory.
		assertSame(bitmap, manager.getBitmap(url));
		manager.clearMemoryCache(url);
		assertNull(manager.getCachedBitmap(url));
		// After the memory copy is cleared, the picture is still read from disk.
		assertEquals(64, manager.getLocalBitmap(url).getHeight());
		manager.clearEntireCache();
		assertNull(manager.fetchCachedImage(url));
	}

	@Test
	public void scalesDownToFitButNeverUp() throws Exception {
		Bitmap scaled = BitmapManager.getInstance().getBitmap(picture(), new Rect(0, 0, 32, 16));
		// A 64x64 picture bounded by 32x16 scales by the smaller ratio, 16/64, which gives 16x16.
		assertEquals(16, scaled.getWidth());
		assertEquals(16, scaled.getHeight());
		// A 100x100 bound is larger than the picture, so it stays 64 wide.
		assertEquals(64, BitmapManager.getInstance().getBitmap(picture(), new Rect(0, 0, 100, 100)).getWidth());
	}

	@Test
	public void asyncAnswersComeOnTheMainThread() {
		Object[] answers = new Object[2];
		BitmapManager.BitmapLoadListener listener = new BitmapManager.BitmapLoadListener() {
			public void onBitmapLoaded(Bitmap bitmap) {
				// An answer is stored only when it arrives on the main looper, so a callback on
				// another thread leaves its slot null and the wait never ends.
				answers[0] = Looper.myLooper() == Looper.getMainLooper() ? bitmap : null;
			}

			public void onBitmapLoadError(Throwable throwable) {
				answers[1] = Looper.myLooper() == Looper.getMainLooper() ? throwable : null;
			}
		};
		BitmapManager.getInstance().getBitmapAsync(picture(), listener);
		BitmapManager.getInstance().getBitmapAsync(mBackend.url() + "missing", listener);
		// Waits until both the success and the error have been delivered.
		Screens.waitUntil(() -> answers[0] != null && answers[1] != null);
		assertEquals(64, ((Bitmap) answers[0]).getWidth());
		assertTrue(answers[1] instanceof java.io.IOException);
	}
}
