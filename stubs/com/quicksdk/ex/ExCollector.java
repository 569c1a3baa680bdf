// Stand-in for the host SDK's error collector (host program, not rebuilt): logs what it is handed.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Throwable throwable, ExNode node) {
        Log.e("quicksdk", "error at " + node, throwable);
    }
}
