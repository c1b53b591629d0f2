/*
 * Checks FileManager's copy and download helpers. Copying over a longer existing file must leave
 * only the source's contents, and download must write the body only for a successful response and
 * nothing otherwise.
 */
package com.elravex.android.managers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import stubs.backend.BackendServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

	@Test
	public void copyReplacesTheTarget() throws Exception {
		File src = FileManager.getInstance().getApplicationCacheDirectory("src.txt");
		File dst = FileManager.getInstance().getApplicationCacheDirectory("dst.txt");
		// Makes sure the cache directory exists before the files are written into it.
		src.getParentFile().mkdirs();
		Files.writeString(src.toPath(), "new");
		// A longer target shows that the copy truncates the file, not just overwrites its start.
		Files.writeString(dst.toPath(), "older and longer");
		FileManager.copy(src, dst, 0);
		assertEquals("new", Files.readString(dst.toPath()));
	}

	@Test
	public void downloadWritesTheBodyOnlyForOk() throws Exception {
		BackendServer backend = BackendServer.start(0, "stubs/backend/seed.json");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileManager.download(new URL(backend.url() + "files/a.png"), out, 100);
			assertTrue(out.size() > 100);
			// Bytes 1 to 3 of a PNG file are the letters "PNG" of its signature.
			assertEquals("PNG", new String(out.toByteArray(), 1, 3));
			out.reset();
			FileManager.download(new URL(backend.url() + "missing"), out, 100);
			assertEquals(0, out.size());
		} finally {
			backend.stop();
		}
	}
}
