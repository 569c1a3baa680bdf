// Stand-in for the host SDK's logout notifier (host program, not rebuilt): the game's listener for the logout result.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
