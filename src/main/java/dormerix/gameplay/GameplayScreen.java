/*
 * Holds a whole gameplay session as static state: the current Level, the view scale and offsets,
 * and the failure countdown. updateScale and startLoading run during loading, and setupLevel then
 * builds the lanes and lights for levelIndex. update advances vehicles, light timers and collision
 * checks by the elapsed milliseconds. A collision between vehicles on crossing lanes sets failed,
 * and 500 ms later update replaces the screens with GameOverScreen. render draws the background
 * image, every vehicle and every light of the 480x800 playfield through Viewport.
 */
package dormerix.gameplay;

import dormerix.platform.Device;
import dormerix.platform.Logger;
import dormerix.platform.RandomSource;
import dormerix.platform.TextRenderer;
import dormerix.ui.ScreenManager;
import dormerix.graphics.Bitmap;
import dormerix.graphics.BitmapLoader;
import dormerix.graphics.Painter;
import dormerix.menus.GameOverScreen;

public final class GameplayScreen {
    // Status
    public static int difficulty = 0;
    public static int gameTime = 0;

    /**
     * Chooses both the layout in setupLevel and the background file that Level loads, so it must
     * be set before startLoading.
     */
    public static int levelIndex = 0;

    /**
     * Created by startLoading and filled by setupLevel; update and render read it on every frame.
     */
    public static Level level = null;
    
    // Failed state
    public static boolean failed = false;
    /**
     * Milliseconds left before the game-over screen appears once failed is set; that switch
     * happens only if failStage is above 0.
     */
    private static int failTimer = 0;
    private static int failStage = 0;

    // Constructor
    public GameplayScreen() {
    }
    
    // Screen position modifiers
    private static float offsetX = 0;
    private static float offsetY = 0;
    /**
     * Shared with GameEngine, which divides pointer positions by it to get playfield units.
     */
    public static float zoom = 1;
    
    /**
     * While true, update returns before anything advances.
     */
    public static boolean paused = false;
    
    private static Bitmap background = null;

	// Misc
	private static int totalTime = 0;
	private static int lastDelta = 0;
	private static int frameCount = 0;
    
    // View state
    public static boolean running = false;
    
    private static float cameraZoom = 0;

	/**
	 * Positions a 480x800 playfield on the screen. The fitted zoom is computed but replaced, so it is
	 * always 0.3 here.
	 */
	public static void updateScale() {
    	float zoomX = Device.screenWidth / 480.0F;
		float zoomY = Device.screenHeight / 800.0F;
		zoom = (zoomX < zoomY) ? (zoomX) : (zoomY);
		// A fixed zoom replaces the fitted one
		zoom = 0.3F;
		// The offsets centre the scaled field, e.g. on a 480x800 screen, offsetX = (480 - 144) / 2
		// = 168 and offsetY = (800 - 240) / 2 = 280.
		offsetX = (Device.screenWidth - zoom * 480) / 2 ;
		offsetY = (Device.screenHeight - zoom * 800) / 2;	
		// Viewport draws with these offsets, and onPointerEvent subtracts them from touches.
		Viewport.offsetX = offsetX;
		Viewport.offsetY = offsetY;
    }

    // Actions
    public static void startLoading() {
        // A new Level loads its bitmaps for the current levelIndex and replaces any previous
        // level.
        Logger.log(16, "Load2 Start");
        Viewport.initialize();
		
        level = new Level();
		totalTime = 0;	
		
		Device.reset();
		Device.warmUp();
    }

