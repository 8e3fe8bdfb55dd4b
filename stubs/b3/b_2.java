// Stands for the barcode library's binary image (com.google.zxing.common.BitMatrix, a final
// class, so this one holds it).
package b3;

import com.google.zxing.common.BitMatrix;

public class b_2 {
    private final BitMatrix bits;

    public b_2(BitMatrix bits) {
        this.bits = bits;
    }

    public BitMatrix bitMatrix() {
        return bits;
    }

    public boolean e(int x, int y) {
        return bits.get(x, y);
    }

    public int h() {
        return bits.getHeight();
    }

    public int k() {
        return bits.getWidth();
    }
}
