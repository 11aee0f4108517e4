package dormerix.platform;

public final class Logger {
    /**
     * Prints message with its level to standard error.
     */
    public static void log(int level, String message) {
        System.err.println("[" + level + "] " + message);
    }
}
