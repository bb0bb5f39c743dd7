/*
 * Converts a density-independent length to pixels for the float menu by passing it on to
 * ConvertUtils.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;

/**
 * Small helpers for the float menu.
 */
public class Utils {

    public static int dip2px(Context context, float dip) {
        return ConvertUtils.dp2px(context, dip);
    }
}
