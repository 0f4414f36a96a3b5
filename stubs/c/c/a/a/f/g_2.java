// Stand-in for the AMap search SDK's reverse-geocoding result under its shortened name, see d_2.
package c.c.a.a.f;

public class g_2 {
    private final e_2 address;

    g_2(e_2 address) {
        this.address = address;
    }

    public e_2 a() {
        return address;
    }
}
