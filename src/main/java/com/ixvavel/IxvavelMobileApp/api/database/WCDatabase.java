/*
 * Keeps a local SQLite cache of activities, tags, unit types, activity-to-tag links and saved
 * posts, built on the Database base class and reached through one lazily created shared instance.
 * Each nested table class holds its column names, prebuilt SQL strings and a converter from a
 * model object to ContentValues. The outer methods use these to replace a table's contents in a
 * transaction and to read rows back into model objects. Each add method first empties its table
 * through the matching delete method, then inserts the whole list in one transaction, so a table
 * holds only the latest list given to it. The list and object readers build SQL over
 * ActivityTable, TagTable and ActivityTagTable, bind user text as LIKE patterns, and return null
 * rather than an empty list when no row matches.
 */
package com.ixvavel.IxvavelMobileApp.api.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.elravex.android.database.Database;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.WCApplication;
import com.ixvavel.IxvavelMobileApp.api.model.response.Activity;
import com.ixvavel.IxvavelMobileApp.api.model.response.ActivityTagId;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetUserDashboardResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.Tag;
import com.ixvavel.IxvavelMobileApp.api.model.response.UnitType;
import com.ixvavel.IxvavelMobileApp.model.ActivityTag;
import com.ixvavel.IxvavelMobileApp.model.SavedPost;

import java.util.ArrayList;
import java.util.List;

/**
 * Final, with a private constructor, so getInstance is the one way to get an instance; the class
 * keeps no instance fields, and all data lives in the SQLite file named by NAME.
 */
public final class WCDatabase extends Database {
	/**
	 * File name handed to the base class constructor together with the application object.
	 */
	private static final String NAME = "Ixvavel.db";
	private static final short VERSION_MAJOR = 1;
	private static final short VERSION_MINOR = 6;
	/**
	 * Packs the major number into the high 16 bits and the minor into the low 16 bits: (1 << 16) |
	 * 6 = 65536 + 6 = 65542. Raising either part gives a larger int as long as the minor stays
	 * below 65536.
	 */
	private static final int VERSION = (VERSION_MAJOR << 16) | VERSION_MINOR;

	/**
	 * Holder idiom: the JVM initializes this class, and so builds INSTANCE, only on the first
	 * getInstance call, and class initialization runs once even when several threads call at the
	 * same moment.
	 */
	private static final class SingletonHolder {
		static final WCDatabase INSTANCE = new WCDatabase();
	}

	/**
	 * Shared base for the table classes; its one constant is Android's standard _id column name,
	 * which every table here uses as its primary key column.
	 */
	interface Table {
		String COLUMN_ID = BaseColumns._ID;
	}

	/**
	 * Rows for posts kept on the device; _id is AUTOINCREMENT and getContentValues never sets it,
	 * so SQLite assigns a fresh id on each insert.
	 */
	public static final class SavedPostsTable implements Table {
		public static final String NAME = "SavedPostsTable";
		public static final String COLUMN_ID = Table.COLUMN_ID;
		/**
		 * Filled from SavedPost.getActivityId and declared in SQL_CREATE as referencing
		 * ActivityTable's _id column, which holds the activity alias id.
		 */
		public static final String COLUMN_FK_ACTIVITY_ALIAS_ID = "FK_ACTIVITY_ALIAS_ID";
		public static final String COLUMN_ADDED_BY_USER_ID = "ADDED_BY_USER_ID";
		public static final String COLUMN_VALIDATION_OPTION = "VALIDATION_OPTION";
		public static final String COLUMN_PHOTO = "PHOTO";
		public static final String COLUMN_AMOUNT = "AMOUNT";
		public static final String COLUMN_DESCRIPTION_COMMENT = "DESCRIPTION_COMMENT";
		public static final String COLUMN_LOCATION = "LOCATION";
		public static final String COLUMN_TIME_COMPLETED = "TIME_COMPLETED";
		public static final String COLUMN_TAGGED_FRIENDS_IDS = "TAGGED_FRIENDS_IDS";
		public static final String COLUMN_TAGGED_FRIENDS_TEXT = "TAGGED_FRIENDS_TEXT";
		/**
		 * The three share flags are stored as 1 or 0 by getContentValues so they fit the INTEGER
		 * columns.
		 */
		public static final String COLUMN_SHARE_WITH_TWITTER = "SHARE_WITH_TWITTER";
		public static final String COLUMN_SHARE_WITH_FACEBOOK = "SHARE_WITH_FACEBOOK";
		public static final String COLUMN_SHARE_WITH_FOURSQUARE = "SHARE_WITH_FOURSQUARE";
		public static final String COLUMN_FK_PARTNER_ID = "FK_PARTNER_ID";
		public static final String COLUMN_ALIAS_PARTNER_NAME = "ALIAS_PARTNER_NAME";
		public static final String COLUMN_VIDEO_URL = "VIDEO_URL";
		public static final String COLUMN_EMBEDED_VIDEO_URL = "EMBEDED_VIDEO_URL";

		/**
		 * Every column name in table order, starting with _id.
		 */
		static final String[] COLUMNS = { COLUMN_ID, COLUMN_FK_ACTIVITY_ALIAS_ID, COLUMN_ADDED_BY_USER_ID,
			COLUMN_VALIDATION_OPTION, COLUMN_PHOTO, COLUMN_AMOUNT, COLUMN_DESCRIPTION_COMMENT, COLUMN_LOCATION,
			COLUMN_TIME_COMPLETED, COLUMN_TAGGED_FRIENDS_IDS, COLUMN_TAGGED_FRIENDS_TEXT, COLUMN_SHARE_WITH_TWITTER,
			COLUMN_SHARE_WITH_FACEBOOK, COLUMN_SHARE_WITH_FOURSQUARE, COLUMN_FK_PARTNER_ID,
			COLUMN_ALIAS_PARTNER_NAME, COLUMN_VIDEO_URL, COLUMN_EMBEDED_VIDEO_URL };
		/**
		 * Assigned once in the static block below, which Java requires to finish before any use of
		 * the class.
		 */
		static final String SQL_CREATE;
		/**
		 * IF EXISTS keeps drop from failing when this table was never created.
		 */
		static final String SQL_DROP = String.format("DROP TABLE IF EXISTS %1$s", NAME);
		private static final String SQL_DELETE = String.format("DELETE FROM %1$s", NAME);
		/**
		 * Lookup by _id; the ? is filled from the argument array given to rawQuery, so the id is
		 * never spliced into the SQL text.
		 */
		private static final String SELECT_BY_ID = String.format("SELECT * FROM %1$s WHERE %2$s=?", NAME, COLUMN_ID);

