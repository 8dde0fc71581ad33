// Stand-in for the AMap location SDK's AMapLocation (see AMapLocationClient): a result with an error code, and
// the position fields, empty when there is no fix.
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public int getLocationType() { return 0; }
    public double getLatitude() { return 0; }
    public double getLongitude() { return 0; }
    public String getProvince() { return ""; }
    public String getCity() { return ""; }
    public String getDistrict() { return ""; }
    public String getStreet() { return ""; }
    public String getAddress() { return ""; }
}
