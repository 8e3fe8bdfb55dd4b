// Stands for the barcode library's ResultPoint (com.google.zxing.ResultPoint), handing on to it.
package r2;

import com.google.zxing.ResultPoint;

public class s_2 extends ResultPoint {
    public s_2(float x, float y) {
        super(x, y);
    }

    public final float c() {
        return getX();
    }

    public final float d() {
        return getY();
    }

    public static float b(s_2 a, s_2 b) {
        return ResultPoint.distance(a, b);
    }

    /** Puts three points in ResultPoint.orderBestPatterns' order. */
    public static void e(s_2[] points) {
        ResultPoint.orderBestPatterns(points);
    }
}
