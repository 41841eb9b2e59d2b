/* Part of the Play Billing stand-in (see BillingClient): one past purchase. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    PurchaseHistoryRecord(Purchase purchase) {
        this.originalJson = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
        try {
            this.json = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getPurchaseToken() {
        // Reads only purchaseToken; Play Billing tries token first, as Purchase here does.
        return json.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
