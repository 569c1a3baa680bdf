// Stand-in for the host SDK's SwitchAccount notifier (host program, not rebuilt): the game's listener for the SwitchAccount result.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
