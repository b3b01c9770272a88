/*
 * Validates raw card input and stores it as string entries under fixed keys in the map returned by
 * PWPaymentParams.getParams(). Each getter reads back from that same map, so a wrapper keeps no
 * state of its own and any wrapper over the same params object sees the same values. In populate,
 * every check runs before the first write, so input that fails a check throws PaymentException
 * before any card entry is put into the map. The card type is stored as its identifier string and
 * converted back to a CardType on each read. maskNumber rewrites the stored number and CVV in
 * place.
 */
package com.mobile.connect.payment.card;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.PWPaymentParams;

/**
 * CardDetails contains all necessary information of a card.
 */
public class CardDetails implements CardInfo{

    private static final String START_YEAR_KEY = "dc_start_year";
    private static final String START_MONTH_KEY = "dc_start_month";
    private static final String ISSUE_NUMBER_KEY = "dc_issuenumber";
    private static final String CVV_KEY = "dc_cvv";
    private static final String TYPE_KEY = "dc_type";
    private static final String NAME_KEY = "dc_name";
    private static final String NUMBER_KEY = "dc_number";
    private static final String YEAR_KEY = "dc_year";
    private static final String MONTH_KEY = "dc_month";
    private PWPaymentParams params;

    /**
     * Private, so instances come only from wrap, which shares the caller's params object rather
     * than copying it.
     */
    private CardDetails(PWPaymentParams params){
        this.params = params;
    }

    /**
     * Validates the given card details and populates {@link PWPaymentParams} with them.
     * A missing CVV is stored as an empty string.
     */
    public static void populate(PWPaymentParams params,
                                String accountHolder,
                                CardType cardType,
                                String accountNumber,
                                String expireYear,
                                String expireMonth,
                                String cvv) throws PaymentException {
        PaymentException.checkNotNull(accountHolder, PWError.emptyAccountHolder());
        PaymentException.checkTrue(accountHolder.length() > 0, PWError.emptyAccountHolder());
        PaymentException.checkNotNull(accountNumber, PWError.invalidAccountNumber());
        // Digits and dashes are accepted together, so "4111-1111" passes here and is stored as
        // "41111111" after the dashes are stripped on the next step.
        PaymentException.checkTrue(accountNumber.matches("[0-9-]+"), PWError.invalidAccountNumber());

        String number = accountNumber.replace("-", "");

        PaymentException.checkNotNull(expireMonth, PWError.invalidExpiryMonth());
        // Only lengths are checked here: the month must be exactly two characters and the year
        // exactly four.
        PaymentException.checkTrue(expireMonth.length() == 2, PWError.invalidExpiryMonth());
        PaymentException.checkNotNull(expireYear, PWError.invalidExpiryYear());
        PaymentException.checkTrue(expireYear.length() == 4, PWError.invalidExpiryYear());
        // The CVV is optional, but when given it must be three or four digits; "123" and "1234"
        // pass, while "12" or "12a" throw.
        if (cvv != null) {
            PaymentException.checkTrue(cvv.matches("[0-9]+"), PWError.invalidCvv());
            PaymentException.checkTrue(3 <= cvv.length() && cvv.length() <= 4, PWError.invalidCvv());
        }
        PaymentException.checkNotNull(cardType, PWError.invalidDebitCardBrand());
        // The wrapper is created only after all checks have passed, so the setters below run only
        // for fully validated input.
        CardDetails cardParams = CardDetails.wrap(params);
        if (cvv == null) {
            cardParams.setCvv("");
        } else {
            cardParams.setCvv(cvv);
        }
        cardParams.setMonth(expireMonth);
        cardParams.setType(cardType);
        cardParams.setYear(expireYear);
        cardParams.setNumber(number);
        cardParams.setName(accountHolder);
    }

    /**
     * Wraps {@link PWPaymentParams} with {@link CardDetails} object
     * @param params Native {@link PWPaymentParams}
     * @return {@link CardDetails} object which wraps {@link PWPaymentParams}
     */
    public static CardDetails wrap(PWPaymentParams params) {
        return new CardDetails(params);
    }

    private void setName(String name){
        params.getParams().put(NAME_KEY, name);
    }

    private void setNumber(String number){
        params.getParams().put(NUMBER_KEY, number);
    }

    private void setYear(String year){
        params.getParams().put(YEAR_KEY, year);
    }

    private void setCvv(String cvv){
        params.getParams().put(CVV_KEY, cvv);
    }

    private void setMonth(String month){
        params.getParams().put(MONTH_KEY, month);
    }

    private void setType(CardType cardType) {
        params.getParams().put(TYPE_KEY, cardType.getIdentifier());
    }

    private void setStartMonth(String startMonth) {
        params.getParams().put(START_MONTH_KEY, startMonth);
    }

    private void setStartYear(String startYear) {
        params.getParams().put(START_YEAR_KEY, startYear);
    }

    private void setIssueNumber(String issueNumber){
        params.getParams().put(ISSUE_NUMBER_KEY, issueNumber);
    }

    @Override
    public String getName() {
        return params.getParams().get(NAME_KEY);
    }

    @Override
    public String getNumber() {
        return params.getParams().get(NUMBER_KEY);
    }

    @Override
    public String getYear() {
        return params.getParams().get(YEAR_KEY);
    }

    @Override
    public String getMonth() {
        return params.getParams().get(MONTH_KEY);
    }

    @Override
    public String getCvv() {
        return params.getParams().get(CVV_KEY);
    }

    @Override
    public CardType getType() {
        // fromIdentifier returns null when the stored identifier matches no constant, including
        // when no type has been stored.
        return CardType.fromIdentifier(params.getParams().get(TYPE_KEY));
    }

    @Override
    public String getStartYear() {
        return params.getParams().get(START_YEAR_KEY);
    }

    @Override
    public String getStartMonth() {
        return params.getParams().get(START_MONTH_KEY);
    }

    @Override
    public String getIssueNumber() {
        return params.getParams().get(ISSUE_NUMBER_KEY);
    }

    @Override
    public void maskNumber() {
        // The CVV is cleared before the null check, so it is blanked even when no number has been
        // stored.
        setCvv("");
        if (getNumber() == null) {
            return;
        }
        String number = getNumber();
        // Keeps the last four characters, e.g. "4111111111111111" becomes "1111"; a number of four
        // characters or fewer, such as "123", is kept whole.
        setNumber(number.substring(number.length() > 4 ? number.length() - 4 : 0));
    }
}
