/*
 * Stand-in for Stripe's API server (a billing service, not rebuilt): answers the token request
 * (POST /v1/tokens) from the posted card: a token id with the card's brand and last four digits,
 * or a card error for a malformed card and an authentication error for a key that is not a
 * publishable test key. Point stripe-java at it with com.stripe.Stripe.overrideApiBase(url()).
 */
package com.stripe.server;

import com.cyridor.stubs.CardNumbers;
import com.cyridor.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class StripeServer {

    private final HttpServer http;

    private StripeServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StripeServer start() throws IOException {
        return new StripeServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> card = new HashMap<>();
        StubHttp.form(StubHttp.body(exchange)).forEach((key, value) -> {
            if (key.startsWith("card[")) {
                card.put(key.replaceAll("card\\[(.*)]", "$1"), value);
            }
        });
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        int status = 200;
        JSONObject body;
        try {
            if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/v1/tokens")) {
                status = 404;
                body = error("invalid_request_error", null, "Unrecognized request URL");
            } else if (auth == null || !auth.startsWith("Bearer pk_test_")) {
                status = 401;
                body = error("invalid_request_error", null, "Invalid API Key provided");
            } else {
                String fault = cardFault(card);
                if (fault != null) {
                    status = 402;
                    // The error has no param field in this stub, while Stripe's card errors name
                    // the failing card field in param.
                    body = error("card_error", fault, "Your card's " + fault.replace('_', ' ') + " is invalid.");
                } else {
                    String number = card.get("number");
                    JSONObject tokenCard = new JSONObject().put("id", "card_" + random()).put("object", "card")
                            .put("last4", number.substring(number.length() - 4)).put("brand", CardNumbers.brand(number))
                            .put("type", CardNumbers.brand(number)).put("exp_month", Integer.parseInt(card.get("exp_month")))
                            .put("exp_year", Integer.parseInt(card.get("exp_year")));
                    body = new JSONObject().put("id", "tok_" + random()).put("object", "token").put("type", "card")
                            .put("livemode", false).put("used", false).put("created", System.currentTimeMillis() / 1000)
                            .put("card", tokenCard);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubHttp.send(exchange, status, "application/json", body.toString());
    }

    /** The field at fault, named as the card error's code, or null for a well-formed card. */
    private static String cardFault(Map<String, String> card) {
        // A missing number, month or year counts as a card fault in this stub and gets a 402,
        // while Stripe answers a missing required param with a 400 invalid_request_error.
        String number = card.getOrDefault("number", "");
        String month = card.getOrDefault("exp_month", "");
        String year = card.getOrDefault("exp_year", "");
        Calendar now = Calendar.getInstance();
        if (!CardNumbers.isWellFormed(number)) {
            return "incorrect_number";
        }
        if (!month.matches("0?[1-9]|1[0-2]")) {
            return "invalid_expiry_month";
        }
        if (!year.matches("[0-9]{4}") || Integer.parseInt(year) * 12 + Integer.parseInt(month) < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return "invalid_expiry_year";
        }
        if (card.containsKey("cvc") && !card.get("cvc").matches("[0-9]{3,4}")) {
            return "invalid_cvc";
        }
        return null;
    }

    private static JSONObject error(String type, String code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("type", type).put("code", code).put("message", message));
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }
}
