/*
 * Application subclass with no members of its own, so it behaves exactly as
 * android.app.Application.
 */
package com.quicksdk.apiadapter.youju;

import android.app.Application;

public class ChannelApplication extends Application {
}
