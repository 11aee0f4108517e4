package dormerix.platform;

import java.awt.Component;

/**
 * The desktop the game runs on: the window's size, its text table and its frame clock.
 */
public final class Device {
    public static final int screenWidth = 480;
    public static final int screenHeight = 800;

    // A desktop has digit keys, so the digit labels beside the lights show
    public static final boolean hideLabels = false;

    public static final TextTable texts = new TextTable();

    // The window's view, which the start sets
    public static Component view = null;

    private static long frameStart = System.currentTimeMillis();

    /**
     * Restarts the frame clock, so that time spent loading or setting up is not passed to the
     * next update.
     */
    public static void reset() {
        frameStart = System.currentTimeMillis();
    }

    /**
     * Milliseconds since the last frame or reset; the next frame is timed from now.
     */
    public static int nextFrame() {
        long now = System.currentTimeMillis();
        int elapsed = (int) (now - frameStart);
        frameStart = now;
        return elapsed;
    }

    /**
     * Collects the garbage left by loading a level's bitmaps before play starts.
     */
    public static void warmUp() {
        System.gc();
    }

    /**
     * Repaints at once, so that a click shows without waiting for the next frame.
     */
    public static void triggerAction() {
        if (view != null) view.repaint();
    }
}
