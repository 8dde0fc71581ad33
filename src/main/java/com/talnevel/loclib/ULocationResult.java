/*
 * Plain holder for one location fix: area names and address as strings, coordinates as doubles,
 * and a numeric type with its text description, all set through setters.
 */
package com.talnevel.loclib;

/**
 * 说明：定位结果
 */
public class ULocationResult {
    /**
     * Strings stay null until their setters run.
     */
    private String province, city, county, town, address, locTypeDesc;
    /**
     * Both stay 0.0 until set, so an unset result reads as 0,0.
     */
    private double latitude, longitude;
    private int locType;

    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public String getTown() { return town; }
    public void setTown(String town) { this.town = town; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public String getLocTypeDesc() { return locTypeDesc; }
    public void setLocTypeDesc(String locTypeDesc) { this.locTypeDesc = locTypeDesc; }

    @Override
    public String toString() {
        // String concatenation prints unset text fields as null.
        return "ULocationResult{" + province + " " + city + " " + county + " " + town + " " + address
                + ", " + latitude + "," + longitude + ", " + locType + " " + locTypeDesc + "}";
    }
}
