package com.rennerel.sdk.callback;

/**
 * The SDK's one callback to the game; the code tells init, login, logout and pay results apart.
 */
public interface YJCallback {
    void onResult(int code, String message);
}
