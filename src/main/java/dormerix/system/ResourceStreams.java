package dormerix.system;

import java.io.InputStream;

public final class ResourceStreams {
    // The resource the game always ships: its text table
    private static final String DEFAULT = "/texts.properties";

    /**
     * The named classpath resource, or null where there is none.
     */
    public static InputStream open(String name) {
        return ResourceStreams.class.getResourceAsStream(name);
    }

    public static InputStream openDefault() {
        return open(DEFAULT);
    }
}
