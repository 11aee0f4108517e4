package dormerix.platform;

import java.util.Random;

/**
 * The game's one random sequence.
 */
public final class RandomSource {
    private static Random random = new Random();

    public static void reset() {
        random = new Random();
    }

    public static void seed(int seed) {
        random.setSeed(seed);
    }

    /**
     * A number from 0 to n - 1.
     */
    public static int nextInt(int n) {
        return random.nextInt(n);
    }
}
