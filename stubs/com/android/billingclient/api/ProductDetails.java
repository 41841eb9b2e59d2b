/* Part of the Play Billing stand-in (see BillingClient): one product of the catalogue as Play would price it, in US dollars. */
package com.android.billingclient.api;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;

public final class ProductDetails {
    private final Map<String, String> item;

    ProductDetails(Map<String, String> item) {
        this.item = item;
    }

    public String getProductId() {
        return item.get("id");
    }

    public String getProductType() {
        return item.get("type");
    }

    public String getTitle() {
        return item.get("title");
    }

    /**
     * Same value as getTitle here; Play Billing's name lacks the app name its title carries.
     */
    public String getName() {
        return item.get("title");
    }

    public String getDescription() {
        return item.get("description");
    }

    /** Only in-app products have a one-time offer; subscriptions have none. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(getProductType()) ? new OneTimePurchaseOfferDetails() : null;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + item + "}";
    }

    public final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            // Always US formatting, unlike Play's price string in the user's locale.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(getPriceCurrencyCode()));
            return format.format(new BigDecimal(item.get("price")));
        }

        public long getPriceAmountMicros() {
            return new BigDecimal(item.get("price")).movePointRight(6).longValueExact();
        }

        public String getPriceCurrencyCode() {
            return item.get("currency");
        }
    }
}
