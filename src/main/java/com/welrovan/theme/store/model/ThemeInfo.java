/*
 * Carries a theme between screens in intent extras, which is why it is Serializable. Online themes
 * fill name, packageName, previewUrl and likeCount; installed themes fill name, packageName and
 * isApplied.
 */
package com.welrovan.theme.store.model;

import java.io.Serializable;

/**
 * One theme of the store: an online theme from the feed, or an installed theme package.
 */
public class ThemeInfo implements Serializable {

    public String name;
    public String packageName;
    public String previewUrl;
    public String previewPath;
    public int likeCount;
    public boolean isOnline;
    public boolean isFavorite;
    public boolean isApplied;

    /**
     * Drops what the theme holds once its screen is gone.
     */
    public void recycle() {
        name = null;
        packageName = null;
        previewUrl = null;
        previewPath = null;
    }
}
