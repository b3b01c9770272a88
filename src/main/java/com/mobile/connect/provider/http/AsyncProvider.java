/*
 * Runs payment operations against an HTTP payment service, each on a newly started thread whose
 * outcome is reported through a callback. The public operations first check the payment scheme and
 * throw PaymentException on the caller's thread for any scheme they do not list. They then hand
 * off to one of three workers: createTransactionAsync posts a new or captured transaction to
 * primaryHost, executePaymentAsync posts the next step of an existing PWTransaction to
 * secondaryHost, and fetchStatusAsync sends a GET to primaryHost. Both POST workers ask a
 * StateTransition whether the step is allowed, send through HttpExecutor, let ResponseHandler read
 * the reply, and mask card or account details before reporting a failure. The hosts, application
 * id and profile token are fixed in the constructor and shared by every request from this
 * provider.
 */
package com.mobile.connect.provider.http;

import android.content.Context;
import android.util.Log;

import com.mobile.connect.MobileConnect;
import com.mobile.connect.util.HttpClientFactory;
import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.listener.ResultCallback;
import com.mobile.connect.listener.TokenCallback;
import com.mobile.connect.listener.TransactionCallback;
import com.mobile.connect.payment.AccountFactory;
import com.mobile.connect.payment.AccountSerializer;
import com.mobile.connect.payment.DefaultPaymentParamsFactory;
import com.mobile.connect.payment.PWPaymentParams;
import com.mobile.connect.payment.PaymentParamsFactory;
import com.mobile.connect.payment.card.CardDetails;
import com.mobile.connect.payment.credit.CreditCardParams;
import com.mobile.connect.payment.directdebit.AccountDirectDebit;
import com.mobile.connect.payment.directdebit.SepaDirectDebit;
import com.mobile.connect.provider.BaseProvider;
import com.mobile.connect.provider.PWTransaction;
import com.mobile.connect.provider.TokenType;
import com.mobile.connect.provider.Transaction;
import com.mobile.connect.provider.TransactionState;

import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implementation of a <code>BaseProvider</code> to process the payments via HTTP Connections.<br>
 * Each request is performed on its own thread
 */
public final class AsyncProvider extends BaseProvider {
    /**
     * Target of createTransactionAsync and fetchStatusAsync, so of pay, authorize, capture,
     * register and requestStatus; set in the constructor from the environment or from the
     * mobileconnect.server setting.
     */
    private HttpHost primaryHost;
    /**
     * Target of every executePaymentAsync call, that is of the overloads taking a PWTransaction;
     * it is the same object as primaryHost when mobileconnect.server is set.
     */
    private HttpHost secondaryHost;
    private MobileConnect.Environment environment;
    /**
     * Passed, with profileToken and a client identifier, to every request the workers build;
     * neither field is changed after construction.
     */
    private String applicationId;
    private String profileToken;

    /**
     * Created once per provider, so getParamsFactory and getAccountSerializer return the same
     * instances on every call.
     */
    private DefaultPaymentParamsFactory paramsFactory;
    private AccountSerializer accountSerializer;

    /**
     * Creates the AsyncProvider
     *
     * @param context       Android Context
     * @param environment   Environment
     * @param applicationId Application identifier
     * @param profileToken  Profile token
     */
    public AsyncProvider(Context context, MobileConnect.Environment environment, String applicationId,
                         String profileToken) {
        super(context, environment, "asyncprovider");

        this.applicationId = applicationId;
        this.profileToken = profileToken;
        this.environment = environment;
        Log.i("test", "applicationId: " + applicationId);

        // Only LIVE selects the production hosts. Every other environment value falls through to
        // the test hosts. Both pairs use HTTPS on port 443 unless the setting below is given.
        switch (environment) {
            case LIVE:
                primaryHost = new HttpHost("api.payments.example", 443, "https");
                secondaryHost = new HttpHost("gateway.example", 443, "https");
                break;
            default:
                primaryHost = new HttpHost("test.payments.example", 443, "https");
                secondaryHost = new HttpHost("test.gateway.example", 443, "https");
                break;
        }
        // The setting mobileconnect.server (e.g. "http://127.0.0.1:8080") points both hosts at one
        // server instead.
        String server = System.getProperty("mobileconnect.server");
        if (server != null) {
            URI uri = URI.create(server);
            primaryHost = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
            // Both fields then refer to one HttpHost, so creation, execution and status requests
            // all reach the same server.
            secondaryHost = primaryHost;
        }

        this.paramsFactory = new DefaultPaymentParamsFactory();
        this.accountSerializer = new AccountFactory();

    }

