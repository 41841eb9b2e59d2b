/*
 * The outcome of one call as a value: either the Response that came back (whatever its status) or
 * the failure that stopped the call, so a subscriber reads errors without going through onError.
 */
package com.landaren.combo.net.rxadapter;

import com.landaren.combo.net.Response;

public final class Result<T> {

    public static <T> Result<T> error(Throwable error) {
        if (error == null) throw new NullPointerException("error == null");
        return new Result<>(null, error);
    }

    public static <T> Result<T> response(Response<T> response) {
        if (response == null) throw new NullPointerException("response == null");
        // A response that only carries a failure is reported as that failure.
        if (response.getThrowable() != null) {
            return new Result<>(null, response.getThrowable());
        }
        return new Result<>(response, null);
    }

    private final Response<T> response;
    private final Throwable error;

    private Result(Response<T> response, Throwable error) {
        this.response = response;
        this.error = error;
    }

    /** The response received; null when {@link #isError()}. */
    public Response<T> response() {
        return response;
    }

    /** The failure that stopped the call; null unless {@link #isError()}. */
    public Throwable error() {
        return error;
    }

    public boolean isError() {
        return error != null;
    }
}
