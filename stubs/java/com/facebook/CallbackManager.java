/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook), which routes activity results to
 * Facebook sign-in callbacks. Sign-in is not rebuilt here: no callback is ever registered with it,
 * so it handles no result.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns whether a registered callback took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            // Ignores its arguments; the SDK's manager dispatches results by request code.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
