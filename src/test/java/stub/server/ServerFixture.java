package stub.server;

import com.zalraria.App;
import com.zalraria.AppInitializer;

import java.io.File;
import java.io.FileWriter;
import java.net.BindException;

/** Starts the backend's stand-in on this machine and points the running App at it through its config file. */
public final class ServerFixture {

    private ServerFixture() {
    }

    /**
     * A fresh server (empty state) on the fixed ports; the App's config names it and is loaded again.
     * While another test run on this machine holds the ports, it waits for them (up to two minutes).
     */
    public static PosServer start() throws Exception {
        PosServer server = null;
        for (int tries = 0; server == null; tries++) {
            PosServer next = new PosServer(new ServerState(new File("target/server-outbox")),
                    PosServer.DEFAULT_HTTPS_PORT, PosServer.DEFAULT_HTTP_PORT, new File("target/server.p12"));
            try {
                server = next.start();
            } catch (BindException e) {
                next.stop();
                if (tries == 240) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        FileWriter writer = new FileWriter(AppInitializer.getConfigFilePath(App.instance));
        writer.write("<config><configVersion>1.0</configVersion><server><host>localhost:"
                + PosServer.DEFAULT_HTTPS_PORT + "</host><isoHost>localhost:" + PosServer.DEFAULT_HTTP_PORT
                + "</isoHost></server></config>");
        writer.close();
        App.instance.loadConfig();
        return server;
    }
}
