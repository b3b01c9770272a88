package com.cyridor.app.payment.formatter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Helper to format the expiribilty date of a Credit Card
 */
public class ExpiryDateFormatter implements TextWatcher {
    private static final char DATE_SEPARATOR = '/';

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Editing s here fires this method again, so both loops must leave already formatted text
     * unchanged. For example, "1/23" becomes "123", then "12/3".
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Cleanup wrongly inserted separators first
        for (int i = 0; i < s.length(); i++) {
            if (DATE_SEPARATOR == s.charAt(i)) {
                // separater should be at right position, every third
                if ((i + 1) % 3 != 0 || (i + 1) == s.length()) {
                    s.delete(i, i + 1);
                    // recheck the character that moved into this position
                    i--;
                }
            }
        }



        // Separator needed at every third position.
        // Separate only full numbers in front from others,
        // except when the separator is last in line.
        for (int i = 2; i < s.length(); i+=3) {
            // Inserting only before a digit stops a separator from being added twice. Typing "12/"
            // loses the trailing slash above and leaves "12".
            if ("0123456789".indexOf(s.charAt(i)) >= 0){
                s.insert(i, DATE_SEPARATOR+"");
            }

        }
    }
}
