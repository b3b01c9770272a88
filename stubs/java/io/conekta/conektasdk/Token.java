/*
 * Stand-in for the Conekta Android SDK's Token (io.conekta.conektasdk). Conekta's servers are a
 * billing service and are not rebuilt: create checks the card as the token service would and
 * answers on the UI thread with a token object (an id) or, for a malformed card or a missing key,
 * an error object.
 */
package io.conekta.conektasdk;

import com.cyridor.stubs.CardNumbers;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Token {

    public interface CreateToken {
        void onCreateTokenReady(JSONObject token);
    }

    private CreateToken listener;

    public Token() {
    }

    /**
     * The activity is ignored in this stub, unlike the SDK's Token, which keeps the activity it is
     * given.
     */
    public Token(Activity activity) {
    }

    public void onCreateTokenListener(CreateToken listener) {
        this.listener = listener;
    }

    public void create(Card card) {
        final JSONObject answer = new JSONObject();
        try {
            String param = Conekta.publicKey == null || Conekta.publicKey.isEmpty() ? "key" : invalidField(card);
            if (param == null) {
                answer.put("id", "tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 17));
                answer.put("object", "token");
                answer.put("livemode", false);
                answer.put("used", false);
            } else {
                answer.put("object", "error");
                answer.put("type", param.equals("key") ? "authentication_error" : "parameter_validation_error");
                answer.put("param", param);
                answer.put("message", "Invalid " + param);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCreateTokenReady(answer);
            }
        });
    }

    private static String invalidField(Card card) {
        if (card.name == null || card.name.trim().isEmpty()) {
            return "card[name]";
        }
        if (!CardNumbers.isWellFormed(card.number)) {
            return "card[number]";
        }
        if (card.cvc == null || !card.cvc.matches("[0-9]{3,4}")) {
            return "card[cvc]";
        }
        if (card.expMonth == null || !card.expMonth.matches("0?[1-9]|1[0-2]")) {
            return "card[exp_month]";
        }
        if (card.expYear == null || !card.expYear.matches("[0-9]{4}")) {
            return "card[exp_year]";
        }
        return null;
    }
}
