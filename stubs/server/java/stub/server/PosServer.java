/*
 * Stand-in for the app's backend, which can't be had: the web API at https://{host}/posp/... (and the
 * /appweb pages and resources) and the ISO 8583 host at http://{isoHost}/epay-app-v1. One small server
 * that keeps its state (ServerState) and computes every answer from it and from the request.
 *
 * Run on its own:  java -cp <test class path> stub.server.PosServer [httpsPort httpPort keystore]
 * (README: "Starting the app"). Tests start it with new PosServer(...).start().
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PosServer {

    /** The web API's port; also the fixed port of the invite URLs (App.DEFAULT_PORT). */
    public static final int DEFAULT_HTTPS_PORT = 18443;
    /** The ISO 8583 host's port, and the HTTP proxy port for plain-HTTP addresses the code fixes. */
    public static final int DEFAULT_HTTP_PORT = 18089;
    public static final String KEYSTORE_PASSWORD = "changeit";

    /** A command of the web API: the decoded request in, the JSON answer out. */
    public interface Command {
        Object run(WebRequest request) throws Exception;
    }

    private final ServerState state;
    private final int httpsPort;
    private final int httpPort;
    private final File keystore;
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private final Map<String, Command> pathCommands = new HashMap<String, Command>();
    private final Map<String, Page> pages = new HashMap<String, Page>();
    private IsoHost isoHost;
    private HttpsServer https;
    private HttpServer http;

    public PosServer(ServerState state, int httpsPort, int httpPort, File keystore) {
        this.state = state;
        this.httpsPort = httpsPort;
        this.httpPort = httpPort;
        this.keystore = keystore;
        AccountCommands.register(this);
        AppCommands.register(this);
        AuthenCommands.register(this);
        MainCommands.register(this);
        isoHost(new AcquirerHost(state));
        TradeCommands.register(this);
        PasswordCommands.register(this);
        HelpPages.register(this);
        ProfitCommands.register(this);
        PayCommands.register(this);
        MallCommands.register(this);
    }

    public ServerState state() {
        return state;
    }

    /** A page or resource that the app opens with GET (web views, pictures). */
    public interface Page {
        /** @return {content type, body} or null when there is no such page */
        Object[] get(String path, Map<String, String> query) throws Exception;
    }

    /** Registers a command of the web API by its cmd parameter. */
    public void command(String name, Command command) {
        commands.put(name, command);
    }

    /** Registers a command for requests that carry no cmd, by their path (e.g. /appweb/res/banner). */
    public void pathCommand(String path, Command command) {
        pathCommands.put(path, command);
    }

    /** Registers the pages under a path prefix. */
    public void page(String prefix, Page page) {
        pages.put(prefix, page);
    }

    public void isoHost(IsoHost host) {
        this.isoHost = host;
    }

    public PosServer start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystore);
        ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        if (https != null) {
            https.stop(0);
        }
        if (http != null) {
            http.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.equals("/epay-app-v1") && isoHost != null) {
                WebRequest request = WebRequest.decode(exchange, body, state);
                Object answer;
                synchronized (state) {
                    answer = isoHost.handle(request);
                }
                send(exchange, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer));
            } else if ("POST".equals(exchange.getRequestMethod())) {
                WebRequest request = WebRequest.decode(exchange, body, state);
                Object answer = dispatch(request, path);
                if (request.newToken() != null) {
                    exchange.getResponseHeaders().add("app_token", request.newToken());
                    exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + request.newToken() + "; Path=/");
                }
                send(exchange, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer));
            } else {
                Object[] page = null;
                for (Map.Entry<String, Page> entry : pages.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        synchronized (state) {
                            page = entry.getValue().get(path, WebRequest.query(exchange.getRequestURI().getRawQuery()));
                        }
                        break;
                    }
                }
                if (page == null) {
                    send(exchange, 404, "text/plain", "not found: " + path);
                } else if (page[1] instanceof byte[]) {
                    send(exchange, 200, (String) page[0], (byte[]) page[1]);
                } else {
                    send(exchange, 200, (String) page[0], ((String) page[1]).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object dispatch(WebRequest request, String path) throws Exception {
        String cmd = request.param("cmd");
        if (!request.signatureValid()) {
            return Answers.fail("签名错误");
        }
        Command command = cmd == null ? pathCommands.get(path) : commands.get(cmd);
        if (command == null) {
            return Answers.fail("未知的命令: " + (cmd == null ? path : cmd));
        }
        synchronized (state) {
            return command.run(request);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        int httpsPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTPS_PORT;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_HTTP_PORT;
        File keystore = new File(args.length > 2 ? args[2] : "target/server.p12");
        ServerState state = new ServerState(new File("target/server-outbox"));
        new PosServer(state, httpsPort, httpPort, keystore).start();
        System.out.println("posp server: https://localhost:" + httpsPort + "  iso: http://localhost:" + httpPort
                + "  sms outbox: " + state.outbox());
    }
}
