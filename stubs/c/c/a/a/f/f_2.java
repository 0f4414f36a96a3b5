// Stand-in for the AMap search SDK's reverse-geocoding query under its shortened name, see d_2.
package c.c.a.a.f;

import c.c.a.a.d.b_2;

public class f_2 {
    final b_2 point;

    public f_2(b_2 point, float radius, String coordinateType) {
        this.point = point;
    }
}
