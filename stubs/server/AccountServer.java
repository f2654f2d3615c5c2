// Stand-in for the app's account server, which can't be had here: a small JDK-only HTTP server on
// this machine that keeps the registered users in memory and answers BackgroundWorker's register,
// login and profile forms with the JSON that the app reads into a User.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AccountServer {

    /** What the server holds of one user. */
    public static class Account {
        public String password, email, city, country;
        public int lastmessage = -1;
    }

    /** The registered users by username. */
    public final Map<String, Account> users = new HashMap<>();
    private final HttpServer http;

    public AccountServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::answer);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        String reply;
        synchronized (users) {
            reply = handle(exchange.getRequestURI().getPath().substring(1), form);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String handle(String type, Map<String, String> form) {
        String name = form.getOrDefault(type.equals("profile") ? "name" : "username", "");
        Account account = users.get(name);
        switch (type) {
            case "register":
                if (name.isEmpty() || account != null) {
                    return refuse("This username is taken");
                }
                account = new Account();
                account.password = form.get("password");
                users.put(name, details(account, form));
                return reply(name, account, "You are registered");
            case "login":
                if (account == null || !account.password.equals(form.get("password"))) {
                    return refuse("Wrong username or password");
                }
                account.lastmessage = Integer.parseInt(form.get("lastmessage"));
                return reply(name, account, "Welcome " + name);
            case "profile":
                String old = null;
                for (Map.Entry<String, Account> user : users.entrySet()) {
                    if (user.getValue().email.equals(form.get("old_email"))) {
                        old = user.getKey();
                    }
                }
                if (old == null || name.isEmpty() || (account != null && !name.equals(old))) {
                    return refuse("The profile was not saved");
                }
                account = details(users.remove(old), form);
                users.put(name, account);
                return reply(name, account, "Your profile is saved");
            default:
                return refuse("Unknown request");
        }
    }

    private static Account details(Account account, Map<String, String> form) {
        account.email = form.getOrDefault("email", "");
        account.city = form.getOrDefault("city", "");
        account.country = form.getOrDefault("country", "");
        return account;
    }

    private static String refuse(String message) {
        return "{\"success\":0,\"message\":" + quote(message) + "}";
    }

    private static String reply(String name, Account account, String message) {
        return "{\"success\":1,\"message\":" + quote(message) + ",\"name\":" + quote(name)
                + ",\"email\":" + quote(account.email) + ",\"city\":" + quote(account.city)
                + ",\"country\":" + quote(account.country) + ",\"walking_constraint\":0,\"lastmessage\":"
                + account.lastmessage + "}";
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new AccountServer(port);
        System.out.println("Account server stand-in listening on 127.0.0.1:" + port);
    }
}