		static {
			// Built from the column constants so a renamed column changes both the schema and the
			// getContentValues keys; IF NOT EXISTS lets create run on every start without error
			// when the table is already there.
			StringBuilder tablesBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(NAME)
				.append(" ( ").append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(COLUMN_FK_ACTIVITY_ALIAS_ID).append(" INTEGER, ").append(COLUMN_ADDED_BY_USER_ID)
				.append(" INTEGER, ").append(COLUMN_VALIDATION_OPTION).append(" INTEGER, ").append(COLUMN_PHOTO)
				.append(" TEXT, ").append(COLUMN_AMOUNT).append(" INTEGER, ").append(COLUMN_DESCRIPTION_COMMENT)
				.append(" TEXT, ").append(COLUMN_LOCATION).append(" TEXT, ").append(COLUMN_TIME_COMPLETED)
				.append(" TEXT, ").append(COLUMN_TAGGED_FRIENDS_IDS).append(" TEXT, ")
				.append(COLUMN_TAGGED_FRIENDS_TEXT).append(" TEXT, ").append(COLUMN_SHARE_WITH_TWITTER)
				.append(" INTEGER, ").append(COLUMN_SHARE_WITH_FACEBOOK).append(" INTEGER, ")
				.append(COLUMN_SHARE_WITH_FOURSQUARE).append(" INTEGER, ").append(COLUMN_FK_PARTNER_ID)
				.append(" INTEGER, ").append(COLUMN_ALIAS_PARTNER_NAME).append(" TEXT, ").append(COLUMN_VIDEO_URL)
				.append(" TEXT, ").append(COLUMN_EMBEDED_VIDEO_URL).append(" TEXT, ").append("FOREIGN KEY (")
				.append(COLUMN_FK_ACTIVITY_ALIAS_ID).append(") REFERENCES ").append(ActivityTable.NAME).append(" (")
				.append(ActivityTable.COLUMN_ALIAS_ID).append(") )");
			SQL_CREATE = tablesBuilder.append(" ").toString();
		}

		/**
		 * Fills the given ContentValues, or a new one when null, with one entry per column except
		 * _id, and returns it. Reusing a non-null object keeps any keys it already held that this
		 * method does not overwrite.
		 */
		private static final ContentValues getContentValues(SavedPost savedPost, ContentValues contentValues) {
			ContentValues values;
			if (contentValues != null) {
				values = contentValues;
			} else {
				values = new ContentValues();
			}
			values.put(COLUMN_FK_ACTIVITY_ALIAS_ID, savedPost.getActivityId());
			values.put(COLUMN_ADDED_BY_USER_ID, savedPost.getAddedByUserId());
			values.put(COLUMN_VALIDATION_OPTION, savedPost.getValidationOption());
			values.put(COLUMN_PHOTO, savedPost.getPhoto());
			values.put(COLUMN_AMOUNT, savedPost.getAmount());
			values.put(COLUMN_DESCRIPTION_COMMENT, savedPost.getDescriptionComment());
			values.put(COLUMN_LOCATION, savedPost.getLocation());
			values.put(COLUMN_TIME_COMPLETED, savedPost.getTimeStamp());
			values.put(COLUMN_TAGGED_FRIENDS_IDS, savedPost.getTaggedIds());
			values.put(COLUMN_TAGGED_FRIENDS_TEXT, savedPost.getTaggedIds());
			values.put(COLUMN_SHARE_WITH_TWITTER, savedPost.isShareOnTwitter() ? 1 : 0);
			values.put(COLUMN_SHARE_WITH_FACEBOOK, savedPost.isShareOnFacebook() ? 1 : 0);
			values.put(COLUMN_SHARE_WITH_FOURSQUARE, savedPost.isShareOnFoursquare() ? 1 : 0);
			values.put(COLUMN_FK_PARTNER_ID, savedPost.getFkPartnerId());
			values.put(COLUMN_ALIAS_PARTNER_NAME, savedPost.getPartnerName());
			values.put(COLUMN_VIDEO_URL, savedPost.getVideoUrl());
			values.put(COLUMN_EMBEDED_VIDEO_URL, savedPost.getEmbededVideoUrl());
			return values;
		}

	}

	/**
	 * Tag rows keyed by the tag's own id: _id is a plain INTEGER PRIMARY KEY filled from
	 * Tag.getId, so two tags with the same id cannot both be stored.
	 */
	public static final class TagTable implements Table {
		public static final String NAME = "TagTable";
		public static final String COLUMN_ID = Table.COLUMN_ID;
		public static final String COLUMN_NAME = "NAME";
		public static final String COLUMN_DAILY_LIMIT = "DAILY_LIMIT";

		static final String[] COLUMNS = { COLUMN_ID, COLUMN_NAME, COLUMN_DAILY_LIMIT };
		static final String SQL_CREATE;
		static final String SQL_DROP = String.format("DROP TABLE IF EXISTS %1$s", NAME);
		private static final String SQL_DELETE = String.format("DELETE FROM %1$s", NAME);
		private static final String SELECT_BY_ID = String.format("SELECT * FROM %1$s WHERE %2$s=?", NAME, COLUMN_ID);

		static {
			// NAME and DAILY_LIMIT carry no constraints, so rows with null values are accepted.
			StringBuilder tablesBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(NAME).append(" ( ")
				.append(COLUMN_ID).append(" INTEGER PRIMARY KEY, ").append(COLUMN_NAME).append(" TEXT, ")
				.append(COLUMN_DAILY_LIMIT).append(" INTEGER )");
			SQL_CREATE = tablesBuilder.append(" ").toString();
		}

		/**
		 * Copies id, name and daily limit; unlike SavedPostsTable, the model's id is written into
		 * _id itself.
		 */
		private static final ContentValues getContentValues(Tag tag, ContentValues contentValues) {
			ContentValues values;
			if (contentValues != null) {
				values = contentValues;
			} else {
				values = new ContentValues();
			}
			values.put(COLUMN_ID, tag.getId());
			values.put(COLUMN_NAME, tag.getName());
			values.put(COLUMN_DAILY_LIMIT, tag.getDailyLimit());

			return values;
		}
	}

	/**
	 * Unit type rows keyed by the unit type's own id in _id, so a repeated id makes the second
	 * insert fail.
	 */
	public static final class UnitTypeTable implements Table {
		public static final String NAME = "UnitTypeTable";
		public static final String COLUMN_ID = Table.COLUMN_ID;
		public static final String COLUMN_TYPE = "TYPE";
		public static final String COLUMN_MAX_VALUE_ALLOWED = "MAX_VALUE_ALLOWED";

		static final String[] COLUMNS = { COLUMN_ID, COLUMN_TYPE, COLUMN_MAX_VALUE_ALLOWED };
		static final String SQL_CREATE;
		static final String SQL_DROP = String.format("DROP TABLE IF EXISTS %1$s", NAME);
		private static final String SQL_DELETE = String.format("DELETE FROM %1$s", NAME);
		private static final String SELECT_BY_ID = String.format("SELECT * FROM %1$s WHERE %2$s=?", NAME, COLUMN_ID);

