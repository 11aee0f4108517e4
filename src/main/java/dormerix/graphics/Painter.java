package dormerix.graphics;

import dormerix.platform.Device;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class Painter {
    // Where painting goes: the window's graphics while it paints
    public static Graphics2D graphics = null;

    /**
     * Fills the window with rgb.
     */
    public static void clear(int rgb) {
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, Device.screenWidth, Device.screenHeight);
    }

    /**
     * Draws the bitmap from its point (srcX, srcY) on, with its top-left corner at (x, y), height
     * pixels high and as wide as its aspect keeps, stretched by scaleX and scaleY (-1 mirrors).
     */
    public static void drawImage(Bitmap bitmap, int x, int y, int srcX, int srcY, int height, int scaleX, int scaleY) {
        BufferedImage image = bitmap.image;
        int width = height * image.getWidth() / image.getHeight();
        graphics.drawImage(image, x, y, x + width * scaleX, y + height * scaleY,
                srcX, srcY, image.getWidth(), image.getHeight(), null);
    }
}
