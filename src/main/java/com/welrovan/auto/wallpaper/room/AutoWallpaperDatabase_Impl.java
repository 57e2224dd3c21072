/*
 * Supplies the Room machinery behind AutoWallpaperDatabase: an open helper that creates or drops
 * the sources table at schema version 1, an invalidation tracker that watches that table so
 * observed queries run again after writes, and one lazily made SourceDao_Impl shared by all
 * callers. Room calls createOpenHelper and createInvalidationTracker while it builds the database.
 * On each open, onOpen stores the connection and starts change tracking on it.
 */
package com.welrovan.auto.wallpaper.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Creates the `sources` table, tracks its changes for the observed queries, and hands out one
 * SourceDao_Impl.
 */
public final class AutoWallpaperDatabase_Impl extends AutoWallpaperDatabase {

    /**
     * Volatile so that the unlocked fast path in sourceDao sees a fully built DAO published by
     * another thread.
     */
    private volatile SourceDao sourceDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate reports schema version 1. RoomOpenHelper calls createAllTables for a new
        // database file and onOpen every time the database opens.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // component_name is the key, so a second insert of the same name aborts
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sources` (`component_name` TEXT NOT NULL, `selected` INTEGER NOT NULL, `label` TEXT, `defaultDescription` TEXT, `description` TEXT, `color` INTEGER NOT NULL, `targetSdkVersion` INTEGER NOT NULL, `settingsActivity` TEXT, `setupActivity` TEXT, `wantsNetworkAvailable` INTEGER NOT NULL, `supportsNextArtwork` INTEGER NOT NULL, `commands` TEXT, PRIMARY KEY(`component_name`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Called by RoomOpenHelper when it has to recreate the schema, and every row of
                // sources is lost.
                _db.execSQL("DROP TABLE IF EXISTS `sources`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the open connection for RoomDatabase and starts change tracking on it, so
                // LiveData queries learn of later writes to sources.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
            }
        }, "sources-1", "sources-1");
        // The file name comes from the builder ("auto_wallpaper.db"), and the callback above
        // handles create and open.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only sources is tracked, so its observers are told after each write transaction that
        // touches that table.
        return new InvalidationTracker(this, "sources");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, like the queries; SourceDaoTest runs it through a
        // background thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // The DELETE runs inside a transaction, so observers of sources are notified when that
        // transaction ends.
        super.beginTransaction();
        try {
            _db.execSQL("DELETE FROM `sources`");
            super.setTransactionSuccessful();
        } finally {
            // In finally so that a failed DELETE still ends the transaction, which then rolls back
            // because it was never marked successful.
            super.endTransaction();
        }
    }

    @Override
    public SourceDao sourceDao() {
        // Double-checked locking: this first test skips the lock once the DAO exists, and the
        // second test stops two threads that both saw null from making two DAOs.
        if (sourceDao != null) {
            return sourceDao;
        }
        synchronized (this) {
            if (sourceDao == null) {
                sourceDao = new SourceDao_Impl(this);
            }
            return sourceDao;
        }
    }
}