    @Override
    public PaymentParamsFactory getParamsFactory() {
        return paramsFactory;
    }

    @Override
    public AccountSerializer getAccountSerializer() {
        return accountSerializer;
    }

    @Override
    public void pay(PWPaymentParams params, TransactionCallback transactionCallback) throws PaymentException {
        // Only the five listed schemes are accepted. Any other, such as a BLANK_* scheme, throws
        // before a worker starts, so the error reaches the caller as an exception and never
        // reaches the callback.
        switch (params.getPaymentScheme()) {

            case DIRECT_DEBIT_NATIONAL:
            case DIRECT_DEBIT_INTERNATIONAL:
            case CREDIT_CARD:
            case DEBIT_CARD:
            case TOKEN:

                // A fresh Transaction is built from params. Whether a DEBIT may start from the
                // state it is given is decided later by the worker's StateTransition, not here.
                Transaction transaction = super.createTransaction(params);
                // The client identifier is computed on the caller's thread once per call and
                // captured by the worker together with the id and token.
                createTransactionAsync(transaction, TransactionType.DEBIT, transactionCallback, applicationId, PaymentUtils.buildClientIdentifier(getContext()), profileToken);

                break;

            default:

                throw new PaymentException(PWError.unsupportedOperation());
        }
    }

    @Override
    public void authorize(PWPaymentParams params, TransactionCallback transactionCallback) throws PaymentException {
        // Same scheme list and path as pay, differing only in the PREAUTHORIZATION type handed to
        // the worker.
        switch (params.getPaymentScheme()) {
            case DIRECT_DEBIT_NATIONAL:
            case DIRECT_DEBIT_INTERNATIONAL:
            case CREDIT_CARD:
            case DEBIT_CARD:
            case TOKEN:
                Transaction transaction = super.createTransaction(params);
                createTransactionAsync(transaction, TransactionType.PREAUTHORIZATION, transactionCallback, applicationId, PaymentUtils.buildClientIdentifier(getContext()), profileToken);
                break;

            default:
                throw new PaymentException(PWError.unsupportedOperation());
        }
    }

    /**
     * Captures the preauthorized transaction transactionId. Unlike debit and preauthorization,
     * this also accepts the BLANK_* schemes.
     */
    @Override
    public void capture(PWPaymentParams params, final String transactionId, final TransactionCallback transactionCallback) throws PaymentException {
        switch (params.getPaymentScheme()) {
            case DIRECT_DEBIT_NATIONAL:
            case DIRECT_DEBIT_INTERNATIONAL:
            case CREDIT_CARD:
            case DEBIT_CARD:
            case TOKEN:
            case BLANK_DEBIT_CARD:
            case BLANK_CREDIT_CARD:
            case BLANK_DIRECT_DEBIT_INTERNATIONAL:
            case BLANK_DIRECT_DEBIT_NATIONAL: {
                Transaction transaction = super.createExistingTransaction(params, transactionId);
                // The state is forced to PREAUTHORIZED before the worker starts. The
                // StateTransition built in createTransactionAsync then checks a capture from that state, not
                // from whatever createExistingTransaction left.
                transaction.setState(TransactionState.PREAUTHORIZED);
                // Although this step acts on an existing transaction, it goes through
                // createTransactionAsync. It is therefore sent to primaryHost, and request or
                // response failures arrive at creationAndRegistrationFailed rather than
                // transactionFailed.
                createTransactionAsync(transaction, TransactionType.CAPTURE, transactionCallback, applicationId, PaymentUtils.buildClientIdentifier(getContext()), profileToken);
                break;
            }
            default:
                throw new PaymentException(PWError.unsupportedOperation());
        }
    }

    @Override
    public void register(PWPaymentParams params, TransactionCallback transactionCallback) throws PaymentException {
        // TOKEN is absent here, unlike in pay and authorize, so registering with a token scheme
        // throws unsupportedOperation.
        switch (params.getPaymentScheme()) {
            case DIRECT_DEBIT_NATIONAL:
            case DIRECT_DEBIT_INTERNATIONAL:
            case CREDIT_CARD:
            case DEBIT_CARD:
                Transaction transaction = super.createTransaction(params);
                createTransactionAsync(transaction, TransactionType.REGISTRATION, transactionCallback, applicationId, PaymentUtils.buildClientIdentifier(getContext()), profileToken);
                break;
            default:
                throw new PaymentException(PWError.unsupportedOperation());
        }
    }

