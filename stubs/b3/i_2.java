// Stands for the barcode library's grid sampler (com.google.zxing.common.GridSampler), handing
// on to it.
package b3;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.GridSampler;

import r2.l_2;

public class i_2 {
    private static final i_2 INSTANCE = new i_2();

    public static i_2 b() {
        return INSTANCE;
    }

    public b_2 c(b_2 image, int dimensionX, int dimensionY,
                 float p1ToX, float p1ToY, float p2ToX, float p2ToY,
                 float p3ToX, float p3ToY, float p4ToX, float p4ToY,
                 float p1FromX, float p1FromY, float p2FromX, float p2FromY,
                 float p3FromX, float p3FromY, float p4FromX, float p4FromY) {
        try {
            return new b_2(GridSampler.getInstance().sampleGrid(image.bitMatrix(), dimensionX, dimensionY,
                    p1ToX, p1ToY, p2ToX, p2ToY, p3ToX, p3ToY, p4ToX, p4ToY,
                    p1FromX, p1FromY, p2FromX, p2FromY, p3FromX, p3FromY, p4FromX, p4FromY));
        } catch (NotFoundException e) {
            throw l_2.a();
        }
    }
}
