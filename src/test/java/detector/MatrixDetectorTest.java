package detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Map;

import org.junit.Test;

public class MatrixDetectorTest {
    private static final int SCALE = 4;
    private static final int QUIET = 5;

    /** The symbol drawn SCALE pixels a module inside a quiet zone, turned by a right angle if asked. */
    private static BitMatrix draw(String text, SymbolShapeHint shape, boolean turned) {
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
        return image;
    }

    private static String detectAndDecode(BitMatrix image) throws Exception {
        DetectorResult result = new MatrixDetector(image).detect();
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
        assertThrows(NotFoundException.class, () -> new MatrixDetector(new BitMatrix(80, 80)).detect());
    }
}
