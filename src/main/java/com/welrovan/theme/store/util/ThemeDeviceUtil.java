/*
 * Tells tablets from phones by the configuration's smallest screen width.
 */
package com.welrovan.theme.store.util;

import android.content.Context;

public class ThemeDeviceUtil {

    /**
     * A tablet is a screen whose smallest width is 600dp or more.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
