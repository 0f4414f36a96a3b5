// Stand-in for the Tencent location SDK's TencentLocationManager: the served SDK can't load on a JVM
// (VerifyError; its native library fails). It is the device's part: the fix comes from Android's own
// LocationManager (the last known GPS, else network, fix) and reaches the listener on the given looper.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
    /** No fix is to be had. */
    public static final int ERROR_NO_FIX = 2;

    private final LocationManager locationManager;
    private Handler handler;

    private TencentLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context.getApplicationContext());
    }

    /** The request is taken as the SDK's default (null); returns 0 when a fix is on its way. */
    public int requestSingleFreshLocation(Object request, TencentLocationListener listener, Looper looper) {
        Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null) {
            return ERROR_NO_FIX;
        }
        final Location location = fix;
        handler = new Handler(looper);
        handler.post(() -> listener.onLocationChanged(new TencentLocation() {
            @Override
            public double getLatitude() {
                return location.getLatitude();
            }

            @Override
            public double getLongitude() {
                return location.getLongitude();
            }
        }, TencentLocation.ERROR_OK, "OK"));
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
