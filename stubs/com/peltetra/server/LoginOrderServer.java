/*
 * Stand-in for the login and order server that the plug-ins talk to, which this machine cannot
 * have: a small HTTP server on the 127.0.0.1 address that the settings file's login_url gives.
 * It answers form-encoded POSTs with {"status":"ok","data":{…}}, or a status "error" with a msg
 * when a required field is empty.
 * - /login takes the table of UserWrapper.getAccessTokenInfo and answers the user record: pid from
 *   r_pid, pid_prefix from r_sdkserver_name and user_type from r_userType.
 * - /order takes the table of IAPWrapper.formatPayRequestData, keeps the order under a new
 *   order_id and answers it, with the store's platform_product_id when the product table holds
 *   the product.
 * On its own: java ... com.peltetra.server.LoginOrderServer [gameProductId=storeProductId ...]
 */
package com.peltetra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOrderServer {
    public static final String SETTINGS = "src/main/assets/developer.properties";
    /**
     * Each order's fields under its order_id.
     */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final Map<String, String> mProducts;
    private final HttpServer mServer;

    /**
     * Starts listening; products maps the game's product ids to the store's.
     */
    public LoginOrderServer(String settingsFile, Map<String, String> products) throws IOException {
        mProducts = products;
        Properties settings = new Properties();
        try (Reader reader = new FileReader(settingsFile)) {
            settings.load(reader);
        }
        URL loginUrl = new URL(settings.getProperty("login_url"));
        mServer = HttpServer.create(new InetSocketAddress(loginUrl.getHost(), loginUrl.getPort()), 0);
        mServer.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, new Answer() {
                    @Override
                    JSONObject data(Map<String, String> form) throws JSONException {
                        require(form, "r_pid", "r_sign", "r_login_time");
                        return new JSONObject().put("pid", form.get("r_pid"))
                                .put("pid_prefix", form.get("r_sdkserver_name") + "_")
                                .put("user_type", form.get("r_userType"));
                    }
                });
            }
        });
        mServer.createContext("/order", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, new Answer() {
                    @Override
                    JSONObject data(Map<String, String> form) throws JSONException {
                        require(form, "r_price", "r_role_id", "r_server_id", "r_pid", "r_product_id", "r_product_name",
                                "r_product_count");
                        String orderId = UUID.randomUUID().toString().replace("-", "");
                        orders.put(orderId, form);
                        return new JSONObject().put("order_id", orderId)
                                .putOpt("platform_product_id", mProducts.get(form.get("r_product_id")));
                    }
                });
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The data of one endpoint's answer, computed from the request's form fields.
     */
    private abstract static class Answer {
        abstract JSONObject data(Map<String, String> form) throws JSONException;
    }

    private static void require(Map<String, String> form, String... keys) throws JSONException {
        for (String key : keys) {
            if (form.get(key) == null || form.get(key).isEmpty()) {
                throw new JSONException(key + " is empty");
            }
        }
    }

    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("utf-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
            }
        }
        String response;
        try {
            response = new JSONObject().put("status", "ok").put("data", answer.data(form)).toString();
        } catch (JSONException e) {
            response = "{\"status\":\"error\",\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = response.getBytes("utf-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> products = new HashMap<>();
        for (String arg : args) {
            products.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        new LoginOrderServer(SETTINGS, products);
        System.out.println("login and order server listening; settings " + SETTINGS + ", products " + products);
    }
}
