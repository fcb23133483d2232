/*
 * Stand-in for Play Billing's ProductDetailsResponseListener (the billing service is not rebuilt
 * here): receives a product details query's answer.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
