/*
 * Stand-in for PayU Latam's card token service (a billing service, not rebuilt): answers the JSONP
 * GET (callback, public_key, account_id, _card[number|exp_month|exp_year|name_card|payer_id|method])
 * with callback({"token": ...}) for a well-formed card of the known merchant, or
 * callback({"error_code": N}) with the service's code for the fault found. Point the app at it with
 * the system property payulatam.url = url().
 */
package com.payulatam.server;

import com.cyridor.stubs.CardNumbers;
import com.cyridor.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayuLatamServer {

    private final HttpServer http;
    private final String publicKey;
    private final String accountId;

    private PayuLatamServer(String publicKey, String accountId) throws IOException {
        this.publicKey = publicKey;
        this.accountId = accountId;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server for the merchant with the given public key and account id. */
    public static PayuLatamServer start(String publicKey, String accountId) throws IOException {
        return new PayuLatamServer(publicKey, accountId);
    }

    /** The token service's address. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/payments-api/4.0/service.token";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubHttp.form(exchange.getRequestURI().getRawQuery());
        int error = fault(query);
        String body;
        try {
            body = query.getOrDefault("callback", "callback") + "("
                    + (error < 0 ? new JSONObject().put("token", UUID.randomUUID().toString()) : new JSONObject().put("error_code", error)) + ")";
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubHttp.send(exchange, 200, "application/javascript", body);
    }

    /** The service's error code for the request, or -1 when a token is due. */
    private int fault(Map<String, String> query) {
        boolean keyKnown = publicKey.equals(query.get("public_key"));
        boolean accountKnown = accountId.equals(query.get("account_id"));
        if (!keyKnown && !accountKnown) {
            return 17;
        } else if (!keyKnown) {
            return 12;
        } else if (!accountKnown) {
            return 16;
        }
        String number = query.getOrDefault("_card[number]", "");
        String month = query.getOrDefault("_card[exp_month]", "");
        String year = query.getOrDefault("_card[exp_year]", "");
        if (number.isEmpty() || month.isEmpty() || year.isEmpty() || query.getOrDefault("_card[name_card]", "").trim().isEmpty()) {
            return 18;
        } else if (query.getOrDefault("_card[method]", "").isEmpty()) {
            return 5;
        } else if (query.getOrDefault("_card[payer_id]", "").isEmpty()) {
            return 4;
        } else if (!CardNumbers.isWellFormed(number)) {
            return 1;
        }
        Calendar now = Calendar.getInstance();
        if (!month.matches("0?[1-9]|1[0-2]") || !year.matches("[0-9]{4}")
                || Integer.parseInt(year) * 12 + Integer.parseInt(month) < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return 3;
        }
        return -1;
    }
}
