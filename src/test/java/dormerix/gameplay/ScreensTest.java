/*
 * Drives the main menu and the game-over screen with clicks at window coordinates. It checks which
 * level and difficulty get played, and that a finished game returns to a fresh level under the
 * menu.
 */
package dormerix.gameplay;

import static org.junit.jupiter.api.Assertions.*;

import dormerix.menus.MainMenuScreen;
import dormerix.platform.PointerEvent;
import dormerix.ui.ScreenManager;
import org.junit.jupiter.api.Test;

class ScreensTest {
    // The menu's lines: the level, the difficulty and Play
    private static final int LEVEL = 100;
    /**
     * Each value falls in one menu row, since (y - 70) / 60 gives 0 for 100, 1 for 160 and 2 for
     * 220.
     */
    private static final int DIFFICULTY = 160;
    private static final int PLAY = 220;

    private static GameEngine start() {
        // The menu state is static, so each test starts from level 0 and difficulty 0 whatever ran
        // before.
        ScreenManager.setScreen(null);
        GameplayScreen.levelIndex = 0;
        GameplayScreen.difficulty = 0;
        GameEngine engine = new GameEngine();
        engine.start("/texts.properties");
        return engine;
    }

    private static void click(GameEngine engine, int y) {
        engine.dispatchPointer(new PointerEvent(1, 240, y));
        engine.dispatchPointer(new PointerEvent(2, 240, y));
    }

    @Test
    void theMenuPlaysTheLevelAndDifficultyPicked() {
        GameEngine engine = start();
        click(engine, LEVEL);
        click(engine, LEVEL);
        click(engine, DIFFICULTY);
        click(engine, PLAY);

        // Two level clicks step 0 to 1 to 2, and one difficulty click steps 0 to 1.
        assertEquals(2, GameplayScreen.levelIndex);
        assertEquals(1, GameplayScreen.difficulty);
        assertEquals(6, GameplayScreen.level.lanes.length);
        assertNull(ScreenManager.overlay);
        assertTrue(GameplayScreen.running);
    }

    @Test
    void aClickOnNoLineChangesNothingAndTheLevelStandsStill() throws InterruptedException {
        GameEngine engine = start();
        Level level = GameplayScreen.level;
        // 20 lies above the menu's top at 70, and 400 falls in row (400 - 70) / 60 = 5, which has
        // no line.
        click(engine, 20);
        click(engine, 400);
        // The sleep gives the frame a nonzero elapsed time, which frame drops because the menu
        // overlay is shown.
        Thread.sleep(40);
        engine.frame();

        assertEquals(0, GameplayScreen.levelIndex);
        assertEquals(0, GameplayScreen.difficulty);
        assertInstanceOf(MainMenuScreen.class, ScreenManager.overlay);
        assertSame(level, GameplayScreen.level);
        assertEquals(0, level.elapsedMs);
    }

    @Test
    void aClickOnGameOverBringsBackTheMenuOverANewLevel() {
        GameEngine engine = TrafficTest.play(0);
        Level crashed = GameplayScreen.level;
        TrafficTest.crash(engine);
        // After the crash update, these 480 ms are what it takes for the game-over screen to
        // appear.
        TrafficTest.run(engine, 480);

        // Any press on the game-over screen clears it and restarts the game, which builds a new
        // level and shows the menu again.
        click(engine, 400);
        assertNull(ScreenManager.screen);
        assertInstanceOf(MainMenuScreen.class, ScreenManager.overlay);
        assertNotSame(crashed, GameplayScreen.level);
        assertTrue(GameplayScreen.running);
        assertFalse(GameplayScreen.failed);
    }
}
