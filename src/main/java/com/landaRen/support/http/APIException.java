/*
 * A reply of the game server that did not succeed: its return code and the message it gave. The
 * code tells the failures the SDK handles apart (an invalid token, a full or disabled guest
 * service).
 */
package com.landaRen.support.http;

public class APIException extends RuntimeException {

    /** The stored account's token was refused. */
    public static final int CODE_TOKEN_INVALID = -210;
    /** No more guest accounts can be made on this device. */
    public static final int CODE_GUEST_FULL = -1001;
    /** Guest login is switched off. */
    public static final int CODE_GUEST_DISABLE = -1002;

    public final int code;
    public final String describe;

    public APIException(int code, String describe) {
        super(describe);
        this.code = code;
        this.describe = describe;
    }

    public int getCode() {
        return code;
    }

    public String getDescribe() {
        return describe;
    }

    public boolean isTokenInvalid() {
        return code == CODE_TOKEN_INVALID;
    }

    public boolean isGuestFull() {
        return code == CODE_GUEST_FULL;
    }

    public boolean isGuestDisable() {
        return code == CODE_GUEST_DISABLE;
    }
}