		static {
			StringBuilder tablesBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(NAME).append(" ( ")
				.append(COLUMN_ID).append(" INTEGER PRIMARY KEY, ").append(COLUMN_TYPE).append(" TEXT, ")
				.append(COLUMN_MAX_VALUE_ALLOWED).append(" INTEGER )");
			SQL_CREATE = tablesBuilder.append(" ").toString();
		}

		/**
		 * Copies id, type and maximum value; the model's id becomes the primary key, as in
		 * TagTable.
		 */
		private static final ContentValues getContentValues(UnitType unitType, ContentValues contentValues) {
			ContentValues values;
			if (contentValues != null) {
				values = contentValues;
			} else {
				values = new ContentValues();
			}
			values.put(COLUMN_ID, unitType.getId());
			values.put(COLUMN_TYPE, unitType.getType());
			values.put(COLUMN_MAX_VALUE_ALLOWED, unitType.getMaxValueAllowed());

			return values;
		}
	}

	/**
	 * Link table with one row per activity and tag pair; it does not redeclare COLUMN_ID, so
	 * COLUMNS and SQL_CREATE use the _id constant inherited from Table.
	 */
	public static final class ActivityTagTable implements Table {
		public static final String NAME = "ActivityTagTable";

		public static final String COLUMN_ACTIVITY_ID = "ACTIVITY_ID";
		public static final String COLUMN_TAG_ID = "TAG_ID";

		static final String[] COLUMNS = { COLUMN_ID, COLUMN_ACTIVITY_ID, COLUMN_TAG_ID };
		static final String SQL_CREATE;
		static final String SQL_DROP = String.format("DROP TABLE IF EXISTS %1$s", NAME);
		/**
		 * The trailing ';' is accepted by SQLite as the end of the statement.
		 */
		private static final String SQL_DELETE = String.format("DELETE FROM %1$s ;", NAME);
		private static final String SELECT_BY_ACTIVITY_ID = String.format("SELECT * FROM %1$s WHERE %2$s=?", NAME,
			COLUMN_ACTIVITY_ID);

		static {
			// _id is AUTOINCREMENT and never set by getContentValues, so the same pair can be
			// stored more than once; both link columns are NOT NULL, so an insert with a null in
			// either one fails and, in addActivityTags, rolls back the whole batch.
			StringBuilder tablesBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(NAME).append(" ( ")
				.append(Table.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append(COLUMN_ACTIVITY_ID)
				.append(" INTEGER NOT NULL, ").append(COLUMN_TAG_ID).append(" INTEGER NOT NULL )");
			SQL_CREATE = tablesBuilder.append(" ").toString();
		}

		/**
		 * Writes only the activity id and tag id; getSearchActivitiesAll joins ACTIVITY_ID against
		 * ActivityTable's ACTIVITY_ID column, not its _id.
		 */
		private static final ContentValues getContentValues(ActivityTagId activityTagId,
			ContentValues contentValues) {
			ContentValues values;
			if (contentValues != null) {
				values = contentValues;
			} else {
				values = new ContentValues();
			}
			values.put(COLUMN_ACTIVITY_ID, activityTagId.getActivityId());
			values.put(COLUMN_TAG_ID, activityTagId.getTagId());

			return values;
		}
	}

	/**
	 * Activity rows keyed by alias id: COLUMN_ALIAS_ID is the shared _id column, while ACTIVITY_ID
	 * is a separate, non-unique column that ActivityTagTable links to.
	 */
	public static final class ActivityTable implements Table {
		public static final String NAME = "ActivityTable";

		public static final String COLUMN_ACTIVITY_AMOUNT = "ACTIVITY_AMOUNT";
		/**
		 * Because this aliases _id, the alias id is the primary key, and a repeated alias id in
		 * one addActivities list makes that whole batch fail.
		 */
		public static final String COLUMN_ALIAS_ID = Table.COLUMN_ID;
		public static final String COLUMN_ALIAS_AMOUNT = "ALIAS_AMOUNT";
		public static final String COLUMN_ALIAS_PARTNER_ID = "ALIAS_PARTNER_ID";
		public static final String COLUMN_ALIAS_PARTNER_NAME = "ALIAS_PARTNER_NAME";
		public static final String COLUMN_BASE_IXVAVEL_VALUE = "BASE_IXVAVEL_VALUE";
		public static final String COLUMN_CUSTOM_NAME = "CUSTOM_NAME";
		public static final String COLUMN_EXTRA_SEARCH_TERMS = "EXTRA_SEARCH_TERMS";
		public static final String COLUMN_ACTIVITY_ID = "ACTIVITY_ID";
		public static final String COLUMN_IS_AMOUNT_SECTION_ENABLED = "IS_AMOUNT_SECTION_ENABLED";
		public static final String COLUMN_IS_CUSTOM = "IS_CUSTOM";
		public static final String COLUMN_IS_DEFAULT = "IS_DEFAULT";
		public static final String COLUMN_IS_FIXED_AMOUNT = "IS_FIXED_AMOUNT";
		public static final String COLUMN_LONG_DESCRIPTION = "LONG_DESCRIPTION";
		public static final String COLUMN_MAX_VALUE = "MAX_VALUE";
		public static final String COLUMN_NAME = "NAME";
		public static final String COLUMN_SHORT_DESCRIPTION = "SHORT_DESCRIPTION";
		/**
		 * Both searches keep only rows where this is not 1; since they test <> 1, a NULL here also
		 * leaves the row out.
		 */
		public static final String COLUMN_SHOULD_DESPLAY_HIDDEN = "SHOULD_DESPLAY_HIDDEN";
		public static final String COLUMN_SORT_NAME = "SORT_NAME";
		public static final String COLUMN_THIRD_PARTY_PROVIDERS = "THIRD_PARTY_PROVIDERS";
		public static final String COLUMN_TOTAL_COUNT = "TOTAL_COUNT";
		public static final String COLUMN_UNIT_TYPE = "UNIT_TYPE";

		/**
		 * Every column name, starting with _id.
		 */
		static final String[] COLUMNS = { COLUMN_ALIAS_ID, COLUMN_ACTIVITY_AMOUNT, COLUMN_ALIAS_AMOUNT,
			COLUMN_ALIAS_PARTNER_ID, COLUMN_ALIAS_PARTNER_NAME, COLUMN_BASE_IXVAVEL_VALUE, COLUMN_CUSTOM_NAME,
			COLUMN_EXTRA_SEARCH_TERMS, COLUMN_ACTIVITY_ID, COLUMN_IS_AMOUNT_SECTION_ENABLED, COLUMN_IS_CUSTOM,
			COLUMN_IS_DEFAULT, COLUMN_IS_FIXED_AMOUNT, COLUMN_LONG_DESCRIPTION, COLUMN_NAME,
			COLUMN_MAX_VALUE, COLUMN_SHORT_DESCRIPTION, COLUMN_SHOULD_DESPLAY_HIDDEN, COLUMN_SORT_NAME,
			COLUMN_THIRD_PARTY_PROVIDERS, COLUMN_TOTAL_COUNT, COLUMN_UNIT_TYPE };
		static final String SQL_CREATE;
		static final String SQL_DROP = String.format("DROP TABLE IF EXISTS %1$s", NAME);
		private static final String SQL_DELETE = String.format("DELETE FROM %1$s ;", NAME);
		private static final String SELECT_BY_ID = String.format("SELECT * FROM %1$s WHERE %2$s=?", NAME, COLUMN_ALIAS_ID);

