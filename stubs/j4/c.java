// Stands for the language runtime's random generator type: a java.util.Random.
package j4;

import java.util.Random;

public class c extends Random {
}
