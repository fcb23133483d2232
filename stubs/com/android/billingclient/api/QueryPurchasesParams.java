/*
 * Stand-in for Play Billing's QueryPurchasesParams (the billing service is not rebuilt here;
 * these params are their own builder): the product type whose unconsumed purchases are asked for.
 */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String productType;

    public static QueryPurchasesParams newBuilder() {
        return new QueryPurchasesParams();
    }

    public QueryPurchasesParams setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    public QueryPurchasesParams build() {
        return this;
    }
}
