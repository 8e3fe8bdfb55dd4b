// Stands for the barcode library's MathUtils (com.google.zxing.common.detector.MathUtils).
package c3;

import com.google.zxing.common.detector.MathUtils;

public final class a_2 {
    private a_2() {
    }

    public static int c(float d) {
        return MathUtils.round(d);
    }
}
