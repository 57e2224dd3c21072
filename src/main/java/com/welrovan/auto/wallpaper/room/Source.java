/*
 * Holds one row of sources as plain public fields, which SourceDao reads and writes whole. Only
 * the component name is set by the constructor; every other field starts at its Java default.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.ComponentName;

import java.util.List;

/**
 * One row of the `sources` table: an auto wallpaper source, keyed by its component name.
 */
public class Source {

    /**
     * The row key: it must not be null, and a second insert with the same name fails.
     */
    public ComponentName componentName;

    public boolean selected;

    public String label;

    public String defaultDescription;

    public String description;

    public int color;

    public int targetSdkVersion;

    public ComponentName settingsActivity;

    public ComponentName setupActivity;

    public boolean wantsNetworkAvailable;

    public boolean supportsNextArtwork;

    /**
     * The names of the source's commands.
     */
    public List<String> commands;

    public Source(ComponentName componentName) {
        this.componentName = componentName;
    }
}
