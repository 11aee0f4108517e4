package dormerix.graphics;

import dormerix.system.ResourceStreams;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

public final class BitmapLoader {
    /**
     * Loads the image at path on the classpath; a missing or unreadable one throws.
     */
    public static Bitmap load(String path) {
        try (InputStream in = ResourceStreams.open(path)) {
            if (in == null) throw new IOException("No bitmap " + path);
            return new Bitmap(ImageIO.read(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Frees the memory the bitmap holds for drawing. It can still be drawn, and releasing it twice
     * does no harm.
     */
    public static void release(Bitmap bitmap) {
        bitmap.image.flush();
    }
}
