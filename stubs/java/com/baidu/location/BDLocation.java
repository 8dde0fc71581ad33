// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry serves.
// A fix as the stand-in LocationClient reports it: no position (Baidu's 4.9E-324 coordinates), type 62.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;
    /** 无法获取有效定位依据 */
    static final int TypeCriteriaException = 62;

    private final int locType;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() { return locType; }
    public double getLatitude() { return Double.MIN_VALUE; }
    public double getLongitude() { return Double.MIN_VALUE; }
    public String getProvince() { return null; }
    public String getCity() { return null; }
    public String getDistrict() { return null; }
    public String getStreet() { return null; }
    public String getAddrStr() { return null; }
}
