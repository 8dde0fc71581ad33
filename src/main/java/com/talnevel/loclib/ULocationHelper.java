/*
 * Start and stop calls for one location source; results reach the listener passed to
 * startLocation.
 */
package com.talnevel.loclib;

/**
 * 说明：各定位平台的帮助类
 */
public interface ULocationHelper {
    void startLocation(ULocationResultListener result);

    void stopLocation();
}
