package com.landaRen.support.http;

/**
 * The stages of one OkhttpHelper request: onStart before it is sent, then onSuccess with the reply
 * read as T or onFailure with a code and message, then onComplete.
 */
public interface Callback<T> {
    void onStart();

    void onSuccess(T data);

    void onFailure(int code, String message);

    void onComplete();
}
