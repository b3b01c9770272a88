/*
 * Stand-in for the servers the vendored Belvivio SDK (com.belvivio.android) calls, which cannot be
 * had here: device registration (/merchants/{key}/device[/{id}]), the tokenisation bridge
 * (/bridge) and the payments API (/preauthorizations, /transactions, /transactions/{id}/consume).
 * It serves them all under one base address on 127.0.0.1 and keeps their state in memory: the
 * device ids issued per merchant key, the tokens the bridge issued, the transactions recorded.
 * Point the SDK at it with the system property belvivio.url.test = url().
 */
package com.belvivio.server;

import com.cyridor.stubs.CardNumbers;
import com.cyridor.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BelvivioServer {

  private final HttpServer http;
  /** Merchant key to the device ids issued for it. */
  private final Map<String, List<String>> devices = new HashMap<>();
  /** Merchant key to the tokens the bridge issued for it. */
  private final Map<String, List<String>> tokens = new HashMap<>();
  /** Merchant key to its transactions by id, each with its "consumable" flag. */
  private final Map<String, Map<String, JSONObject>> transactions = new HashMap<>();
  private int sequence;

  private BelvivioServer(String... merchantKeys) throws IOException {
    for (String key : merchantKeys) {
      devices.put(key, new ArrayList<>());
      tokens.put(key, new ArrayList<>());
      transactions.put(key, new LinkedHashMap<>());
    }
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  /** Starts a server that knows the given merchant keys. */
  public static BelvivioServer start(String... merchantKeys) throws IOException {
    return new BelvivioServer(merchantKeys);
  }

  public String url() {
    return "http://127.0.0.1:" + http.getAddress().getPort();
  }

  public void stop() {
    http.stop(0);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
    Map<String, String> params = StubHttp.form(exchange.getRequestURI().getRawQuery());
    params.putAll(StubHttp.form(StubHttp.body(exchange)));
    boolean post = exchange.getRequestMethod().equals("POST");
    int status = 200;
    Object body;
    try {
      if (path[0].equals("merchants") && path.length >= 3 && path[2].equals("device")) {
        List<String> issued = devices.get(path[1]);
        if (issued == null) {
          status = 404;
          body = error("unknown merchant");
        } else if (post && path.length == 3) {
          issued.add("dev_" + UUID.randomUUID().toString().replace("-", ""));
          body = device(issued, issued.size() - 1);
        } else if (path.length == 4 && issued.contains(path[3])) {
          body = device(issued, issued.indexOf(path[3]));
        } else {
          status = 404;
          body = error("unknown device");
        }
      } else if (path[0].equals("bridge") && post) {
        body = tokenise(params);
      } else if (!isAuthorized(params)) {
        status = 401;
        body = error("unknown key or device");
      } else {
        Map<String, JSONObject> own = transactions.get(params.get("public_key"));
        if (path[0].equals("preauthorizations") && post) {
          String amount = params.getOrDefault("amount", "");
          String currency = params.getOrDefault("currency", "");
          if (!tokens.get(params.get("public_key")).contains(params.get("token"))) {
            status = 400;
            body = error("unknown token");
          } else if (!amount.matches("[1-9][0-9]{0,8}") || !currency.matches("[A-Z]{3}")) {
            status = 400;
            body = error("invalid amount or currency");
          } else {
            long now = System.currentTimeMillis();
            int n = ++sequence;
            JSONObject preauthorization = new JSONObject().put("id", "preauth_" + n).put("amount", Integer.parseInt(amount))
                .put("currency", currency).put("status", "closed").put("created_at", now).put("updated_at", now);
            JSONObject transaction = new JSONObject().put("id", "tran_" + n).put("amount", Integer.parseInt(amount))
                .put("currency", currency).put("status", "open").put("description", params.get("description"))
                .put("preauthorization", preauthorization).put("created_at", now).put("updated_at", now)
                .put("consumable", Boolean.parseBoolean(params.get("consumable")));
            own.put(transaction.getString("id"), transaction);
            body = transaction;
          }
        } else if (path[0].equals("transactions") && path.length == 1) {
          body = new JSONArray(own.values());
        } else if (path[0].equals("transactions") && path.length == 3 && path[2].equals("consume")) {
          JSONObject transaction = own.get(path[1]);
          if (transaction == null) {
            status = 404;
            body = error("unknown transaction");
          } else if (!transaction.getBoolean("consumable") || transaction.getString("status").equals("consumed")) {
            status = 400;
            body = error("transaction cannot be consumed");
          } else {
            body = transaction.put("status", "consumed").put("updated_at", System.currentTimeMillis());
          }
        } else {
          status = 404;
          body = error("no such endpoint");
        }
      }
    } catch (JSONException e) {
      status = 500;
      body = e.toString();
    }
    StubHttp.send(exchange, status, "application/json", body.toString());
  }

  private boolean isAuthorized(Map<String, String> params) {
    List<String> issued = devices.get(params.get("public_key"));
    return issued != null && issued.contains(params.get("device_key"));
  }

  /**
   * Checks the posted card and issues a token for it. A refusal is a transaction whose processing
   * result is NOK, with a code naming the field at fault.
   */
  private JSONObject tokenise(Map<String, String> params) throws JSONException {
    String key = params.get("public_key");
    String number = params.getOrDefault("account.number", "");
    String month = params.getOrDefault("account.expiry.month", "");
    String year = params.getOrDefault("account.expiry.year", "");
    Calendar now = Calendar.getInstance();
    String refusal = null;
    if (!tokens.containsKey(key)) {
      refusal = "key.unknown";
    } else if (params.getOrDefault("account.holder", "").trim().isEmpty()) {
      refusal = "account.holder.missing";
    } else if (!CardNumbers.isWellFormed(number)) {
      refusal = "account.number.invalid";
    } else if (!month.matches("0[1-9]|1[0-2]") || !year.matches("[0-9]{4}")
        || Integer.parseInt(year) * 12 + Integer.parseInt(month) < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
      refusal = "account.expiry.invalid";
    } else if (!params.getOrDefault("account.verification", "").matches("[0-9]{3,4}")) {
      refusal = "account.verification.invalid";
    }
    if (refusal != null) {
      return new JSONObject().put("processing",
          new JSONObject().put("result", "NOK").put("code", refusal).put("reason", "Request refused: " + refusal));
    }
    String token = "tok_" + UUID.randomUUID().toString().replace("-", "");
    tokens.get(key).add(token);
    return new JSONObject()
        .put("payment", new JSONObject().put("amount", params.get("amount")).put("currency", params.get("currency")))
        .put("processing", new JSONObject().put("result", "ACK").put("code", "ok").put("reason", "Request accepted"))
        .put("identification", new JSONObject().put("uniqueId", token).put("shortId", number.substring(number.length() - 4)));
  }

  private static JSONObject device(List<String> issued, int index) throws JSONException {
    return new JSONObject().put("id", "device_" + (index + 1)).put("device_key", issued.get(index));
  }

  private static JSONObject error(String message) throws JSONException {
    return new JSONObject().put("error", message);
  }
}
