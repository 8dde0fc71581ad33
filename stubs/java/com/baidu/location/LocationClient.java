// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry serves.
// A device with no positioning: each start()/requestLocation() posts to the main thread one result of
// type 62 (no valid positioning basis) to the registered listeners, as the SDK does when it gets no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void registerLocationListener(BDAbstractLocationListener listener) { listeners.add(listener); }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) { listeners.remove(listener); }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() { started = false; }

    public void requestLocation() {
        handler.post(() -> {
            if (!started) return;
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(new BDLocation(BDLocation.TypeCriteriaException));
            }
        });
    }
}
