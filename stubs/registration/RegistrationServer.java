// Stand-in for the registration server that the app uploads to (https://registration.example/app/rest.php),
// which can't be had here. It is a small working server on the JDK's com.sun.net.httpserver: it takes the
// form POST that InternetConnectionBroadCast sends to /app/rest.php, keeps each registration in memory and
// answers JSON {"msg": ...}: "success" for a new one, "already" when that email is already registered for
// that event (e_name and e_date), "inserterror" when f_name, l_name, email or e_name is missing or empty.
// It speaks HTTPS with a certificate for registration.example that keytool makes at start, behind a proxy on
// PORT that answers the client's CONNECT, so that the app's URL stays as written; sslContext() trusts it.
// Run alone: java stubs/registration/RegistrationServer.java PORT (it prints each registration it stores).
package registration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class RegistrationServer {

    private final SSLContext sslContext;
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final List<Map<String, String>> registrations = new ArrayList<>();
    private int answered;

    public RegistrationServer(int port) throws Exception {
        sslContext = selfSigned();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/app/rest.php", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::acceptTunnels).start();
    }

    /** The proxy's port. */
    public int port() {
        return proxy.getLocalPort();
    }

    /** Holds the stand-in's key and trusts its certificate. */
    public SSLContext sslContext() {
        return sslContext;
    }

    public synchronized List<Map<String, String>> registrations() {
        return new ArrayList<>(registrations);
    }

    /** How many requests it has answered, whatever the answer. */
    public synchronized int answered() {
        return answered;
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    private static SSLContext selfSigned() throws Exception {
        File store = new File(System.getProperty("java.io.tmpdir"), "registration-" + System.nanoTime() + ".p12");
        char[] password = "stand-in".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", "stand-in", "-alias", "server", "-keyalg", "RSA",
                "-dname", "CN=registration.example", "-ext", "SAN=dns:registration.example", "-validity", "2")
                .inheritIO().start();
        if (keytool.waitFor() != 0)
            throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance(store, password);
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** Answers each CONNECT with 200 and pipes the tunnel to the HTTPS server, both ways. */
    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                String request = "";
                while (!request.endsWith("\r\n\r\n")) {
                    int c = in.read();
                    if (c < 0)
                        throw new EOFException();
                    request += (char) c;
                }
                client.getOutputStream().write(
                        "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket https = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                pipe(in, https.getOutputStream());
                pipe(https.getInputStream(), client.getOutputStream());
            } catch (IOException e) {
                // the proxy was closed, or a client left before its tunnel opened
            }
        }
    }

    private static void pipe(InputStream from, OutputStream to) {
        Thread thread = new Thread(() -> {
            try (InputStream in = from; OutputStream out = to) {
                in.transferTo(out);
            } catch (IOException e) {
                // the other side closed the tunnel
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        byte[] answer = ("{\"msg\": \"" + register(form) + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized String register(Map<String, String> form) {
        answered++;
        for (String field : new String[]{"f_name", "l_name", "email", "e_name"}) {
            if (form.get(field) == null || form.get(field).isEmpty())
                return "inserterror";
        }
        for (Map<String, String> registration : registrations) {
            if (registration.get("email").equals(form.get("email"))
                    && registration.get("e_name").equals(form.get("e_name"))
                    && Objects.equals(registration.get("e_date"), form.get("e_date")))
                return "already";
        }
        registrations.add(form);
        System.out.println("registered: " + form);
        return "success";
    }

    public static void main(String[] args) throws Exception {
        new RegistrationServer(Integer.parseInt(args[0]));
        System.out.println("registration server behind the proxy on 127.0.0.1:" + args[0]);
    }
}
