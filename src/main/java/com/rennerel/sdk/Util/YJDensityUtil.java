/*
 * Converts dp to pixels using the display density, adding 0.5 before truncating so the result
 * rounds: 3dp at density 1.5 gives 5.
 */
package com.rennerel.sdk.Util;

import android.content.Context;

public class YJDensityUtil {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
