/*
 * Part of the backend stand-in (see PosServer): one request of the app, decoded from its envelope as the
 * app writes it (HttpUtils/OkHttpUtils: multipart with app_data_value = DES of "k=v&k=v" under the key
 * the app's DESUtils uses, app_sign_value = MD5 of the sorted non-empty parameters; HttpUtil: the
 * parameters in clear), with the session its token or cookie names.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class WebRequest {

    /** The DES key of the app's envelope (com.zalraria.utils.DESUtils). */
    private static final String ENVELOPE_KEY = "YOUR_SECRET_KEY_";

    private final Map<String, String> params = new HashMap<String, String>();
    /** The parameters the app signed: those of the body, not of the address's query */
    private final Map<String, String> signed = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final ServerState state;
    private String token;
    private String newToken;
    private String host;

    private WebRequest(ServerState state) {
        this.state = state;
    }

    static WebRequest decode(HttpExchange exchange, byte[] body, ServerState state) throws Exception {
        WebRequest request = new WebRequest(state);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9);
            request.readMultipart(body, boundary);
        } else {
            request.params.putAll(query(new String(body, StandardCharsets.UTF_8)));
        }
        request.signed.putAll(request.params);
        request.params.putAll(query(exchange.getRequestURI().getRawQuery()));
        request.host = exchange.getRequestHeaders().getFirst("Host");
        request.token = request.params.get("app_token");
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (request.token == null && cookies != null) {
            for (String cookie : cookies) {
                for (String part : cookie.split(";")) {
                    part = part.trim();
                    if (part.startsWith("JSESSIONID=")) {
                        request.token = part.substring("JSESSIONID=".length());
                    }
                }
            }
        }
        return request;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private void readMultipart(byte[] body, String boundary) throws Exception {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headerEnd);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = headerValue(headers, "name");
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else if ("app_data_value".equals(name)) {
                parseData(decryptEnvelope(new String(content, StandardCharsets.UTF_8).trim()));
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(key + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 2;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The app joins its parameters as k=v&k=v without escaping; a value runs to the next "&key=". */
    private void parseData(String data) {
        for (String pair : data.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    static String decryptEnvelope(String hex) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(ENVELOPE_KEY.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(new byte[8]));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    /** The app's signature: MD5 (lower-case hex) of the non-empty parameters, sorted by name, as k=v&k=v. */
    boolean signatureValid() throws Exception {
        String sign = signed.get("app_sign_value");
        if (sign == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(signed).entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty() || entry.getKey().equals("app_sign_value")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sign.equals(md5(sb.toString()));
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public String param(String name) {
        return params.get(name);
    }

    public Map<String, String> params() {
        return params;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public Map<String, byte[]> files() {
        return files;
    }

    /** The host and port the app addressed (the Host header), for addresses in answers. */
    public String host() {
        return host;
    }

    /** The logged-in user of this request's session, or null. */
    public ServerState.User user() {
        return state.sessionUser(token);
    }

    /** Opens a session for the user; the token goes back as the app_token header and a cookie. */
    public void openSession(ServerState.User user) {
        newToken = state.openSession(user);
    }

    String newToken() {
        return newToken;
    }
}
