package in.ixvorio.schoolapp.utils;

import java.util.Random;

/**
 * RandomUtil class is used to generate a random number
 *
 */

public class RandomUtil {

    /**
     * Takes a random value below Integer.MAX_VALUE modulo max, so the result lies in 0 to max - 1
     * and anything below min is raised to min. Example: min 5, max 10 gives a remainder of 0 to 9,
     * and 0 to 4 all become 5, so 5 is the most likely result. A max of 0 throws
     * ArithmeticException.
     */
    public static int generateRandomBetween(int min, int max) {
        int diff = max;
        int retValue = new Random().nextInt(2147483646) % diff;
        if (retValue < min) {
            retValue = min;
        }
        return retValue;
    }
}
