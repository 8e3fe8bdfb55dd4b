// Stands for the language runtime's base class that picks the random generator: it gives the
// older, plain generator.
package e4;

import j4.c;

public class a_2 {
    public c b() {
        return new c();
    }
}
