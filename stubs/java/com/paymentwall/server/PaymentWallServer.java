/*
 * Stand-in for PaymentWall's card token endpoint (a billing service, not rebuilt): takes the card
 * form post (public_key, card[number], card[exp_month], card[exp_year], card[cvv]) and answers
 * HTTP 201 with a one-time token and the card's type, or an error for an unknown public key or a
 * bad card. Point the app at it with the system property paymentwall.url = url().
 */
package com.paymentwall.server;

import com.cyridor.stubs.CardNumbers;
import com.cyridor.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentWallServer {

    private final HttpServer http;
    private final List<String> publicKeys;

    private PaymentWallServer(String... publicKeys) throws IOException {
        this.publicKeys = Arrays.asList(publicKeys);
        // Binds only the loopback address on a port the system picks, unlike the real token
        // endpoint, which is reached at a fixed public host; url() is therefore the only way to
        // learn where this one listens.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server that knows the given public keys. */
    public static PaymentWallServer start(String... publicKeys) throws IOException {
        return new PaymentWallServer(publicKeys);
    }

    /** The token endpoint's address. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/token";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubHttp.form(StubHttp.body(exchange));
        String number = form.getOrDefault("card[number]", "");
        String month = form.getOrDefault("card[exp_month]", "");
        String year = form.getOrDefault("card[exp_year]", "");
        Calendar now = Calendar.getInstance();
        int status;
        JSONObject body;
        try {
            if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/api/token")) {
                status = 404;
                body = error(1000, "Unknown request");
            } else if (!publicKeys.contains(form.get("public_key"))) {
                status = 401;
                body = error(2001, "Public key is invalid");
            } else if (!CardNumbers.isWellFormed(number)) {
                status = 400;
                body = error(3101, "Please enter a valid card number");
            } else if (!month.matches("0?[1-9]|1[0-2]") || !year.matches("[0-9]{4}")
                    || Integer.parseInt(year) * 12 + Integer.parseInt(month) < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
                status = 400;
                body = error(3102, "Please enter a valid expiration date");
            } else if (!form.getOrDefault("card[cvv]", "").matches("[0-9]{3,4}")) {
                status = 400;
                body = error(3103, "Please enter a valid CVV");
            } else {
                status = 201;
                body = new JSONObject().put("type", "token").put("token", "ot_" + UUID.randomUUID().toString().replace("-", ""))
                        .put("test", 1).put("active", 1).put("expires_in", 300)
                        .put("card", new JSONObject().put("type", CardNumbers.brand(number)).put("last4", number.substring(number.length() - 4)));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubHttp.send(exchange, status, "application/json", body.toString());
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("type", "Error").put("code", code).put("error", message);
    }
}
