/*
 * Stand-in for the payment backend that the vendored SDK com.mobile.connect (AsyncProvider) talks
 * to. It answers create (POST /transactions, POST /transactions/{group} for a capture), execute
 * (POST /frontend/ExecutePayment;jsessionid={session}, an HTML page carrying the result URL) and
 * status (GET /transactions/{group}/successful/last). It keeps the state of each transaction group
 * in memory and decides every answer from the posted fields. Return codes are its own.
 * Use: MobileConnectServer server = MobileConnectServer.start(); then set the system property
 * "mobileconnect.server" to server.url() before the provider is created; server.stop() at the end.
 */
package com.mobile.connect.stub;

import com.cyridor.stubs.CardNumbers;
import com.cyridor.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileConnectServer {

    /** The result URL's prefix, which the SDK cuts out of the execute page. */
    private static final String RESULT_PREFIX = "https://api.gateway.example/transactions/async/";
    private static final Pattern CREATE = Pattern.compile("/transactions(?:/(\\w+))?");
    private static final Pattern STATUS = Pattern.compile("/transactions/(\\w+)/successful/last");
    private static final String EXECUTE = "/frontend/ExecutePayment;jsessionid=";
    private static final String JSON = "application/json; charset=utf-8";

    private static class Group {
        String applicationIdentifier;
        String lastSuccessfulType;
        double preauthorizedAmount;
    }

    private static class Session {
        String groupId;
        String type;
        String method;
        double amount;
        String customIdentifier;
    }

    private final HttpServer server;
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Unique identifiers of the accounts registered so far: the ids that tokens carry. */
    private final Set<String> registrations = new HashSet<>();
    private int shortIds;

    private MobileConnectServer() throws IOException {
        // Binds only the loopback address on a port the system picks, unlike the real backend,
        // which the SDK reaches over HTTPS at a fixed host; url() is therefore the only way to
        // learn where this one listens.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static MobileConnectServer start() throws IOException {
        MobileConnectServer s = new MobileConnectServer();
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        Matcher create = CREATE.matcher(path);
        Matcher status = STATUS.matcher(path);
        if (post && path.startsWith(EXECUTE)) {
            Map<String, String> form = StubHttp.form(StubHttp.body(exchange));
            String page = "<html><body><script>document.location.href=\""
                    + execute(path.substring(EXECUTE.length()), form) + "\";</script></body></html>";
            StubHttp.send(exchange, 200, "text/html; charset=utf-8", page);
        } else if (post && create.matches()) {
            Map<String, String> form = StubHttp.form(StubHttp.body(exchange));
            create(exchange, create.group(1), form);
        } else if (!post && status.matches()) {
            Group group = groups.get(status.group(1));
            String appId = StubHttp.form(exchange.getRequestURI().getRawQuery()).get("applicationIdentifier");
            if (group == null || !group.applicationIdentifier.equals(appId)) {
                StubHttp.send(exchange, 404, JSON, "{\"status\":\"error\",\"message\":\"unknown transaction group\"}");
                return;
            }
            StubHttp.send(exchange, 200, JSON, "{\"status\":\"ok\",\"data\":{\"transactionGroupIdentifier\":\""
                    + status.group(1) + "\",\"processingType\":\"TEST\",\"transactionType\":\""
                    + (group.lastSuccessfulType == null ? "null" : group.lastSuccessfulType) + "\"}}");
        } else {
            StubHttp.send(exchange, 404, JSON, "{\"status\":\"error\",\"message\":\"not found\"}");
        }
    }

    /** Opens a session for one step (DB, PA, RG on a new group; CP on a preauthorized group). */
    private void create(HttpExchange exchange, String groupId, Map<String, String> form) throws IOException {
        String appId = form.get("applicationIdentifier");
        String type = form.get("transactionType");
        double amount;
        try {
            amount = Double.parseDouble(form.get("transactionAmount"));
        } catch (RuntimeException e) {
            amount = -1;
        }
        String error = null;
        if (isEmpty(appId) || isEmpty(form.get("profileToken"))) {
            error = "unknown application";
        } else if (amount < 0 || form.get("transactionCurrency") == null
                || !form.get("transactionCurrency").matches("[A-Z]{3}")) {
            error = "invalid amount or currency";
        } else if (groupId == null && !"DB".equals(type) && !"PA".equals(type) && !"RG".equals(type)) {
            error = "invalid transaction type";
        } else if (groupId != null) {
            Group group = groups.get(groupId);
            if (!"CP".equals(type) || group == null || !appId.equals(group.applicationIdentifier)
                    || !"PA".equals(group.lastSuccessfulType) || amount > group.preauthorizedAmount) {
                error = "no preauthorization to capture";
            }
        }
        if (error != null) {
            StubHttp.send(exchange, 400, JSON, "{\"status\":\"error\",\"message\":\"" + error + "\"}");
            return;
        }
        if (groupId == null) {
            groupId = newId();
            Group group = new Group();
            group.applicationIdentifier = appId;
            groups.put(groupId, group);
        }
        Session session = new Session();
        session.groupId = groupId;
        session.type = type;
        session.method = form.get("transactionPaymentMethod");
        session.amount = amount;
        session.customIdentifier = form.get("customIdentifier") == null ? "" : form.get("customIdentifier");
        String sessionId = newId();
        sessions.put(sessionId, session);
        StubHttp.send(exchange, 201, JSON, "{\"status\":\"ok\",\"data\":{\"transactionGroupIdentifier\":\""
                + groupId + "\",\"processorSessionIdentifier\":\"" + sessionId + "\",\"processorSessionDate\":\""
                + now() + "\",\"processingType\":\"TEST\"}}");
    }

    /** Runs the session's step once and returns the result URL. */
    private String execute(String sessionId, Map<String, String> form) throws UnsupportedEncodingException {
        Session session = sessions.remove(sessionId);
        if (session == null) {
            return RESULT_PREFIX + "transactionnotfound/result/failure/?";
        }
        String[] declined = "CP".equals(session.type) ? null : checkAccount(session.method, form);
        String uniqueId = newId();
        if (declined == null) {
            Group group = groups.get(session.groupId);
            group.lastSuccessfulType = session.type;
            if ("PA".equals(session.type)) {
                group.preauthorizedAmount = session.amount;
            } else if ("RG".equals(session.type)) {
                registrations.add(uniqueId);
            }
        }
        String code = declined == null ? "000" : declined[0];
        String message = declined == null ? "Request successfully processed" : declined[1];
        return RESULT_PREFIX + session.groupId + "/result/" + (declined == null ? "success" : "failure")
                + "?processorReturnCode=" + code
                + "&processorUniqueIdentifier=" + uniqueId
                + "&processorShortIdentifier=" + String.format("%08d", ++shortIds)
                + "&processorTimestamp=" + URLEncoder.encode(now(), "UTF-8")
                + "&processorCustomIdentifier=" + session.customIdentifier
                + "&processorReturnMessage=" + URLEncoder.encode(message, "UTF-8");
    }

    /** Checks the account fields posted for the payment method: null when they pass, else {code, message}. */
    private String[] checkAccount(String method, Map<String, String> form) {
        String registration = form.get("ACCOUNT.REGISTRATION");
        if (registration != null) {
            return registrations.contains(registration) ? null : new String[]{"104", "unknown registration"};
        }
        if (isEmpty(form.get("ACCOUNT.HOLDER"))) {
            return new String[]{"105", "account holder missing"};
        }
        if ("CC".equals(method) || "DC".equals(method)) {
            String number = form.get("ACCOUNT.NUMBER");
            if (!CardNumbers.isWellFormed(number)) {
                return new String[]{"101", "invalid card number"};
            }
            String cvv = form.get("ACCOUNT.VERIFICATION");
            if (cvv != null && !cvv.isEmpty() && !cvv.matches("[0-9]{3,4}")) {
                return new String[]{"103", "invalid verification code"};
            }
            try {
                int month = Integer.parseInt(form.get("ACCOUNT.EXPIRY_MONTH"));
                int year = Integer.parseInt(form.get("ACCOUNT.EXPIRY_YEAR"));
                Calendar today = Calendar.getInstance();
                if (month < 1 || month > 12
                        || year * 12 + month < today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH) + 1) {
                    return new String[]{"102", "card expired"};
                }
            } catch (NumberFormatException e) {
                return new String[]{"102", "card expired"};
            }
            return null;
        }
        if ("DD".equals(method)) {
            String iban = form.get("ACCOUNT.IBAN");
            if (iban != null) {
                return iban.matches("[A-Z]{2}[0-9]{2}[0-9A-Z]+") && ibanValid(iban) ? null : new String[]{"101", "invalid IBAN"};
            }
            return form.get("ACCOUNT.NUMBER") != null && form.get("ACCOUNT.NUMBER").matches("[0-9]+")
                    && form.get("ACCOUNT.BANK") != null && form.get("ACCOUNT.BANK").matches("[0-9]+")
                    ? null : new String[]{"101", "invalid bank account"};
        }
        return new String[]{"106", "unsupported payment method"};
    }

    private static boolean ibanValid(String iban) {
        StringBuilder digits = new StringBuilder();
        for (char c : (iban.substring(4) + iban.substring(0, 4)).toCharArray()) {
            digits.append(Character.getNumericValue(c));
        }
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
