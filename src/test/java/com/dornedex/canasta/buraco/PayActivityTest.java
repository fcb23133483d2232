/*
 * Each test resets the billing catalogue to the single product gems and relaunches the Unity
 * activity, which clears the recorded messages. It then calls PayActivity's game-facing methods
 * and runs GameHost.idle to flush the main looper before reading payloads by message name. The
 * assertions fix the message names and payload formats that reach the game, including the
 * spellings RecieveProductInfos and ProductBuyCancled. JUnit creates a new test instance per
 * method, so the pay field starts fresh in each test.
 */
package com.dornedex.canasta.buraco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.android.billingclient.api.BillingClient;
import com.kw.unisdk.GameHost;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives PayActivity as the game does, over the billing stand-in, and reads what reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private final PayActivity pay = new PayActivity();

    @Before
    public void setUp() {
        BillingClient.reset();
        // The price is given in micros: 1990000 is reported as price 1.99 in the first test.
        BillingClient.addProduct("gems", "Gems", "A bag of gems", 1990000, "$1.99", "USD");
        GameHost.launch();
    }

    private void init(String... productIds) {
        // Builds {"productIds":[...]} from the varargs. The idle then runs whatever Init queued on
        // the main looper, so the product message has arrived before assertions.
        pay.Init("Shop", "key", "{\"productIds\":" + new JSONArray(Arrays.asList(productIds)) + "}");
        GameHost.idle();
    }

    private static JSONObject productInfo() throws Exception {
        // Parses the newest RecieveProductInfos payload, so a test that triggers several queries
        // sees only the last one.
        return new JSONObject(GameHost.last("RecieveProductInfos"));
    }

    @Test
    public void initReportsCatalogueProductsAndInvalidIds() throws Exception {
        init("gems", "gold");

        JSONArray items = productInfo().getJSONArray("skuItems");
        // gold is not in the catalogue, so only gems appears in skuItems and gold goes to
        // invalidIds.
        assertEquals(1, items.length());
        JSONObject gems = items.getJSONObject(0);
        assertEquals("gems|Gems|A bag of gems|1.99|$1.99|USD|inapp", String.join("|",
                gems.getString("productId"), gems.getString("title"), gems.getString("desc"),
                gems.getString("price"), gems.getString("formatPrice"),
                gems.getString("priceCurrencyCode"), gems.getString("skuType")));
        assertEquals("[\"gold\"]", productInfo().getJSONArray("invalidIds").toString());
        // Each MESSAGES entry is {object, method, payload}, and the object must be the name passed
        // to Init.
        assertEquals("Shop", UnityPlayer.MESSAGES.get(0)[0]);
    }

    @Test
    public void initWithoutKeyOrIdsBuildsNoClient() {
        // Three inputs Init must refuse: an empty key, text that is not JSON, and an id list
        // holding only an empty id.
        String[][] bad = {{"", "{\"productIds\":[\"gems\"]}"}, {"key", "not json"},
                {"key", "{\"productIds\":[\"\"]}"}};
        for (String[] args : bad) {
            PayActivity failed = new PayActivity();
            failed.Init("Shop", args[0], args[1]);
            GameHost.idle();
            // The expected NullPointerException from OnSDKDestroy is how the test detects that no
            // client was built.
            assertThrows(NullPointerException.class, failed::OnSDKDestroy);
        }
        assertTrue(GameHost.payloads("RecieveProductInfos").isEmpty());
    }

    @Test
    public void buyIsCanceledWhileUnpaidAndCompletesWhenPaid() {
        init("gems");
        pay.BuyProduct("gems", "player1");
        pay.BuyProduct("gems", "player1"); // one flow at a time: this one is dropped
        GameHost.idle();
        // The first flow launches with a single-space payload and, with no payment arranged, ends
        // as a cancel for gems. The second BuyProduct leaves no message at all.
        assertEquals(List.of(" "), GameHost.payloads("LaunchBillingFlowOK"));
        assertEquals(List.of("gems"), GameHost.payloads("ProductBuyCancled"));

        BillingClient.payNextPurchase();
        pay.BuyProduct("gems", "player1");
        GameHost.idle();
        String[] fields = GameHost.last("ProductBuyComplete").split("\\|");
        // ProductBuyComplete has eight |-separated fields. The test checks the product id, the id
        // in brackets, the player id and the type, and that field 5 contains fields 2 and 4.
        assertEquals(8, fields.length);
        assertEquals("gems [gems] player1 inapp",
                String.join(" ", fields[0], fields[1], fields[6], fields[7]));
        assertTrue(fields[5].contains(fields[2]) && fields[5].contains(fields[4]));
    }

    @Test
    public void buyOfUnqueriedProductQueriesOnlyThatId() throws Exception {
        init("gems");
        BillingClient.addProduct("chest", "Chest", "A chest", 5000000, "$5.00", "USD");
        pay.BuyProduct("chest", "player1");
        GameHost.idle();
        // Buying a product that Init did not query triggers a query for that id alone, so the
        // newest product message lists only chest and no invalid ids.
        assertEquals("chest", productInfo().getJSONArray("skuItems").getJSONObject(0).getString("productId"));
        assertEquals(0, productInfo().getJSONArray("invalidIds").length());
        // Even a known product ends as a cancel when no payment was arranged.
        assertEquals("chest", GameHost.last("ProductBuyCancled"));

        pay.BuyProduct("ghost", "player1");
        GameHost.idle();
        assertEquals("[\"ghost\"]", productInfo().getJSONArray("invalidIds").toString());
        // An unknown id is reported invalid and launches no flow, so the launch count stays at the
        // single one for chest.
        assertEquals(1, GameHost.payloads("LaunchBillingFlowOK").size());
    }

    @Test
    public void queryPurchasesReReportsUntilConsumed() {
        init("gems");
        BillingClient.payNextPurchase();
        pay.BuyProduct("gems", "player1");
        GameHost.idle();
        String bought = GameHost.last("ProductBuyComplete");

        pay.QueryPurchases();
        GameHost.idle();
        // A purchase that has not been consumed is reported again by QueryPurchases with the
        // identical payload.
        assertEquals(List.of(bought, bought), GameHost.payloads("ProductBuyComplete"));

        // Field 2 of the payload is what ConsumePurchase takes. After consuming, the next query
        // adds no third completion.
        pay.ConsumePurchase(bought.split("\\|")[2]);
        pay.QueryPurchases();
        GameHost.idle();
        assertEquals(2, GameHost.payloads("ProductBuyComplete").size());
    }

    @Test
    public void onSdkDestroyEndsConnection() {
        init("gems");
        pay.OnSDKDestroy();
        pay.BuyProduct("gems", "player1");
        GameHost.idle();
        // After OnSDKDestroy, a buy reports LaunchBillingFlowFail with SERVICE_DISCONNECTED.
        assertEquals("SERVICE_DISCONNECTED", GameHost.last("LaunchBillingFlowFail"));
    }

    @Test
    public void reconnectDelayGoesBackToStartAfterConnecting() {
        init("gems");
        pay.onBillingServiceDisconnected();
        GameHost.idle(); // reconnects after 1 s
        pay.onBillingServiceDisconnected();
        // This is the time until the next scheduled main-looper task. It must be 1000 ms again
        // after the successful reconnect, not larger than after the first disconnect.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis();
        assertEquals(1000, delay);
    }
}
