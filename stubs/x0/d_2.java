// Stand-in for the ad-consent service's request parameters (the ad service itself is not
// rebuilt); the stand-in takes none.
package x0;

public class d_2 {
    d_2() {
    }

    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
