// Stand-in for the ad-consent service's error (the ad service itself is not rebuilt): a code and
// a message.
package x0;

public class e_2 {
    private final int code;
    private final String message;

    public e_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
