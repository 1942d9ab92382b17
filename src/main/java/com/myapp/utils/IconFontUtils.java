package com.myapp.utils;

import android.content.Context;

/**
 * Keeps the application context for icon font lookups.
 */
public class IconFontUtils {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
