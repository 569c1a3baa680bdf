// Stand-in for the host SDK's user adapter interface (host program, not rebuilt): login, logout and the logged-in user.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    void login(Activity activity);

    void logout(Activity activity);

    UserInfo getUserInfo(Activity activity);
}
