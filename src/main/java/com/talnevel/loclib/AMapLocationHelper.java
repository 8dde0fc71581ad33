/*
 * Wraps the AMap location client to get one position and report it through a
 * ULocationResultListener. The constructor builds a client set for a single reading with address
 * fields. startLocation attaches a new MyLocationListener that carries the caller's callback, then
 * starts the client. When the SDK delivers a non-null location, the inner listener turns it into a
 * ULocationResult or an error code and calls back with LocationPlatform.AMAP. It then calls the
 * outer stopLocation, which detaches the listener and stops the client.
 */
package com.talnevel.loclib;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 说明：高德定位
 */
public class AMapLocationHelper implements ULocationHelper {

    private Context context;

    /**
     * 定位client
     */
    public AMapLocationClient locationClient = null;

    public AMapLocationListener listener = null;

    public AMapLocationHelper(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // The client gets the application context, while the given context stays in the field so
        // init can run again later.
        locationClient = new AMapLocationClient(context.getApplicationContext());

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(true);
        // Once mode means one delivery per start, which matches the listener stopping the client
        // after its first non-null location.
        option.setOnceLocation(true);
        option.setMockEnable(false);

        locationClient.setLocationOption(option);
    }


    @Override
    public void startLocation(ULocationResultListener result) {

        if (locationClient == null) {
            init();
        }

        // If the client is already running, the call does nothing, so the new callback is not
        // attached for that run.
        if (!locationClient.isStarted()) {
            listener = new MyLocationListener(result);
            locationClient.setLocationListener(listener);
            locationClient.startLocation();
        }
    }

    @Override
    public void stopLocation() {

        if (locationClient != null) {
            locationClient.setLocationListener(null);
            locationClient.stopLocation();
        }

        listener = null;
    }

    public class MyLocationListener implements AMapLocationListener {

        private ULocationResultListener resultListener = null;

        public MyLocationListener(ULocationResultListener resultListener) {
            this.resultListener = resultListener;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {

            // 获取到定位结果
            if (location != null) {

                // Zero is the success code; any other code is passed to onError together with the
                // SDK's error text.
                if (location.getErrorCode() == 0) {

                    ULocationResult result = new ULocationResult();

                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();

                    result.setLocType(location.getLocationType());
                    result.setLatitude(latitude);
                    result.setLongitude(longitude);
                    result.setLocTypeDesc(getDescByLocType(location.getLocationType()));

                    //解析地址
                    result.setProvince(location.getProvince());
                    result.setCity(location.getCity());
                    result.setCounty(location.getDistrict());
                    result.setTown(location.getStreet());
                    result.setAddress(location.getAddress());

                    resultListener.onSuccess(LocationPlatform.AMAP,result);

                } else {
                    // 定位失败: 回传错误码和错误详细信息
                    resultListener.onError(LocationPlatform.AMAP,location.getErrorCode(),location.getErrorInfo());
                }

                // This runs after both outcomes. A null location skips it and leaves the client
                // started.
                stopLocation();
            }

        }
    }

    /**
     * Maps AMap type codes to Chinese labels; codes not listed, such as 3 or 7, get the default
     * unknown label.
     */
    private String getDescByLocType(int locType) {
        String desc = "";

        switch (locType) {
            case 0:
                desc = "定位失败";
                break;
            case 1:
                desc = "GPS定位结果";
                break;
            case 2:
                desc = "前次定位结果";
                break;
            case 4:
                desc = "缓存定位结果";
                break;
            case 5:
                desc = "Wifi定位结果";
                break;
            case 6:
                desc = "基站定位结果";
                break;
            case 8:
                desc = "离线定位结果";
                break;
            case 9:
                desc = "最后位置缓存";
                break;
            default:
                desc = "未知返回类型";
                break;

        }

        return desc;
    }
}
