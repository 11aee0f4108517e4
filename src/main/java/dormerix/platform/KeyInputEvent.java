package dormerix.platform;

/**
 * A key press or release, with AWT's key code.
 */
public final class KeyInputEvent {
    public final int keyCode;
    public final boolean pressed;

    public KeyInputEvent(int keyCode, boolean pressed) {
        this.keyCode = keyCode;
        this.pressed = pressed;
    }
}
