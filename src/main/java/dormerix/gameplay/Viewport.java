package dormerix.gameplay;

import dormerix.graphics.Bitmap;
import dormerix.graphics.Painter;
import java.awt.Graphics;

/**
 * Maps the 480x800 playfield to the window, a game value to offset + value *
 * GameplayScreen.zoom.
 */
public final class Viewport {
    static float offsetX = 0;
    static float offsetY = 0;
    // The playfield's size in window pixels; nothing is drawn outside it
    private static int width = 0;
    private static int height = 0;

    /**
     * Sizes the playfield for the scale that updateScale set, keeping its offsets.
     */
    static void initialize() {
        width = Math.round(480 * GameplayScreen.zoom);
        height = Math.round(800 * GameplayScreen.zoom);
    }

    /**
     * Draws the bitmap centred on the game point (x, y), w by h game units.
     */
    static void drawBitmap(Bitmap bitmap, float x, float y, float w, float h) {
        float zoom = GameplayScreen.zoom;
        Graphics g = Painter.graphics.create(Math.round(offsetX), Math.round(offsetY), width, height);
        g.drawImage(bitmap.image, Math.round((x - w / 2) * zoom), Math.round((y - h / 2) * zoom),
                Math.round(w * zoom), Math.round(h * zoom), null);
        g.dispose();
    }
}
