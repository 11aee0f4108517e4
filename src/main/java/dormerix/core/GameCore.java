package dormerix.core;

import dormerix.graphics.Painter;
import dormerix.platform.Device;
import dormerix.platform.KeyInputEvent;
import dormerix.platform.Logger;
import dormerix.platform.PointerEvent;
import dormerix.ui.ScreenManager;
import java.awt.Graphics2D;
import javax.swing.Timer;

/**
 * Runs a game's lifecycle: initialize, the load steps and startGame, then a frame every 30 ms.
 * A ScreenManager screen is shown instead of the game; an overlay is drawn over the game, which
 * stands still under it. Either takes the input from the game.
 */
public abstract class GameCore {
    // Load steps tried before loading gives up
    private static final int LOAD_TRIES = 20;

    // The game that runs, which the game-over screen restarts
    public static GameCore game = null;
    private String resourceName;

    public abstract int initialize();

    public abstract int reset();

    /**
     * One load step; four that return 1 finish loading.
     */
    public abstract int loadResource(String name);

    public abstract int startGame();

    public abstract void update(long elapsedTime);

    public abstract void render();

    public abstract void onPointerEvent(PointerEvent event);

    public abstract void onKeyEvent(KeyInputEvent event);

    /**
     * Initializes, loads with the named resource and starts the game; false where loading gave up.
     */
    public final boolean start(String name) {
        game = this;
        resourceName = name;
        initialize();
        return load();
    }

    /**
     * Starts the game, then updates it and repaints Device.view every 30 ms.
     */
    public final void run(String name) {
        if (start(name)) new Timer(30, e -> { frame(); Device.view.repaint(); }).start();
    }

    /**
     * A new game: reset, the load steps and startGame again.
     */
    public final boolean restart() {
        reset();
        return load();
    }

    private boolean load() {
        int done = 0;
        for (int tries = 0; done < 4; tries++) {
            if (tries == LOAD_TRIES) {
                Logger.log(16, "Loading " + resourceName + " gave up after " + tries + " tries");
                return false;
            }
            done += loadResource(resourceName);
        }
        startGame();
        return true;
    }

    /**
     * Updates the game by the ms since the last frame, unless a screen or overlay is shown.
     */
    public final void frame() {
        int elapsed = Device.nextFrame();
        if (ScreenManager.screen == null && ScreenManager.overlay == null) update(elapsed);
    }

    public final void draw(Graphics2D graphics) {
        Painter.graphics = graphics;
        if (ScreenManager.screen != null) {
            ScreenManager.screen.render();
            return;
        }
        render();
        if (ScreenManager.overlay != null) ScreenManager.overlay.render();
    }

    public final void dispatchPointer(PointerEvent event) {
        if (inputTarget() != null) inputTarget().onPointerEvent(event);
        else onPointerEvent(event);
    }

    public final void dispatchKey(KeyInputEvent event) {
        if (inputTarget() != null) inputTarget().onKeyEvent(event);
        else onKeyEvent(event);
    }

    // The screen, or else the overlay, that takes the input from the game
    private static ScreenManager inputTarget() {
        return (ScreenManager.screen != null) ? ScreenManager.screen : ScreenManager.overlay;
    }
}