		static {
			// The readers turn the flag columns back into booleans with getInt(...) != 0, matching
			// the 1 or 0 written by getContentValues.
			StringBuilder tablesBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(NAME).append(" ( ")
				.append(Table.COLUMN_ID).append(" INTEGER PRIMARY KEY, ").append(COLUMN_ACTIVITY_AMOUNT).append(" INTEGER, ").append(COLUMN_ALIAS_AMOUNT)
				.append(" INTEGER, ").append(COLUMN_ALIAS_PARTNER_ID).append(" INTEGER, ")
				.append(COLUMN_ALIAS_PARTNER_NAME).append(" TEXT, ").append(COLUMN_BASE_IXVAVEL_VALUE)
				.append(" INTEGER, ").append(COLUMN_CUSTOM_NAME).append(" TEXT, ").append(COLUMN_EXTRA_SEARCH_TERMS)
				.append(" TEXT, ").append(COLUMN_ACTIVITY_ID).append(" INTEGER, ")
				.append(COLUMN_IS_AMOUNT_SECTION_ENABLED).append(" INTEGER, ").append(COLUMN_IS_CUSTOM)
				.append(" INTFEGER, ").append(COLUMN_IS_DEFAULT).append(" INTEGER, ").append(COLUMN_IS_FIXED_AMOUNT)
				.append(" INTEGER, ").append(COLUMN_MAX_VALUE).append(" INTEGER, ")
				.append(COLUMN_LONG_DESCRIPTION).append(" TEXT, ").append(COLUMN_NAME).append(" TEXT, ")
				.append(COLUMN_SHORT_DESCRIPTION).append(" TEXT, ").append(COLUMN_SHOULD_DESPLAY_HIDDEN)
				.append(" INTEGER, ").append(COLUMN_SORT_NAME).append(" TEXT, ")
				.append(COLUMN_THIRD_PARTY_PROVIDERS).append(" TEXT, ").append(COLUMN_TOTAL_COUNT)
				.append(" INTEGER, ").append(COLUMN_UNIT_TYPE).append(" TEXT )");
			SQL_CREATE = tablesBuilder.append(" ").toString();
		}

		/**
		 * Booleans are stored as 1/0. getBaseIxvavelValue is widened to long before put.
		 */
		private static final ContentValues getContentValues(Activity activity, ContentValues contentValues) {
			ContentValues values;
			if (contentValues != null) {
				values = contentValues;
			} else {
				values = new ContentValues();
			}
			// Keys are the column constants, so the values line up with SQL_CREATE whatever order
			// these puts run in.
			values.put(COLUMN_ALIAS_ID, activity.getAliasId());
			values.put(COLUMN_ACTIVITY_AMOUNT, activity.getActivityAmount());
			values.put(COLUMN_ALIAS_AMOUNT, activity.getAliasAmount());
			values.put(COLUMN_ALIAS_PARTNER_ID, activity.getAliasPartnerId());
			values.put(COLUMN_ALIAS_PARTNER_NAME, activity.getAliasPartnerName());
			values.put(COLUMN_BASE_IXVAVEL_VALUE, (long) activity.getBaseIxvavelValue());
			values.put(COLUMN_CUSTOM_NAME, activity.getCustomName());
			values.put(COLUMN_EXTRA_SEARCH_TERMS, activity.getExtraSearchTerms());
			values.put(COLUMN_ACTIVITY_ID, activity.getActivityId());
			values.put(COLUMN_IS_AMOUNT_SECTION_ENABLED, activity.isAmountSectionEnabled() ? 1 : 0);
			values.put(COLUMN_IS_CUSTOM, activity.isCustom() ? 1 : 0);
			values.put(COLUMN_IS_DEFAULT, activity.isDefault() ? 1 : 0);
			values.put(COLUMN_MAX_VALUE, activity.getMaxValue());
			values.put(COLUMN_IS_FIXED_AMOUNT, activity.isFixedAmount() ? 1 : 0);
			values.put(COLUMN_LONG_DESCRIPTION, activity.getLongDescription());
			values.put(COLUMN_NAME, activity.getName());
			values.put(COLUMN_SHORT_DESCRIPTION, activity.getShortDescription());
			values.put(COLUMN_SHOULD_DESPLAY_HIDDEN, activity.isShouldDisplayHidden() ? 1 : 0);
			values.put(COLUMN_SORT_NAME, activity.getSortName());
			values.put(COLUMN_THIRD_PARTY_PROVIDERS, activity.getThirdPartyProviders());
			values.put(COLUMN_TOTAL_COUNT, activity.getTotalCount());
			// getUnitTypeId fills UNIT_TYPE, which the readers take back with getInt.
			values.put(COLUMN_UNIT_TYPE, activity.getUnitTypeId());

			return values;
		}
	}

	/**
	 * Drops all five tables, starting with the link table; each DROP uses IF EXISTS, so it
	 * succeeds whatever subset of tables is present.
	 */
	@Override
	protected final void drop(SQLiteDatabase database) {

		database.execSQL(ActivityTagTable.SQL_DROP);
		database.execSQL(ActivityTable.SQL_DROP);
		database.execSQL(TagTable.SQL_DROP);
		database.execSQL(UnitTypeTable.SQL_DROP);
		database.execSQL(SavedPostsTable.SQL_DROP);

	}

	/**
	 * Creates any of the five tables that are absent. ActivityTable is created before
	 * SavedPostsTable, whose foreign key names it. The constructor calls this on the open
	 * database, so it runs each time the singleton is built.
	 */
	@Override
	protected final void create(SQLiteDatabase database) {
		database.execSQL(ActivityTagTable.SQL_CREATE);
		database.execSQL(ActivityTable.SQL_CREATE);
		database.execSQL(TagTable.SQL_CREATE);
		database.execSQL(UnitTypeTable.SQL_CREATE);
		database.execSQL(SavedPostsTable.SQL_CREATE);
	}

	/**
	 * Private, so SingletonHolder is the only creator; WCApplication.getInstance must already
	 * return the application object when the first getInstance call here happens.
	 */
	private WCDatabase() {
		super(WCApplication.getInstance(), NAME, 0, null);

		// Runs the CREATE TABLE IF NOT EXISTS statements so any table missing from an existing
		// file is added before first use.
		create(getDatabase());
	}

	public static final WCDatabase getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Gives the base class the packed VERSION, 65542 for 1.6.
	 */
	@Override
	protected int getDatabaseImplVersion() {
		return VERSION;
	}

