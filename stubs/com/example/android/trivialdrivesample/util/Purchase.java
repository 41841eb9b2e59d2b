/*
 * Stand-in for the old in-app billing helper's purchase (outside code, not served): its type, its
 * JSON as the store gave it and the store's signature of that JSON.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String itemType, String originalJson, String signature) {
        mItemType = itemType;
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    public String getOrderId() {
        try {
            return new JSONObject(mOriginalJson).optString("orderId");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public boolean isSubscriptions() {
        return IabHelper.ITEM_TYPE_SUBS.equals(mItemType);
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
