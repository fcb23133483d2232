/*
 * Stand-in for Play Billing's ConsumeResponseListener (the billing service is not rebuilt here):
 * receives a consume's answer and the token it was given.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
