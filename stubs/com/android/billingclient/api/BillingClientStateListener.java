/*
 * Stand-in for Play Billing's BillingClientStateListener (the billing service is not rebuilt
 * here): hears the connection set up or lost.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
