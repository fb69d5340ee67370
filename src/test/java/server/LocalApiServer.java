package server;

import java.net.BindException;

/** Starts the API stand-in on port 8866 once per test JVM, waiting up to 3 minutes for the port to be free. */
public final class LocalApiServer {

    public static synchronized void start() throws Exception {
        // A system property, since each Robolectric sandbox loads this class anew.
        if (System.getProperty("test.api.server") != null) {
            return;
        }
        for (int tries = 0; ; tries++) {
            try {
                ApiServer.start(8866, "stubs/server/books.json");
                System.setProperty("test.api.server", "8866");
                return;
            } catch (BindException e) {
                if (tries >= 180) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }
}
