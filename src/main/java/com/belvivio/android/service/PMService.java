/*
 * Static session state shared by the tasks, plus the lookup of a base address that a system
 * property can replace.
 */
package com.belvivio.android.service;

import java.util.Locale;

/**
 * State of the SDK's session, set by SessionInitTask.
 */
public final class PMService {

  public enum Environment {
    TEST
  }

  static boolean initialized;
  static String merchantPublicKey;
  static String deviceId;
  static Environment environment;

  private PMService() {
  }

  /**
   * The base address to use in place of the given one: the system property
   * belvivio.url.&lt;environment&gt; (belvivio.url.test) where it is set, else the given address.
   */
  static String address(final Environment environment, final String given) {
    if (environment == null) {
      return given;
    }
    // Locale.ROOT keeps the lower-cased key the same whatever the device language; getProperty's
    // second argument is the fallback when the property is unset.
    return System.getProperty("belvivio.url." + environment.name().toLowerCase(Locale.ROOT), given);
  }
}
