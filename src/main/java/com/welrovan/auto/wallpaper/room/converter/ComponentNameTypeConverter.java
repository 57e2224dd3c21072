/*
 * Turns a ComponentName into one string and back so it fits a TEXT column. A name made by
 * unflattenFromString from flattenToString's output equals the first one, as the tests check.
 */
package com.welrovan.auto.wallpaper.room.converter;

import android.content.ComponentName;

/**
 * Stores a ComponentName as its flattened string ("package/class"); null stays null.
 */
public class ComponentNameTypeConverter {

    public static String fromComponentName(ComponentName componentName) {
        return componentName == null ? null : componentName.flattenToString();
    }

    public static ComponentName toComponentName(String flattened) {
        return flattened == null ? null : ComponentName.unflattenFromString(flattened);
    }
}
