// Stand-in for the host SDK's init notifier (host program, not rebuilt): the game's listener for the init result.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