    /**
     * The overloads taking a PWTransaction run the next step on an existing transaction through
     * executePaymentAsync, against secondaryHost.
     */
    @Override
    public void processTransaction(PWTransaction pwTransaction, TransactionCallback transactionCallback) throws PaymentException {
        // The scheme is read from the transaction's own params. No new Transaction is built; the
        // given PWTransaction itself has its state advanced by the worker on success.
        switch (pwTransaction.getParams().getPaymentScheme()) {
            case DIRECT_DEBIT_NATIONAL:
            case DIRECT_DEBIT_INTERNATIONAL:
            case CREDIT_CARD:
            case DEBIT_CARD:
            case TOKEN:
                executePaymentAsync(pwTransaction, TransactionType.DEBIT, transactionCallback, applicationId, PaymentUtils.buildClientIdentifier(getContext()), profileToken);
                break;
            default:
                throw new PaymentException(PWError.unsupportedOperation());
        }
    }

    @Override
    public void authorizeTransaction(PWTransaction pwTransaction, TransactionCallback transactionCallback) throws PaymentException {
        // Runs PREAUTHORIZATION on an existing transaction, with the same scheme list as
        // processTransaction.
        switch (pwTransaction.getParams().getPaymentScheme()) {
            case DIRECT_DEBIT_NATIONAL:
            case DIRECT_DEBIT_INTERNATIONAL:
            case CREDIT_CARD:
            case DEBIT_CARD:
            case TOKEN:
                executePaymentAsync(pwTransaction, TransactionType.PREAUTHORIZATION, transactionCallback, applicationId, PaymentUtils.buildClientIdentifier(getContext()), profileToken);
                break;
            default:
                throw new PaymentException(PWError.unsupportedOperation());
        }
    }

    @Override
    public void captureTransaction(final PWTransaction pwTransaction, TransactionCallback transactionCallback) throws PaymentException {
        // Accepts the BLANK_* schemes as capture does. Unlike capture, no state is forced here, so
        // the worker's StateTransition judges the capture from whatever state the transaction
        // already holds.
        switch (pwTransaction.getParams().getPaymentScheme()) {

            case DIRECT_DEBIT_NATIONAL:
            case DIRECT_DEBIT_INTERNATIONAL:
            case CREDIT_CARD:
            case DEBIT_CARD:
            case TOKEN:
            case BLANK_DEBIT_CARD:
            case BLANK_CREDIT_CARD:
            case BLANK_DIRECT_DEBIT_INTERNATIONAL:
            case BLANK_DIRECT_DEBIT_NATIONAL:
                executePaymentAsync(pwTransaction, TransactionType.CAPTURE, transactionCallback, applicationId, PaymentUtils.buildClientIdentifier(getContext()), profileToken);
                break;
            default:
                throw new PaymentException(PWError.unsupportedOperation());
        }
    }

    @Override
    public void registerTransaction(final PWTransaction transaction, final TransactionCallback transactionCallback, final TokenCallback tokenCallback) throws PaymentException {
        // TOKEN is not accepted, matching register.
        switch (transaction.getParams().getPaymentScheme()) {
            case DIRECT_DEBIT_NATIONAL:
            case DIRECT_DEBIT_INTERNATIONAL:
            case CREDIT_CARD:
            case DEBIT_CARD:
                // Wraps the caller's callbacks so that either may be null. executePaymentAsync
                // calls its callback without a null check, and this wrapper is never null.
                final TransactionCallback finalCallback = new TransactionCallback() {
                    @Override
                    public void transactionSucceeded(PWTransaction refreshedTransaction) {
                        // Runs after executePaymentAsync has set the next state and masked the
                        // details; the token uses only the payment id and scheme. For example, a
                        // successful CREDIT_CARD registration fires obtainedToken first and
                        // transactionSucceeded second, both on the worker thread.
                        if (tokenCallback != null) {
                            String paymentId = refreshedTransaction.getPaymentId();
                            PWPaymentParams params = refreshedTransaction.getParams();
                            String token = TokenType.buildToken(paymentId, params.getPaymentScheme());
                            tokenCallback.obtainedToken(token, refreshedTransaction);
                        }

                        if (transactionCallback != null) {
                            transactionCallback.transactionSucceeded(refreshedTransaction);
                        }
                    }

                    @Override
                    public void transactionFailed(PWTransaction transaction, PWError error) {
                        // Failures pass straight through and no token is built, so tokenCallback
                        // is not called when registration fails.
                        if (transactionCallback != null) {
                            transactionCallback.transactionFailed(transaction, error);
                        }
                    }

                    @Override
                    public void creationAndRegistrationSucceeded(PWTransaction transaction) {
                        if (transactionCallback != null) {
                            transactionCallback.creationAndRegistrationSucceeded(transaction);
                        }
                    }

                    @Override
                    public void creationAndRegistrationFailed(PWTransaction transaction, PWError error) {
                        if (transactionCallback != null) {
                            transactionCallback.creationAndRegistrationFailed(transaction, error);
                        }
                    }
                };

                executePaymentAsync(transaction, TransactionType.REGISTRATION, finalCallback, applicationId, PaymentUtils.buildClientIdentifier(getContext()), profileToken);

                break;

            default:

                throw new PaymentException(PWError.unsupportedOperation());
        }

    }

