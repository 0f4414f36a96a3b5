// Stand-in for the AMap search SDK's GeocodeSearch: the served SDK's server can't be reached from here
// nor pointed elsewhere, and no served package reverse-geocodes offline. getFromLocationAsyn(query)
// answers the listener on the main thread with an address computed from the query's point, or, as the
// SDK does without a network, with no result and a code other than 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {
    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (listener != null && (network == null || !network.isConnected())) {
                listener.onRegeocodeSearched(null, 1804);
            } else if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(query.point.getLatitude(), query.point.getLongitude())), 1000);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