	/**
	 * Empties ActivityTagTable in its own transaction. The DELETE runs through rawQuery, and the
	 * result is true only when the cursor reports exactly one row and moves onto it; once rawQuery
	 * returns, the transaction is marked successful whatever that check gives.
	 */
	public boolean deleteActivityTags() {
		boolean transactionSuccess = false;

		final SQLiteDatabase database = getDatabase();
		// SQL_DELETE has no format specifiers, so String.format returns it unchanged.
		final String delete = String.format(ActivityTagTable.SQL_DELETE);

		// endTransaction in the finally block commits when setTransactionSuccessful was reached
		// and rolls back otherwise, for example when rawQuery throws; that exception still leaves
		// this method.
		database.beginTransaction();

		try {

			// delete
			Cursor cursor = database.rawQuery(delete, null);

			if (cursor != null) {
				if (cursor.getCount() == 1 && cursor.moveToNext()) {
					transactionSuccess = true;
				}
				// Closed here because the cursor is not read again after the check.
				cursor.close();
			}

			// end
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return transactionSuccess;
	}

	/**
	 * Same steps as deleteActivityTags, applied to ActivityTable.
	 */
	public boolean deleteActivities() {
		boolean transactionSuccess = false;

		final SQLiteDatabase database = getDatabase();
		final String delete = String.format(ActivityTable.SQL_DELETE);

		database.beginTransaction();

		try {

			// delete
			Cursor cursor = database.rawQuery(delete, null);

			if (cursor != null) {
				if (cursor.getCount() == 1 && cursor.moveToNext()) {
					transactionSuccess = true;
				}
				cursor.close();
			}

			// end
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return transactionSuccess;
	}

	/**
	 * Same steps as deleteActivityTags, applied to TagTable.
	 */
	public boolean deleteTags() {
		boolean transactionSuccess = false;

		final SQLiteDatabase database = getDatabase();
		final String delete = String.format(TagTable.SQL_DELETE);

		database.beginTransaction();

		try {

			// delete
			Cursor cursor = database.rawQuery(delete, null);

			if (cursor != null) {
				if (cursor.getCount() == 1 && cursor.moveToNext()) {
					transactionSuccess = true;
				}
				cursor.close();
			}

			// end
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return transactionSuccess;
	}

	/**
	 * Same steps as deleteActivityTags, applied to UnitTypeTable.
	 */
	public boolean deleteUnitTypes() {
		boolean transactionSuccess = false;

		final SQLiteDatabase database = getDatabase();
		final String delete = String.format(UnitTypeTable.SQL_DELETE);

		database.beginTransaction();

		try {

			// delete
			Cursor cursor = database.rawQuery(delete, null);

			if (cursor != null) {
				if (cursor.getCount() == 1 && cursor.moveToNext()) {
					transactionSuccess = true;
				}
				cursor.close();
			}

			// end
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return transactionSuccess;
	}

	/**
	 * Replaces the link table with the given list and returns true when every insert succeeded and
	 * the transaction committed. An empty list commits with no inserts, leaving the table empty,
	 * and returns true.
	 */
	public final boolean addActivityTags(List<ActivityTagId> activityTagIds) {
		boolean transactionSuccess = false;

		final SQLiteDatabase database = getDatabase();

		// delete
		deleteActivityTags();

		// begin
		database.beginTransaction();

		// The delete call above commits in its own transaction before this one begins, so when an
		// insert below fails the table stays empty rather than getting its old rows back.
		try {

			for (ActivityTagId id : activityTagIds) {
				// With CONFLICT_FAIL a constraint violation throws out of insertWithOnConflict,
				// which skips setTransactionSuccessful, so endTransaction rolls back every insert
				// made by this call.
				database
					.insertWithOnConflict(ActivityTagTable.NAME, null, ActivityTagTable.getContentValues(id, null),
						SQLiteDatabase.CONFLICT_FAIL);
			}

			// end
			database.setTransactionSuccessful();
			// Set only after every insert and setTransactionSuccessful returned without throwing.
			transactionSuccess = true;
		} catch (Throwable throwable) {
			// Catching Throwable also covers a null list or a null element, which fail with a
			// NullPointerException inside the try; the method then returns false.
			Log.d("WCApplication", throwable.getMessage(), throwable);
		} finally {
			database.endTransaction();
		}

		return transactionSuccess;
	}

	/**
	 * Same replace-all steps for ActivityTable. Because _id holds the alias id, a list with two
	 * activities both having alias id 7 fails on the second insert, and the method returns false
	 * with ActivityTable left empty.
	 */
	public final boolean addActivities(List<Activity> activities) {
		boolean transactionSuccess = false;

		final SQLiteDatabase database = getDatabase();

		// delete
		deleteActivities();

		// begin
		database.beginTransaction();

		try {

			for (Activity activity : activities) {
				database.insertWithOnConflict(ActivityTable.NAME, null, ActivityTable.getContentValues(activity, null),
					SQLiteDatabase.CONFLICT_FAIL);
			}

			// end
			database.setTransactionSuccessful();
			transactionSuccess = true;
		} catch (Throwable throwable) {
			Log.d("WCApplication", throwable.getMessage(), throwable);
		} finally {
			database.endTransaction();
		}

		return transactionSuccess;
	}

	/**
	 * Same replace-all steps for TagTable; tag ids go into the primary key, so a repeated id rolls
	 * back the batch and returns false.
	 */
	public final boolean addTags(List<Tag> tags) {
		boolean transactionSuccess = false;

		final SQLiteDatabase database = getDatabase();

		// delete
		deleteTags();

		// begin
		database.beginTransaction();

		try {

			for (Tag tag : tags) {
				database.insertWithOnConflict(TagTable.NAME, null, TagTable.getContentValues(tag, null),
					SQLiteDatabase.CONFLICT_FAIL);
			}

			// end
			database.setTransactionSuccessful();
			transactionSuccess = true;
		} catch (Throwable throwable) {
			Log.d("WCApplication", throwable.getMessage(), throwable);
		} finally {
			database.endTransaction();
		}

		return transactionSuccess;
	}

	/**
	 * Same replace-all steps for UnitTypeTable; a repeated unit type id rolls back the batch and
	 * returns false.
	 */
	public final boolean addUnitTypes(List<UnitType> unitTypes) {
		boolean transactionSuccess = false;

		final SQLiteDatabase database = getDatabase();

		// delete
		deleteUnitTypes();

		// begin
		database.beginTransaction();

		try {

			for (UnitType unitType : unitTypes) {
				database.insertWithOnConflict(UnitTypeTable.NAME, null, UnitTypeTable.getContentValues(unitType, null),
					SQLiteDatabase.CONFLICT_FAIL);
			}

			// end
			database.setTransactionSuccessful();
			transactionSuccess = true;
		} catch (Throwable throwable) {
			Log.d("WCApplication", throwable.getMessage(), throwable);
		} finally {
			database.endTransaction();
		}

		return transactionSuccess;
	}

	/**
	 * Returns up to 10 visible activities whose name, extra search terms or custom name contain
	 * condition, or null when none match. SQLite's LIKE ignores ASCII case, any % or _ in
	 * condition acts as a wildcard, and a null condition becomes the pattern %null%.
	 */
	public final List<Activity> getSearchActivities(final String condition) {
		final SQLiteDatabase database = getDatabase();
		// the search text is passed as a bound LIKE pattern
		final String like = "%" + condition + "%";
		// COALESCE puts non-custom rows, where IS_CUSTOM is 0 or NULL, before custom ones. Within
		// each group the CASE gives rows whose NAME matches the sort key '', so they come ahead of
		// rows found only through search terms or custom name. SORT_NAME, with NOCASE on the final
		// term, then orders the rest. Example: for run, a non-custom row named Running sorts
		// before a non-custom row matching only in EXTRA_SEARCH_TERMS.
		final String query = "SELECT * FROM " + ActivityTable.NAME + " WHERE " + "(" + ActivityTable.COLUMN_NAME
			+ " LIKE ? OR " + ActivityTable.COLUMN_EXTRA_SEARCH_TERMS + " LIKE ? OR "
			+ ActivityTable.COLUMN_CUSTOM_NAME + " LIKE ?) AND "
			+ ActivityTable.COLUMN_SHOULD_DESPLAY_HIDDEN
			+ " <> "
			+ " 1 ORDER BY "
			+ "COALESCE ("
			+ ActivityTable.COLUMN_IS_CUSTOM
			+ ", 0), "
			+ "CASE WHEN "
			+ ActivityTable.COLUMN_NAME
			+ " LIKE ?"
			+ " THEN ''"
			+ " ELSE "
			+ ActivityTable.COLUMN_SORT_NAME
			+ " END,"
			+ ActivityTable.COLUMN_SORT_NAME
			+ " COLLATE NOCASE "
			+ " LIMIT 10"
			+ ";";

		Cursor cursor = null;
		List<Activity> activities = null;

		try {
			// All four ? take the same pattern: three for the WHERE test and the fourth for the
			// CASE in ORDER BY.
			cursor = database.rawQuery(query, new String[] { like, like, like, like });
			// A null cursor counts as zero rows, so the method returns null instead of failing.
			final int rows = cursor != null ? cursor.getCount() : 0;

			if (rows > 0) {
				activities = new ArrayList<Activity>(rows);

				// Indexes are looked up once before the loop rather than per row; getColumnIndex
				// gives -1 for a name missing from the result.
				int activityAliasIdColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ALIAS_ID);
				int activityAmountColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ACTIVITY_AMOUNT);
				int aliasAmountColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ALIAS_AMOUNT);
				int aliasPartnerIdColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ALIAS_PARTNER_ID);
				int aliasPartnerNameColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ALIAS_PARTNER_NAME);
				int baseIxvavelValueColumn = cursor.getColumnIndex(ActivityTable.COLUMN_BASE_IXVAVEL_VALUE);
				int customNameColumn = cursor.getColumnIndex(ActivityTable.COLUMN_CUSTOM_NAME);
				int extraSearchTermsColumn = cursor.getColumnIndex(ActivityTable.COLUMN_EXTRA_SEARCH_TERMS);
				int activityIdColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ACTIVITY_ID);
				int isAmountSectionEnabledColumn = cursor.getColumnIndex(ActivityTable.COLUMN_IS_AMOUNT_SECTION_ENABLED);
				int isCustomColumn = cursor.getColumnIndex(ActivityTable.COLUMN_IS_CUSTOM);
				int isDefaultColumn = cursor.getColumnIndex(ActivityTable.COLUMN_IS_DEFAULT);
				int isFixedAmountColumn = cursor.getColumnIndex(ActivityTable.COLUMN_IS_FIXED_AMOUNT);
				int longDescriptionColumn = cursor.getColumnIndex(ActivityTable.COLUMN_LONG_DESCRIPTION);
				int maxValueColumn = cursor.getColumnIndex(ActivityTable.COLUMN_MAX_VALUE);
				int nameColumn = cursor.getColumnIndex(ActivityTable.COLUMN_NAME);
				int shortDescriptionColumn = cursor.getColumnIndex(ActivityTable.COLUMN_SHORT_DESCRIPTION);
				int shouldDisplayHiddenColumn = cursor.getColumnIndex(ActivityTable.COLUMN_SHOULD_DESPLAY_HIDDEN);
				int sortNameColumn = cursor.getColumnIndex(ActivityTable.COLUMN_SORT_NAME);
				int thirdPartyProvdersColumn = cursor.getColumnIndex(ActivityTable.COLUMN_THIRD_PARTY_PROVIDERS);
				int totalCountColumn = cursor.getColumnIndex(ActivityTable.COLUMN_TOTAL_COUNT);
				int unitTypeColumn = cursor.getColumnIndex(ActivityTable.COLUMN_UNIT_TYPE);

				while (cursor.moveToNext()) {
					// Arguments follow the Activity constructor's parameter order, which differs
					// from the column order: the alias id from _id goes in ninth place. Stored 1
					// or 0 flags become booleans through != 0.
					Activity activity = new Activity(cursor.getLong(activityAmountColumn), cursor
						.getString(activityIdColumn), cursor.getLong(aliasAmountColumn), cursor
						.getString(aliasPartnerIdColumn), cursor.getString(aliasPartnerNameColumn), cursor
						.getInt(baseIxvavelValueColumn), cursor.getString(customNameColumn), cursor
						.getString(extraSearchTermsColumn), cursor.getString(activityAliasIdColumn), cursor
						.getInt(isAmountSectionEnabledColumn) != 0, cursor.getInt(isCustomColumn) != 0,
						cursor.getInt(isDefaultColumn) != 0, cursor.getInt(isFixedAmountColumn) != 0, cursor
							.getString(longDescriptionColumn), cursor.getLong(maxValueColumn), cursor
							.getString(nameColumn), cursor.getString(shortDescriptionColumn), cursor
							.getInt(shouldDisplayHiddenColumn) != 0, cursor.getString(sortNameColumn), cursor
							.getString(thirdPartyProvdersColumn), cursor.getLong(totalCountColumn), cursor
							.getInt(unitTypeColumn));

					activities.add(activity);
				}
			}

		} finally {
			// Closed in the finally block so the cursor is released even when reading a row
			// throws.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return activities;
	}

