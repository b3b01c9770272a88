/*
 * Sends one HTTP request and turns its answer into model objects. send merges the caller's
 * parameters with the optional key and device fields and builds the query once. It then either
 * appends the query to the address or posts it as a form body. read drains the chosen stream as
 * UTF-8, and parse calls the target type's static parser by reflection. Every failure on this
 * path, whether network, status or parsing, leaves as a PMError, so callers handle a single
 * exception type.
 */
package com.belvivio.android.http;

import com.belvivio.android.service.PMError;
import com.belvivio.android.service.QueryStringBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the SDK's servers. Parameters travel as a query string (GET) or a form body (POST), with
 * the merchant's public key and the device id added as public_key and device_key where asked. The
 * answer is parsed by the model's static fromJson or listFromJson; a failure becomes a PMError.
 */
public final class ApiClient {

  public enum Method {
    GET, POST
  }

  public ApiClient() {
  }

  public <T> T request(final String url, final String merchantPublicKey, final String deviceId,
      final Map<String, String> params, final Method method, final Class<T> type,
      final boolean sendKey, final boolean sendDevice) throws PMError {
    // parse returns Object, so the cast restores the requested type; a type whose fromJson returns
    // some other class fails here with ClassCastException.
    return type.cast(parse(type, "fromJson", send(url, merchantPublicKey, deviceId, params, method, sendKey, sendDevice)));
  }

  @SuppressWarnings("unchecked")
  public <T> Collection<T> requestList(final String url, final String merchantPublicKey, final String deviceId,
      final Map<String, String> params, final Method method, final Class<T> type,
      final boolean sendKey, final boolean sendDevice) throws PMError {
    return (Collection<T>) parse(type, "listFromJson", send(url, merchantPublicKey, deviceId, params, method, sendKey, sendDevice));
  }

  private static String send(final String url, final String merchantPublicKey, final String deviceId,
      final Map<String, String> params, final Method method, final boolean sendKey,
      final boolean sendDevice) throws PMError {
    // A new map leaves the caller's map unchanged. Because the key and device entries are put
    // after putAll, they replace any public_key or device_key the caller passed.
    Map<String, String> all = new HashMap<String, String>();
    if (params != null) {
      all.putAll(params);
    }
    if (sendKey) {
      all.put("public_key", merchantPublicKey);
    }
    if (sendDevice) {
      all.put("device_key", deviceId);
    }
    String query = QueryStringBuilder.buildQuery(all);

    try {
      // For GET with no parameters the address is used as given, without a trailing question mark.
      String address = method == Method.GET && query.length() > 0 ? url + "?" + query : url;
      HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
      connection.setRequestMethod(method.name());
      if (method == Method.POST) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(query.getBytes("UTF-8"));
        out.close();
      }
      int status = connection.getResponseCode();
      // Statuses from 400 up carry their body on the error stream; getErrorStream can give null,
      // which read turns into an empty body.
      String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
      // Only 2xx counts as success. A 3xx is read from the input stream yet still thrown as an API
      // error, and a 404 becomes API with httpStatus 404 and the server's body as message.
      if (status / 100 != 2) {
        throw new PMError(PMError.Type.API, body, status, null);
      }
      return body;
    } catch (IOException e) {
      throw new PMError(PMError.Type.NETWORK, e.toString());
    }
  }

  private static String read(final InputStream in) throws IOException {
    if (in == null) {
      return "";
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    // Reads in 4096-byte chunks until read returns -1 at end of stream.
    for (int n; (n = in.read(buffer)) != -1; ) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toString("UTF-8");
  }

  private static Object parse(final Class<?> type, final String parser, final String body) throws PMError {
    try {
      // The parser is looked up as a public method taking one String; the null receiver works only
      // because the method is static.
      return type.getMethod(parser, String.class).invoke(null, body);
    } catch (InvocationTargetException e) {
      // The parser itself threw, for example a JSONException for malformed JSON, and its message
      // is reported as an API error.
      throw new PMError(PMError.Type.API, "Unreadable answer: " + e.getCause().getMessage());
    } catch (ReflectiveOperationException e) {
      // No such method or no access means the type has no usable parser, which is reported as an
      // internal fault rather than a bad answer.
      throw new PMError(PMError.Type.INTERNAL, "Cannot parse " + type.getSimpleName());
    }
  }
}
