// Stands for the barcode library's white-rectangle detector
// (com.google.zxing.common.detector.WhiteRectangleDetector), handing on to it.
package c3;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import r2.l_2;
import r2.s_2;

public class b_2 {
    private final WhiteRectangleDetector detector;

    public b_2(b3.b_2 image) {
        try {
            detector = new WhiteRectangleDetector(image.bitMatrix());
        } catch (NotFoundException e) {
            throw l_2.a();
        }
    }

    /** The four corners in the order the library gives them. */
    public s_2[] c() {
        try {
            ResultPoint[] found = detector.detect();
            s_2[] corners = new s_2[found.length];
            for (int i = 0; i < found.length; i++) {
                corners[i] = new s_2(found[i].getX(), found[i].getY());
            }
            return corners;
        } catch (NotFoundException e) {
            throw l_2.a();
        }
    }
}
