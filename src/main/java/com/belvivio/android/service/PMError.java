/*
 * Checked exception through which every SDK failure reaches callers and listeners; ApiClient sets
 * an HTTP status for failed answers and TokenGenerator sets a bridge code for refusals.
 */
package com.belvivio.android.service;

/**
 * Error of an SDK call. getHttpStatus() is the HTTP status of a failed server answer (0 when there
 * was none), getBridgeCode() the error code of a refused bridge request (null otherwise).
 */
public class PMError extends Exception {

  public enum Type {
    API, BRIDGE, INTERNAL, NETWORK, WRONG_PARAMS
  }

  private final int httpStatus;
  private final String bridgeCode;

  public PMError(final Type type, final String message) {
    // The short form is for failures with neither a server answer nor a bridge refusal, so it sets
    // status 0 and no code.
    this(type, message, 0, null);
  }

  public PMError(final Type type, final String message, final int httpStatus, final String bridgeCode) {
    super(message);
    this.httpStatus = httpStatus;
    this.bridgeCode = bridgeCode;
  }

  /** @return the HTTP status of the answer, 0 when there was none. */
  public final int getHttpStatus() {
    return httpStatus;
  }

  /** @return the bridge's error code, null when the bridge did not refuse the request. */
  public final String getBridgeCode() {
    return bridgeCode;
  }
}
