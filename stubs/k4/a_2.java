// Stands for the language runtime's newer random generator: a j4.c whose bits come from
// java.util.concurrent.ThreadLocalRandom.
package k4;

import java.util.concurrent.ThreadLocalRandom;

public class a_2 extends j4.c {
    @Override
    protected int next(int bits) {
        return ThreadLocalRandom.current().nextInt() >>> (32 - bits);
    }
}
