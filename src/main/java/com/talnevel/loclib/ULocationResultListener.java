/*
 * Callback pair: a ULocationResult on success, or an error code with a description.
 */
package com.talnevel.loclib;

public interface ULocationResultListener {
    void onSuccess(LocationPlatform platform, ULocationResult result);

    void onError(LocationPlatform platform, int errorCode, String errorDesc);
}
