/*
 * Opens or creates a named SQLite database through the context, then compares its stored version
 * with the one the subclass reports, all inside the constructor. A stored version of 0 runs
 * create. A lower one runs upgrade, which drops and recreates the schema, and a higher one runs
 * downgrade, which does the same. Subclasses supply create, drop and the target version.
 */
package com.elravex.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class Database {

    private final SQLiteDatabase mDatabase;

    public Database(Context context, String name, int mode, SQLiteDatabase.CursorFactory factory) {
        mDatabase = context.openOrCreateDatabase(name, mode, factory);

        final int databaseVersion = mDatabase.getVersion();
        // Called while the superclass constructor runs, before subclass fields are initialized, so
        // the returned value must not depend on them.
        final int databaseImplVersion = getDatabaseImplVersion();

        if (databaseVersion != databaseImplVersion) {
            if (databaseVersion == 0) {
                onDatabaseCreate();
            }
            else if (databaseVersion < databaseImplVersion) {
                onDatabaseUpgrade();
            }
            else {
                onDatabaseDowngrade();
            }
        }
    }

    protected void onDatabaseCreate() {
        mDatabase.beginTransaction();
        try {
            create(mDatabase);
            mDatabase.setVersion(getDatabaseImplVersion());

            mDatabase.setTransactionSuccessful();
        }
        finally {
            mDatabase.endTransaction();
        }

    }

    protected void onDatabaseUpgrade() {
        mDatabase.beginTransaction();
        try {
            // Drop, create and the version write share one transaction, so if any step throws,
            // none of them is committed.
            drop(mDatabase);
            create(mDatabase);
            mDatabase.setVersion(getDatabaseImplVersion());

            mDatabase.setTransactionSuccessful();
        }
        finally {
            mDatabase.endTransaction();
        }
    }

    protected void onDatabaseDowngrade() {
        onDatabaseUpgrade();
    }

    protected final SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    protected abstract void create(final SQLiteDatabase database);

    protected abstract void drop(final SQLiteDatabase database);

    protected abstract int getDatabaseImplVersion();
}
