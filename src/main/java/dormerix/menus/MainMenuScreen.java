package dormerix.menus;

import dormerix.gameplay.GameplayScreen;
import dormerix.platform.Device;
import dormerix.platform.PointerEvent;
import dormerix.platform.TextRenderer;
import dormerix.ui.ScreenManager;

/**
 * Over the level, which stands still under it: a line that steps the level, one that steps the
 * difficulty, and Play.
 */
public final class MainMenuScreen extends ScreenManager {
    // The lines are rows from TOP down, above the playfield
    private static final int TOP = 70;
    private static final int ROW = 60;

    public void render() {
        String[] lines = {
            Device.texts.translate("level") + " " + (GameplayScreen.levelIndex + 1),
            Device.texts.translate("difficulty") + " " + GameplayScreen.difficulty,
            Device.texts.translate("play")
        };
        for (int n = 0; n < lines.length; n++) {
            TextRenderer.drawString(lines[n], Device.screenWidth / 2, TOP + ROW * n + ROW / 2, 3, 0);
        }
    }

    public void onPointerEvent(PointerEvent event) {
        if (event.type != 1 || event.y < TOP) return;

        int line = (event.y - TOP) / ROW;
        if (line == 0) {
            GameplayScreen.levelIndex = (GameplayScreen.levelIndex + 1) % 9;
        } else if (line == 1) {
            GameplayScreen.difficulty = (GameplayScreen.difficulty + 1) % 3;
        } else if (line == 2) {
            confirm();
        }
    }

    /**
     * Play: loads and sets up the chosen level, and play starts.
     */
    protected void confirm() {
        GameplayScreen.startLoading();
        GameplayScreen.setupLevel();
        ScreenManager.setOverlay(null);
    }
}