    public static void setupLevel() {
		
        running = true;
        paused = false;
		frameCount = 0;

		Device.reset();
		
		failed = false;
		failTimer = 0;
		failStage = 0;
		
		// Get the current level object
		Level t = level;

		// Each case replaces lanes and lights with new arrays of equal length, and every light at
		// index n is built from lanes[n]. A null slot leaves that lane without a light, and every
		// loop over lights skips it. The layout is written into the existing level, so
		// startLoading must have created it first.
		switch (levelIndex) {
		case 0:
			t.lanes = new Lane[4];
			t.lanes[0] = new Lane(280, 480, 0, true);
			t.lanes[1] = new Lane(160, 440, 1, true);
			t.lanes[2] = new Lane(200, 320, 2, true);
			t.lanes[3] = new Lane(320, 360, 3, true);

			t.lights = new TrafficLight[4];
			t.lights[0] = new TrafficLight(t.lanes[0].x + 40 + 40, t.lanes[0].y
					+ 80, t.lanes[0], false, 8);
			t.lights[1] = new TrafficLight(t.lanes[1].x - 80 + 30, t.lanes[1].y
					+ 40 + 40, t.lanes[1], false, 4);
			t.lights[2] = new TrafficLight(t.lanes[2].x - 40 - 40, t.lanes[2].y
					- 80 + 30, t.lanes[2], false, 2);
			t.lights[3] = new TrafficLight(t.lanes[3].x + 80, t.lanes[3].y - 40
					- 40, t.lanes[3], false, 6);
			break;
		case 1:
            t.lanes = new Lane[4];
            t.lanes[0] = new Lane(300, 480, 0, false);
            t.lanes[1] = new Lane(140, 440, 1, true);
            t.lanes[2] = new Lane(180, 320, 2, false);
            t.lanes[3] = new Lane(340, 360, 3, true);
            
            t.lights = new TrafficLight[4];
            t.lights[0] = null;
            t.lights[1] = new TrafficLight(t.lanes[1].x - 80, t.lanes[1].y + 40 + 40, t.lanes[1], false, 4);
            t.lights[2] = null;
            t.lights[3] = new TrafficLight(t.lanes[3].x + 80, t.lanes[3].y - 40 - 40, t.lanes[3], false, 6);
            
			break;
		case 2:
            t.lanes = new Lane[6];
            t.lanes[0] = new Lane(280, 630, 0, true);
            t.lanes[1] = new Lane(160, 290, 1, true);
            t.lanes[2] = new Lane(200, 170, 2, true);
            t.lanes[3] = new Lane(320, 210, 3, true);
            
            t.lanes[4] = new Lane(160, 590, 1, true);
            t.lanes[5] = new Lane(320, 510, 3, true);
            
            t.lights = new TrafficLight[6];
            t.lights[0] = new TrafficLight(t.lanes[0].x + 40 + 40, t.lanes[0].y + 80, t.lanes[0], false, 8);
            t.lights[1] = new TrafficLight(t.lanes[1].x - 80 + 60, t.lanes[1].y + 40 + 40, t.lanes[1], false, 4);
            t.lights[2] = new TrafficLight(t.lanes[2].x - 40 - 40, t.lanes[2].y - 80 + 60 + 0, t.lanes[2], false, 2);
            t.lights[3] = new TrafficLight(t.lanes[3].x + 80, t.lanes[3].y - 40 - 40, t.lanes[3], false, 3);
            t.lights[4] = new TrafficLight(t.lanes[4].x - 80 + 60, t.lanes[4].y + 40 + 40, t.lanes[4], false, 7);
            t.lights[5] = new TrafficLight(t.lanes[5].x + 80, t.lanes[5].y - 40 - 40, t.lanes[5], false, 6);
			break;
		case 3:
            t.lanes = new Lane[4];
            t.lanes[0] = new Lane(200, 240, 2, true);
            t.lanes[1] = new Lane(240, 290, 3, false);
            t.lanes[2] = new Lane(160, 450, 1, true);
            t.lanes[3] = new Lane(240, 670, 3, true);
            
            t.lights = new TrafficLight[4];
            t.lights[0] = new TrafficLight(t.lanes[0].x - 40 - 40, t.lanes[0].y - 80 + 60 + 0, t.lanes[0], false, 2);
            t.lights[1] = null;
            t.lights[2] = new TrafficLight(t.lanes[2].x - 40 - 40 + 60, t.lanes[2].y + 80, t.lanes[2], false, 4);
            t.lights[3] = new TrafficLight(t.lanes[3].x + 80, t.lanes[3].y - 40 - 40, t.lanes[3], false, 6);
            
			break;
		case 4:
            t.lanes = new Lane[3];
            t.lanes[0] = new Lane(360, 240, 3, false);
            t.lanes[1] = new Lane(300, 260, 0, true);
            t.lanes[2] = new Lane(280, 560, 1, true);
            
            t.lights = new TrafficLight[3];
            t.lights[0] = null;
            t.lights[1] = new TrafficLight(t.lanes[1].x + 80, t.lanes[1].y + 40 + 40, t.lanes[1], false, 2);
            t.lights[2] = new TrafficLight(t.lanes[2].x - 40 - 40, t.lanes[2].y + 80, t.lanes[2], false, 4);
            
			break;
		case 5:
            t.lanes = new Lane[2];
            t.lanes[0] = new Lane(160, 510, 2, false);
            t.lanes[1] = new Lane(440, 600, 3, true);
            
            t.lights = new TrafficLight[2];
            t.lights[0] = null;
            t.lights[1] = new TrafficLight(t.lanes[1].x - 80 + 80, t.lanes[1].y - 40	- 40, t.lanes[1], false, 6);

			break;
		case 6:
            t.lanes = new Lane[5];
            t.lanes[0] = new Lane(160, 290, 1, false);
            t.lanes[1] = new Lane(240, 170, 2, true);
            t.lanes[2] = new Lane(320, 210, 3, false);
            
            t.lanes[3] = new Lane(200, 590, 1, true);
            t.lanes[4] = new Lane(280, 510, 3, true);
            
            t.lights = new TrafficLight[5];
            t.lights[0] = null;
            t.lights[1] = new TrafficLight(t.lanes[1].x - 40 - 40 - 30, t.lanes[1].y - 80 + 60 + 0, t.lanes[1], false, 2);
            t.lights[2] = null;
            t.lights[3] = new TrafficLight(t.lanes[3].x - 80 + 60, t.lanes[3].y + 40 + 40, t.lanes[3], false, 7);
            t.lights[4] = new TrafficLight(t.lanes[4].x + 80, t.lanes[4].y - 40 - 40, t.lanes[4], false, 6);

			break;
		case 7:
            t.lanes = new Lane[3];
            t.lanes[0] = new Lane(260, 200, 3, true);
            t.lanes[1] = new Lane(220, 520, 1, true);
            t.lanes[2] = new Lane(240, 170, 0, false);
            
            t.lights = new TrafficLight[3];
            t.lights[0] = new TrafficLight(t.lanes[0].x + 40 + 40 + 0 + 30, t.lanes[0].y - 80, t.lanes[0], false, 3);
            t.lights[1] = new TrafficLight(t.lanes[1].x - 80 - 40 + 60, t.lanes[1].y + 40 + 40, t.lanes[1], false, 7);
            t.lights[2] = null;

			break;
		case 8:
            t.lanes = new Lane[4];
            t.lanes[0] = new Lane(370, 250, 3, true);
            t.lanes[1] = new Lane(340, 530, 2, true);
            t.lanes[2] = new Lane(140, 290, 0, true);
            t.lanes[3] = new Lane(120, 550, 1, true);
            
            t.lights = new TrafficLight[4];
            t.lights[0] = new TrafficLight(t.lanes[0].x + 40 + 40, t.lanes[0].y - 80, t.lanes[0], false, 3);
            t.lights[1] = new TrafficLight(t.lanes[1].x + 80, t.lanes[1].y - 20 	- 40 - 40 + 60, t.lanes[1], false, 6);
            t.lights[2] = new TrafficLight(t.lanes[2].x - 80, t.lanes[2].y + 40 + 40, t.lanes[2], false, 4);
            t.lights[3] = new TrafficLight(t.lanes[3].x - 80 - 20 + 60, t.lanes[3].y + 40 + 40, t.lanes[3], false, 7);

			break;
		}

		// The first spawn lane is random, and a zero countdown makes the first update with a
		// positive delta spawn a vehicle.
		t.currentLane = RandomSource.nextInt(t.lanes.length);
        t.spawnCountdown = 0;
		t.elapsedMs = 0;
    }

