/*
 * Contract for turning a list of accounts into one string and parsing such a string back into
 * accounts.
 */
package com.mobile.connect.payment;

import com.mobile.connect.exception.PaymentException;

import java.util.List;

public interface AccountSerializer {

    public List<PWAccount> parseAccounts(String string) throws PaymentException;

    public String serializeAccounts(List<PWAccount> account);
}
