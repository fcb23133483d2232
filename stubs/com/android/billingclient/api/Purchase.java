/*
 * Stand-in for Play Billing's Purchase (the billing service is not rebuilt here): one paid
 * purchase of one product, made by the BillingClient stand-in. It is not signed, as the stand-in
 * holds no key, and its account identifiers are the obfuscated account id the flow was given.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    final String productType;
    private final String productId, purchaseToken, orderId, accountId, originalJson;

    Purchase(String productId, String productType, String purchaseToken, String accountId, String profileId) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.orderId = "GPA." + purchaseToken.substring(0, 8);
        this.accountId = accountId;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", orderId);
        json.put("productId", productId);
        json.put("purchaseState", PurchaseState.PURCHASED);
        json.put("purchaseToken", purchaseToken);
        json.put("obfuscatedAccountId", accountId);
        json.put("obfuscatedProfileId", profileId);
        this.originalJson = new JSONObject(json).toString();
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getSkus() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return "";
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getAccountIdentifiers() {
        return accountId;
    }
}
