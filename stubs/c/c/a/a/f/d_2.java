// Stand-in for the AMap search SDK's GeocodeSearch under its shortened name: the served SDK's server
// can't be reached from here nor pointed elsewhere, and no served package reverse-geocodes offline.
// a(query) answers the listener on the main thread with an address computed from the query's point,
// or, as the SDK does without a network, with no result and a code other than 1000.
package c.c.a.a.f;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class d_2 {
    private final Context context;
    private a_2 listener;

    public d_2(Context context) {
        this.context = context;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(f_2 query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (listener != null && (network == null || !network.isConnected())) {
                listener.a((g_2) null, 1804);
            } else if (listener != null) {
                listener.a(new g_2(new e_2(query.point.getLatitude(), query.point.getLongitude())), 1000);
            }
        });
    }

    public interface a_2 {
        void a(g_2 result, int rCode);

        void a(c_2 result, int rCode);
    }
}
