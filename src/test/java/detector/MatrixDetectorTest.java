package detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import b3.b_2;
import b3.g_2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Map;

import org.junit.Test;

import r2.l_2;

public class MatrixDetectorTest {
    private static final int SCALE = 4;
    private static final int QUIET = 5;

    /** The symbol drawn SCALE pixels a module inside a quiet zone, turned by a right angle if asked. */
    private static b_2 draw(String text, SymbolShapeHint shape, boolean turned) {
        BitMatrix symbol = new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, 0, 0,
                Map.of(EncodeHintType.DATA_MATRIX_SHAPE, shape));
        int width = symbol.getWidth();
        int height = symbol.getHeight();
        BitMatrix image = turned
                ? new BitMatrix((height + 2 * QUIET) * SCALE, (width + 2 * QUIET) * SCALE)
                : new BitMatrix((width + 2 * QUIET) * SCALE, (height + 2 * QUIET) * SCALE);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (symbol.get(x, y)) {
                    int left = turned ? height - 1 - y : x;
                    int top = turned ? x : y;
                    image.setRegion((left + QUIET) * SCALE, (top + QUIET) * SCALE, SCALE, SCALE);
                }
            }
        }
        return new b_2(image);
    }

    private static String detectAndDecode(b_2 image) throws Exception {
        g_2 result = new MatrixDetector(image).detect();
        assertEquals(4, result.getPoints().length);
        return new Decoder().decode(result.getBits()).getText();
    }

    @Test
    public void detectsASquareSymbol() throws Exception {
        assertEquals("Square 12345", detectAndDecode(draw("Square 12345", SymbolShapeHint.FORCE_SQUARE, false)));
    }

    @Test
    public void detectsATurnedRectangularSymbol() throws Exception {
        assertEquals("RECT 42", detectAndDecode(draw("RECT 42", SymbolShapeHint.FORCE_RECTANGLE, true)));
    }

    @Test
    public void blankImageHasNoSymbol() {
        assertThrows(l_2.class, () -> new MatrixDetector(new b_2(new BitMatrix(80, 80))).detect());
    }
}
