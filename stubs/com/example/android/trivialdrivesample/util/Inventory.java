/*
 * Stand-in for the old in-app billing helper's inventory (outside code, not served): the product
 * details and the owned purchases that a query found.
 */
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<>();
    final List<Purchase> mPurchases = new ArrayList<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public List<SkuDetails> getAllSkuDetails() {
        return new ArrayList<>(mSkuMap.values());
    }

    public List<Purchase> getAllPurchases(String itemType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : mPurchases) {
            if (purchase.isSubscriptions() == IabHelper.ITEM_TYPE_SUBS.equals(itemType)) {
                purchases.add(purchase);
            }
        }
        return purchases;
    }
}
