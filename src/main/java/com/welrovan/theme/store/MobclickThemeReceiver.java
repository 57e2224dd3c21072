/*
 * Writes each event name to the Android log under the tag MobclickThemeReceiver; the context is
 * not used.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this app: an event is only logged.
 */
public class MobclickThemeReceiver {

    public static void logEvent(Context context, String event) {
        Log.i("MobclickThemeReceiver", event);
    }
}
