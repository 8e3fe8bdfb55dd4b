// Stands for the barcode library's detector result (com.google.zxing.common.DetectorResult).
package b3;

import com.google.zxing.common.DetectorResult;

import r2.s_2;

public class g_2 extends DetectorResult {
    public g_2(b_2 bits, s_2[] points) {
        super(bits.bitMatrix(), points);
    }
}
