package in.ixvorio.schoolapp.utils;

import java.util.Random;

/**
 * RandomUtil class is used to generate a random number
 *
 */

public class RandomUtil {

    /**
     * Returns a uniformly distributed random value from min to max, both inclusive.
     * Example: min 5, max 10 gives each of 5 to 10 with equal likelihood. A max below
     * min throws IllegalArgumentException.
     */
    public static int generateRandomBetween(int min, int max) {
        int diff = max - min + 1;
        int retValue = min + new Random().nextInt(diff);
        return retValue;
    }
}