    @Override
    public void requestStatus(String transactionId, ResultCallback resultCallback) throws PaymentException {
        // A null, empty or whitespace-only id such as "  " (trimmed length 0) is rejected
        // synchronously with invalidReference; any other string is sent to the server as given.
        if (null == transactionId || transactionId.trim().length() == 0) {
            throw new PaymentException(PWError.invalidReference());
        }

        fetchStatusAsync(transactionId, resultCallback, applicationId, PaymentUtils.buildClientIdentifier(getContext()), profileToken);

    }

    /**
     * Ensures everything is masked/anonymized as required
     */
    private void clearPaymentState(PWTransaction pwTransaction) {
        // Called on every failure path, and after success in executePaymentAsync, so details are
        // masked before a callback sees the transaction. TOKEN and the BLANK_* schemes fall to the
        // default and are left untouched.
        switch (pwTransaction.getParams().getPaymentScheme()) {

            // Each case wraps the transaction's params in a scheme-specific type and masks or
            // clears the details through it.
            case DIRECT_DEBIT_NATIONAL:
                AccountDirectDebit.of(pwTransaction.getParams()).maskAccountNumber();
                break;
            case DIRECT_DEBIT_INTERNATIONAL:
                SepaDirectDebit.of(pwTransaction.getParams()).maskIban();
                break;
            case CREDIT_CARD:
                CreditCardParams.forParams(pwTransaction.getParams()).clearSensitive();
                break;
            case DEBIT_CARD:
                CardDetails.wrap(pwTransaction.getParams()).maskNumber();
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new Thread and executes async task.
     */
    private void createTransactionAsync(final Transaction transaction,
                                        final TransactionType transactionType,
                                        final TransactionCallback transactionCallback,
                                        final String applicationId,
                                        final String clientIdentifier,
                                        final String profileToken) {
        // The worker captures the final arguments and runs once on its own thread. Every callback
        // below is invoked from that thread, not from the caller's.
        Runnable worker = new Runnable() {
            @Override
            public void run() {

                // The transition is judged from the transaction's state at the moment the worker
                // runs, not when the operation was called.
                StateTransition stateMonitor = new StateTransition(transaction, transactionType);
                PWError error = stateMonitor.getTransitionError();

                // A disallowed step sends nothing and is reported through transactionFailed,
                // whereas request and response errors below go to creationAndRegistrationFailed. A
                // non-null transactionCallback is required on every path.
                if (error != null) {
                    clearPaymentState(transaction);
                    transactionCallback.transactionFailed(transaction, error);
                    return;
                }

                try {
                    DefaultHttpClient httpClient = getHttpClient();
                    HttpPost httpPost = RequestFactory.createTransactionRequest(transaction, transactionType,
                            applicationId, clientIdentifier, profileToken, stateMonitor);
                    // Within this class only the creation and status requests set this Accept
                    // header; the request built in executePaymentAsync does not.
                    httpPost.setHeader("Accept", "application/json");

                    // On a protocol, certificate or I/O failure, executePost resets the
                    // transaction to the transition's initial state and throws a retry-kind or
                    // certificate error, which the catch below reports.
                    HttpResponse response = HttpExecutor.executePost(httpClient, primaryHost, httpPost,
                            transaction, stateMonitor);

                    // handleCreateResponse may also throw PaymentException, which takes the same
                    // path as a failed send: mask, then creationAndRegistrationFailed.
                    ResponseHandler.handleCreateResponse(response, transaction, stateMonitor);
                } catch (PaymentException e) {
                    clearPaymentState(transaction);
                    transactionCallback.creationAndRegistrationFailed(transaction, e.getError());
                    return;
                }

                // The state is not advanced here, unlike in executePaymentAsync. Whatever
                // handleCreateResponse set is what the listener sees.
                transactionCallback.creationAndRegistrationSucceeded(transaction);
            }
        };
        // A new thread is started for every call and the method returns at once; results arrive
        // only through the callback.
        new Thread(worker).start();
    }

    /**
     * Performs an asynchronous network request to execute a PWTransaction.
     *
     * @param transaction     transaction.
     * @param transactionType Type of the related transaction.
     */
    private void executePaymentAsync(final PWTransaction transaction,
                                     final TransactionType transactionType,
                                     final TransactionCallback transactionCallback,
                                     final String applicationId,
                                     final String clientIdentifier,
                                     final String profileToken) {

        Runnable worker = new Runnable() {
            @Override
            public void run() {
                // As in createTransactionAsync, the check uses the PWTransaction's state at the
                // time the worker runs.
                StateTransition stateMonitor = new StateTransition(transaction, transactionType);
                PWError error = stateMonitor.getTransitionError();

                // Same check as in createTransactionAsync, but both this and a failed request below
                // report through transactionFailed.
                if (error != null) {
                    clearPaymentState(transaction);
                    transactionCallback.transactionFailed(transaction, error);
                    return;
                }

                try {
                    DefaultHttpClient client = getHttpClient();
                    // This request goes to secondaryHost, not primaryHost, and carries no Accept
                    // header set here.
                    HttpPost request = RequestFactory.createExecutePaymentRequest(transaction, transactionType,
                            applicationId, clientIdentifier, profileToken, stateMonitor);
                    // executePaymentPost is used so that protocol and connection failures on
                    // this step report an unknown state rather than a retry.
                    HttpResponse response = HttpExecutor.executePaymentPost(client, secondaryHost, request,
                            transaction, stateMonitor);

                    // handleExecuteResponse reads the reply, and any PaymentException it throws is
                    // treated like a failed send.
                    ResponseHandler.handleExecuteResponse(response, transaction, stateMonitor);
                } catch (PaymentException e) {
                    clearPaymentState(transaction);
                    transactionCallback.transactionFailed(transaction, e.getError());
                    return;
                }

                // The state is advanced only on success, to the next state the transition
                // computed; failure paths keep whatever HttpExecutor or the handler set. For
                // example, after a successful CAPTURE the transaction holds
                // stateMonitor.getNextState() before transactionSucceeded runs.
                transaction.setState(stateMonitor.getNextState());
                // Masking follows the state change and precedes the listener. Any success
                // callback, including the token wrapper in registerTransaction, therefore sees
                // masked details.
                clearPaymentState(transaction);
                transactionCallback.transactionSucceeded(transaction);
            }
        };

        // As with creation, each execution gets its own thread and reports only through
        // transactionCallback.
        new Thread(worker).start();
    }

    /**
     * Performs a HTTP GET request to obtain the TransactionInfo details of a payment.
     *
     * @param transactionId  The id of the transaction group whose last successful step is asked for.
     * @param resultCallback Handler to handle the response.
     */
    private void fetchStatusAsync(final String transactionId, final ResultCallback resultCallback, final String applicationId, final String clientIdentifier, final String profileToken) {

        Runnable worker = new Runnable() {

            @Override
            public void run() {

                // A fresh SimpleTransactionInfo is made for each request. handleStatusResponse
                // fills it in, and it is passed to onSuccess only if nothing threw.
                com.mobile.connect.provider.SimpleTransactionInfo transactionInfo = new com.mobile.connect.provider.SimpleTransactionInfo();

                try {
                    DefaultHttpClient client = getHttpClient();
                    HttpGet requestGetLastSuccessful = RequestFactory.createLastSuccessfulRequest(transactionId, applicationId, clientIdentifier, profileToken);
                    requestGetLastSuccessful.setHeader("Accept", "application/json");
                    // executeGet changes no transaction state; a failure only produces a
                    // status-fetch or certificate error for onError.
                    HttpResponse response = HttpExecutor.executeGet(client, primaryHost, requestGetLastSuccessful);
                    ResponseHandler.handleStatusResponse(response, transactionInfo);
                } catch (PaymentException e) {
                    // No transaction exists on this path, so nothing is masked. resultCallback is
                    // called without a null check and must be non-null.
                    resultCallback.onError(e.getError());
                    return;
                }

                resultCallback.onSuccess(transactionInfo);
            }
        };

        new Thread(worker).start();
    }

    /**
     * Returns the <code>DefaultHttpClient</code> used for the requests.
     *
     * @return a <code>DefaultHttpClient</code> instance
     */
    private DefaultHttpClient getHttpClient() {
        // Every worker obtains its client here, once per request, just before building its
        // request.
        return HttpClientFactory.createHttpClient();
    }
}
