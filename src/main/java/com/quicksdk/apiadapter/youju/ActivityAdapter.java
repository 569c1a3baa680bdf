/*
 * Channel lifecycle adapter that the host notifies of application and activity events.
 * onApplicationInit must run first: it stores the application context used by getResId and builds
 * the log tag the other adapters copy. Most callbacks only log; pause and destroy hide the
 * channel's floating window, restart shows it, and resume shows it only when stored user info
 * exists, after first turning a still-pending login into a cancellation through UserAdapter.
 */
package com.quicksdk.apiadapter.youju;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rennerel.sdk.YJNetPlatform;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

//Activity适配器
public class ActivityAdapter implements IActivityAdapter {

    /**
     * Empty until onApplicationInit sets it; other adapters copy the value when they are created,
     * so any built earlier keep the empty tag.
     */
    public static String logTag = "";
    private static Context appContext;

    public static ActivityAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Looks up a resource id by name and type in the app's own package; needs onApplicationInit to
     * have set appContext and onDestroy not to have cleared it. getIdentifier returns 0 when
     * nothing matches.
     */
    public static int getResId(String name, String type) {
        return appContext.getResources().getIdentifier(name, type,
                appContext.getPackageName());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Log.i(logTag, "onActivityResult");
    }

    @Override
    public void onApplicationInit(Context context) {
        appContext = context;
        logTag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(logTag, "onApplicationInit");

    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(logTag, "onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(logTag, "onDestroy");
        YJNetPlatform.getInstance().hideFloat();
        // With the context dropped, getResId cannot work again until onApplicationInit runs again.
        appContext = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(logTag, "onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(logTag, "onPause");
        YJNetPlatform.getInstance().hideFloat();
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(logTag, "onRestart");

        YJNetPlatform.getInstance().showFloat();
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(logTag, "onResume");

        // A resume while the login flag is still set means the channel login UI was left without a
        // result, so the flag is cleared first and the login is reported as cancelled.
        if (UserAdapter.getInstance().isAtLogin()) {
            UserAdapter.getInstance().setAtLogin(false);
            //仍处于登录中，回调登录取消
            UserAdapter.getInstance().loginCanceled();
        }
        //已存储用户信息时才显示悬浮框
        if (UserAdapter.getInstance().getUserInfo(activity) != null) {
            YJNetPlatform.getInstance().showFloat();
        }
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(logTag, "onStart");

    }

    @Override
    public void onStop(Activity activity) {
        Log.i(logTag, "onStop");

    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static class AdapterHolder {
        static ActivityAdapter instance = new ActivityAdapter();

        private AdapterHolder() {
        }
    }
}
