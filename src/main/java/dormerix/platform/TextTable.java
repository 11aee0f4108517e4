package dormerix.platform;

import dormerix.system.ResourceStreams;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's words, looked up by key in the game's default resource, a properties file.
 */
public final class TextTable {
    private final Properties table = new Properties();

    public TextTable() {
        try (InputStream in = ResourceStreams.openDefault()) {
            if (in != null) table.load(in);
        } catch (IOException e) {
            Logger.log(8, "Text table unreadable");
        }
    }

    /**
     * The text for key, or the key itself where the table has no entry.
     */
    public String translate(String key) {
        return table.getProperty(key, key);
    }
}
