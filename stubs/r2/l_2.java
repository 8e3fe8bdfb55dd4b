// Stands for the barcode library's NotFoundException (com.google.zxing.NotFoundException):
// no symbol was found. Unchecked, since the grid sampler's callers declare nothing.
package r2;

public class l_2 extends RuntimeException {
    private l_2() {
        super("not found");
    }

    public static l_2 a() {
        return new l_2();
    }
}