    /**
     * initialize returns this value as its status.
     */
    public static int getReadyStatus() {
        return 1;
    }

    public static void update(int delta) {
		
        if (!running)
            return;
        
        if (paused) {
			return;
		}

		// totalTime and frameCount count upward here, while the level's elapsedMs drives the timed
		// effects.
		lastDelta = delta;
		totalTime += lastDelta;
		int processTime = delta;
		frameCount++;
    	Level t = level;

        // Update car spawns and movements
        t.elapsedMs += processTime;
        
        // Once a level has run 60 seconds, every later update calls Feedback.vibrate(1).
        if (level.elapsedMs >= 60 * 1000) {
        	Feedback.vibrate(1);
		}
        
        // Cycle timer
        t.spawnCountdown -= processTime;
        // When the countdown drops below zero, one vehicle is queued on currentLane. It is placed
        // beyond the edge given by lane.side, 80 units further out for each vehicle already in the
        // lane plus three; for example, side 0 with 2 vehicles spawns at y = 800 + 80 * 5 = 1200.
        if (t.spawnCountdown < 0) {
			Lane lane = t.lanes[t.currentLane];
			float spawnX = lane.x;
			float spawnY = lane.y;
			boolean spawn = true;
			
			switch(lane.side) {
            	case 0:
            		spawnY = 800 + 80 * (lane.vehicles.size() + 3);
            		break;
            	case 1:
            		spawnX = -80 * (lane.vehicles.size() + 3);
            		break;
            	case 2:
            		spawnY = -80 * (lane.vehicles.size() + 3);
            		break;
            	case 3:
            		spawnX = 480 + 80 * (lane.vehicles.size() + 3);
            		break;
            	default:
            		spawn = false;
            		break;
			}
			// lastElement throws on an empty Vector, so the first vehicle in a lane receives null
			// instead. After this step currentLane moves ahead by nextInt(len - 1) + 1 lanes,
			// modulo len; for example, 4 lanes, lane 3 and a draw of 1 give (3 + 2) % 4 = 1. The
			// countdown then restarts at 700 - 250 * difficulty plus nextInt(800) ms.
			if (spawn) {
				// Create new vehicle
				Vehicle v = new Vehicle(spawnX, spawnY, lane, (lane.vehicles.isEmpty()) ? null : lane.vehicles.lastElement());
				
	            // Add it to the lane
				lane.vehicles.addElement(v);
			}
			
			// Switch lane
            t.currentLane = (t.currentLane + RandomSource.nextInt(t.lanes.length - 1) + 1) % t.lanes.length;
            
            // Reset countdown
            t.spawnCountdown = 700 - difficulty * 250 + RandomSource.nextInt(800);
		}

        // Update cars and remove cars outside of the screen
        for (int n = 0; n < t.lanes.length; n++) {
			Lane lane = t.lanes[n];
			// Each vehicle that has not crashed either brakes or accelerates, then moves speed *
			// delta / 1000 units along its direction; speed 200 over a 50 ms frame moves 10 units.
			// Crashed vehicles keep their position.
			if (!lane.vehicles.isEmpty()) {
				for (int i = 0; i < lane.vehicles.size(); i++) {
					lane.current = lane.vehicles.elementAt(i);
					Vehicle vehicle = lane.current;
					
					// Check if there is a car in front before accelerating
					if (!vehicle.crashed) {
						// In direction 0, a lane whose open is false brakes a vehicle whose y lies
						// between lane.y + 40 and lane.y + 120; for example, lane y 480 and
						// vehicle y 540 give 540 - 480 - 40 = 20. Otherwise the vehicle brakes
						// when it is 80 to 160 units behind its ahead vehicle. The other
						// directions repeat this test along their own axis and sign.
						switch (vehicle.direction) {
		                	// Going up
		                	case 0:
		                		// Braking for traffic lights
		                		if (!vehicle.lane.open && vehicle.lane.y + 40 < vehicle.y && vehicle.y - vehicle.lane.y - 40 < 80) {
		                			vehicle.brake(processTime);
			                	// Car is in front
		                		}else if (vehicle.ahead != null && vehicle.ahead.y + 80 < vehicle.y && vehicle.y - vehicle.ahead.y - 80 < 80) {
		                			vehicle.brake(processTime);
			                	// Accelerate
		        				}else {
		        					vehicle.accelerate(processTime);		        					
		        				}
		                		
		                		vehicle.y -= 1.f * vehicle.speed * processTime / 1000;
		                		break;
		                	case 1:
		                		// Braking for traffic lights
		                		if (!vehicle.lane.open && vehicle.lane.x - 40 > vehicle.x && vehicle.lane.x - 40 - vehicle.x < 80) {
		                			vehicle.brake(processTime);
			                	// Car is in front
		                		}else if (vehicle.ahead != null && vehicle.ahead.x - 80 > vehicle.x && vehicle.ahead.x - 80 - vehicle.x < 80) {
		                			vehicle.brake(processTime);
			                	// Accelerate
		        				}else {
		        					vehicle.accelerate(processTime);
		        				}
		        		
		                		vehicle.x += 1.f * vehicle.speed * processTime / 1000;
		                		break;
		                	case 2:
		                		// Braking for traffic lights
		                		if (!vehicle.lane.open && vehicle.lane.y - 40 > vehicle.y && vehicle.lane.y - 40 - vehicle.y < 80) {
		                			vehicle.brake(processTime);
			                	// Car is in front
		                		}else if (vehicle.ahead != null && vehicle.ahead.y - 80 > vehicle.y && vehicle.ahead.y - 80 - vehicle.y < 80) {
		                			vehicle.brake(processTime);
			                	// Accelerate
		        				}else {
		        					vehicle.accelerate(processTime);
		        				}
		        		
		                		vehicle.y += 1.f * vehicle.speed * processTime / 1000;
		                		break;
		                	case 3:
		                		// Braking for traffic lights
		                		if (!vehicle.lane.open && vehicle.lane.x + 40 < vehicle.x && vehicle.x - vehicle.lane.x - 40 < 80) {
		                			vehicle.brake(processTime);
			                	// Car is in front
		                		}else if (vehicle.ahead != null && vehicle.ahead.x + 80 < vehicle.x && vehicle.x - vehicle.ahead.x - 80 < 80) {
		                			vehicle.brake(processTime);
			                	// Accelerate
		        				}else {
		        					vehicle.accelerate(processTime);
		        				}
		        		
		                		vehicle.x -= 1.f * vehicle.speed * processTime / 1000;
		                		break;
						}
					}
				}	
				
				// Remove car if it exits screen
				lane.current = lane.vehicles.firstElement();			
				switch(lane.side){
					case 0:
						if(lane.current.y < -80){		
							lane.recycle();						
						}					
						break;			
					case 1:
						if(lane.current.x > 560){						
							lane.recycle();		
						}					
						break;			
					case 2:
						if(lane.current.y > 880){						
							lane.recycle();	
						}					
						break;			
					case 3:
						if(lane.current.x < -80){						
							lane.recycle();	
						}					
						break;		
				}
				
				// First element has no car ahead
				if (!lane.vehicles.isEmpty()) lane.vehicles.firstElement().ahead = null;
			}
		}
        
        // Update traffic lights
        for (int i = 0; i < t.lights.length; i++) {
			// A light that is go, or whose lane is empty, is held at 10000 ms. Otherwise its timer
			// runs down by the frame time, and cycle() is called once the timer drops below zero.
			if (t.lights[i] != null) {
				TrafficLight light = t.lights[i];
				
				// Turn on traffic light when timer has expired and there are cars waiting
				if (light.go || light.lane.vehicles.isEmpty()){
					light.timer = 10000;
				}
				else {
					light.timer -= processTime;
					if(t.lights[i].timer < 0){
						light.cycle();
					}
				}
			}
		}
        
        // Check collisions between lanes perpendicular on aother, stopping at the first one
        collisionCheck:
        for(int n = 0; n < t.lanes.length; n++){
        	for(int i = n+1; i < t.lanes.length; i++){
            	Lane a = t.lanes[n];
            	Lane b = t.lanes[i];
            	// Parity separates sides 0 and 2, which spawn past the bottom or top edge, from
            	// sides 1 and 3, which spawn past the right or left edge, so only crossing lanes
            	// are compared. Two vehicles collide when their boxes overlap on both axes; for
            	// example, widths 40 and 60 collide when the centres are at most 50 apart in x.
            	if ((a.side % 2) != (b.side % 2)) {
	        		boolean collided = false;
	            	for (int k = 0; k < a.vehicles.size(); k++) {
	            		a.current = a.vehicles.elementAt(k);
	        			Vehicle c = a.current;
	            		for (int j = 0; j < b.vehicles.size(); j++) {
	            			b.current = b.vehicles.elementAt(j);
	            			Vehicle d = b.current;
	    	        		if((Math.abs(d.x - c.x) <= (d.w + c.w) / 2.0F) &&
	    	        				(Math.abs(d.y - c.y) <= (d.h + c.h) / 2.0F)){
	    	        			collided = true;
	    	        			c.crashed = true;
	    	        			d.crashed = true;
	    	        			break;
	    	        		}
	    				}
	            		if(collided)break;
	    			}

	            	// Only the first overlapping pair found is marked crashed, and the labelled
	            	// break ends the whole check for this update. failed and the 500 ms timer are
	            	// set only once, so later collisions do not restart the countdown.
	            	if(collided){
						if(!failed){
							failed  = true;
							failTimer = 500;
							failStage = 2;
						}
						break collisionCheck;
	            	}
        		}
        	}
        }
		

        if (running && failed) {
            // The decrement sits inside the condition, so it runs only while failTimer is
            // positive. The update that brings the timer to zero or below swaps the screens to
            // GameOverScreen and releases the level background, and this happens once.
            if (failTimer > 0 && (failTimer -= processTime) <= 0) {
                failTimer = 0;
                if (failStage > 0) {
                	ScreenManager.setScreen(null);
                	ScreenManager.setOverlay(null);
                	ScreenManager.setScreen(new GameOverScreen());
                	BitmapLoader.release(level.backgroundImage);
                }
            }
        }
    }

