// Stand-in for the AMap search SDK's geocoding result under its shortened name, see d_2.
package c.c.a.a.f;

public class c_2 {
}
