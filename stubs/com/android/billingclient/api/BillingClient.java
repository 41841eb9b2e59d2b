/*
 * Stand-in for Google Play Billing's client (outside code: the served billing library lacks
 * members this SDK calls, such as the older queryPurchasesAsync(String, …), PurchasesResult and
 * the purchase history). No Play Store answers here. The client connects at once (on the main
 * thread, as the library calls back); product details come from the game's catalogue, which the
 * game-server stand-in holds (gameserver.PayRoutes), priced in US dollars; a billing flow ends
 * unpaid, cancelled by the user. Only test code sets paid: a flow then ends with a purchase of
 * the product (numbered Play order, a purchase token, the JSON signed by its SHA-256 digest),
 * owned until consumed. The billing config gives the device locale's country; a billing program
 * answers only on a client built with it, and its external link dialog ends cancelled unless paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    /** Set by test code only: billing flows then end paid. */
    public static volatile boolean paid = false;

    private static final List<Purchase> OWNED = new ArrayList<>();
    private static final List<Purchase> HISTORY = new ArrayList<>();
    private static int orders = 0;

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private Integer billingProgram;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The params are ignored, and build never checks that this was called, unlike Play
         * Billing, whose build throws when pending purchases are not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public Builder enableBillingProgram(int billingProgram) {
            this.billingProgram = billingProgram;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener, billingProgram);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String packageName;
    private final PurchasesUpdatedListener purchasesListener;
    private final Integer billingProgram;
    private volatile int state = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener, Integer billingProgram) {
        this.packageName = context.getPackageName();
        this.purchasesListener = listener;
        this.billingProgram = billingProgram;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public int getConnectionState() {
        return state;
    }

    public boolean isReady() {
        return state == ConnectionState.CONNECTED;
    }

    public void startConnection(BillingClientStateListener listener) {
        if (state == ConnectionState.CLOSED) {
            main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR, "Client is already closed and cannot be reused.")));
            return;
        }
        state = ConnectionState.CONNECTING;
        main.post(() -> {
            if (state == ConnectionState.CONNECTING) {
                state = ConnectionState.CONNECTED;
            }
            listener.onBillingSetupFinished(isReady() ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.SERVICE_DISCONNECTED, "Connection was ended."));
        });
    }

    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        List<QueryProductDetailsParams.Product> missing = new ArrayList<>();
        if (isReady()) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                Map<String, String> item = gameserver.PayRoutes.product(product.getProductId());
                if (item != null && item.get("type").equals(product.getProductType())) {
                    found.add(new ProductDetails(item));
                } else {
                    missing.add(product);
                }
            }
        }
        BillingResult result = readyResult();
        main.post(() -> listener.onProductDetailsResponse(result, new QueryProductDetailsResult(found, missing)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return readyResult();
        }
        // Only the first product of the list is bought here; Play Billing can buy several products
        // in one flow.
        ProductDetails details = params.getProductDetailsParamsList().get(0).getProductDetails();
        if (!paid) {
            main.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
            return result(BillingResponseCode.OK, "");
        }
        Purchase purchase = buy(details, params);
        main.post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
        });
        return result(BillingResponseCode.OK, "");
    }

    private Purchase buy(ProductDetails details, BillingFlowParams params) {
        synchronized (OWNED) {
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", "GPA.stand-in." + (++orders))
                        .put("packageName", packageName)
                        .put("productId", details.getProductId())
                        .put("productIds", new JSONArray().put(details.getProductId()))
                        .put("productType", details.getProductType())
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 1)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("quantity", 1)
                        .put("acknowledged", false);
                if (params.getObfuscatedAccountId() != null) {
                    json.put("obfuscatedAccountId", params.getObfuscatedAccountId());
                }
                if (params.getObfuscatedProfileId() != null) {
                    json.put("obfuscatedProfileId", params.getObfuscatedProfileId());
                }
                String text = json.toString();
                Purchase purchase = new Purchase(text, sign(text));
                OWNED.add(purchase);
                HISTORY.add(purchase);
                return purchase;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The purchase JSON's SHA-256 digest in Base64, which the game-server stand-in recomputes. */
    public static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (isReady()) {
            synchronized (OWNED) {
                for (Purchase purchase : OWNED) {
                    if (productType.equals(purchase.productType())) {
                        purchases.add(purchase);
                    }
                }
            }
        }
        BillingResult result = readyResult();
        main.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        if (isReady()) {
            synchronized (OWNED) {
                // Every past purchase of the type is listed, consumed ones included; Play
                // Billing's history gives only the latest purchase of each product.
                for (Purchase purchase : HISTORY) {
                    if (params.getProductType().equals(purchase.productType())) {
                        records.add(new PurchaseHistoryRecord(purchase));
                    }
                }
            }
        }
        BillingResult result = readyResult();
        main.post(() -> listener.onPurchaseHistoryResponse(result, records));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = owned(params.getPurchaseToken());
        if (purchase != null) {
            purchase.acknowledge();
        }
        BillingResult result = !isReady() ? readyResult() : purchase != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = owned(params.getPurchaseToken());
        if (purchase != null) {
            synchronized (OWNED) {
                OWNED.remove(purchase);
            }
        }
        BillingResult result = !isReady() ? readyResult() : purchase != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        main.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    /** No in-app message waits for this account: the listener hears that no action is needed. */
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        if (!isReady()) {
            return readyResult();
        }
        main.post(() -> listener.onInAppMessageResponse(new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED, null)));
        return result(BillingResponseCode.OK, "");
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        BillingResult result = readyResult();
        BillingConfig config = isReady() ? new BillingConfig(Locale.getDefault().getCountry()) : null;
        main.post(() -> listener.onBillingConfigResponse(result, config));
    }

    public void isBillingProgramAvailableAsync(int program, BillingProgramAvailabilityListener listener) {
        BillingResult result = programResult(program);
        main.post(() -> listener.onBillingProgramAvailabilityResponse(result,
                result.getResponseCode() == BillingResponseCode.OK ? new BillingProgramAvailabilityDetails(program) : null));
    }

    public void createBillingProgramReportingDetailsAsync(BillingProgramReportingDetailsParams params, BillingProgramReportingDetailsListener listener) {
        BillingResult result = programResult(params.getBillingProgram());
        main.post(() -> listener.onCreateBillingProgramReportingDetailsResponse(result,
                result.getResponseCode() == BillingResponseCode.OK
                        ? new BillingProgramReportingDetails(params.getBillingProgram(), UUID.randomUUID().toString()) : null));
    }

    public void launchExternalLink(Activity activity, LaunchExternalLinkParams params, LaunchExternalLinkResponseListener listener) {
        BillingResult result = programResult(params.getBillingProgram());
        main.post(() -> listener.onLaunchExternalLinkResponse(result.getResponseCode() != BillingResponseCode.OK ? result
                : paid ? result : result(BillingResponseCode.USER_CANCELED, "User canceled.")));
    }

    private BillingResult programResult(int program) {
        if (!isReady()) {
            return readyResult();
        }
        return billingProgram != null && billingProgram == program ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.DEVELOPER_ERROR, "Billing program " + program + " is not enabled on this client.");
    }

    private static Purchase owned(String token) {
        synchronized (OWNED) {
            for (Purchase purchase : OWNED) {
                if (purchase.getPurchaseToken().equals(token)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private BillingResult readyResult() {
        return isReady() ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
