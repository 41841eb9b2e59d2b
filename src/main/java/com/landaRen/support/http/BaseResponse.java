package com.landaRen.support.http;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of the server's JSON replies: retcode 0 is success, message is the text to show.
 */
public class BaseResponse<T> {
    @SerializedName("retcode")
    private int retCode;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    public boolean isSuccess() {
        return retCode == 0;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getToast() {
        return message;
    }

    public T getData() {
        return data;
    }
}
