/*
 * Gives the app one shared Room database holding the sources table. getInstance builds it lazily,
 * and sourceDao is the way into its rows.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's auto wallpaper database: one table, `sources`. Room.databaseBuilder finds the
 * implementation, AutoWallpaperDatabase_Impl, by name.
 */
public abstract class AutoWallpaperDatabase extends RoomDatabase {

    private static AutoWallpaperDatabase instance;

    public abstract SourceDao sourceDao();

    /**
     * Synchronized so that concurrent first calls build only one database; later calls return that
     * database and ignore their context. The application context is used, so the static field
     * never holds an Activity.
     */
    public static synchronized AutoWallpaperDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    AutoWallpaperDatabase.class, "auto_wallpaper.db").build();
        }
        return instance;
    }
}
