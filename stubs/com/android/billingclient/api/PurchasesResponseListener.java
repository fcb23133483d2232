/*
 * Stand-in for Play Billing's PurchasesResponseListener (the billing service is not rebuilt here):
 * receives a purchases query's answer.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
