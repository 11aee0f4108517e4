package dormerix.ui;

import dormerix.platform.KeyInputEvent;
import dormerix.platform.PointerEvent;
import java.awt.event.KeyEvent;

/**
 * A screen, which draws itself and takes the input; holds the screen shown instead of the game
 * and the overlay shown over it.
 */
public abstract class ScreenManager {
    public static ScreenManager screen = null;
    public static ScreenManager overlay = null;

    public static void setScreen(ScreenManager screen) {
        ScreenManager.screen = screen;
    }

    public static void setOverlay(ScreenManager overlay) {
        ScreenManager.overlay = overlay;
    }

    public abstract void render();

    public abstract void onPointerEvent(PointerEvent event);

    /**
     * Enter confirms.
     */
    public void onKeyEvent(KeyInputEvent event) {
        if (event.pressed && event.keyCode == KeyEvent.VK_ENTER) confirm();
    }

    protected abstract void confirm();
}
