/*
 * Passes login and logout requests to YJNetPlatform and reports the results to the notifiers
 * registered on QuickSDK, while keeping the current user. Requests go out through login and
 * logout. Results come back through loginSuccessed, switchAccountSuccessed, loginFailed,
 * loginCanceled and logoutSuccessed, which replace or clear userInfo before they notify. The
 * atLogin flag and userInfo live on one shared instance reached through getInstance.
 */
package com.quicksdk.apiadapter.youju;

import android.app.Activity;
import android.util.Log;

import com.rennerel.sdk.YJNetPlatform;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

//用户适配器
public class UserAdapter implements IUserAdapter {
    /**
     * Copied once when the instance is built, so a later change to ActivityAdapter.logTag is not
     * seen here.
     */
    private String logTag = ActivityAdapter.logTag;
    private boolean atLogin = false;
    private UserInfo userInfo;

    public static UserAdapter getInstance() {
        // The holder class is initialised on the first call, so the instance is created lazily and
        // only once.
        return AdapterHolder.instance;
    }

    @Override
    public void login(Activity activity) {
        Log.d(logTag, "login");
        try {
            // 登录中，回到游戏界面时未结束则视为取消
            setAtLogin(true);
            YJNetPlatform.getInstance().login(activity);
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGIN);
            // An exception thrown while starting the SDK login is reported and then delivered as a
            // login failure.
            loginFailed(e);
        }
    }

    @Override
    public void logout(Activity activity) {
        Log.d(logTag, "logout");
        // 注销结果通过SdkAdapter的回调码7返回
        YJNetPlatform.getInstance().logout();
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    public boolean isAtLogin() {
        return atLogin;
    }

    public void setAtLogin(boolean atLogin) {
        this.atLogin = atLogin;
    }

    public void loginSuccessed(Activity activity, String uid, String userName, String token) {
        Log.d(logTag, "login successed");
        // userInfo is replaced even when no login notifier is set, so getUserInfo still reflects
        // the login.
        userInfo = createUserInfo(uid, userName, token);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
        }
    }

    public void switchAccountSuccessed(Activity activity, String uid, String userName, String token) {
        Log.d(logTag, "switch account successed");
        userInfo = createUserInfo(uid, userName, token);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(userInfo);
        }
    }

    public void loginFailed(String errorMsg) {
        Log.e(logTag, "login failed: " + errorMsg);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // A null message is passed on as an empty string, and the trace argument is always
            // empty here.
            QuickSDK.getInstance().getLoginNotifier()
                    .onFailed(errorMsg == null ? "" : errorMsg, "");
        }
    }

    public void loginFailed(Throwable t) {
        Log.e(logTag, "login failed");
        SdkAdapter.printThrowableInfo(t);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier()
                    .onFailed(t.getMessage(), "");
        }
    }

    public void loginCanceled() {
        Log.d(logTag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    public void logoutSuccessed() {
        Log.d(logTag, "logout successed");
        // Cleared before notifying, so getUserInfo returns null from here until the next
        // successful login or account switch.
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    private UserInfo createUserInfo(String uid, String userName, String token) {
        UserInfo info = new UserInfo();
        info.setUID(uid);
        info.setUserName(userName);
        info.setToken(token);
        return info;
    }

    private static class AdapterHolder {
        static UserAdapter instance = new UserAdapter();

        private AdapterHolder() {
        }
    }
}
