// Stand-in for the registration server that the app uploads to (http://registration.example/app/rest.php),
// which can't be had here. It is a small working server on the JDK's com.sun.net.httpserver: it takes the
// form POST that InternetConnectionBroadCast sends to /app/rest.php, keeps each registration in memory and
// answers JSON {"msg": ...}: "success" for a new one, "already" when that email is already registered for
// that event (e_name and e_date), "inserterror" when f_name, l_name, email or e_name is missing or empty.
// Run alone: java stubs/registration/RegistrationServer.java PORT (it prints each registration it stores).
package registration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RegistrationServer {

    private final HttpServer server;
    private final List<Map<String, String>> registrations = new ArrayList<>();
    private int answered;

    public RegistrationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/rest.php", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized List<Map<String, String>> registrations() {
        return new ArrayList<>(registrations);
    }

    /** How many requests it has answered, whatever the answer. */
    public synchronized int answered() {
        return answered;
    }

    public void stop() {
        server.stop(0);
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

    public static void main(String[] args) throws IOException {
        new RegistrationServer(Integer.parseInt(args[0]));
        System.out.println("registration server on 127.0.0.1:" + args[0]);
    }
}
