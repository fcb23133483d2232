/*
 * Stand-in for Play Billing's BillingClient (the billing service is not rebuilt here): a client
 * over one in-memory store kept in this class. It connects at once; it answers product queries
 * from a catalogue that is empty until a test adds products; every purchase flow ends unpaid
 * (USER_CANCELED) unless a test set the next purchase to be paid, when it ends with one PURCHASED
 * purchase under a fresh token, held until it is consumed. After endConnection every call answers
 * SERVICE_DISCONNECTED. Answers are posted to the main looper, as the service answers later.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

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
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    /** The store: products by id, purchases not yet consumed, and whether the next one is paid. */
    private static final Map<String, ProductDetails> CATALOGUE = new HashMap<>();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean nextPurchasePaid;

    /** Test-facing: puts a one-time product into the catalogue. */
    public static void addProduct(String productId, String title, String description,
                                  long priceMicros, String formattedPrice, String currencyCode) {
        CATALOGUE.put(productId, new ProductDetails(productId, title, description, ProductType.INAPP,
                new ProductDetails.OneTimePurchaseOfferDetails(priceMicros, formattedPrice, currencyCode)));
    }

    /** Test-facing: the next purchase flow is paid and succeeds. */
    public static void payNextPurchase() {
        nextPurchasePaid = true;
    }

    /** Test-facing: empties the store, and purchases go back to unpaid. */
    public static void reset() {
        CATALOGUE.clear();
        OWNED.clear();
        nextPurchasePaid = false;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** The stand-in never leaves a purchase pending, so this changes nothing. */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        main.post(() -> listener.onBillingSetupFinished(answer(BillingResponseCode.OK)));
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            ProductDetails details = CATALOGUE.get(product.productId);
            if (connected && details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        BillingResult result = answer(BillingResponseCode.OK);
        main.post(() -> listener.onProductDetailsResponse(result, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult launched = answer(BillingResponseCode.OK);
        if (!connected) {
            return launched;
        }
        if (!nextPurchasePaid) {
            BillingResult canceled = answer(BillingResponseCode.USER_CANCELED);
            main.post(() -> purchasesListener.onPurchasesUpdated(canceled, null));
            return launched;
        }
        nextPurchasePaid = false;
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        Purchase purchase = new Purchase(details.getProductId(), details.getProductType(),
                UUID.randomUUID().toString(), params.obfuscatedAccountId, params.obfuscatedProfileId);
        OWNED.add(purchase);
        main.post(() -> purchasesListener.onPurchasesUpdated(launched, Collections.singletonList(purchase)));
        return launched;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : OWNED) {
            if (connected && purchase.productType.equals(params.productType)) {
                found.add(purchase);
            }
        }
        BillingResult result = answer(BillingResponseCode.OK);
        main.post(() -> listener.onQueryPurchasesResponse(result, found));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Iterator<Purchase> it = OWNED.iterator(); connected && it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                it.remove();
                code = BillingResponseCode.OK;
                break;
            }
        }
        BillingResult result = answer(code);
        main.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    /** The given answer while connected, else SERVICE_DISCONNECTED. */
    private BillingResult answer(int code) {
        return connected ? new BillingResult(code, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "The connection was ended.");
    }
}
