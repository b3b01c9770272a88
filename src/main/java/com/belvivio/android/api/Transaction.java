/*
 * Reads transactions from the server's JSON. fromJson builds one object from a JSON object string,
 * and listFromJson walks a JSON array, turning each element back into text and passing it to
 * fromJson, so both share the same field rules and failure cases.
 */
package com.belvivio.android.api;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Transaction object of the API.
 * 
 */
public class Transaction {

    /** The ID of the transaction. */
    private String id;
    /** The amount, in the currency's smallest unit. */
    private int amount;
    /** The status of the transaction. */
    private String status;

    private Transaction() {
    }

    /**
     * Returns the ID of the transaction.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the amount.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * Returns the status of the transaction.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Builds a Transaction from a JSON object string. Throws JSONException on malformed JSON, on a
     * value of the wrong type, or when no known field is present.
     */
    public static Transaction fromJson(String json) throws JSONException {
        Transaction obj = new Transaction();
        boolean found = false;
        JSONObject jsonObj = new JSONObject(json);
        if (!jsonObj.isNull("id")) {
            obj.id = jsonObj.getString("id");
            found = true;
        }
        // amount stays 0 when the key is missing or null, so a caller cannot tell an absent amount
        // from a real 0.
        if (!jsonObj.isNull("amount")) {
            obj.amount = jsonObj.getInt("amount");
            found = true;
        }
        if (!jsonObj.isNull("status")) {
            obj.status = jsonObj.getString("status");
            found = true;
        }
        if (!found) {
            throw new JSONException("Cannot parse Transaction, "
                    + "no matching fields found ");
        }
        return obj;
    }

    /**
     * Parses a JSON array of transactions. An empty array yields an empty list, and the first
     * element that fails fromJson aborts the whole call.
     */
    public static Collection<Transaction> listFromJson(String json)
            throws JSONException {
        JSONArray jsonArr = new JSONArray(json);
        // The result array is sized from the JSON length up front; "[]" gives length 0, no loop
        // pass and an empty collection.
        Transaction[] res = new Transaction[jsonArr.length()];
        for (int i = 0; i < res.length; i++) {
            // Each element is serialised again and parsed anew; an element that is not an object,
            // such as 5, fails in the JSONObject constructor inside fromJson with JSONException.
            res[i] = Transaction.fromJson(jsonArr.get(i).toString());
        }
        // Arrays.asList wraps the array, so the returned collection has a fixed size and rejects
        // add or remove.
        return Arrays.asList(res);
    }
}
