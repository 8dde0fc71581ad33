/*
 * Callback interface reporting a share outcome as a single boolean.
 */
package com.talnevel.sharelib;

public interface ShareResultListener {
    void onShareResult(boolean result);
}
