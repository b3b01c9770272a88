/*
 * Attaches ExpiryDateFormatter as a text watcher to a real EditText and checks how it rewrites
 * typed or set text into the MM/YY shape.
 */
package com.cyridor.app.payment.formatter;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpiryDateFormatterTest {

    private EditText field;

    @Before
    public void setUp() {
        field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new ExpiryDateFormatter());
    }

    /**
     * Appends one character at a time so the watcher runs after each keystroke, as it would while
     * someone types.
     */
    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    @Test
    public void typedMonthAndYearGetASeparator() {
        type("1225");
        assertEquals("12/25", field.getText().toString());
    }

    @Test
    public void misplacedSeparatorsAreMovedOrDropped() {
        // setText runs the watcher on the whole value at once. The slash after one digit moves to
        // after two, so "1/23" becomes "12/3".
        field.setText("1/23");
        assertEquals("12/3", field.getText().toString());

        field.setText("");
        // A slash typed right after the month is dropped, leaving "12".
        type("12/");
        assertEquals("12", field.getText().toString());
    }
}
