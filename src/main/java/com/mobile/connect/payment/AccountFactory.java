/*
 * Converts between stored-account data and Account objects. createAccounts builds one account from
 * the card or direct-debit entries of a payment params object plus a token. serializeAccounts and
 * parseAccounts form a round trip. The first writes each account as a JSON object inside an
 * "accounts" array and Base64-encodes the text, and the second decodes that text and rebuilds the
 * accounts from the same keys. Each per-account key written is read back, so a key renamed on one
 * side must be renamed on the other.
 */
package com.mobile.connect.payment;

import android.util.Base64;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.credit.PWCreditCardType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFactory implements AccountSerializer{

    /**
     * Always returns a list with exactly one account. Credit cards take number and holder from the
     * cc_ entries of the params, every other type from the dd_ entries. The token is set as
     * given.
     */
    public static ArrayList<PWAccount> createAccounts(final AccountType accountType,
                                                      final PWCreditCardType cardType,
                                                      final PWPaymentParams params,
                                                      final String token){
        Account acc = new Account();
        // The card type is set for every account type; for non-credit accounts it is whatever the
        // caller passed.
        acc.setAccountType(accountType).setCreditCardType(cardType);
        if (accountType == AccountType.CREDIT_CARD) {
            acc.setAccountNumber(params.getParams().get("cc_number"));
            acc.setHolderName(params.getParams().get("cc_name"));
        } else {
            acc.setAccountNumber(params.getParams().get("dd_account_number"));
            acc.setHolderName(params.getParams().get("dd_name"));
        }
        acc.setToken(token);
        ArrayList<PWAccount> list = new ArrayList<PWAccount>();
        list.add(acc);
        return list;
    }

    @Override
    public List<PWAccount> parseAccounts(final String string) throws PaymentException {
        // Checked before the try block, so a null string surfaces as IllegalArgumentException
        // instead of being turned into a PaymentException.
        if(string == null){
            throw new IllegalArgumentException("string may not be null!");
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below maps to illegalStoredAccountFormat; the bytes become text with the platform
            // default charset, the same one getBytes uses when serializing.
            String decoded = new String(Base64.decode(string, android.util.Base64.DEFAULT));
            List<PWAccount> accountList = new LinkedList<PWAccount>();
             JSONObject json = new JSONObject(decoded);
            JSONArray jsonArray = json.getJSONArray("accounts");
            for(int i = 0; i<jsonArray.length();i++){
                JSONObject accountJson = jsonArray.getJSONObject(i);
                Account acc = new Account();
                acc.setAccountType(AccountType.fromIdentifier(accountJson.getString("accountType")));
                // The card type is read only for credit cards, mirroring serializeAccounts, which
                // writes creditCardType only for that type.
                if(acc.getAccountType()==AccountType.CREDIT_CARD){
                    acc.setCreditCardType(PWCreditCardType.valueOf(accountJson.getString("creditCardType")));
                }
                acc.setAccountNumber(accountJson.getString("digits"));
                acc.setHolderName(accountJson.getString("holder"));
                acc.setToken(accountJson.getString("token"));
                accountList.add(acc);
            }
            return accountList;
        } catch (JSONException | IllegalArgumentException e) {
            throw new PaymentException(PWError.illegalStoredAccountFormat());
        }
    }

    /**
     * Serializes the accounts as Base64-encoded JSON.
     */
    @Override
    public String serializeAccounts(final List<PWAccount> accounts){
        if(accounts == null){
            throw new IllegalArgumentException("accounts may not be null!");
        }
        try {
            JSONObject json = new JSONObject();
            JSONArray arr = new JSONArray();
            for(PWAccount pwAccount: accounts){
                // Every element must be an Account; any other PWAccount implementation fails here
                // with ClassCastException.
                Account acc = (Account)pwAccount;
                JSONObject accountJson = new JSONObject();
                accountJson.put("accountType", acc.getAccountType().getIdentifier());
                if(acc.getAccountType() == AccountType.CREDIT_CARD){
                    accountJson.put("creditCardType", acc.getCreditCardType().toString());
                }
                accountJson.put("digits", acc.getAccountNumber());
                accountJson.put("holder", acc.getHolderName());
                accountJson.put("token", acc.getToken());
                arr.put(accountJson);
            }
            // formatVersion is written beside the accounts array, but parseAccounts reads only the
            // array.
            json.put("formatVersion", "0.0.1");
            json.put("accounts", arr);
            String serialized = json.toString();
            return Base64.encodeToString(serialized.getBytes(), android.util.Base64.DEFAULT);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
