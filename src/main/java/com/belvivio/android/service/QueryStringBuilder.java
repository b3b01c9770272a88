/*
 * Builds a URL query string from a map by URL-encoding each key and value as UTF-8 and joining the
 * pairs with '&'.
 */
package com.belvivio.android.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Helper class for transforming a map of parameters into URL query string
 */
public final class QueryStringBuilder {


  QueryStringBuilder() {
  }

  public static String buildQuery(final Map<?,?> object) throws PMError {
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<?, ?> it : object.entrySet()) {
      Object name = it.getKey();
      Object value = it.getValue();

      // Skipping null keys or values
      if (name == null || value == null) {
        continue;
      }

      // Valid data
      String key = name.toString();
      QueryStringBuilder.appendParam(builder ,key, value);
    }

    return builder.toString();
  }

  private static void appendParam(final StringBuilder builder, final String key, final Object value) throws PMError {
    try {
      // The separator is added only after something is written, so skipped null entries leave no
      // stray '&'. For example, {a=1, b=null, c=x y} gives a=1&c=x+y, in the map's iteration
      // order.
      if (builder.length() > 0) {
        builder.append('&');
      }

      builder.append(String.format("%s=%s",
          URLEncoder.encode(key, "UTF-8"),
          URLEncoder.encode(value.toString(), "UTF-8")));

    } catch(UnsupportedEncodingException e)
    {
      // Every Java platform must support UTF-8, so this branch only turns the checked exception
      // into a PMError.
      throw new PMError(PMError.Type.INTERNAL, "Internal error #17: UTF-8 is not available");
    }
  }
}
