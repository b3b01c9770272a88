/*
 * Runs JsonService and PlainService against an in-process HttpServer and checks where each reply
 * goes. Successes reach ResultCallback.onSuccess. A JSON failure goes to ErrorSink.onError, then
 * onFailure, whose returned code goes on to onStatusCode. Results arrive on the main looper, so
 * await idles it until enough lines are in. The tests also check the static per-method request
 * stats and that a cookie set by one reply is sent on later requests.
 */
package com.cyridor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpServicesTest {
	private HttpServer server;
	private String base;
	/**
	 * Every callback and sink call appends a line here, so one list records their order across
	 * both.
	 */
	private final List<String> out = new ArrayList<>();

	private final ResultCallback callback = new ResultCallback() {
		public void onSuccess(String method, Object context, JSONObject result) {
			out.add("ok " + method + " " + context + " " + result);
		}
		public int onFailure(String method, Object context, int status) {
			out.add("fail " + method + " " + status);
			// Sets bit 0 on the code it got, so the status line shows the callback's return value
			// was passed on. For example, 2 becomes 3.
			return status | 1;
		}
	};
	private final ErrorSink sink = new ErrorSink() {
		public void onError(int err) { out.add("error " + err); }
		public void onStatusCode(int err) { out.add("status " + err); }
	};

	/** JSON at /json: retcode and a raw (non-JSON) body come from the request's data. Else: status, raw and a cookie to set come from the query. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			try {
				String verb = ex.getRequestMethod();
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Map<String, String> q = query(ex);
				if (ex.getRequestURI().getPath().equals("/json")) {
					// GET carries the method and data in the query as get= and data=. POST sends
					// the whole request object as the body.
					JSONObject req = verb.equals("GET") ? new JSONObject().put("method", q.get("get")).put("data", new JSONObject(q.get("data"))) : new JSONObject(body);
					JSONObject data = req.getJSONObject("data");
					// A raw field is sent back as is, which is not JSON. Otherwise the reply
					// echoes the retcode along with the verb and method.
					reply(ex, 200, data.has("raw") ? data.getString("raw") : new JSONObject().put("retcode", data.optInt("retcode"))
							.put("data", new JSONObject().put("verb", verb).put("method", req.getString("method"))).toString());
				} else {
					// set= makes the reply set a sid cookie, so cookie sharing can be checked on
					// later requests.
					if (q.containsKey("set")) ex.getResponseHeaders().add("Set-Cookie", "sid=" + q.get("set") + "; Path=/");
					reply(ex, q.containsKey("status") ? Integer.parseInt(q.get("status")) : 200, q.containsKey("raw") ? q.get("raw")
							: new JSONObject().put("verb", verb).put("path", ex.getRequestURI().getPath()).put("body", body).put("cookie", "" + ex.getRequestHeaders().getFirst("Cookie")).toString());
				}
			} catch (Exception e) {
				// Any failure inside the handler becomes a 500 carrying the exception text.
				reply(ex, 500, e.toString());
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static Map<String, String> query(HttpExchange ex) throws Exception {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		// No query gives an empty map. A key without = maps to an empty string.
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
		}
		return q;
	}

	private static void reply(HttpExchange ex, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// The content length comes from the UTF-8 bytes, not from the string's char count.
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** Runs the main looper until n lines have arrived. */
	private List<String> await(int n) throws InterruptedException {
		// Stops after a 10 s deadline, idling the main looper then sleeping 5 ms each turn. The
		// lines are copied and cleared, so each call starts from an empty list.
		for (long end = System.nanoTime() + 10_000_000_000L; out.size() < n && System.nanoTime() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> lines = new ArrayList<>(out);
		out.clear();
		return lines;
	}

	/**
	 * A minimal JsonService whose endpoint is the URL passed in.
	 */
	private static class Json extends JsonService {
		final String url;
		Json(String url, ErrorSink es) {
			super(es);
			this.url = url;
		}
		protected String getUrl() {
			return url;
		}
	}

	@Test
	public void jsonRepliesReachSuccessAndEachFailureItsOwnCode() throws Exception {
		Json svc = new Json(base + "/json", sink);
		svc.sendGet("sum", new JSONObject("{a:1}"), callback, "c1");
		assertEquals("[ok sum c1 {\"verb\":\"GET\",\"method\":\"sum\"}]", await(1).toString());
		svc.sendPost("sum", new JSONObject("{a:2}"), callback, "c2");
		assertEquals("[ok sum c2 {\"verb\":\"POST\",\"method\":\"sum\"}]", await(1).toString());

		svc.sendPost("deny", new JSONObject("{retcode:2}"), callback, null);
		// retcode 2 fails with code 2. The callback returns 2 | 1 = 3, which reaches onStatusCode.
		assertEquals("[error 2, fail deny 2, status 3]", await(3).toString());
		int protocol = HttpSender.ERROR_PROTOCOL << 14, io = HttpSender.ERROR_IO << 14;
		svc.sendGet("garble", new JSONObject("{raw:'<html>'}"), callback, null);
		// A non-JSON body fails with the protocol kind, shifted left 14 bits.
		assertEquals("[error " + protocol + ", fail garble " + protocol + ", status " + (protocol | 1) + "]", await(3).toString());

		// Binding then closing a socket leaves a local port with nothing listening, so the
		// connection is refused and the IO kind is reported.
		java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		new Json("http://127.0.0.1:" + port + "/json", sink).sendPost("refused", new JSONObject(), callback, null);
		assertEquals("[error " + io + ", fail refused " + io + ", status " + (io | 1) + "]", await(3).toString());

		// Stats are static. "sum" counts both the GET and the POST, and requestBytes equals the
		// POSTed JSON alone, so the GET added no bytes.
		RequestStats.StatsEntry sum = JsonService.getStats().getEntry("sum");
		assertEquals(2, sum.requestCount);
		assertEquals(2, sum.responseCount);
		assertEquals("{\"method\":\"sum\",\"data\":{\"a\":2}}".length(), sum.requestBytes);
		// A failing retcode still counts as a response, while a refused connection counts as an
		// error.
		assertEquals(1, JsonService.getStats().getEntry("deny").responseCount);
		assertEquals(1, JsonService.getStats().getEntry("refused").errorCount);
	}

	@Test
	public void plainRequestsSucceedOnlyOnHttp200WithJson() throws Exception {
		// The base URL ends with a slash. The method name is appended as the last path segment, as
		// /plain/echo shows.
		PlainService svc = new PlainService(base + "/plain/", sink) {};
		svc.sendGet("echo", "a=1", callback, "c");
		assertTrue(await(1).get(0).startsWith("ok echo c {\"verb\":\"GET\",\"path\":\"\\/plain\\/echo\""));
		// sendPost takes no method, so it posts to the base URL itself and the method in the line
		// is empty.
		svc.sendPost(new JSONObject("{k:'v'}"), callback, "c");
		assertTrue(await(1).get(0).startsWith("ok  c {\"verb\":\"POST\",\"path\":\"\\/plain\\/\",\"body\":\"{\\\"k\\\":\\\"v\\\"}\""));

		// Both senders share the session cookie.
		svc.sendGet("login", "set=s1", callback, null);
		await(1);
		// Both requests go after the login reply has set sid=s1, and each must send it back.
		svc.sendGet("a", "", callback, null);
		svc.sendGet("b", "", callback, null);
		for (String line : await(2)) {
			assertTrue(line, line.endsWith("\"cookie\":\"sid=s1\"}"));
		}

		svc.sendGet("echo", "status=404", callback, null);
		// A 404 fails with code 0, and for this service no status line follows the failure.
		assertEquals("[error 0, fail echo 0]", await(2).toString());
		svc.sendGet("echo", "raw=oops", callback, null);
		int protocol = HttpSender.ERROR_PROTOCOL << 14;
		// An HTTP 200 whose body is not JSON fails with the protocol kind.
		assertEquals("[error " + protocol + ", fail echo " + protocol + "]", await(2).toString());
		// A reply without a body fails as one without JSON.
		svc.sendGet("echo", "status=204&raw=", callback, null);
		assertEquals("[error " + protocol + ", fail echo " + protocol + "]", await(2).toString());
	}
}