    public static void drawBackground() {
        if (!running) {
            return;
        }

		Painter.clear(0x8888FF);
    }
    
    public static void render() {
        if (!running) {
            return;
        }
        
    	Level t = level;
        Painter.drawImage(t.backgroundImage, 0, 0, 0, 0, Device.screenHeight, 1, 1);

		// level render	
		for (int n = 0; n < t.lanes.length; n++) {
			Lane lane = t.lanes[n];
			Bitmap[] images = t.carImages;
			
			for (int i = 0; i < lane.vehicles.size(); i++) {
				Vehicle vehicle = lane.vehicles.elementAt(i);
				// Car bitmaps are indexed as carType * 4 + direction, the order in which Level
				// loads them; carType 5 moving in direction 3 uses index 23.
				Viewport.drawBitmap(images[(vehicle.carType << 2) + vehicle.direction], vehicle.x, vehicle.y, vehicle.w, vehicle.h);
			}
		}
        
        for (int i = 0; i < t.lights.length; i++) {
			if (t.lights[i] != null) {
				// When its timer is under 2000 ms, a light swaps images every 100 ms and shows go
				// while timer % 200 is above 100; a timer of 1950 shows go and 1880 shows stop.
				TrafficLight light = t.lights[i];
				Bitmap[] imagesGo = t.lightGoImages;
				Bitmap[] imagesStop = t.lightStopImages;
				
				// Timer flashes red and green
				if (light.timer < 2000) {
					Viewport.drawBitmap((light.timer % 200 > 100)? imagesGo[light.imageIndex] : imagesStop[light.imageIndex], light.x, light.y, light.w, light.h);
				}
				else {
					Viewport.drawBitmap((light.go)? imagesGo[light.imageIndex] : imagesStop[light.imageIndex], light.x, light.y, light.w, light.h);
				}
				
				// Label
				if(!Device.hideLabels){
					// The label uses the playfield-to-screen mapping of offset plus position times
					// zoom; x 360 with offset 168 and zoom 0.3 lands at 276.
					TextRenderer.drawString(Device.texts.translate(light.label+""),
							(int)(Viewport.offsetX + light.x * zoom),
							(int)(Viewport.offsetY + light.y * zoom),
							3,
							0);
				}
			}
		}
    }    
}
