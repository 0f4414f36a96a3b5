// Stand-in for the AMap search SDK's address, see GeocodeSearch: with no geocoding server, its two
// parts are the point's latitude and longitude, written out. The app calls them c() and e().
package com.amap.api.services.geocoder;

import java.util.Locale;

public class RegeocodeAddress {
    private final double latitude;
    private final double longitude;

    RegeocodeAddress(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String c() {
        return String.format(Locale.ROOT, "%s%.6f°", latitude < 0 ? "南纬" : "北纬", Math.abs(latitude));
    }

    public String e() {
        return String.format(Locale.ROOT, "%s%.6f°", longitude < 0 ? "西经" : "东经", Math.abs(longitude));
    }

    @Override
    public String toString() {
        return c() + e();
    }
}
