// Stand-in for the AMap search SDK's point (latitude, longitude) under its shortened name: the SDK's
// geocoding server can't be reached from here, see c.c.a.a.f.d_2.
package c.c.a.a.d;

public class b_2 {
    final double latitude;
    final double longitude;

    public b_2(double latitude, double longitude) {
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
