// Stand-in for the host SDK's exit notifier (host program, not rebuilt): the game's listener for the exit result.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
