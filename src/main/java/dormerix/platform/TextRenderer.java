package dormerix.platform;

import dormerix.graphics.Painter;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

public final class TextRenderer {
    private static final Font[] fonts = {new Font(Font.SANS_SERIF, Font.BOLD, 16)};

    /**
     * Draws text in white with fonts[font]. Anchor bit 1 centres it on x and bit 2 on y; without
     * them (x, y) is the start of its baseline.
     */
    public static void drawString(String text, int x, int y, int anchor, int font) {
        Painter.graphics.setFont(fonts[font]);
        Painter.graphics.setColor(Color.WHITE);
        FontMetrics metrics = Painter.graphics.getFontMetrics();
        if ((anchor & 1) != 0) x -= metrics.stringWidth(text) / 2;
        if ((anchor & 2) != 0) y += (metrics.getAscent() - metrics.getDescent()) / 2;
        Painter.graphics.drawString(text, x, y);
    }
}
