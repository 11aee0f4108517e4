package dormerix.platform;

/**
 * A mouse press (type 1) or release (type 2) at window coordinates.
 */
public final class PointerEvent {
    public final int type;
    public final int x;
    public final int y;

    public PointerEvent(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }
}
