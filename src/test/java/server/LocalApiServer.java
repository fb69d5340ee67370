package server;

import java.net.BindException;

/** Starts the API stand-in on port 8866 once per test JVM, waiting up to 3 minutes for the port to be free. */
public final class LocalApiServer {

    private static ApiServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        for (int tries = 0; ; tries++) {
            try {
                server = ApiServer.start(8866, "stubs/server/books.json");
                return;
            } catch (BindException e) {
                if (tries >= 180) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
