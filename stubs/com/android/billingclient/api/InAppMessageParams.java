/* Part of the Play Billing stand-in (see BillingClient): the in-app message categories to show. */
package com.android.billingclient.api;

import java.util.HashSet;
import java.util.Set;

public final class InAppMessageParams {
    private final Set<Integer> categories = new HashSet<>();

    public Set<Integer> getInAppMessageCategoriesToShow() {
        return categories;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final InAppMessageParams params = new InAppMessageParams();

        public Builder addInAppMessageCategoryToShow(int category) {
            params.categories.add(category);
            return this;
        }

        public InAppMessageParams build() {
            return params;
        }
    }
}
