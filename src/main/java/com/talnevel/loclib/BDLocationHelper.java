/*
 * Wraps the Baidu LocationClient to get one usable position and report it through a
 * ULocationResultListener. init configures a high-accuracy client that returns address fields.
 * startLocation swaps in a new MyLocationListener bound to the caller's callback, registers it and
 * starts the client. The inner listener asks again while it receives 0,0 coordinates. It reports
 * GPS, offline and network types as success and every other type as an error with
 * LocationPlatform.BAIDU, then calls stopLocation to unregister the listener and stop the client.
 */
package com.talnevel.loclib;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 说明：百度定位
 */
public class BDLocationHelper implements ULocationHelper {

    private Context context;

    public BDLocationHelper(Context context) {
        this.context = context;

        init();
    }

    /**
     * 定位client
     */
    public LocationClient locationClient = null;

    public BDAbstractLocationListener listener = null;

    private void init() {
        locationClient = new LocationClient(context.getApplicationContext());

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Address is requested because the listener copies province, city, district, street and
        // the full address string into the result.
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(false);
        // Each startLocation() replaces any earlier listener; calls should still be paired with
        // stopLocation().
        option.setIgnoreKillProcess(true);
        option.setOpenGps(true);

        locationClient.setLocOption(option);
    }

    @Override
    public void startLocation(ULocationResultListener result) {

        if (locationClient == null) {
            init();
        }

        // Unlike the AMap helper there is no isStarted() guard; a second call replaces the
        // earlier listener.
        if (listener != null) {
            // Unregistering the previous listener keeps an earlier caller's callback from also
            // firing on this run.
            locationClient.unRegisterLocationListener(listener);
        }
        listener = new MyLocationListener(result);
        locationClient.registerLocationListener(listener);
        locationClient.start();


    }

    @Override
    public void stopLocation() {

        if (locationClient != null) {
            // Unregisters by the current field value, the only listener registered.
            locationClient.unRegisterLocationListener(listener);
            locationClient.stop();
        }

        listener = null;
    }

    public class MyLocationListener extends BDAbstractLocationListener {

        private ULocationResultListener resultListener = null;

        public MyLocationListener(ULocationResultListener resultListener) {
            this.resultListener = resultListener;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The location argument must be non-null; a null one throws here before any check.
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();

            // 坐标无效时重新请求，保持定位继续
            if (latitude == 0 && longitude == 0) {
                locationClient.requestLocation();
                // Returning early skips the stopLocation call at the end, which keeps the session
                // open for the next delivery.
                return;
            } else {
                // Only these three types count as success. A TypeServerError location, for
                // example, goes to onError even with non-zero coordinates.
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation) {

                    ULocationResult result = new ULocationResult();
                    result.setLocType(location.getLocType());
                    result.setLatitude(latitude);
                    result.setLongitude(longitude);
                    result.setLocTypeDesc(getDescByLocType(location.getLocType()));

                    //解析地址
                    result.setProvince(location.getProvince());
                    result.setCity(location.getCity());
                    result.setCounty(location.getDistrict());
                    result.setTown(location.getStreet());
                    result.setAddress(location.getAddrStr());

                    resultListener.onSuccess(LocationPlatform.BAIDU,result);

                } else {
                    // The location type doubles as the error code, and the description comes from
                    // the same label table used on success.
                    resultListener.onError(LocationPlatform.BAIDU,location.getLocType(), getDescByLocType(location.getLocType()));
                }
            }

            // This is reached after success or error, so the first reported outcome ends the
            // session. By then the callback has run, including any switch to AMap made by the
            // manager.
            stopLocation();

        }
    }

    /**
     * Labels the SDK's named type constants plus the literal codes 62, 162 and 505; any other type
     * gets the default unknown label.
     */
    private String getDescByLocType(int locType) {
        String desc = "";

        switch (locType) {
            case BDLocation.TypeGpsLocation:
                desc = "GPS定位结果";
                break;
            case BDLocation.TypeOffLineLocation:
                desc = "离线定位结果";
                break;
            case BDLocation.TypeOffLineLocationFail:
                desc = "离线定位失败";
                break;
            case BDLocation.TypeNetWorkLocation:
                desc = "网络定位结果";
                break;
            case BDLocation.TypeNetWorkException:
                desc = "网络异常";
                break;
            case BDLocation.TypeServerError:
                desc = "服务端定位失败";
                break;
            case 62:
                desc = "定位失败";
                break;
            case 162:
                desc = "请求串密文解析失败";
                break;
            case 505:
                desc = "AK不存在或者非法";
                break;
            default:
                desc = "未知返回类型";
                break;

        }

        return desc;
    }
}
