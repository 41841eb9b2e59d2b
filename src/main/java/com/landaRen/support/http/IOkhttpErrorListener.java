package com.landaRen.support.http;

/**
 * Told of every request that could not be built or sent, with OkhttpHelper's error code.
 */
public interface IOkhttpErrorListener {
    void onRequestError(int code, String url, String message);
}
