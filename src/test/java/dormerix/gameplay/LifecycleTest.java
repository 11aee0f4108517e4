/*
 * Checks that starting a game sets up a running level under the main menu, and that a load step
 * which keeps failing makes start give up.
 */
package dormerix.gameplay;

import static org.junit.jupiter.api.Assertions.*;

import dormerix.menus.MainMenuScreen;
import dormerix.ui.ScreenManager;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class LifecycleTest {
    @ParameterizedTest
    @ValueSource(strings = {"/texts.properties", "/no/such/resource"})
    void startingSetsUpARunningLevelUnderTheMainMenu(String name) {
        // Screens and the level index are static, so each test clears what earlier tests left.
        ScreenManager.setScreen(null);
        GameplayScreen.levelIndex = 0;
        GameEngine engine = new GameEngine();
        // The missing resource name starts the game as well, so this lifecycle does not need that
        // name to be found.
        assertTrue(engine.start(name));
        assertTrue(GameplayScreen.running);
        assertEquals(4, GameplayScreen.level.lanes.length);
        assertInstanceOf(MainMenuScreen.class, ScreenManager.overlay);

        // A corner of lights[0], clear of its label, shows the stop image
        BufferedImage frame = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
        engine.draw(frame.createGraphics());
        TrafficLight light = GameplayScreen.level.lights[0];
        // 25 units right and down from the light's centre lies inside its 60 unit square, 5 units
        // from its edge. It is mapped to window pixels as offset plus value times zoom.
        int x = Math.round(Viewport.offsetX + (light.x + 25) * GameplayScreen.zoom);
        int y = Math.round(Viewport.offsetY + (light.y + 25) * GameplayScreen.zoom);
        assertEquals(0xD02020, frame.getRGB(x, y) & 0xFFFFFF);
    }

    @Test
    void loadingThatKeepsFailingGivesUp() {
        // Another test may have left the menu overlay set, and the null check below would then
        // fail for the wrong reason.
        ScreenManager.setOverlay(null);
        // There is no background9.png, so every try of the level's load step throws
        GameplayScreen.levelIndex = 9;
        assertFalse(new GameEngine().start("/texts.properties"));
        assertNull(ScreenManager.overlay);
    }
}
