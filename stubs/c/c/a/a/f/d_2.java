// Stand-in for the AMap search SDK's GeocodeSearch under its shortened name: the served SDK's server
// can't be reached from here nor pointed elsewhere, and no served package reverse-geocodes offline.
// a(query) answers the listener on the main thread with an address computed from the query's point.
package c.c.a.a.f;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class d_2 {
    private a_2 listener;

    public d_2(Context context) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(f_2 query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(new g_2(new e_2(query.point.getLatitude(), query.point.getLongitude())), 1000);
            }
        });
    }

    public interface a_2 {
        void a(g_2 result, int rCode);

        void a(c_2 result, int rCode);
    }
}
