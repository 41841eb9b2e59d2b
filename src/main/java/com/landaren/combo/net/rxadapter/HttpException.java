/*
 * Unchecked exception carrying an HTTP response's status code and message. The exception message
 * is built as "HTTP <code> <message>". The accessors read fields captured at construction, each
 * behind the same RuntimeDirector redirect check used across these classes.
 */
package com.landaren.combo.net.rxadapter;

import com.landaren.combo.net.Response;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Objects;

public final class HttpException extends RuntimeException {
  public static RuntimeDirector m__m;
  /**
   * Static because it must run inside the super(...) call, before any field exists; hence the
   * dispatch passes null as the target. A 404 with message "Not Found" gives "HTTP 404 Not Found".
   */
  private static String getMessage(Response<?> response) {

    if (m__m != null && m__m.isRedirect(0)) {
      return (String) m__m.invocationDispatch(0, null, new Object[]{response});
    }

    // A null response fails here with "response == null", before any field is set.
    Objects.requireNonNull(response, "response == null");
    return "HTTP " + response.code() + " " + response.message();
  }

  public final int code;
  public final String message;
  /**
   * Transient, so a deserialised instance keeps code and message but has a null response.
   */
  public final transient Response<?> response;

  public HttpException(Response<?> response) {
    super(getMessage(response));
    this.code = response.code();
    this.message = response.message();
    this.response = response;
  }

  /** HTTP status code. */
  public int code() {
    if (m__m != null && m__m.isRedirect(1)) {
      return (int) m__m.invocationDispatch(1, this, new Object[0]);
    }

    return code;
  }

  /** HTTP status message. */
  public String message() {
    if (m__m != null && m__m.isRedirect(2)) {
      return (String) m__m.invocationDispatch(2, this, new Object[0]);
    }

    return message;
  }

  /**
   * The full HTTP response. This may be null if the exception was serialized.
   */
  public Response<?> response() {

    if (m__m != null && m__m.isRedirect(3)) {
      return (Response<?>) m__m.invocationDispatch(3, this, new Object[0]);
    }

    return response;
  }
}
