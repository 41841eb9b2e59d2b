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
    /** Pay replies: Japanese pay limit of an unverified account, under age, suspected fraud, a
     * risk the order still goes on under, the age gate asks for parental consent or refuses, and
     * the order was cancelled. */
    public static final int CODE_PAY_LIMIT_JAPAN = -3101;
    public static final int CODE_AI = -3102;
    public static final int CODE_PAY_RISK = -3103;
    public static final int CODE_SPECIFIC_RISK = -3104;
    public static final int CODE_AGE_GATE_NEED_VPC = -3105;
    public static final int CODE_AGE_GATE_RESTRICT = -3106;
    public static final int CODE_PURCHASE_CANCEL = -3107;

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

    public boolean isTokenInvalidWhenPay() {
        return code == CODE_TOKEN_INVALID;
    }

    public boolean isPayLimit4Janpan() {
        return code == CODE_PAY_LIMIT_JAPAN;
    }

    public boolean isAi() {
        return code == CODE_AI;
    }

    public boolean isPayRisk() {
        return code == CODE_PAY_RISK;
    }

    public boolean isSpecificRisk() {
        return code == CODE_SPECIFIC_RISK;
    }

    public boolean isAgeGateNeedVPC() {
        return code == CODE_AGE_GATE_NEED_VPC;
    }

    public boolean isAgeGateRestrict() {
        return code == CODE_AGE_GATE_RESTRICT;
    }

    public boolean isPurchaseCancel() {
        return code == CODE_PURCHASE_CANCEL;
    }
}
