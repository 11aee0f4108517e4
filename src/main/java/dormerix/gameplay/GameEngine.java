/*
 * Runs the gameplay through the GameCore lifecycle and hands each call to the static state of
 * GameplayScreen. initialize seeds the random source, loadResource advances one loading step per
 * call, and startGame installs the menu overlay and builds the level's lanes and lights. The
 * fourth loading step creates the Level that setupLevel fills in, so loading must reach it before
 * startGame runs. update and render forward each frame. Pointer and key events cycle traffic
 * lights, but only while the screen is running.
 */
package dormerix.gameplay;

import dormerix.platform.Device;
import dormerix.platform.KeyInputEvent;
import dormerix.platform.Logger;
import dormerix.platform.PointerEvent;
import dormerix.platform.RandomSource;
import dormerix.ui.ScreenManager;
import dormerix.core.GameCore;
import dormerix.menus.MainMenuScreen;
import dormerix.system.ResourceStreams;
import java.io.DataInputStream;
import java.io.InputStream;

public final class GameEngine extends GameCore {
    private DataInputStream dataStream = null;
    private int loadState = 0;

    public GameEngine() { }

    public final int initialize() {
        // Game logic and graphic constants
        GameConstants.initialize();

		RandomSource.reset();
        // The int cast applies before the modulo, so the seed lies between -999 and 999; low 32
        // bits of 1234567 give a seed of 567.
        RandomSource.seed((int)System.currentTimeMillis()%1000);
		return GameplayScreen.getReadyStatus();
    }

    /**
     * Returns to the first loading step, so the next loadResource call opens a resource again.
     */
    public final int reset() {
        dataStream = null;
        loadState = 0;
        return 1;
    }

    /**
     * Each call runs the one step that loadState selects and then moves to the next: open the
     * named resource or the default one, close it, fit the screen scale, then create the level.
     * From loadState 4 on, calls do nothing and return 1. A return of 0 means no stream could be
     * opened or a step threw.
     */
    public final int loadResource(String name) {
        try {
            if (loadState == 0) {
                // Open the file
                InputStream is = ResourceStreams.open(name);
                if (is==null)
                    is = ResourceStreams.openDefault();

                if (is != null) {
                    dataStream = new DataInputStream(is);
                    loadState = 1;
                } else {
                    loadState = 1;
                    return 0;
                }
            } else if (loadState == 1) {
                if (dataStream != null)
                    dataStream.close();
                loadState = 2;
            } else if (loadState == 2) {
                GameplayScreen.updateScale();
                loadState = 3;
            } else if (loadState == 3) {
                GameplayScreen.startLoading();
                loadState = 4;
            }

            return 1;
        } catch (Exception e) {
            Logger.log(16, "Engine " + name + " loading error!!!");
            return 0;
        }
    }
    
    public final int startGame() {
        ScreenManager.setOverlay(new MainMenuScreen());
        GameplayScreen.setupLevel();
        Device.reset();
        
        return 1;
    }

    public final void update(long elapsedTime) {
        GameplayScreen.update((int) elapsedTime);
    }
    
    public final void render(){
    	GameplayScreen.drawBackground();
        GameplayScreen.render();
    }
/*****************************************************************************/
/****************************** INPUT HANDLING *******************************/
/*****************************************************************************/

    public final void onPointerEvent(PointerEvent event) {
        if (!GameplayScreen.running) return;

        try {
            // Both event types trigger the device action, but only type 1 goes on to toggle
            // lights.
            if (event.type == 1) {
                Device.triggerAction();
            } else if (event.type == 2) {
                Device.triggerAction();
            }
            
            Level level = GameplayScreen.level;

            // Convert screen coordinates to game coordinates
            if (!GameplayScreen.failed) {
				// Inverts the updateScale mapping, e.g. with offset 168 and zoom 0.3, screen x 318
				// gives (318 - 168) / 0.3 = 500.
				int x = (int)((event.x - Viewport.offsetX) / GameplayScreen.zoom);
				int y = (int)((event.y - Viewport.offsetY) / GameplayScreen.zoom);

				// Only this event type toggles traffic lights
				if (event.type == 1) {
					// Loop through traffic lights
					for (int n = 0; n < level.lights.length; n++) {
						if (level.lights[n] != null) {
							TrafficLight tl = level.lights[n];
							// The hit box is centred on the light; for example, a light at x 360
							// with w 80 accepts x from 320 to 400.
							if (x >= tl.x - tl.w / 2.0F && x <= tl.x + tl.w / 2.0F &&
									y >= tl.y - tl.h / 2.0F && y <= tl.y + tl.h / 2.0F) {
								tl.cycle();	
							}
						}
					}
				}
            }
        } catch (Exception e) {
            Logger.log(8, "Warning: Exception when processing touch commands");
		    e.printStackTrace();
        }
    }


    /**
     * A key press hands its code to the level, where a digit key cycles the lights it labels.
     */
    public final void onKeyEvent(KeyInputEvent event) {
        if (!GameplayScreen.running) return;
        
        if (event.pressed) GameplayScreen.level.handleDigitKey(event.keyCode);
    }
}
