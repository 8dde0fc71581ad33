// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location). The served SDK asks its own
// servers for network positions, which no run here may reach; this is a device with no positioning instead:
// each startLocation() posts to the main thread one AMapLocation with error code 13 (no fix), as the SDK does
// when neither GPS nor network gives a position.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option;
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public boolean isStarted() { return started; }

    public void startLocation() {
        started = true;
        handler.post(() -> {
            AMapLocationListener l = listener;
            if (!started || l == null) return;
            // Without once-only mode the SDK keeps reporting at its interval. This stub still
            // posts a single result.
            if (option != null && option.isOnceLocation()) started = false;
            l.onLocationChanged(new AMapLocation(13, "no fix: this device has no positioning"));
        });
    }

    public void stopLocation() { started = false; }
}
