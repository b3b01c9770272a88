/*
 * Turns the payment backend's HTTP responses into updates on a transaction, or into a
 * PaymentException. handleCreateResponse expects a 201 whose body yields a group and a session
 * identifier. handleExecuteResponse expects a 200 whose payload holds a redirect URL carrying the
 * processor's result fields. handleStatusResponse reads the identifier and state for a
 * SimpleTransactionInfo. The first two methods reset the transaction to the StateTransition's
 * initial state before every throw; the status handler throws without touching its transaction.
 */
package com.mobile.connect.provider.http;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.provider.PWTransaction;
import com.mobile.connect.provider.Transaction;
import com.mobile.connect.provider.response.SessionResponse;
import com.mobile.connect.provider.response.TransactionResponse;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.URLCodec;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public class ResponseHandler {

    /**
     * Each check below fails with the same malformedResponseRetry error, so callers cannot tell a
     * bad status from an empty body or a missing identifier.
     */
    public static void handleCreateResponse(HttpResponse response, Transaction transaction, StateTransition stateTransition) {
        // Check status code
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED) {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseRetry());
        }

        // Get the response entity
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseRetry());
        }

        // Read the response payload
        String payload = null;
        try {
            payload = EntityUtils.toString(entity);
        } catch (IOException e) {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseRetry());
        }

        // Identifiers are rejected when null or when only whitespace, because trim() runs before
        // the length test.
        SessionResponse parsedEntry = SessionResponse.parse(payload);

        // Validate the mobile identifier and session identifier
        if (parsedEntry.getGroupIdentifier() == null ||
                parsedEntry.getGroupIdentifier().trim().length() == 0) {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseRetry());
        }

        if (parsedEntry.getSessionIdentifier() == null ||
                parsedEntry.getSessionIdentifier().trim().length() == 0) {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseRetry());
        }

        // Set the mobile identifier and session identifier on the transaction
        transaction.setTransactionId(parsedEntry.getGroupIdentifier());
        // createExecutePaymentRequest sends the session identifier back with the payment.
        transaction.setSessionId(parsedEntry.getSessionIdentifier());
    }


    /**
     * Failures here throw malformedResponseUnknownState, unlike the create step, because the
     * payment may already have been submitted.
     */
    public static void handleExecuteResponse(HttpResponse response, PWTransaction transaction, StateTransition stateTransition) {
        // Check the status code
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseUnknownState());
        }

        // Get the response entity
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseUnknownState());
        }

        // Try to retrieve the entity payload
        String payload = null;
        try {
            payload = EntityUtils.toString(entity);
        } catch (IOException e) {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseUnknownState());
        }

        // Reject payloads containing POST.VALIDATION, on any line
        Pattern redirectPattern = Pattern.compile(".*POST\\.VALIDATION.*", Pattern.DOTALL);
        Matcher redirectMatcher = redirectPattern.matcher(payload);
        // DOTALL lets .* cross line breaks, so a POST.VALIDATION marker on any line of a
        // multi-line payload triggers the rejection.
        if (redirectMatcher.matches()) {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseUnknownState());
        }

        // Retrieve the local return redirect URL
        String url = null;
        // Neither pattern uses DOTALL, so find() needs the whole match on one line. The lazy group
        // stops at the first closing quote: a line containing document.location.href="X" yields X.
        Pattern urlPattern = Pattern.compile(".*document\\.location\\.href=\"(.*?)\".*");
        Pattern altUrlPattern = Pattern.compile(".*URL=(.*?)\".*");
        Matcher urlMatcher = urlPattern.matcher(payload);
        Matcher altUrlMatcher = altUrlPattern.matcher(payload);
        // The href form is tried first, and the URL= form is used only if no href is found.
        if (urlMatcher.find()) {
            url = urlMatcher.group(1);
        } else if (altUrlMatcher.find()) {
            url = altUrlMatcher.group(1);
        } else {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseUnknownState());
        }

        // Reject the transaction-not-found result URL
        if (url.equalsIgnoreCase("https://api.gateway.example/transactions/async/transactionnotfound/result/failure/?")) {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseUnknownState());
        }

        // Extract the processorReturnCode and return state
        String resultUrlPattern = "https://api.gateway.example/transactions/async/(\\w+)/result/(\\w+)\\?processorReturnCode=(.+)&processorUniqueIdentifier=(.+)&processorShortIdentifier=(.+)&processorTimestamp=(.+)&processorCustomIdentifier=(.*)&processorReturnMessage=(.*)";
        // Groups are 1 transaction id, 2 state, 3 return code, 4 unique id, 5 short id, 6
        // timestamp, 7 custom id and 8 message. For example,
        // .../async/abc/result/success?processorReturnCode=000&... gives abc as the id and success
        // as the state. Groups 7 and 8 may be empty.
        Pattern regex = Pattern.compile(resultUrlPattern);
        Matcher matcher = regex.matcher(url);
        if (!matcher.find()) {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseUnknownState());
        }

        // Extract the remaining fields
        transaction.setTransactionId(matcher.group(1));
        String state = matcher.group(2);
        String processorReturnCode = matcher.group(3);
        transaction.setPaymentId(matcher.group(4));
        transaction.setShortId(matcher.group(5));
        // Only '+' and %3A are decoded here, so a+b%3Ac becomes "a b:c". Other escapes stay as
        // sent.
        transaction.setTimestamp(matcher.group(6).replace("+", " ").replace("%3A", ":"));
        String customIdentifier = matcher.group(7);
        // The transaction fields above are written before the state check, so a failed result
        // still leaves them set.
        transaction.getParams().setCustomIdentifier(customIdentifier);
        String processorReturnMessage = "";
        try {
            // URLCodec turns %xx escapes and '+' into bytes, which new String decodes with the
            // platform default charset. If decoding fails, the message stays "".
            processorReturnMessage = new String(URLCodec.decodeUrl(matcher.group(8).getBytes()));
        } catch (DecoderException e) {
        }

        // Handle the return state
        if (!state.equals("success")) {
            // This was not a successful transaction
            transaction.setState(stateTransition.getInitialState());
            // Any state other than exactly "success" restores the initial state and reports the
            // processor's return code and decoded message.
            throw new PaymentException(PWError.processorError(processorReturnCode, processorReturnMessage));
        }
    }

    /**
     * No StateTransition is passed here, so a failure leaves the transaction unchanged.
     */
    public static void handleStatusResponse(HttpResponse response, com.mobile.connect.provider.SimpleTransactionInfo transaction) {
        // Check status code
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            throw new PaymentException(PWError.malformedResponseStatusFetch());
        }

        // Get the response entity
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            throw new PaymentException(PWError.malformedResponseStatusFetch());
        }

        // Read the response payload
        String payload = null;
        try {
            payload = EntityUtils.toString(entity);
        } catch (IOException e) {
            throw new PaymentException(PWError.malformedResponseStatusFetch());
        }

        // extract the data
        TransactionResponse parsedEntry = TransactionResponse.parse(payload);

        // Validate the mobile identifier
        if (parsedEntry.getGroupIdentifier() == null ||
                parsedEntry.getGroupIdentifier().trim().length() == 0) {
            throw new PaymentException(PWError.malformedResponseStatusFetch());
        }

        // Set the mobile identifier and state on the transaction
        transaction.setTransactionId(parsedEntry.getGroupIdentifier());
        // The state comes straight from the parsed response instead of from a StateTransition.
        transaction.setState(parsedEntry.getState());
    }
}
