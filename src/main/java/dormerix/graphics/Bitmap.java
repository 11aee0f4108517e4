/*
 * Holds one loaded image, which Painter and Viewport draw and BitmapLoader flushes.
 */
package dormerix.graphics;

import java.awt.image.BufferedImage;

public final class Bitmap {
    public final BufferedImage image;

    Bitmap(BufferedImage image) {
        this.image = image;
    }
}
