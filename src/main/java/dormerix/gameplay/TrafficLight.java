package dormerix.gameplay;

public final class TrafficLight {
    // Centre
    int x;
    int y;
    int w = GameConstants.lightSize;
    int h = GameConstants.lightSize;
    Lane lane;
    boolean go;
    // The digit drawn beside the light and the key that switches it
    int label;
    // Ms that cars may still wait at stop before the light goes by itself
    int timer = 10000;
    // Which of the four go and stop images: the lane's side
    int imageIndex;

    TrafficLight(int x, int y, Lane lane, boolean go, int label) {
        this.x = x;
        this.y = y;
        this.lane = lane;
        this.go = go;
        this.label = label;
        this.imageIndex = lane.side;
        lane.open = go;
    }

    /**
     * Switches between go and stop, and opens or closes the lane to match.
     */
    void cycle() {
        go = !go;
        lane.open = go;
    }
}
