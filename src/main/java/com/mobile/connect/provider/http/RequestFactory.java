package com.mobile.connect.provider.http;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.PWPaymentScheme;
import com.mobile.connect.payment.card.CardDetails;
import com.mobile.connect.payment.credit.CreditCardParams;
import com.mobile.connect.payment.directdebit.AccountDirectDebit;
import com.mobile.connect.payment.directdebit.SepaDirectDebit;
import com.mobile.connect.payment.token.TokenParams;
import com.mobile.connect.provider.PWTransaction;
import com.mobile.connect.provider.TokenType;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Helper class for creation of HTTP requests to be sent to the payment backend.
 */

public class RequestFactory {
    // Payment service paths
    private static final String transactionsPath = "/transactions";
    /**
     * Paths are relative; only the path part of each request is built here. Placeholders in braces
     * are filled with String.replace before use.
     */
    private static final String transactionPath = transactionsPath + "/{mobileIdentifier}";
    /**
     * The session identifier goes into the path as a ";jsessionid=" path parameter, not into the
     * query string.
     */
    private static final String executePaymentPath = "/frontend/ExecutePayment;jsessionid={sessionIdentifier}";
    private static final String lastSuccessfulPath = transactionPath + "/successful/last";


    /**
     * Creation of an HttpRequest for the creation of a new transaction (CP/DB/RG/PA).
     * @param transaction the transaction for which the request is created
     * @param type the type, can be CAPTURE, DEBIT, REGISTRATION or PREAUTHORIZATION
     * @param applicationId the application identifier
     * @param deviceId the device identifier
     * @param profileToken the profile token
     * @param transition the state transition whose initial state is restored on failure
     * @return the POST request
     */
    public static final HttpPost createTransactionRequest(PWTransaction transaction, TransactionType type, String applicationId,  String deviceId, String profileToken, StateTransition transition) {

        HttpPost result = null;
        switch (type) {
            // For CP, we need to have an existing transaction, identified by the mobileIdentifier
            // For DB, PA, RG, we create a new transaction, so it just goes out with the transactions request
            case CAPTURE:
                // CAPTURE needs the transaction id set by an earlier response; it is inserted into
                // the path without URL-encoding.
                result = new HttpPost(transactionPath.replace("{mobileIdentifier}", transaction.getTransactionId()));
                break;

            case DEBIT:
            case REGISTRATION:
            case PREAUTHORIZATION:
                result = new HttpPost(transactionsPath);
                break;
            // Every current TransactionType is handled above, so none of them reaches this branch.
            default:
                break;
        }

        // Create a parameter list
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("applicationIdentifier", applicationId));
        params.add(new BasicNameValuePair("deviceIdentifier", deviceId));
        params.add(new BasicNameValuePair("profileToken", profileToken));
        params.add(new BasicNameValuePair("transactionCurrency", transaction.getParams().getCurrency().getIdentifier()));
        // Sent as a fixed two-decimal string, e.g. 5.0 becomes "5.00".
        params.add(new BasicNameValuePair("transactionAmount", PaymentUtils.formatAmount(transaction.getParams().getAmount())));
        // Sends the short code, e.g. PREAUTHORIZATION is sent as "PA".
        params.add(new BasicNameValuePair("transactionType", type.getPaymentCode()));
        // Sends "DC", "CC", "DD" or "##"; a TOKEN transaction is mapped by the scheme its token
        // resolves to.
        params.add(new BasicNameValuePair("transactionPaymentMethod", getPaymentMethodCode(transaction)));
        params.add(new BasicNameValuePair("customIdentifier", transaction.getParams().getCustomIdentifier()));

        // Create the form entity
        UrlEncodedFormEntity entity;
        try {
            // UTF-8 is a charset every Java platform must support, so this is not expected to
            // fail.
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On failure the transaction is put back into its state from before the transition, so
            // the caller sees it unchanged.
            transaction.setState(transition.getInitialState());
            throw new PaymentException(PWError.internalError(e.getLocalizedMessage()));
        }

