/*
 * Checks ErrorToaster: onError passes single error bits to listeners without toasting, while
 * onStatusCode both notifies listeners and shows toasts. Toast text comes from the key lookup
 * given to the constructor, except for the fixed protocol-error text.
 */
package com.cyridor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorToasterTest {

	@Test
	public void eachErrorKindToastsOncePerWindowAndListenersHearTheirBits() {
		// The lookup turns each key into "msg " plus the key, so each toast text shows which key
		// was asked for.
		ErrorToaster toaster = new ErrorToaster(RuntimeEnvironment.getApplication(), key -> "msg " + key);
		List<Integer> heard = new ArrayList<>();
		ErrorToaster.ErrorListener listener = new ErrorToaster.ErrorListener() {
			public void onSessionLost() {}
			public void onErrorCode(int code) { heard.add(code); }
		};
		toaster.addListener(listener);
		// The listener is added twice yet each bit is heard once, so adding a listener that is
		// already present changes nothing.
		toaster.addListener(listener);
		// The transport error kinds are shifted left 14 bits, clear of the low flag bits.
		int protocol = HttpSender.ERROR_PROTOCOL << 14, io = HttpSender.ERROR_IO << 14;

		toaster.onError(0x10000 | 2 | 4 | 16);
		// Only the low bits 2, 16 and 4 reach the listener; 0x10000 is not passed on, and onError
		// shows no toast.
		assertEquals("[2, 16, 4]", heard.toString());
		assertEquals(0, ShadowToast.shownToastCount());

		// A protocol error wins over an IO error.
		toaster.onStatusCode(2 | 16 | protocol | io);
		assertEquals("[2, 16, 4, 16]", heard.toString());
		// Two toasts: one for the nologin key and one with the fixed "malformed reply" text for
		// the protocol kind.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("msg nologin"));
		assertEquals("malformed reply", ShadowToast.getTextOfLatestToast());

		// Within the 15 s window a kind shows no second toast; other kinds still show.
		toaster.onStatusCode(2 | protocol);
		toaster.onStatusCode(4 | io);
		assertEquals(4, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("msg nopermission"));
		assertEquals("msg networkerror", ShadowToast.getTextOfLatestToast());

		toaster.removeListener(listener);
		toaster.onError(2);
		// After removal, the listener hears nothing more.
		assertEquals(4, heard.size());
	}
}
