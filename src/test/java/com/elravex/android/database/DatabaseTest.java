/*
 * Checks how the Database base class creates and versions a SQLite file under Robolectric. The
 * subclass records its create and drop calls in one shared list and takes its version from a
 * static field, so each test sets sVersion before building a Notes. Reopening at the same version
 * keeps the rows and does not create the table again. Any different version, higher or lower,
 * drops and then creates, which leaves the table empty and the stored version at the new value.
 */
package com.elravex.android.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/** The version the next Notes asks for; Database's constructor reads it. */
	private static int sVersion;
	/**
	 * Static, so it collects calls from every Notes instance; tests clear it before the part they
	 * check.
	 */
	private static final List<String> CALLS = new ArrayList<>();

	private static final class Notes extends Database {
		Notes(String name) {
			super(RuntimeEnvironment.getApplication(), name, 0, null);
		}

		@Override
		protected void create(SQLiteDatabase database) {
			CALLS.add("create");
			database.execSQL("CREATE TABLE note (text TEXT)");
		}

		@Override
		protected void drop(SQLiteDatabase database) {
			CALLS.add("drop");
			database.execSQL("DROP TABLE IF EXISTS note");
		}

		@Override
		protected int getDatabaseImplVersion() {
			return sVersion;
		}

		void add(String text) {
			getDatabase().execSQL("INSERT INTO note VALUES (?)", new Object[] {text});
		}

		long count() {
			return DatabaseUtils.queryNumEntries(getDatabase(), "note");
		}
	}

	@Test
	public void createsOnceAndKeepsRowsWhileTheVersionStays() {
		CALLS.clear();
		sVersion = 1;
		// The first open of a new file creates the table; the reopen at the same version must not
		// create it again.
		new Notes("kept.db").add("a");
		Notes reopened = new Notes("kept.db");
		assertEquals(List.of("create"), CALLS);
		assertEquals(1, reopened.count());
	}

	@Test
	public void aNewerOrOlderVersionRecreates() {
		sVersion = 1;
		new Notes("versions.db").add("a");
		// Cleared after the first open, so that only the calls caused by the version changes are
		// checked.
		CALLS.clear();
		sVersion = 3;
		Notes upgraded = new Notes("versions.db");
		assertEquals(List.of("drop", "create"), CALLS);
		assertEquals(0, upgraded.count());
		// The stored version follows getDatabaseImplVersion, not the 0 passed to the constructor.
		assertEquals(3, upgraded.getDatabase().getVersion());
		// Going down from 3 to 2 also drops and recreates, as the second drop and create pair
		// shows.
		sVersion = 2;
		assertEquals(2, new Notes("versions.db").getDatabase().getVersion());
		assertEquals(List.of("drop", "create", "drop", "create"), CALLS);
	}
}
