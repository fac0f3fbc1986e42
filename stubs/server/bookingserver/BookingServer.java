/*
 * Stand-in for the app's booking server (constant.prefix), which can't be had here. It answers
 * Login.php, AgentLogin.php and UserList.php on 127.0.0.1 from accounts.tsv and bookings.tsv
 * beside this file. Alone: java stubs/server/bookingserver/BookingServer.java [port]
 */
package bookingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingServer {
    static final File DATA = new File("stubs/server/bookingserver");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Booking server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts on the given port of 127.0.0.1 (0 takes a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Login.php", exchange -> reply(exchange, login("traveler", "userid", form(exchange))));
        server.createContext("/AgentLogin.php", exchange -> reply(exchange, login("agent", "agencyid", form(exchange))));
        server.createContext("/UserList.php", exchange -> reply(exchange, list(form(exchange))));
        server.start();
        return server;
    }

    /** success "true" with the id under idKey, "2" for an account not yet approved, else "false". */
    static String login(String role, String idKey, Map<String, String> form) throws IOException {
        for (Map<String, String> account : read("accounts.tsv")) {
            if (account.get("role").equals(role) && account.get("email").equalsIgnoreCase(form.get("email"))
                    && account.get("password").equals(form.get("password"))) {
                if (!account.get("approved").equals("1")) {
                    return "{\"success\":\"2\"}";
                }
                return "{\"success\":\"true\"," + json(idKey) + ":" + json(account.get("id")) + "}";
            }
        }
        return "{\"success\":\"false\"}";
    }

    /**
     * userid=ID answers {"User":[...]}, agencyid=ID {"Agent":[...]}: the account's own bookings.
     * The user list also carries the id as "bookingid" and the pickup time as "booking_time", the
     * agent list the pickup time as "service_time". An unknown account gets success "false".
     */
    static String list(Map<String, String> form) throws IOException {
        boolean agent = form.containsKey("agencyid");
        String key = agent ? "agencyid" : "userid";
        boolean known = false;
        for (Map<String, String> account : read("accounts.tsv")) {
            known |= account.get("id").equals(form.get(key)) && account.get("role").equals(agent ? "agent" : "traveler");
        }
        if (!known) {
            return "{\"success\":\"false\"}";
        }
        List<String> entries = new ArrayList<>();
        for (Map<String, String> booking : read("bookings.tsv")) {
            if (!booking.get(key).equals(form.get(key))) {
                continue;
            }
            if (agent) {
                booking.put("service_time", booking.get("pickup_time"));
            } else {
                booking.put("bookingid", booking.get("booking_id"));
                booking.put("booking_time", booking.get("pickup_time"));
            }
            List<String> fields = new ArrayList<>();
            for (Map.Entry<String, String> field : booking.entrySet()) {
                fields.add(json(field.getKey()) + ":" + json(field.getValue()));
            }
            entries.add("{" + String.join(",", fields) + "}");
        }
        return "{" + json(agent ? "Agent" : "User") + ":[" + String.join(",", entries) + "]}";
    }

    /** The rows of a tab-separated file, keyed by the names in its first line. */
    static List<Map<String, String>> read(String name) throws IOException {
        List<String> lines = Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8);
        String[] names = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < names.length; i++) {
                row.put(names[i], values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    /** The fields of a form-encoded POST body, as Volley sends getParams(). */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return fields;
    }

    static String json(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
