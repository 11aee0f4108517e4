/*
 * Holds one level's bitmaps together with the lanes, lights and spawn state that GameplayScreen
 * fills in setupLevel and advances in update. The constructor loads the background for the current
 * GameplayScreen.levelIndex, eight cars with four directions each, and four go and four stop light
 * images.
 */
package dormerix.gameplay;

import dormerix.graphics.Bitmap;
import dormerix.graphics.BitmapLoader;
import java.awt.event.KeyEvent;

// Level definition
public final class Level {
    public int elapsedMs;
	public int bonus;

	public Bitmap backgroundImage = null;
	Lane[] lanes;
	TrafficLight[] lights;
	Bitmap[] carImages;
	Bitmap[] lightGoImages;
	Bitmap[] lightStopImages;
	
	int spawnCountdown;
	int currentLane;
	
	public Level(){
		backgroundImage = BitmapLoader.load("/gameplay/background" + GameplayScreen.levelIndex +".png");
		carImages = new Bitmap[32];
		for (int n = 0; n < 8; n++) {
			for (int i = 0; i < 4; i++) {
				// Slot n * 4 + i holds car n facing direction i, the same index that render
				// rebuilds from carType and direction.
				carImages[n * 4 + i] = BitmapLoader.load("/gameplay/car" + n + "_" + i + ".png");
			}
		}

		lightGoImages = new Bitmap[4];
		lightStopImages = new Bitmap[4];		
		for (int i = 0; i < 4; i++) {
			lightGoImages[i] = BitmapLoader.load("/gameplay/lightGo_" + i + ".png");
			lightStopImages[i] = BitmapLoader.load("/gameplay/lightStop_" + i + ".png");
		}	
	}
	
	// Key codes of the digits 0 to 9
	private int[] digitKeys = new int[]{KeyEvent.VK_0, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3,
			KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9};
	
    /**
     * Every light labelled with the digit whose key code is keyCode cycles, and input is ignored
     * after a collision.
     */
    public final void handleDigitKey(int keyCode) {
		if (GameplayScreen.failed) return;

		for(int n = 0; n < this.lights.length; n++)	{
			if(this.lights[n] != null) {
				// The label indexes digitKeys, so labels must stay within 0 to 9.
				if(keyCode == this.digitKeys[this.lights[n].label])this.lights[n].cycle();
			}
		}
	}

}
