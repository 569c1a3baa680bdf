// Stand-in for the host SDK's extended-function adapter interface (host program, not rebuilt).
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface IExtendAdapter {
    String callFunction(Activity activity, int functionId);

    boolean isFunctionSupported(int functionId);
}
