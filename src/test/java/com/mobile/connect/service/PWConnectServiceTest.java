/*
 * Drives PWConnectService through the object its onBind returns, cast to PWServiceApi. setUp
 * starts MobileConnectServer, puts its URL in the mobileconnect.server system property before the
 * service exists, and registers one transaction listener and one status listener that turn every
 * callback into an Event on a queue. Each test calls initProvider, then a create method
 * (processPayment, authorizePayment or capturePayment) that reports created or creationFailed. It
 * then makes the matching process, authorize or capture call, which reports succeeded or failed,
 * and nextEvent takes the callbacks off the queue in the order they arrive.
 */
package com.mobile.connect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.mobile.connect.MobileConnect.Environment;
import com.mobile.connect.exception.NotInitializedException;
import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PWError.ErrorCode;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.listener.ResultCallback;
import com.mobile.connect.listener.TransactionCallback;
import com.mobile.connect.payment.PWCurrency;
import com.mobile.connect.payment.PWPaymentParams;
import com.mobile.connect.payment.credit.CreditCardParams;
import com.mobile.connect.payment.credit.PWCreditCardType;
import com.mobile.connect.provider.PWTransaction;
import com.mobile.connect.provider.TransactionInfo;
import com.mobile.connect.provider.TransactionState;
import com.mobile.connect.provider.http.ResponseHandler;
import com.mobile.connect.provider.http.StateTransition;
import com.mobile.connect.provider.http.TransactionType;
import com.mobile.connect.stub.MobileConnectServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The provider's operations as a bound client calls them: through the service binder, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PWConnectServiceTest {

    /** One callback received by the listeners: its name, transaction or result, and error. */
    private static class Event {
        final String name;
        /**
         * A PWTransaction for transaction callbacks, a TransactionInfo for status, and null for
         * statusFailed.
         */
        final Object subject;
        final PWError error;

        Event(String name, Object subject, PWError error) {
            this.name = name;
            this.subject = subject;
            this.error = error;
        }
    }

    /**
     * The listeners fill this queue and nextEvent waits on it for up to 10 s, so a callback that
     * arrives after the API call has returned is still caught.
     */
    private final BlockingQueue<Event> events = new LinkedBlockingQueue<>();
    private MobileConnectServer server;
    private PWServiceApi api;

    @Before
    public void setUp() throws Exception {
        server = MobileConnectServer.start();
        // Set before the service is created and cleared in tearDown, so this test's server URL is
        // in place from the first call and does not carry over into the next test.
        System.setProperty("mobileconnect.server", server.url());
        PWConnectService service = Robolectric.setupService(PWConnectService.class);
        api = (PWServiceApi) service.onBind(new Intent(service, PWConnectService.class));
        api.addTransactionListener(new TransactionCallback() {
            // Failure callbacks carry their PWError, and the transaction is passed along on both
            // success and failure.
            public void creationAndRegistrationSucceeded(PWTransaction t) { events.add(new Event("created", t, null)); }
            public void creationAndRegistrationFailed(PWTransaction t, PWError e) { events.add(new Event("creationFailed", t, e)); }
            public void transactionSucceeded(PWTransaction t) { events.add(new Event("succeeded", t, null)); }
            public void transactionFailed(PWTransaction t, PWError e) { events.add(new Event("failed", t, e)); }
        });
        api.addStatusListener(new ResultCallback() {
            public void onSuccess(TransactionInfo info) { events.add(new Event("status", info, null)); }
            public void onError(PWError e) { events.add(new Event("statusFailed", null, e)); }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("mobileconnect.server");
        server.stop();
    }

    @Test
    public void debitsACard() throws Exception {
        api.initProvider(Environment.TEST, "app-1", "profile-1");
        // With expiry year 2099 the server accepts the card; card("2001") in a later test is
        // declined as expired.
        api.processPayment(card("2099"));
        PWTransaction created = next("created");
        // A created transaction is registered but stays unprocessed until processTransaction is
        // called.
        assertEquals(TransactionState.INITIALIZED_NOT_PROCESSED, created.getState());
        api.processTransaction(created);
        PWTransaction paid = next("succeeded");
        assertEquals(TransactionState.COMPLETED_OK, paid.getState());
        // The returned params hold only the last four digits of the card number, though the full
        // number was sent.
        assertEquals("1111", CreditCardParams.forParams(paid.getParams()).getNumber());
    }

    @Test
    public void preauthorisesThenCapturesAndQueriesTheStatus() throws Exception {
        api.initProvider(Environment.TEST, "app-1", "profile-1");
        api.authorizePayment(card("2099"));
        api.authorizeTransaction(next("created"));
        PWTransaction preauthorized = next("succeeded");
        assertEquals(TransactionState.PREAUTHORIZED, preauthorized.getState());

        // Capture needs no card data: blank params plus the preauthorized transaction id are
        // enough, and the captured transaction keeps that id.
        PWPaymentParams blank = api.getParamsFactory().createBlankCreditCardParams(10, PWCurrency.EURO, "ride");
        api.capturePayment(blank, preauthorized.getTransactionId());
        api.captureTransaction(next("created"));
        PWTransaction captured = next("succeeded");
        assertEquals(TransactionState.COMPLETED_OK, captured.getState());
        assertEquals(preauthorized.getTransactionId(), captured.getTransactionId());

        api.requestStatus(captured.getTransactionId());
        // requestStatus answers through the status listener, not the transaction listener.
        TransactionInfo info = next("status");
        assertEquals(TransactionState.COMPLETED_OK, info.getState());
    }

    @Test
    public void declinedCardReachesTheTransactionCallbackWithItsError() throws Exception {
        api.initProvider(Environment.TEST, "app-1", "profile-1");
        api.processPayment(card("2001"));
        api.processTransaction(next("created"));
        Event failed = nextEvent("failed");
        assertEquals(ErrorCode.PROCESSOR_ERROR, failed.error.getErrorCode());
        // The error text is also the assert's message, so a mismatch shows the text received. The
        // transaction stays in its created state.
        assertTrue(failed.error.getErrorMessage(), failed.error.getErrorMessage().contains("card expired"));
        assertEquals(TransactionState.INITIALIZED_NOT_PROCESSED, ((PWTransaction) failed.subject).getState());
    }

    @Test
    public void stepsOutOfOrderFail() throws Exception {
        // Before initProvider the binder throws at once instead of reporting through a callback.
        try {
            api.processPayment(card("2099"));
            fail("binder used before initProvider");
        } catch (NotInitializedException expected) {
        }
        api.initProvider(Environment.TEST, "app-1", "profile-1");
        api.processPayment(card("2099"));
        PWTransaction created = next("created");
        // A transaction created by processPayment was never preauthorized, so capturing it fails
        // through transactionFailed.
        api.captureTransaction(created);
        assertEquals(ErrorCode.CAPTURE_REQUIRES_PREAUTH, nextEvent("failed").error.getErrorCode());

        // capturePayment against a transaction id that was never preauthorized fails already at
        // creation.
        api.capturePayment(card("2099"), created.getTransactionId());
        assertEquals(ErrorCode.MALFORMED_RESPONSE_RETRY, nextEvent("creationFailed").error.getErrorCode());

        // An unknown id fails through the status listener's onError.
        api.requestStatus("unknowngroup");
        assertEquals(ErrorCode.MALFORMED_RESPONSE_STATUS_FETCH, nextEvent("statusFailed").error.getErrorCode());
    }

    @Test
    public void anExecutePageThatReportsAValidationErrorIsRejected() throws Exception {
        api.initProvider(Environment.TEST, "app-1", "profile-1");
        api.processPayment(card("2099"));
        PWTransaction created = next("created");
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, 200, "OK"));
        // A 200 page that reports POST.VALIDATION failed but also redirects to a success result
        // with processor fields must not be read as a success.
        response.setEntity(new StringEntity("<html>\n<body>\n<p>POST.VALIDATION failed</p>\n"
                + "<script>document.location.href=\"https://api.gateway.example/transactions/async/g1/result/success"
                + "?processorReturnCode=000&processorUniqueIdentifier=u1&processorShortIdentifier=s1&processorTimestamp=t1"
                + "&processorCustomIdentifier=&processorReturnMessage=ok\";</script>\n</body>\n</html>\n"));
        try {
            // Called directly, without the server, using a StateTransition for a DEBIT of the
            // created transaction; the handler must throw MALFORMED_RESPONSE_UNKNOWN_STATE.
            ResponseHandler.handleExecuteResponse(response, created, new StateTransition(created, TransactionType.DEBIT));
            fail("validation page taken for a result");
        } catch (PaymentException e) {
            assertEquals(ErrorCode.MALFORMED_RESPONSE_UNKNOWN_STATE, e.getError().getErrorCode());
        }
    }

    /**
     * Only the expiry year varies between the tests, and the server's answer depends on it.
     */
    private PWPaymentParams card(String expiryYear) {
        return api.getParamsFactory().createCreditCardParams(10, PWCurrency.EURO, "ride", "Jane Roe",
                PWCreditCardType.VISA, "4111111111111111", expiryYear, "07", "123");
    }

    @SuppressWarnings("unchecked")
    private <T> T next(String name) throws InterruptedException {
        return (T) nextEvent(name).subject;
    }

    private Event nextEvent(String name) throws InterruptedException {
        // poll returns null after 10 s with no callback, and the next assert reports that as "no"
        // plus the event name.
        Event event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no " + name, event);
        // Events are taken strictly in order, so an unexpected callback fails here rather than
        // being skipped; its error, if any, is added to the message.
        assertEquals(name + (event.error != null ? " " + event.error : ""), name,  event.name);
        return event;
    }
}
