/*
 * Stand-in for the old in-app billing helper's product details (outside code, not served): the
 * product's type and its JSON as the store gave it.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mItemType;
    private final String mJson;

    public SkuDetails(String itemType, String json) {
        mItemType = itemType;
        mJson = json;
    }

    public boolean isSubscriptions() {
        return IabHelper.ITEM_TYPE_SUBS.equals(mItemType);
    }

    public JSONObject getJson() throws JSONException {
        return new JSONObject(mJson);
    }
}
