/*
 * Plays levels through GameEngine.update with a fixed random sequence and checks the traffic
 * rules. Cars queue at a closed light and leave when it goes, and lanes without lights never slow.
 * Clicks and digit keys switch lights, a light left at stop goes by itself, and crossing cars end
 * the level. Helpers start a level, step time in 30 ms updates, stage a crash and measure progress
 * along a lane.
 */
package dormerix.gameplay;

import static org.junit.jupiter.api.Assertions.*;

import dormerix.menus.GameOverScreen;
import dormerix.platform.KeyInputEvent;
import dormerix.platform.PointerEvent;
import dormerix.platform.RandomSource;
import dormerix.ui.ScreenManager;
import java.awt.event.KeyEvent;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class TrafficTest {
    /**
     * Starts the game and plays the menu's level at difficulty 2, with a fixed random sequence.
     */
    static GameEngine play(int levelIndex) {
        ScreenManager.setScreen(null);
        GameplayScreen.levelIndex = levelIndex;
        GameplayScreen.difficulty = 2;
        GameEngine engine = new GameEngine();
        engine.start("/texts.properties");
        // Seeded after start and before Enter confirms the menu, so everything from the level's
        // start on draws the same numbers each run.
        RandomSource.seed(1);
        // Enter reaches the MainMenuScreen overlay, whose confirm plays the chosen level.
        engine.dispatchKey(new KeyInputEvent(KeyEvent.VK_ENTER, true));
        return engine;
    }

    static void run(GameEngine engine, int ms) {
        // Bypasses the frame clock, and ms rounds up to whole 30 ms steps, so 5000 runs 167
        // updates, which is 5010 ms.
        for (int t = 0; t < ms; t += 30) engine.update(30);
    }

    /**
     * Puts a car of lanes[0], which goes up at x 280, and one of lanes[1], which goes right at y
     * 440, where they cross in level 0.
     */
    static void crash(GameEngine engine) {
        Level level = GameplayScreen.level;
        // Pushes spawnCountdown out of reach so it cannot run out while the test lasts.
        level.spawnCountdown = Integer.MAX_VALUE;
        level.lanes[0].vehicles.addElement(new Vehicle(280, 440, level.lanes[0], null));
        level.lanes[1].vehicles.addElement(new Vehicle(280, 440, level.lanes[1], null));
        // One update with both cars on the same point is enough to end the level.
        engine.update(30);
    }

    // How far a point lies along the way that cars of side go
    private static float along(int side, float x, float y) {
        // Going up lowers y, so side 0 uses -y: a car of side 0 at y 440 is at -440, and one at y
        // 400 is further along at -400.
        return new float[] {-y, x, y, -x}[side];
    }

    private static boolean[] goes() {
        TrafficLight[] lights = GameplayScreen.level.lights;
        boolean[] goes = new boolean[lights.length];
        for (int n = 0; n < lights.length; n++) goes[n] = lights[n].go;
        return goes;
    }

    @Test
    void carsQueueAtAClosedLightAndLeaveWhenItGoes() {
        GameEngine engine = play(0);
        Level level = GameplayScreen.level;
        run(engine, 5000);

        int busiest = 0;
        for (int n = 0; n < level.lanes.length; n++) {
            if (level.lanes[n].vehicles.size() > level.lanes[busiest].vehicles.size()) busiest = n;
        }
        Lane lane = level.lanes[busiest];
        assertTrue(lane.vehicles.size() >= 2);
        Vehicle first = lane.vehicles.get(0);
        Vehicle second = lane.vehicles.get(1);
        assertEquals(0, first.speed);
        assertEquals(0, second.speed);
        // The first car stands still more than one car length, 40 units, short of the lane's x, y
        // along its way.
        assertTrue(along(lane.side, first.x, first.y) < along(lane.side, lane.x, lane.y) - 40);
        // The second car waits at least two car lengths behind the first.
        assertTrue(along(lane.side, second.x, second.y) <= along(lane.side, first.x, first.y) - 80);

        level.spawnCountdown = Integer.MAX_VALUE;
        // Lights and lanes share indexes, so this switches the busiest lane's light to go.
        level.lights[busiest].cycle();
        for (int t = 0; t < 4000; t += 30) {
            Vector<Vehicle> before = new Vector<>(lane.vehicles);
            engine.update(30);
            for (Vehicle vehicle : before) {
                // Only a car that has left the screen, 80 past its edge, is dropped
                if (!lane.vehicles.contains(vehicle)) {
                    // For side 0 this means y below -80, for side 1 x above 560, for side 2 y
                    // above 880 and for side 3 x below -80, which is 80 past the 480x800 screen.
                    assertTrue(along(lane.side, vehicle.x, vehicle.y) > new int[] {80, 560, 880, 80}[lane.side]);
                }
            }
        }
        assertFalse(lane.vehicles.contains(first));
        assertFalse(lane.vehicles.contains(second));
        assertFalse(GameplayScreen.failed);
    }

    @Test
    void aLaneWithoutALightNeverStopsItsCars() {
        GameEngine engine = play(1);
        Level level = GameplayScreen.level;
        for (int t = 0; t < 5000; t += 30) {
            engine.update(30);
            for (int n = 0; n < level.lanes.length; n++) {
                for (Vehicle vehicle : level.lanes[n].vehicles) {
                    // lights[n] belongs to lanes[n]; a null one marks a lane with no light, whose
                    // cars must hold top speed at every step.
                    if (level.lights[n] == null) assertEquals(GameConstants.topSpeed, vehicle.speed);
                }
            }
        }
        assertFalse(GameplayScreen.failed);
    }

    @Test
    void aClickOnALightSwitchesItAndOneBesideAllSwitchesNone() {
        GameEngine engine = play(0);
        TrafficLight light = GameplayScreen.level.lights[2];
        int x = Math.round(Viewport.offsetX + light.x * GameplayScreen.zoom);
        int y = Math.round(Viewport.offsetY + light.y * GameplayScreen.zoom);
        engine.dispatchPointer(new PointerEvent(1, x, y));
        engine.dispatchPointer(new PointerEvent(2, x, y));
        // All four lights start at stop, and the click on light 2's centre turns only that light
        // to go.
        assertArrayEquals(new boolean[] {false, false, true, false}, goes());
        assertTrue(light.lane.open);

        // A press near the window's corner hits no light.
        engine.dispatchPointer(new PointerEvent(1, 5, 5));
        assertArrayEquals(new boolean[] {false, false, true, false}, goes());
    }

    @Test
    void aDigitKeySwitchesTheLightWithThatLabel() {
        GameEngine engine = play(0);
        // Level 0 labels its lights 8, 4, 2 and 6
        engine.dispatchKey(new KeyInputEvent(KeyEvent.VK_4, true));
        engine.dispatchKey(new KeyInputEvent(KeyEvent.VK_4, false));
        assertArrayEquals(new boolean[] {false, true, false, false}, goes());

        engine.dispatchKey(new KeyInputEvent(KeyEvent.VK_1, true));
        assertArrayEquals(new boolean[] {false, true, false, false}, goes());
    }

    @Test
    void aLightLeftAtStopWithCarsWaitingGoesAfterTenSeconds() {
        GameEngine engine = play(0);
        Level level = GameplayScreen.level;
        engine.update(30);
        level.spawnCountdown = Integer.MAX_VALUE;
        TrafficLight light = level.lights[0];
        // Picks the last light whose lane holds a car, falling back to lights[0].
        for (TrafficLight each : level.lights) {
            if (!each.lane.vehicles.isEmpty()) light = each;
        }

        // 9960 ms is exactly 332 updates and leaves the light at stop; the next 30 ms update turns
        // it to go.
        run(engine, 9960);
        assertFalse(light.go);
        engine.update(30);
        assertTrue(light.go);
        assertTrue(light.lane.open);
    }

    @Test
    void crossingCarsThatMeetEndTheLevelAndShowGameOver() {
        GameEngine engine = play(0);
        crash(engine);
        assertTrue(GameplayScreen.failed);

        // 450 ms is 15 updates and the screen is not shown yet; the 16th update, 480 ms after the
        // crash update, shows GameOverScreen.
        run(engine, 450);
        assertNull(ScreenManager.screen);
        engine.update(30);
        assertInstanceOf(GameOverScreen.class, ScreenManager.screen);
    }
}