        // Add the entity to the request
        result.setEntity(entity);
        // The header names the same charset the body was encoded with.
        result.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + HTTP.UTF_8);
        return result;
    }


    /**
     * Creation of an HttpPost request for the sending in of the frontend parameters to the
     * backend for the processing of this payment.
     * @param transaction the transaction which represents this payment
     * @param type the type of this payment (can be DB, CP, PA or RG)
     * @param applicationId the application identifier
     * @param identifier the identifier sent as shopper id
     * @param profileToken the profile token
     * @param stateTransition the state transition whose initial state is restored on failure
     * @return the POST request
     */
    public static HttpPost createExecutePaymentRequest(PWTransaction transaction, TransactionType type, String applicationId, String identifier, String profileToken, StateTransition stateTransition) {
        // Let the session identifier flow into the processorSessionIdentifier
        HttpPost result = new HttpPost(executePaymentPath.replace("{sessionIdentifier}", transaction.getSessionId()));

        // Create a parameter list
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        // Add the payment method specific parameters
        addPaymentMethodParams(transaction, params);

        // Add the criteria
        for (Map.Entry<String, String> entry : transaction.getParams().getCriteria().entrySet()) {
            // Each criterion key gets the prefix, e.g. key "orderId" is sent as
            // "CRITERION.orderId". A criterion whose key is processorSessionIdentifier is sent in
            // addition to the one added below, not replaced by it.
            params.add(new BasicNameValuePair("CRITERION." + entry.getKey(), entry.getValue()));
        }

        // Transfer the consumer identity
        params.add(new BasicNameValuePair("IDENTIFICATION.SHOPPERID", identifier));
        // Mirrors the jsessionid value in the path.
        params.add(new BasicNameValuePair("CRITERION.processorSessionIdentifier", transaction.getSessionId()));
        if (transaction.getParams().getSubject() != null) {
            params.add(new BasicNameValuePair("PRESENTATION.USAGE", transaction.getParams().getSubject()));
        }

        // Transfer the address fields
        params.add(new BasicNameValuePair("NAME.GIVEN", transaction.getParams().getGivenName()));
        params.add(new BasicNameValuePair("NAME.FAMILY", transaction.getParams().getFamilyName()));
        params.add(new BasicNameValuePair("ADDRESS.STREET", transaction.getParams().getStreet()));
        params.add(new BasicNameValuePair("ADDRESS.ZIP", transaction.getParams().getZip()));
        params.add(new BasicNameValuePair("ADDRESS.CITY", transaction.getParams().getCity()));
        params.add(new BasicNameValuePair("ADDRESS.STATE", transaction.getParams().getAddressState()));
        params.add(new BasicNameValuePair("ADDRESS.COUNTRY", transaction.getParams().getCountry()));
        params.add(new BasicNameValuePair("CONTACT.EMAIL", transaction.getParams().getEmail()));
        params.add(new BasicNameValuePair("CONTACT.IP", transaction.getParams().getIp()));

        // Capture method is only sent for DEBIT and PREAUTHORIZATION, and only when it is set.
        if (type == TransactionType.DEBIT || type == TransactionType.PREAUTHORIZATION) {
            if (transaction.getParams().getCaptureMethod() != null) {
                params.add(new BasicNameValuePair("CRITERION.captureMethod", transaction.getParams().getCaptureMethod().getIdentifier()));
            }
        }
        // Add geo-location parameters if set
        if (transaction.getParams().getLocation() != null) {
            params.add(new BasicNameValuePair("CRITERION.latitude", transaction.getParams().getLocation().getLatitude()));
            params.add(new BasicNameValuePair("CRITERION.longitude", transaction.getParams().getLocation().getLongitude()));
            params.add(new BasicNameValuePair("CRITERION.horizontalAccuracy", transaction.getParams().getLocation().getAccuracy()));
        }

        // Create the form entity
        UrlEncodedFormEntity entity;
        try {
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            transaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.internalError(e.getLocalizedMessage()));
        }

        // Add the entity to the request
        result.setEntity(entity);
        result.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + HTTP.UTF_8);
        return result;
    }


    /**
     * Adds the payment method specific parameters to the list in the payment request.
     * @param transaction the transaction which represents this payment
     * @param params the parameter list to add to
     */
    private static void addPaymentMethodParams(PWTransaction transaction, List<NameValuePair> params) {
        switch (transaction.getParams().getPaymentScheme()) {

            case DIRECT_DEBIT_NATIONAL: {
                AccountDirectDebit directDebit = AccountDirectDebit.of(transaction.getParams());
                params.add(new BasicNameValuePair("ACCOUNT.HOLDER", directDebit.getName()));
                params.add(new BasicNameValuePair("ACCOUNT.NUMBER", directDebit.getAccountNumber()));
                params.add(new BasicNameValuePair("ACCOUNT.BANK", directDebit.getBankIdentifier()));
                params.add(new BasicNameValuePair("ACCOUNT.COUNTRY", directDebit.getBankCountry()));
            }
            break;

            case DIRECT_DEBIT_INTERNATIONAL: {
                SepaDirectDebit directDebit = SepaDirectDebit.of(transaction.getParams());
                params.add(new BasicNameValuePair("ACCOUNT.HOLDER", directDebit.getName()));
                params.add(new BasicNameValuePair("ACCOUNT.IBAN", directDebit.getIban()));
                params.add(new BasicNameValuePair("ACCOUNT.BIC", directDebit.getBic()));
                // SEPA debits always send the literal "SEPA" as account country, not a bank
                // country.
                params.add(new BasicNameValuePair("ACCOUNT.COUNTRY", "SEPA"));
                params.add(new BasicNameValuePair("PRESENTATION.MANDATEID", directDebit.getMandateId()));
                params.add(new BasicNameValuePair("PRESENTATION.MANDATEDATEOFSIGNATURE", directDebit.getDateOfSignature()));
                params.add(new BasicNameValuePair("PRESENTATION.DUEDATE", directDebit.getDueDate()));
            }
            break;

            case CREDIT_CARD: {
                CreditCardParams creditCard = CreditCardParams.forParams(transaction.getParams());
                params.add(new BasicNameValuePair("ACCOUNT.HOLDER", creditCard.getName()));
                params.add(new BasicNameValuePair("ACCOUNT.BRAND", PaymentUtils.getCreditCardBrand(creditCard.getCardType())));
                params.add(new BasicNameValuePair("ACCOUNT.NUMBER", creditCard.getNumber()));
                params.add(new BasicNameValuePair("ACCOUNT.EXPIRY_MONTH", creditCard.getMonth()));
                params.add(new BasicNameValuePair("ACCOUNT.EXPIRY_YEAR", creditCard.getYear()));
                params.add(new BasicNameValuePair("ACCOUNT.VERIFICATION", creditCard.getCvv()));
            }
            break;

            case DEBIT_CARD: {
                CardDetails debitCard = CardDetails.wrap(transaction.getParams());
                params.add(new BasicNameValuePair("ACCOUNT.HOLDER", debitCard.getName()));
                params.add(new BasicNameValuePair("ACCOUNT.BRAND", PaymentUtils.getDebitCardBrand(debitCard.getType())));
                params.add(new BasicNameValuePair("ACCOUNT.NUMBER", debitCard.getNumber()));
                params.add(new BasicNameValuePair("ACCOUNT.CARDISSUENUMBER", debitCard.getIssueNumber()));
                params.add(new BasicNameValuePair("ACCOUNT.START_MONTH", debitCard.getStartMonth()));
                params.add(new BasicNameValuePair("ACCOUNT.START_YEAR", debitCard.getStartYear()));
                params.add(new BasicNameValuePair("ACCOUNT.EXPIRY_MONTH", debitCard.getMonth()));
                params.add(new BasicNameValuePair("ACCOUNT.EXPIRY_YEAR", debitCard.getYear()));
                params.add(new BasicNameValuePair("ACCOUNT.VERIFICATION", debitCard.getCvv()));
            }
            break;

            case TOKEN: {
                TokenParams token = TokenParams.of(transaction.getParams());
                // The token is sent with its prefix stripped. getPaymentMethodCode still reads the
                // full token, because the prefix decides which scheme it stands for.
                params.add(new BasicNameValuePair("ACCOUNT.REGISTRATION", TokenType.stripPrefix(token.getToken())));
            }
            break;

            default:
                // Other schemes add no account parameters
                break;
        }
    }


    /**
     * Transforms the internal payment method code to the one expected by the server
     * @param transaction the transaction which represents this payment
     * @return the payment method code
     */
    private static String getPaymentMethodCode(PWTransaction transaction) {
        PWPaymentScheme scheme = transaction.getParams().getPaymentScheme();

        // A TOKEN scheme is replaced by the scheme encoded in the token itself, so a stored card
        // token maps to that card's code.
        if (scheme == PWPaymentScheme.TOKEN) {
            scheme = TokenType.schemeFromToken(TokenParams.of(transaction.getParams()).getToken());
        }

        switch (scheme) {
            case DEBIT_CARD:
            case BLANK_DEBIT_CARD:
                return "DC";

            case CREDIT_CARD:
            case BLANK_CREDIT_CARD:
                return "CC";

            case DIRECT_DEBIT_INTERNATIONAL:
            case DIRECT_DEBIT_NATIONAL:
            case BLANK_DIRECT_DEBIT_INTERNATIONAL:
            case BLANK_DIRECT_DEBIT_NATIONAL:
                return "DD";

            default:
                return "##";
        }
    }

    /**
     * Builds a GET for the last successful transaction of a group. Only the query parameters are
     * URL-encoded; mobileIdentifier goes into the path as given. Example:
     * "/transactions/abc/successful/last?applicationIdentifier=...".
     */
    public static final HttpGet createLastSuccessfulRequest(String mobileIdentifier, String applicationId,  String deviceId, String profileToken) {

        // Create a parameter list
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("applicationIdentifier", applicationId));
        params.add(new BasicNameValuePair("deviceIdentifier", deviceId));
        params.add(new BasicNameValuePair("profileToken", profileToken));

        // Append the params as a query string
        String queryString = "?" + URLEncodedUtils.format(params, "UTF-8");

        return new HttpGet(lastSuccessfulPath.replace("{mobileIdentifier}", mobileIdentifier) + queryString);
    }
}