	/**
	 * Returns the activity whose NAME equals name exactly, or null when none does; = uses binary
	 * comparison here, so case matters. String.valueOf turns a null name into the text null.
	 */
	public final Activity getActivity(final String name) {
		final SQLiteDatabase database = getDatabase();
		final String query = "SELECT * FROM " + ActivityTable.NAME + " WHERE " + ActivityTable.COLUMN_NAME + " = ?"
			+ " LIMIT 1" + ";";

		Cursor cursor = null;
		Activity activity = null;

		try {
			cursor = database.rawQuery(query, new String[] { String.valueOf(name) });
			final int rows = cursor != null ? cursor.getCount() : 0;

			if (rows > 0) {

				int activityAliasIdColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ALIAS_ID);
				int activityAmountColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ACTIVITY_AMOUNT);
				int aliasAmountColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ALIAS_AMOUNT);
				int aliasPartnerIdColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ALIAS_PARTNER_ID);
				int aliasPartnerNameColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ALIAS_PARTNER_NAME);
				int baseIxvavelValueColumn = cursor.getColumnIndex(ActivityTable.COLUMN_BASE_IXVAVEL_VALUE);
				int customNameColumn = cursor.getColumnIndex(ActivityTable.COLUMN_CUSTOM_NAME);
				int extraSearchTermsColumn = cursor.getColumnIndex(ActivityTable.COLUMN_EXTRA_SEARCH_TERMS);
				int activityIdColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ACTIVITY_ID);
				int isAmountSectionEnabledColumn = cursor.getColumnIndex(ActivityTable.COLUMN_IS_AMOUNT_SECTION_ENABLED);
				int isCustomColumn = cursor.getColumnIndex(ActivityTable.COLUMN_IS_CUSTOM);
				int isDefaultColumn = cursor.getColumnIndex(ActivityTable.COLUMN_IS_DEFAULT);
				int isFixedAmountColumn = cursor.getColumnIndex(ActivityTable.COLUMN_IS_FIXED_AMOUNT);
				int longDescriptionColumn = cursor.getColumnIndex(ActivityTable.COLUMN_LONG_DESCRIPTION);
				int maxValueColumn = cursor.getColumnIndex(ActivityTable.COLUMN_MAX_VALUE);
				int nameColumn = cursor.getColumnIndex(ActivityTable.COLUMN_NAME);
				int shortDescriptionColumn = cursor.getColumnIndex(ActivityTable.COLUMN_SHORT_DESCRIPTION);
				int shouldDisplayHiddenColumn = cursor.getColumnIndex(ActivityTable.COLUMN_SHOULD_DESPLAY_HIDDEN);
				int sortNameColumn = cursor.getColumnIndex(ActivityTable.COLUMN_SORT_NAME);
				int thirdPartyProvdersColumn = cursor.getColumnIndex(ActivityTable.COLUMN_THIRD_PARTY_PROVIDERS);
				int totalCountColumn = cursor.getColumnIndex(ActivityTable.COLUMN_TOTAL_COUNT);
				int unitTypeColumn = cursor.getColumnIndex(ActivityTable.COLUMN_UNIT_TYPE);

				// LIMIT 1 means this loop runs at most once.
				while (cursor.moveToNext()) {
					activity = new Activity(cursor.getLong(activityAmountColumn), cursor
						.getString(activityIdColumn), cursor.getLong(aliasAmountColumn), cursor
						.getString(aliasPartnerIdColumn), cursor.getString(aliasPartnerNameColumn), cursor
						.getInt(baseIxvavelValueColumn), cursor.getString(customNameColumn), cursor
						.getString(extraSearchTermsColumn), cursor.getString(activityAliasIdColumn), cursor
						.getInt(isAmountSectionEnabledColumn) != 0, cursor.getInt(isCustomColumn) != 0, cursor
						.getInt(isDefaultColumn) != 0, cursor.getInt(isFixedAmountColumn) != 0, cursor
						.getString(longDescriptionColumn), cursor.getLong(maxValueColumn), cursor
						.getString(nameColumn), cursor.getString(shortDescriptionColumn), cursor
						.getInt(shouldDisplayHiddenColumn) != 0, cursor.getString(sortNameColumn), cursor
						.getString(thirdPartyProvdersColumn), cursor.getLong(totalCountColumn), cursor
						.getInt(unitTypeColumn));
				}
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return activity;
	}

	/**
	 * Works like getSearchActivities but with no row limit, and pairs each activity with a
	 * comma-separated list of its tag names.
	 */
	public final List<ActivityTag> getSearchActivitiesAll(final String condition) {
		final SQLiteDatabase database = getDatabase();

		// custom activities are left out when there is no search text
		final String like = "%" + condition + "%";
		// LEFT JOINs keep activities with no link or no matching tag, giving them a NULL tag_name.
		// GROUP BY alias id folds the one row per tag back into one row per activity, and
		// group_concat joins the names with commas, e.g. links to Walk and Run give Walk,Run in no
		// set order. Selecting only a.* plus tag_name keeps _id unique in the result, so
		// getColumnIndex finds ActivityTable's own columns.
		String query = "SELECt "
			+ "a.*, group_concat(t." + TagTable.COLUMN_NAME + ") as tag_name" + " FROM " + ActivityTable.NAME + " a "
			+ "LEFT JOIN " + ActivityTagTable.NAME + " att " + "on  att." + ActivityTagTable.COLUMN_ACTIVITY_ID + "=a."
			+ ActivityTable.COLUMN_ACTIVITY_ID + " " + "LEFT JOIN " + TagTable.NAME + " t on " + "att."
			+ ActivityTagTable.COLUMN_TAG_ID + "=t." + TagTable.COLUMN_ID + " WHERE  "
			+ (Util.isNullOrEmpty(condition) ? "a." + ActivityTable.COLUMN_IS_CUSTOM + "=0 and " : "") + " (a."
			+ ActivityTable.COLUMN_NAME + " LIKE ? OR a."
			+ ActivityTable.COLUMN_EXTRA_SEARCH_TERMS + " LIKE ?" + " OR a."
			+ ActivityTable.COLUMN_CUSTOM_NAME + " LIKE ?) AND "
			+ ActivityTable.COLUMN_SHOULD_DESPLAY_HIDDEN + " <> " + " 1 " + "group by a." + ActivityTable.COLUMN_ALIAS_ID + " ORDER BY " + "COALESCE (a."
			+ ActivityTable.COLUMN_IS_CUSTOM + ", 0), " + "CASE WHEN a." + ActivityTable.COLUMN_NAME + " LIKE ?" + " THEN ''" + " ELSE a."
			+ ActivityTable.COLUMN_SORT_NAME + " END,a." + ActivityTable.COLUMN_SORT_NAME + " COLLATE NOCASE" + ";";


		Cursor cursor = null;
		List<ActivityTag> activities = null;

		try {
			// Same four-pattern binding as getSearchActivities; with an empty condition the
			// pattern %% matches any non-null text, so only rows whose three search columns are
			// all NULL drop out.
			cursor = database.rawQuery(query, new String[] { like, like, like, like });
			final int rows = cursor != null ? cursor.getCount() : 0;

			if (rows > 0) {
				activities = new ArrayList<ActivityTag>(rows);

				int activityAliasIdColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ALIAS_ID);
				int activityAmountColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ACTIVITY_AMOUNT);
				int aliasAmountColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ALIAS_AMOUNT);
				int aliasPartnerIdColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ALIAS_PARTNER_ID);
				int aliasPartnerNameColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ALIAS_PARTNER_NAME);
				int baseIxvavelValueColumn = cursor.getColumnIndex(ActivityTable.COLUMN_BASE_IXVAVEL_VALUE);
				int customNameColumn = cursor.getColumnIndex(ActivityTable.COLUMN_CUSTOM_NAME);
				int extraSearchTermsColumn = cursor.getColumnIndex(ActivityTable.COLUMN_EXTRA_SEARCH_TERMS);
				int activityIdColumn = cursor.getColumnIndex(ActivityTable.COLUMN_ACTIVITY_ID);
				int isAmountSectionEnabledColumn = cursor.getColumnIndex(ActivityTable.COLUMN_IS_AMOUNT_SECTION_ENABLED);
				int isCustomColumn = cursor.getColumnIndex(ActivityTable.COLUMN_IS_CUSTOM);
				int isDefaultColumn = cursor.getColumnIndex(ActivityTable.COLUMN_IS_DEFAULT);
				int isFixedAmountColumn = cursor.getColumnIndex(ActivityTable.COLUMN_IS_FIXED_AMOUNT);
				int longDescriptionColumn = cursor.getColumnIndex(ActivityTable.COLUMN_LONG_DESCRIPTION);
				int maxValueColumn = cursor.getColumnIndex(ActivityTable.COLUMN_MAX_VALUE);
				int nameColumn = cursor.getColumnIndex(ActivityTable.COLUMN_NAME);
				int shortDescriptionColumn = cursor.getColumnIndex(ActivityTable.COLUMN_SHORT_DESCRIPTION);
				int shouldDisplayHiddenColumn = cursor.getColumnIndex(ActivityTable.COLUMN_SHOULD_DESPLAY_HIDDEN);
				int sortNameColumn = cursor.getColumnIndex(ActivityTable.COLUMN_SORT_NAME);
				int thirdPartyProvdersColumn = cursor.getColumnIndex(ActivityTable.COLUMN_THIRD_PARTY_PROVIDERS);
				int totalCountColumn = cursor.getColumnIndex(ActivityTable.COLUMN_TOTAL_COUNT);
				int unitTypeColumn = cursor.getColumnIndex(ActivityTable.COLUMN_UNIT_TYPE);
				// tag_name is the alias given to the group_concat result in the query.
				int tagsNames = cursor.getColumnIndex("tag_name");
				while (cursor.moveToNext()) {
					Activity activity = new Activity(cursor.getLong(activityAmountColumn), cursor
							.getString(activityIdColumn), cursor.getLong(aliasAmountColumn), cursor
							.getString(aliasPartnerIdColumn), cursor.getString(aliasPartnerNameColumn), cursor
							.getInt(baseIxvavelValueColumn), cursor.getString(customNameColumn), cursor
							.getString(extraSearchTermsColumn), cursor.getString(activityAliasIdColumn), cursor
							.getInt(isAmountSectionEnabledColumn) != 0, cursor.getInt(isCustomColumn) != 0,
							cursor.getInt(isDefaultColumn) != 0, cursor.getInt(isFixedAmountColumn) != 0, cursor
							.getString(longDescriptionColumn), cursor.getLong(maxValueColumn), cursor
							.getString(nameColumn), cursor.getString(shortDescriptionColumn), cursor
							.getInt(shouldDisplayHiddenColumn) != 0, cursor.getString(sortNameColumn), cursor
							.getString(thirdPartyProvdersColumn), cursor.getLong(totalCountColumn), cursor
							.getInt(unitTypeColumn));


					// getString gives null for activities that have no tags.
					ActivityTag activityTag = new ActivityTag(activity, cursor.getString(tagsNames));

					activities.add(activityTag);
				}
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return activities;
	}

	/**
	 * Lists every tag as a category with a ixvavel count of 0, or null when TagTable is empty.
	 */
	public final List<GetUserDashboardResponse.WellcoinsInEachCategory> getCategories() {
		// Reads NAME from every TagTable row in whatever order SQLite returns them, since the
		// query has no ORDER BY.
		final SQLiteDatabase database = getDatabase();
		final String query = "SELECT * FROM " + TagTable.NAME;

		List<GetUserDashboardResponse.WellcoinsInEachCategory> categories = null;
		Cursor cursor = null;

		try {
			cursor = database.rawQuery(query, null);
			final int rows = cursor != null ? cursor.getCount() : 0;

			if (rows > 0) {
				categories = new ArrayList<GetUserDashboardResponse.WellcoinsInEachCategory>(rows);

				int categoryNameColumn = cursor.getColumnIndex(TagTable.COLUMN_NAME);
				while (cursor.moveToNext()) {
					// The count is fixed at 0L because TagTable holds no per-category totals.
					GetUserDashboardResponse.WellcoinsInEachCategory wellcoinsInEachCategory = new GetUserDashboardResponse.WellcoinsInEachCategory(cursor
						.getString(categoryNameColumn), 0L);
					categories.add(wellcoinsInEachCategory);
				}
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return categories;
	}

	/**
	 * Returns tag names except the tag literally named Take Part, or null when none remain. Tags
	 * whose NAME is NULL are also left out, since NULL != 'Take Part' is not true in SQL.
	 */
	public final ArrayList<String> getActivityTags() {
		final SQLiteDatabase database = getDatabase();
		final String query = "SELECT * FROM " + TagTable.NAME + " where " + TagTable.COLUMN_NAME + "!='Take Part';";
		ArrayList<String> categories = null;
		Cursor cursor = null;

		try {
			cursor = database.rawQuery(query, null);
			final int rows = cursor != null ? cursor.getCount() : 0;

			if (rows > 0) {
				categories = new ArrayList<String>(rows);

				int categoryNameColumn = cursor.getColumnIndex(TagTable.COLUMN_NAME);
				while (cursor.moveToNext()) {
					categories.add(cursor.getString(categoryNameColumn));
				}
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return categories;
	}

	/**
	 * Counts SavedPostsTable rows. COUNT(*) yields one row even for an empty table, giving 0; -1
	 * comes back when rawQuery returns a null cursor or that row cannot be read.
	 */
	public final int getSavedPostsSize(boolean isOffline) {
		final SQLiteDatabase database = getDatabase();
		final String query = String.format("SELECT COUNT(*) FROM %1$s", SavedPostsTable.NAME);

		Cursor cursor = null;

		try {
			cursor = database.rawQuery(query, null);

			if (cursor != null) {
				if (cursor.getCount() == 1 && cursor.moveToNext()) {
					// The finally block runs before this return takes effect, so the cursor is
					// closed before the count leaves the method.
					return cursor.getInt(0);
				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return -1;
	}
}
