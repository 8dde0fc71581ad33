/*
 * Process-wide entry point that runs a location request and fans the outcome out to every
 * registered ULocationResultListener. init stores the Context each helper is built from and clears
 * the listener list, so it has to run before startLocation. A start either hands a stored mock
 * address to the listeners synchronously or begins with a Baidu helper. A Baidu error swaps in an
 * AMap helper and retries, and only an AMap error reaches the listeners. currentPlatform and
 * locationHelper hold the session in progress.
 */
package com.talnevel.loclib;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class LocationManager {

    /**
     * Holder-class idiom: the JVM creates the instance once, thread-safely, when getInstance first
     * loads LocationInstance.
     */
    public static LocationManager getInstance() {
        return LocationInstance.instance;
    }

    private Context context;

    /**
     * Duplicates are allowed: a listener added twice is called twice, and remove drops one
     * occurrence.
     */
    private List<ULocationResultListener> listeners = new ArrayList<>();

    private LocationManager() {
    }


    private static class LocationInstance {
        private static final LocationManager instance = new LocationManager();
    }


    private static final String TAG = "LocationManager";

    public void init(Context context) {
        this.context = context;

        listeners.clear();
    }


    public void addLocationListener(ULocationResultListener result) {
        listeners.add(result);
    }

    public void removeLocationListener(ULocationResultListener result) {
        listeners.remove(result);
    }

    //模拟Mock数据的开关
    private boolean isMockLocationEnable = false;
    /**
     * Holds only the address fields set by setMockAddress, and the same object goes to every
     * listener.
     */
    private ULocationResult mockResult = null;

    public boolean isMockLocationEnable() {
        return isMockLocationEnable;
    }

    public void setMockLocationEnable(boolean mockLocationEnable) {
        isMockLocationEnable = mockLocationEnable;
    }


    public void setMockAddress(String province, String city, String county, String town, String address) {
        mockResult = new ULocationResult();
        mockResult.setProvince(province);
        mockResult.setCity(city);
        mockResult.setCounty(county);
        mockResult.setTown(town);
        mockResult.setAddress(address);
    }

    public String getMockArea() {

        // Plain concatenation with no separators; no town (the picker stops at the county) adds nothing.
        return mockResult != null ? mockResult.getProvince() + mockResult.getCity()
                + mockResult.getCounty() + (mockResult.getTown() != null ? mockResult.getTown() : "") : null;
    }

    public String getMockAddress() {
        return mockResult != null ? mockResult.getAddress() : null;
    }


    // 当前正在使用的平台
    private LocationPlatform currentPlatform = null;
    // 当前使用的定位帮助类
    private ULocationHelper locationHelper = null;

    public void startLocation() {

        // Mock mode needs both the flag and an earlier setMockAddress; otherwise a real request
        // starts.
        if (isMockLocationEnable && mockResult != null) {
            LocationPlatform platform = LocationPlatform.MOCK;

            Log.d(TAG, "[startWithPlatform]:" + platform.getName());
            Log.d(TAG, "[startWithPlatform]" + mockResult.toString());

            if (!listeners.isEmpty()) {
                // Iterating a copy lets a listener remove itself inside onSuccess without a
                // ConcurrentModificationException.
                for (ULocationResultListener listener : new ArrayList<>(listeners)) {
                    listener.onSuccess(platform, mockResult);
                }
            }
        } else {
            // Each real start begins on Baidu with a new helper, replacing any helper from an
            // earlier run.
            currentPlatform = LocationPlatform.BAIDU;
            locationHelper = new BDLocationHelper(context);
            startWithPlatform(locationHelper);

        }

    }


    private void startWithPlatform(ULocationHelper helper) {

        helper.startLocation(new ULocationResultListener() {
            @Override
            public void onSuccess(LocationPlatform platform, ULocationResult result) {

                Log.d(TAG, "[startWithPlatform]:" + platform.getName() + " " + result.getLocTypeDesc());
                Log.d(TAG, "[startWithPlatform]" + result.toString());

                if (!listeners.isEmpty()) {
                    for (ULocationResultListener listener : new ArrayList<>(listeners)) {
                        listener.onSuccess(platform, result);
                    }
                }
            }

            @Override
            public void onError(LocationPlatform platform, int errorCode, String errorDesc) {

                Log.e(TAG, "[startWithPlatform]:" + platform.getName());
                Log.e(TAG, "[startWithPlatform] code = " + errorCode + " " + errorDesc);

                // Fallback happens once. After the switch, currentPlatform is AMAP, so if AMap
                // also errors, its code and text go to the listeners.
                if (currentPlatform == LocationPlatform.BAIDU) {
                    Log.d(TAG, "=== 切换至高德定位 ===");
                    locationHelper = new AMapLocationHelper(context);
                    currentPlatform = LocationPlatform.AMAP;
                    startWithPlatform(locationHelper);
                } else {
                    for (ULocationResultListener listener : listeners) {
                        listener.onError(platform, errorCode, errorDesc);
                    }
                }
            }
        });
    }

}
