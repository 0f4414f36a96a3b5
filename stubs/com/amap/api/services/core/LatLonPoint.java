// Stand-in for the AMap search SDK's point (latitude, longitude): the SDK's geocoding server can't be
// reached from here, see com.amap.api.services.geocoder.GeocodeSearch.
package com.amap.api.services.core;

public class LatLonPoint {
    final double latitude;
    final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
