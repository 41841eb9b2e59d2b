/*
 * Stand-in for the old in-app billing helper (outside code, not served), which talks to the Play
 * Store's billing service. Here no store answers: setup succeeds, a query gives back details for
 * each product asked for (its ID and type) and the purchases owned, and a purchase flow ends
 * unpaid, cancelled by the user. Only test code sets paid, to have a flow end with a purchase
 * (numbered order, unsigned) that stays owned until consumed. Listeners are called on the main
 * thread; a disposed helper cannot be used again.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /** Set by test code only: purchase flows then end paid. */
    public static boolean paid = false;
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static int sOrders = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPackageName;
    private boolean mDisposed = false;
    private boolean mDebug = false;
    private String mDebugTag = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The public key is ignored: purchases made here carry an empty signature, where the real
        // helper verifies every purchase signature with this key.
        mPackageName = ctx.getApplicationContext().getPackageName();
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebug = enable;
        mDebugTag = tag;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        logDebug("Starting in-app billing setup.");
        post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        final Inventory inventory = new Inventory();
        synchronized (sOwned) {
            inventory.mPurchases.addAll(sOwned);
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                if (sku != null) {
                    // Details hold only the ID and the inapp type, even for a subscription SKU,
                    // with no price or title; the real helper fetches them from the store.
                    inventory.mSkuMap.put(sku, new SkuDetails(ITEM_TYPE_INAPP, json("productId", sku, "type", ITEM_TYPE_INAPP)));
                }
            }
        }
        post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launch(sku, ITEM_TYPE_INAPP, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launch(sku, ITEM_TYPE_SUBS, listener, extraData);
    }

    private void launch(String sku, String itemType, final OnIabPurchaseFinishedListener listener, String extraData) {
        // Only disposal is checked; the real helper also requires finished setup and throws while
        // another asynchronous operation runs.
        checkNotDisposed();
        if (!paid) {
            logDebug("Purchase of " + sku + " ends unpaid.");
            post(() -> listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null));
            return;
        }
        final Purchase purchase;
        synchronized (sOwned) {
            purchase = new Purchase(itemType, json("orderId", "stand-in." + (++sOrders), "packageName", mPackageName,
                    "productId", sku, "purchaseTime", String.valueOf(System.currentTimeMillis()), "purchaseState", "0",
                    "developerPayload", extraData, "purchaseToken", UUID.randomUUID().toString()), "");
            sOwned.add(purchase);
        }
        post(() -> listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase));
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        final boolean owned;
        synchronized (sOwned) {
            // Any owned purchase is removed, subscriptions included; the real helper refuses to
            // consume items whose type is not inapp.
            owned = sOwned.remove(purchase);
        }
        post(() -> listener.onConsumeFinished(purchase, owned
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getOrderId())
                : new IabResult(8, "Item not owned.")));
    }

    /** No buy intent is started here, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mDisposed = true;
    }

    public boolean IsDispose() {
        return mDisposed;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    private void logDebug(String message) {
        if (mDebug) {
            Log.d(mDebugTag, message);
        }
    }

    private static String json(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
