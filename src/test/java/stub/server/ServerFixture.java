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

    /** A fresh server (empty state) on the fixed ports; the App's config names it and is loaded again. */
    public static PosServer start() throws Exception {
        PosServer server = new PosServer(new ServerState(new File("target/server-outbox")),
                PosServer.DEFAULT_HTTPS_PORT, PosServer.DEFAULT_HTTP_PORT, new File("target/server.p12"));
        // another test run on this machine may hold the fixed ports for a while: wait for them
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(500)) {
            try {
                server.start();
                break;
            } catch (BindException e) {
                server.stop();
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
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
