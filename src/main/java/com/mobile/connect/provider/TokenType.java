/*
 * Maps payment schemes to token types, builds tokens as a two-letter prefix, a dot and an id, and
 * reads the scheme back from a token's prefix.
 */
package com.mobile.connect.provider;

import com.mobile.connect.payment.PWPaymentScheme;

public enum TokenType {

    PWCreditToken("cc", PWPaymentScheme.CREDIT_CARD),
    PWDirectDebitToken("dd", PWPaymentScheme.DIRECT_DEBIT_INTERNATIONAL),
    PWDebitCardToken("dc", PWPaymentScheme.DEBIT_CARD);


    private String tokenPrefix;
    private final PWPaymentScheme paymentScheme;

    TokenType(String prefix, PWPaymentScheme scheme) {
        this.tokenPrefix = prefix;
        this.paymentScheme = scheme;
    }

    public PWPaymentScheme getPaymentScheme(){
        return paymentScheme;
    }

    public static TokenType fromScheme(PWPaymentScheme  scheme){
        switch (scheme){
            case CREDIT_CARD:
                return PWCreditToken;
            // Falls through: national and international direct debit both give PWDirectDebitToken;
            // schemes not listed return null.
            case DIRECT_DEBIT_NATIONAL:

            case DIRECT_DEBIT_INTERNATIONAL:
                return PWDirectDebitToken;

            case DEBIT_CARD:
                return PWDebitCardToken;

        }

        return null;
    }

    public static String buildToken(String tokenId, PWPaymentScheme  scheme){
        // Example: id 123 with CREDIT_CARD gives cc.123.
        return TokenType.fromScheme(scheme).tokenPrefix + "." + tokenId;
    }

    public static TokenType fromToken(String  token){
        // Only the first two characters decide the type; a token shorter than two characters
        // throws StringIndexOutOfBoundsException.
        String tokenPrefix = token.substring(0,2);
        if(tokenPrefix.equals("cc")){
            return PWCreditToken;

        } else if(tokenPrefix.equals("dd")){
            return PWDirectDebitToken;

        } else if(tokenPrefix.equals("dc")){
            return PWDebitCardToken;
        }
        return  null;
    }

    public static PWPaymentScheme schemeFromToken(String token){
        TokenType tokenType = fromToken(token);
        if(tokenType!=null){
            // A national direct debit token comes back as DIRECT_DEBIT_INTERNATIONAL, since both
            // share the dd prefix.
            return tokenType.paymentScheme;
        }
       return null;
    }

    public static String stripPrefix(String token){
        // Drops the prefix and dot: cc.123 gives 123.
        return token.substring(3);
    }


}
