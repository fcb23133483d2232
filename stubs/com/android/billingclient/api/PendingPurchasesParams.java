/*
 * Stand-in for Play Billing's PendingPurchasesParams (the billing service is not rebuilt here;
 * these params are their own builder): the app's consent to pending one-time purchases, which
 * the stand-in never makes.
 */
package com.android.billingclient.api;

public class PendingPurchasesParams {

    public static PendingPurchasesParams newBuilder() {
        return new PendingPurchasesParams();
    }

    public PendingPurchasesParams enableOneTimeProducts() {
        return this;
    }

    public PendingPurchasesParams build() {
        return this;
    }
}
