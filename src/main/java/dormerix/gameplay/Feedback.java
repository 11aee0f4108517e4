package dormerix.gameplay;

import dormerix.platform.Logger;

/**
 * Stand-in for a vibrator, which a desktop does not have: it says so once and drops the requests.
 */
public final class Feedback {
    private static boolean told = false;

    static void vibrate(int ms) {
        if (!told) Logger.log(8, "No vibrator here: vibrate(" + ms + ") is dropped");
        told = true;
    }
}
