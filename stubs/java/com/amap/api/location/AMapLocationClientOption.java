// Stand-in for the AMap location SDK's AMapLocationClientOption (see AMapLocationClient): keeps the options set.
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean needAddress;
    private boolean onceLocation;
    private boolean mockEnable;

    public AMapLocationClientOption setNeedAddress(boolean needAddress) { this.needAddress = needAddress; return this; }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; return this; }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) { this.mockEnable = mockEnable; return this; }

    public boolean isOnceLocation() { return onceLocation; }
}
