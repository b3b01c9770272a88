package com.mobile.connect.provider.http;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.provider.PWTransaction;

import java.io.IOException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Provides convenient methods to execute Http Requests
 *
 */
public class HttpExecutor {

    /**
     * Executes a POST request. On failure the transaction is reset to its initial state.
     *
     * @param defaultHttpClient The HTTP client to execute the request.
     * @param targetHost        The host to send the request to.
     * @param httpPost          The request containing the details required for the transaction.
     * @param pwTransaction     The transaction the request belongs to.
     * @param stateTransition   Supplies the state to reset the transaction to on failure.
     */
    public static HttpResponse executePost(DefaultHttpClient defaultHttpClient, HttpHost targetHost, HttpPost httpPost, PWTransaction pwTransaction, StateTransition stateTransition) throws PaymentException {
        // The catch order matters. ClientProtocolException and SSLPeerUnverifiedException both
        // extend IOException, so the IOException clause must stay last or the specific errors
        // could never be reached. Unchecked exceptions pass straight through without resetting the
        // transaction.
        try {
            return defaultHttpClient.execute(targetHost, httpPost);
        } catch (ClientProtocolException e) {
            // The state is reset before throwing, so the caller gets the transaction back in the
            // state StateTransition treats as initial, ready for another attempt.
            pwTransaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseRetry());
        } catch (SSLPeerUnverifiedException e) {
            pwTransaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.invalidSslCertificate());
        } catch (IOException e) {
            pwTransaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.connectionLostRetry());
        }
    }

    /**
     * Executes a POST request. On failure the transaction is reset to its initial state.
     *
     * @param defaultHttpClient   The HTTP client to execute the request.
     * @param targetHost          The host to send the request to.
     * @param httpPost            The request containing the details required for the transaction.
     * @param pwTransaction       The transaction the request belongs to.
     * @param stateTransition     Supplies the state to reset the transaction to on failure.
     */
    public static HttpResponse executePaymentPost(DefaultHttpClient defaultHttpClient, HttpHost targetHost, HttpPost httpPost, PWTransaction pwTransaction, StateTransition stateTransition) throws PaymentException {
        // Same flow and catch order as executePost. Only protocol and connection failures differ:
        // they report an unknown state instead of asking for a retry.
        try {
            return defaultHttpClient.execute(targetHost, httpPost);
        } catch (ClientProtocolException e) {
            pwTransaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseUnknownState());
        } catch (SSLPeerUnverifiedException e) {
            pwTransaction.setState(stateTransition.getInitialState());
            // The SSL error is the same in all three POST variants.
            throw new PaymentException(PWError.invalidSslCertificate());
        } catch (IOException e) {
            pwTransaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.connectionLostUnknownState());
        }
    }

    /**
     * Executes a POST request. On failure the transaction is reset to its initial state.
     *
     * @param defaultHttpClient The HTTP client to execute the request.
     * @param targetHost        The host to send the request to.
     * @param httpPost          The request to execute.
     * @param pwTransaction     The transaction the request belongs to.
     * @param stateTransition   Supplies the state to reset the transaction to on failure.
     */
    public static HttpResponse executeVerificationPost(DefaultHttpClient defaultHttpClient, HttpHost targetHost, HttpPost httpPost, PWTransaction pwTransaction, StateTransition stateTransition) throws PaymentException {
        // Same flow again. Protocol and connection failures map to the verification errors here.
        try {
            return defaultHttpClient.execute(targetHost, httpPost);
        } catch (ClientProtocolException e) {
            pwTransaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.malformedResponseVerification());
        } catch (SSLPeerUnverifiedException e) {
            pwTransaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.invalidSslCertificate());
        } catch (IOException e) {
            pwTransaction.setState(stateTransition.getInitialState());
            throw new PaymentException(PWError.connectionLostVerification());
        }
    }

    /**
     * Executes a GET request.
     *
     * @param defaultHttpClient The HTTP client to execute the request.
     * @param targetHost        The host to send the request to.
     * @param httpGet           The request to execute.
     */
    public static HttpResponse executeGet(DefaultHttpClient defaultHttpClient, HttpHost targetHost, HttpGet httpGet) throws PaymentException {
        // No transaction is involved, so a failure only translates the exception and changes no
        // state. The IOException clause must still come last.
        try {
            return defaultHttpClient.execute(targetHost, httpGet);
        } catch (ClientProtocolException e) {
            throw new PaymentException(PWError.malformedResponseStatusFetch());
        } catch (SSLPeerUnverifiedException e) {
            throw new PaymentException(PWError.invalidSslCertificate());
        } catch (IOException e) {
            throw new PaymentException(PWError.connectionLostStatusFetch());
        }
    }
}
