package dormerix.menus;

import dormerix.core.GameCore;
import dormerix.gameplay.GameplayScreen;
import dormerix.graphics.Painter;
import dormerix.platform.Device;
import dormerix.platform.PointerEvent;
import dormerix.platform.TextRenderer;
import dormerix.ui.ScreenManager;

/**
 * Says that the game is over and how many seconds the level ran; a click or Enter starts a new
 * game.
 */
public final class GameOverScreen extends ScreenManager {
    public void render() {
        int x = Device.screenWidth / 2;
        Painter.clear(0x202020);
        TextRenderer.drawString(Device.texts.translate("gameOver"), x, 360, 3, 0);
        TextRenderer.drawString(GameplayScreen.level.elapsedMs / 1000 + " " + Device.texts.translate("seconds"), x, 420, 3, 0);
    }

    public void onPointerEvent(PointerEvent event) {
        if (event.type == 1) confirm();
    }

    protected void confirm() {
        ScreenManager.setScreen(null);
        GameCore.game.restart();
    }
}
