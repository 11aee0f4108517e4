package dormerix.gameplay;

import java.util.Vector;

/**
 * A road whose cars enter at side 0, the bottom, going up; 1, the left, going right; 2, the top,
 * going down; or 3, the right, going left.
 */
public final class Lane {
    int x;
    int y;
    int side;
    // Cars may pass the crossing
    boolean open;
    Vector<Vehicle> vehicles = new Vector<>();
    Vehicle current = null;

    /**
     * hasLight says that a TrafficLight opens and closes the lane; one without is always open.
     */
    Lane(int x, int y, int side, boolean hasLight) {
        this.x = x;
        this.y = y;
        this.side = side;
        this.open = !hasLight;
    }

    /**
     * Drops the first vehicle, the one that has left the screen.
     */
    void recycle() {
        vehicles.removeElementAt(0);
    }
}
