/*
 * SDK adapter that initializes the channel platform and serves as the dispatcher for its results.
 * init registers one callback whose integer code picks the outcome: init success or failure, login
 * success, failure or cancel, logout, and pay success, failure or cancel, each forwarded to this
 * class, UserAdapter or PayAdapter. Login outcomes also clear UserAdapter's at-login flag that
 * ActivityAdapter.onResume checks. exit hides the floating window and reports success at once. The
 * failure and success helpers forward to the host's notifiers only when one is registered.
 */
package com.quicksdk.apiadapter.youju;

import android.app.Activity;
import android.util.Log;

import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.callback.YJCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

    /**
     * Static copy of ActivityAdapter.logTag taken when this class is initialized;
     * printThrowableInfo and the instance both use it, so if the class loads before
     * onApplicationInit the tag stays empty.
     */
    static String logTag = ActivityAdapter.logTag;
    /**
     * Nothing in this class changes it, so isShowExitDialog reports false.
     */
    private boolean showExitDialog = false;

    @Override
    public void checkUpdate(Activity activity) {
    }

    @Override
    public void exit(Activity activity) {
        Log.d(logTag, "exit");

        try {
            // 隐藏悬浮窗后直接回调退出成功
            YJNetPlatform.getInstance().hideFloat();
            // Success is reported right after hiding the window, with no channel exit confirmation
            // step.
            exitSuccessed();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    /**
     * A null message is sent to the notifier as an empty string.
     */
    public void exitFailed(String errorMsg) {
        Log.e(logTag, "exit failed :" + errorMsg);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier()
                    .onFailed(errorMsg == null ? "" : errorMsg, "");
        }
    }

    /**
     * Logs the full stack trace, then passes the throwable's message unchanged, which may be null,
     * unlike the String overload that maps null to an empty string.
     */
    public void exitFailed(Throwable t) {
        Log.e(logTag, "exit failed");
        printThrowableInfo(t);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier()
                    .onFailed(t.getMessage(), "");
        }
    }

    public void exitSuccessed() {
        Log.d(logTag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    @Override
    public String getChannelSdkVersion() {
        return "0.9.1";
    }

    @Override
    public String getSdkSubVersion() {
        return "2";
    }

    @Override
    public void init(final Activity activity) {
        Log.d(logTag, "init");
        try {
            // The same callback also receives login, logout and pay results, so those flows depend
            // on init having been called first.
            YJNetPlatform.getInstance().init(activity, new YJCallback() {
                @Override
                public void onResult(int code, String message) {
                    // Codes not listed here match no case and are ignored.
                    switch (code) {
                        // 初始化成功
                        case 1:
                            initSuccessed();
                            break;
                        // 初始化失败
                        case 2:
                            initFailed(message);
                            break;
                        // 登录成功
                        case 3:
                            // 登录结束，将登录中状态置为false
                            UserAdapter.getInstance().setAtLogin(false);
                            try {
                                // The message must be JSON with "account" and "token". Bad JSON or
                                // a missing key becomes a login failure, and isLogin and the float
                                // window are undone.
                                JSONObject json = new JSONObject(message);
                                // Login state and the float window are set before the keys are
                                // read, which is why the catch has to undo both.
                                YJNetPlatform.isLogin = true;
                                YJNetPlatform.getInstance().showFloat();
                                // Existing stored user info turns this into an account switch;
                                // without it, it is reported as a plain login success. Both calls
                                // pass an empty string as the middle argument.
                                if (UserAdapter.getInstance().getUserInfo(activity) != null) {
                                    UserAdapter
                                            .getInstance()
                                            .switchAccountSuccessed(activity,
                                                    json.getString("account"),
                                                    "",
                                                    json.getString("token"));
                                } else {
                                    UserAdapter.getInstance()
                                            .loginSuccessed(activity,
                                                    json.getString("account"),
                                                    "",
                                                    json.getString("token"));
                                }
                            } catch (JSONException e) {
                                YJNetPlatform.isLogin = false;
                                YJNetPlatform.getInstance().hideFloat();
                                UserAdapter.getInstance().loginFailed(e);
                            }
                            break;
                        // 登录失败
                        case 4:
                            // 登录结束，将登录中状态置为false
                            UserAdapter.getInstance().setAtLogin(false);
                            // The channel's own message is passed through as the failure reason.
                            UserAdapter.getInstance().loginFailed(message);
                            break;
                        // 登录取消
                        case 11:
                            // 登录结束，将登录中状态置为false
                            UserAdapter.getInstance().setAtLogin(false);
                            UserAdapter.getInstance().loginCanceled();
                            break;
                        // 支付成功
                        case 9000:
                            PayAdapter.getInstance().paySuccessed();
                            break;
                        // 支付失败（网络）
                        case 6002:
                            // Code 6002 reports a fixed network message instead of the channel's
                            // message.
                            PayAdapter.getInstance().payFailed("请检查网络");
                            break;
                        // 支付取消
                        case 6001:
                            PayAdapter.getInstance().payCanceled();
                            break;
                        // 注销成功
                        case 7:
                            // 隐藏悬浮窗
                            YJNetPlatform.getInstance().hideFloat();
                            // The float window is hidden before the logout is reported.
                            UserAdapter.getInstance().logoutSuccessed();
                            break;
                        // 支付失败
                        case 4000:
                            PayAdapter.getInstance().payFailed(message);
                            break;
                        // Code 12 is only logged and reaches no notifier.
                        case 12:
                            Log.d(logTag, "支付绑定手机");
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // Only errors thrown synchronously by the init call are caught here; results delivered
            // later through the callback take the switch above instead.
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    /**
     * A null message is sent as an empty string.
     */
    public void initFailed(String errorMsg) {
        Log.e(logTag, "init failed:" + errorMsg);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier()
                    .onFailed(errorMsg == null ? "" : errorMsg, "");
        }
    }

    public void initFailed(Throwable t) {
        Log.e(logTag, "init failed");
        printThrowableInfo(t);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier()
                    .onFailed(t.getMessage(), "");
        }
    }

    public void initSuccessed() {
        Log.d(logTag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return showExitDialog;
    }


    public static SdkAdapter getInstance() {
        return AdapterHolder.instance;
    }

    private static class AdapterHolder {
        static SdkAdapter instance = new SdkAdapter();

        private AdapterHolder() {
        }
    }

    /**
     * Renders the stack trace into a string through a PrintWriter and logs it as one entry between
     * begin and end markers.
     */
    public static void printThrowableInfo(Throwable t) {
        Log.e(logTag, "====printThrowableInfo begin====");
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);
        t.printStackTrace(pWriter);
        Log.e(logTag, sWriter.toString());
        Log.e(logTag, "====printThrowableInfo end====");
    }
}
