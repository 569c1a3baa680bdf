/*
 * Adjusts an EditText and its delete icon to whether the field holds text. Empty text gets 11 sp
 * text and a hidden, unclickable icon; any other text gets 17 sp and a visible, clickable icon.
 */
package com.rennerel.sdk.Util;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class YJTextSizeUtil {

    private static final int BIGSIZE = 17;
    private static final int SMALLSIZE = 11;

    public YJTextSizeUtil() {

    }
    public static void changeSize(EditText et, CharSequence s,ImageView ivDel) {
        // Only exact emptiness is tested, so a field holding just spaces gets the large size and a
        // visible icon.
        if (s.toString().equals("")) {
            big_to_small(et);
            ivDel.setVisibility(View.INVISIBLE);
            ivDel.setClickable(false);
        } else {
            small_to_big(et);
            ivDel.setVisibility(View.VISIBLE);
            ivDel.setClickable(true);
        }
    }

    public static void small_to_big(EditText et) {
        et.setTextSize(BIGSIZE);
    }

    public static void big_to_small(EditText et) {
        et.setTextSize(SMALLSIZE);
    }

}
