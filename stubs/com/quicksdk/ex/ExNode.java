// Stand-in for the host SDK's error nodes (host program, not rebuilt): where an error was reported.
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, PAY, EXIT
}
