/*
 * Declares a public static Activity slot, null by default, and a constructor that takes an
 * Activity.
 */
package com.telrorix.test;

import android.app.Activity;

public class quick {
    public static Activity mainActivity = null;

    public quick( Activity activity ){
    }
}
