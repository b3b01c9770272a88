/*
 * Drives PMManager's payment calls against a local test server, with callback results collected by
 * SdkHarness. Each test starts from an initialized TEST session, makes a call and then awaits the
 * matching listener method by name. The first test follows one preauthorisation from token to
 * consumption. The others check which error callback each kind of refusal reaches, and what the
 * PMError carries.
 */
package com.belvivio.android.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.factory.PMFactory;

import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends SdkHarness {

  /**
   * All requests share these parameters, 250 in EUR, so the created transaction's amount can be
   * checked against 250.
   */
  private final PMPaymentParams params = PMFactory.createPaymentParams("EUR", 250, "Ride");

  @Before
  public void startSession() throws Exception {
    PMManager.initSession(context, PMService.Environment.TEST, KEY, null, null);
    await("onSessionInit");
  }

  @Test
  public void preauthorisationIsListedAndConsumed() throws Exception {
    PMManager.generateToken(context, PMFactory.createCard("Ann Lee", "4111111111111111", "12", "2099", "123"), params, PMService.Environment.TEST, KEY);
    String token = (String) await("onTokenGenerated");

    PMManager.preauthorize(context, token, params, true);
    Transaction created = (Transaction) await("onPreauthorizationCreated");
    assertEquals(250, created.getAmount());
    assertEquals("open", created.getStatus());

    PMManager.listTransactions(context);
    @SuppressWarnings("unchecked")
    Collection<Transaction> listed = (Collection<Transaction>) await("onTransactions");
    // The list holds exactly one entry, because SdkHarness starts a fresh server before every
    // test.
    assertEquals(1, listed.size());
    assertEquals(created.getId(), listed.iterator().next().getId());

    PMManager.consumeTransaction(context, created.getId());
    Transaction consumed = (Transaction) await("onTransactionConsumed");
    assertEquals(created.getId(), consumed.getId());
    // Consuming keeps the transaction id and moves the status from "open" to "consumed".
    assertEquals("consumed", consumed.getStatus());
  }

  @Test
  public void bridgeRefusalsReachTokenAndPreauthorisationListeners() throws Exception {
    PMManager.generateToken(context, PMFactory.createCard("Ann Lee", "4111111111111112", "12", "2099", "123"), params, PMService.Environment.TEST, KEY);
    // This card number differs from the accepted one only in its last digit. The server refuses it
    // at tokenisation, and the server's refusal code reaches the listener as the bridge code.
    assertEquals("account.number.invalid", ((PMError) await("onGenerateTokenError")).getBridgeCode());

    // From a payment method, a refused tokenisation stops the preauthorisation.
    PMManager.preauthorize(context, PMFactory.createCard("Ann Lee", "4111111111111111", "12", "2099", "1"), params, true);
    assertEquals("account.verification.invalid", ((PMError) await("onPreauthorizeError")).getBridgeCode());
    PMManager.listTransactions(context);
    // An empty list shows that the refused tokenisation created no transaction on the server.
    assertEquals(0, ((Collection<?>) await("onTransactions")).size());
  }

  @Test
  public void refusedAndInvalidRequestsReachErrorCallbacks() throws Exception {
    PMManager.preauthorize(context, "tok_unknown", params, true);
    // An unknown token is refused by the server with HTTP 400, which is exposed through
    // getHttpStatus().
    assertEquals(400, ((PMError) await("onPreauthorizeError")).getHttpStatus());

    PMManager.consumeTransaction(context, "");
    assertEquals("Invalid transactionId", ((PMError) await("onConsumeTransactionError")).getMessage());

    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Clearing the active network in Robolectric's shadow makes the next call fail with a message
    // rather than an HTTP status.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    PMManager.listTransactions(context);
    assertEquals("No network connection", ((PMError) await("onListTransactionsError")).getMessage());
  }
}
