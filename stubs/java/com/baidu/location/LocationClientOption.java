// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), which no registry serves:
// keeps the options the app sets; the stand-in client has no positioning to apply them to.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode locationMode;
    boolean isNeedAddress, needDeviceDirect, ignoreKillProcess, openGps;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    public void setIsNeedAddress(boolean need) { isNeedAddress = need; }
    public void setNeedDeviceDirect(boolean need) { needDeviceDirect = need; }
    public void setIgnoreKillProcess(boolean ignore) { ignoreKillProcess = ignore; }
    public void setOpenGps(boolean open) { openGps = open; }
}
