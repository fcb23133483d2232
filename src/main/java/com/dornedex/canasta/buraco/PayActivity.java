/*
 * Bridges a Unity game to the Play Billing library for one-time in-app products. Init parses the
 * product id list and, on the main thread, builds a BillingClient and connects it, with this
 * object acting as both the connection listener and the purchase listener. A successful connection
 * triggers a product-details query; its results are cached in skuDetailsLiveDataMap and reported
 * to Unity as JSON. BuyProduct launches the purchase flow from that cache, and onPurchasesUpdated
 * or QueryPurchases forward purchased orders to Unity as pipe-joined strings, which Unity later
 * consumes by token. Every report reaches the game object named in UNITY_GO_NAME through
 * UnitySendMessage, called by reflection.
 */
package com.dornedex.canasta.buraco;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsParams.Product;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces, so the same instance gets purchase updates from the client
 * it builds and connection results from startConnection.
 */
public class PayActivity implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Holds one product's fields as sent to Unity. price, formatPrice and priceCurrencyCode stay
     * null when the details carry no one-time offer.
     */
    public class SkuItem {
        public String productId;
        public String title;
        public String desc;
        public String price;
        public String formatPrice;
        public String priceCurrencyCode;
        public String skuType;
    }

    /**
     * Runs after a successful product-details query. BuyProduct uses it to continue a purchase
     * once a product that was not cached has been fetched.
     */
    public interface Action {
        void Invoke();
    }

    public static final String LOG_TAG = "UnityJava";
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;
    /**
     * Upper bound for the reconnect delay: 15 × 60 × 1000 = 900000 ms.
     */
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15L * 60L * 1000L;
    /**
     * Static, so every instance shares it. It schedules only reconnect attempts, while uiHandler
     * carries the posted API calls; both run on the main looper.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Init overwrites it only after the product list passes its checks. Because it is static, the
     * last such Init decides where every instance's messages go.
     */
    public static String UNITY_GO_NAME = "IAP";//UNITY传输的主节点
    /**
     * Gates both PrintLog and UnityDebugFunc. Init sets it false on entry.
     */
    public boolean LogSwitch = true;
    protected Handler uiHandler = new Handler(Looper.getMainLooper());
    private BillingClient billingClient;
    private Activity unityActivity;
    private Context context;
    /**
     * Filled by RecieveProducts and keyed by product id. A later query for the same id replaces
     * the entry, and BuyProduct reads from it.
     */
    private HashMap<String, ProductDetails> skuDetailsLiveDataMap = new HashMap<>();
    /**
     * Stays null until Init parses a valid list. RequstProduct queries exactly these ids.
     */
    String[] realProducts;
    /**
     * Becomes true once product info has reached Unity, so later reconnects skip the full product
     * query.
     */
    private boolean billingDataComplete = false;
    /**
     * Holds the delay for the next reconnect attempt. A successful setup resets it to the start
     * value.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;

    /**
     * 初始化支付客户端，产品列表以Json格式传入（含 productIds 数组）。
     */
    public void Init(final String _string_UnitySendCallBack, final String _string_GoogleKey, final String _products_List) {
        // From here on this instance produces no log output or DebugFunc messages, so the PrintLog
        // and UnityDebugFunc calls below do nothing unless LogSwitch is set true again.
        LogSwitch = false;
        PrintLog("!!!!Init1：" + _string_UnitySendCallBack + "-" + _string_GoogleKey + "-" + _products_List);
        // Once the posted runnable has built the client, later Init calls end here and change
        // nothing, not even UNITY_GO_NAME.
        if (billingClient != null) {
            return;
        }

        // Apart from this emptiness check, the key is only written to the log. A null key throws
        // at this call.
        if (_string_GoogleKey.isEmpty()) {
            PrintLog("!!!!Please put your app's public key.", true);
            UnityDebugFunc("Init googlePlayPublicKey empty");
            return;
        }

        // Input such as {"productIds":["a","","b"]} yields realProducts ["a","b"], because empty
        // entries are dropped. A parse error or a missing productIds key ends Init without
        // building a client.
        try {
            JSONObject _ob = new JSONObject(_products_List);
            JSONArray _prs = _ob.getJSONArray("productIds");
            ArrayList<String> strings_List = new ArrayList<>();
            for (int i = 0; i < _prs.length(); i++) {
                String pr = _prs.getString(i);
                if (!TextUtils.isEmpty(pr)) {
                    strings_List.add(pr);
                }
            }
            realProducts = strings_List.toArray(new String[strings_List.size()]);
        } catch (Exception e) {
            PrintLog("!!!!RequstProduct数据传输错误：" + e.getMessage());
            UnityDebugFunc("Init realProducts empty");
            return;
        }
        // A list whose entries are all empty leaves nothing to query, so no client is built.
        if (realProducts.length == 0) {
            UnityDebugFunc("Init realProducts 00");
            return;
        }

        UNITY_GO_NAME = _string_UnitySendCallBack;

        // The client is built on the main thread. CurrentActivity looks up the Unity activity by
        // reflection, which the builder needs as its context.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                PrintLog("!!!!Init3：" + _string_UnitySendCallBack + "-" + _string_GoogleKey);

                // Enables pending purchases for one-time products. Such purchases arrive in a
                // state other than PURCHASED, so FlowFinish skips them.
                PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build();

                billingClient = BillingClient.newBuilder(CurrentActivity())
                        .setListener(PayActivity.this)
                        .enablePendingPurchases(pendingPurchasesParams)
                        .build();

                // The outcome arrives in onBillingSetupFinished or onBillingServiceDisconnected on
                // this object, and retries reuse this same client.
                billingClient.startConnection(PayActivity.this);

                PrintLog("!!!!Init4：" + _string_UnitySendCallBack + "-" + _string_GoogleKey);
            }
        });
    }

    private void retryBillingServiceConnectionWithExponentialBackoff() {
        // Repeated calls before a retry fires each queue their own startConnection on the static
        // handler.
        handler.postDelayed(() ->
                        billingClient.startConnection(PayActivity.this),
                reconnectMilliseconds);
        // The delay just scheduled is the old value, and the next one doubles up to the 15-minute
        // cap, so retries run 1 s, 2 s, 4 s … 512 s, then 900 s every time after, until a
        // successful connection puts it back to the start value.
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    @Override
    public void onBillingServiceDisconnected() {
        PrintLog("!!!!onBillingServiceDisconnected");
        UnityDebugFunc("onBillingServiceDisconnected");
        // The delay keeps growing across disconnects until a setup succeeds.
        retryBillingServiceConnectionWithExponentialBackoff();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        String response = GetResponseText(billingResult.getResponseCode());
        String msg = billingResult.getDebugMessage() + "(" + response + ")";
        PrintLog("!!!!onBillingSetupFinished: " + msg);

        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                UnityDebugFunc("onBillingSetupFinished ok");
                // Resetting here means a later disconnect starts again from 1 s instead of
                // continuing from the grown delay.
                reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                // Runs the full product query only until the first report reaches Unity, so
                // reconnecting after that does not resend product info.
                if (!billingDataComplete) {
                    RequstProduct();
                }
                break;
            default:
                UnityDebugFunc("onBillingSetupFinished " + msg);
                PrintLog("!!!!onBillingSetupFinished状态码错误 retry");
                retryBillingServiceConnectionWithExponentialBackoff();
        }
    }

    /**
     * Requires that Init completed and its runnable ran, since it uses both realProducts and
     * billingClient. It queries every configured id with no follow-up action.
     */
    public final void RequstProduct() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                RequstProducts(realProducts, null);
            }
        });
    }

    /**
     * Builds one INAPP product entry per id. action runs only on an OK response, after
     * RecieveProducts has updated the cache and sent the report to Unity.
     */
    private void RequstProducts(String[] productIds, final Action action) {
        UnityDebugFunc("RequstPr1oducts start");
        List<Product> products = new ArrayList<>();
        for (int i = 0; i < productIds.length; i++) {
            products.add(
                    Product.newBuilder()
                            .setProductId(productIds[i])
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                int responseCode = billingResult.getResponseCode();
                String responseMessage = "BillingResult [" + GetResponseText(responseCode) + "]: " + billingResult.getDebugMessage();

                switch (responseCode) {
                    case BillingResponseCode.OK:
                        UnityDebugFunc("RequestProducts ok");
                        PrintLog("!!!!onSkuDetailsResponse:" + responseMessage);
                        // Passes the requested ids, not just the returned ones, so ids the store
                        // did not return become invalidIds.
                        RecieveProducts(productIds, list);
                        if (action != null) {
                            action.Invoke();
                        }
                        break;
                    default:
                        UnityDebugFunc("Requst1Products " + responseMessage);
                        PrintLog("!!!!onSkuDetailsResponse状态码错误 retry");
                        // A failed query retries the connection rather than the query. Whether
                        // products are queried again then depends on billingDataComplete, and any
                        // action given here, such as a pending purchase, is not run.
                        retryBillingServiceConnectionWithExponentialBackoff();

                }
            }
        });
    }

    /**
     * Walks the ids that were queried: those found enter skuDetailsLiveDataMap and skuItems, the
     * others are reported in invalidIds.
     */
    private void RecieveProducts(String[] productIds, List<ProductDetails> productDetailsList) {
        ArrayList<SkuItem> skuItems = new ArrayList<>();
        ArrayList<String> invalidProducts = new ArrayList<>();
        for (int j = 0; j < productIds.length; j++) {
            String _productId = productIds[j];
            ProductDetails productDetails = null;
            // Linear search per requested id. A duplicated id in productIds yields two identical
            // items and one map entry.
            for (ProductDetails pd : productDetailsList) {
                if (pd.getProductId().equals(_productId)){
                    productDetails = pd;
                    break;
                }
            }
            if (productDetails == null) {
                PrintLog("!!!!未找到该产品信息:" + _productId);
                invalidProducts.add(_productId);
            } else {
                UnityDebugFunc("skuDetailsLiveDataMap put " + _productId);
                skuDetailsLiveDataMap.put(_productId, productDetails);

                SkuItem skuItem = new SkuItem();
                skuItem.productId = _productId;
                skuItem.title = productDetails.getTitle();
                skuItem.desc = productDetails.getDescription();
                skuItem.skuType = productDetails.getProductType();

                ProductDetails.OneTimePurchaseOfferDetails priceDetails = productDetails.getOneTimePurchaseOfferDetails();
                if (priceDetails != null) {
                    // Converts micros to a decimal string: 1990000 / 1000000.0 gives "1.99", and
                    // 5000000 gives "5.0".
                    skuItem.price = "" + priceDetails.getPriceAmountMicros() / (1000d * 1000d);
                    skuItem.formatPrice = priceDetails.getFormattedPrice();
                    skuItem.priceCurrencyCode = priceDetails.getPriceCurrencyCode();
                }

                skuItems.add(skuItem);
            }
        }
        UnityDebugFunc("RecieveProducts");
        // Every queried id ends up in exactly one of the two lists, and both go to Unity in a
        // single message.
        RecieveProductInfo(skuItems, invalidProducts);
    }

    /**
     * 将产品信息和无效的产品ID整理为Json，一次发送给UNITY
     */
    protected void RecieveProductInfo(ArrayList<SkuItem> skuItems, ArrayList<String> invalidProducts) {

        // Produces
        // {"skuItems":[{productId,title,desc,price,formatPrice,priceCurrencyCode,skuType}...],"invalidIds":[...]}.
        // org.json drops a key whose value is null, so items with no offer lack the three price
        // keys.
        JSONObject _productsOb = new JSONObject();
        try {
            JSONArray _items = new JSONArray();
            for (int i = 0; i < skuItems.size(); i++) {
                SkuItem _item = skuItems.get(i);
                JSONObject _singleOB = new JSONObject();
                _singleOB.put("productId", _item.productId);
                _singleOB.put("title", _item.title);
                _singleOB.put("desc", _item.desc);
                _singleOB.put("price", _item.price);
                _singleOB.put("formatPrice", _item.formatPrice);
                _singleOB.put("priceCurrencyCode", _item.priceCurrencyCode);
                _singleOB.put("skuType", _item.skuType);
                _items.put(_singleOB);
            }
            _productsOb.put("skuItems", _items);

            JSONArray _invalidIds = new JSONArray();
            for (int i = 0; i < invalidProducts.size(); i++) {
                _invalidIds.put(invalidProducts.get(i));
            }
            _productsOb.put("invalidIds", _invalidIds);
            String senstr = _productsOb.toString();
            PrintLog("!!!!当前产品信息：" + senstr);
            SendUnityMessage("RecieveProductInfos", senstr);

            // Set even when every id was invalid. If the JSON build throws, the flag stays false
            // and the next successful setup queries again.
            billingDataComplete = true;
        } catch (JSONException e) {
            PrintLog("!!!!Json数据错误：" + e.getMessage());
            UnityDebugFunc("RecieveProductInfos" + e.getMessage());
        }
    }

    /**
     * 查询已购买但尚未处理的INAPP订单（漏单），并重新上报给UNITY
     */
    public final void QueryPurchases() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
                    // Consumed purchases are not returned by this query, so only unconsumed ones
                    // can be reported again.
                    billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, list) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase pu : list) {
                                int submitstate = pu.getPurchaseState();
                                //此处只处理处于PURCHASED状态的漏单
                                if (Purchase.PurchaseState.PURCHASED == submitstate) {
                                    PrintLog("!!!! OnQueryPurchases 查到INAPP漏单，productid =" + pu.getSkus());
                                    // Unity receives the same ProductBuyComplete message as for a
                                    // live purchase. It comes once per QueryPurchases call for as
                                    // long as the purchase stays unconsumed.
                                    FlowFinish(BillingClient.ProductType.INAPP, Collections.singletonList(pu));
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Catches failures while starting the query, for example a billingClient that
                    // is still null before Init's runnable has run.
                    PrintLog("!!!!QueryPurchases异常捕捉：" + e.getMessage());
                }
            }
        });
    }

    /**
     * Id of the purchase flow in progress. While it is non-null, BuildPurchase refuses a new flow;
     * it is cleared on launch failure and at the end of onPurchasesUpdated.
     */
    private String buyProductId;

    /**
     * On a cache miss it queries just this id and then retries from the refreshed cache. If the
     * product is still absent, BuildPurchase only logs and Unity gets no message.
     */
    public final void BuyProduct(final String _productId, final String strExt) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                final ProductDetails productDetails = skuDetailsLiveDataMap.get(_productId);
                if (productDetails == null) {
                    UnityDebugFunc("not find skuDetails from skuDetailsLiveDataMap " + _productId);

                    RequstProducts(new String[]{_productId}, new Action() {
                        @Override
                        public void Invoke() {
                            final ProductDetails productDetails0 = skuDetailsLiveDataMap.get(_productId);
                            BuildPurchase(_productId, strExt, productDetails0);
                        }
                    });
                } else {
                    BuildPurchase(_productId, strExt, productDetails);
                }
            }
        });
    }

    private void BuildPurchase(String _productId, String strExt, ProductDetails productDetails) {
        if (productDetails == null) {
            PrintLog("!!!!未请求商品数据，请先请求:" + _productId);
            return;
        }
        // Allows only one flow at a time. A second request while one is open is logged and dropped
        // with no Unity message.
        if (buyProductId != null) {
            PrintLog("!!!!正在请求支付 请稍后:" + _productId + buyProductId);
            return;
        }
        // Set before launching so that onPurchasesUpdated can name the product when reporting a
        // cancel or failure.
        buyProductId = _productId;

        PrintLog("购买商品数据:" + _productId + " strExt:" + strExt);

        ProductDetailsParams p = ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();

        List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(p);

        // strExt is passed as both the account id and the profile id, so it comes back in the
        // purchase's account identifiers.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(strExt)
                .setObfuscatedProfileId(strExt)
                .build();

        // This code only tells whether the purchase screen opened. The purchase outcome arrives
        // later in onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow(CurrentActivity(), billingFlowParams).getResponseCode();

        switch (responseCode) {
            case BillingResponseCode.OK:
                LaunchBillingFlowOK();
                break;
            default:
                // Cleared because no flow started, so onPurchasesUpdated will not run for this
                // attempt and the next BuyProduct must not be blocked.
                buyProductId = null;
                String res = GetResponseText(responseCode);
                LaunchBillingFlowFail(res);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        int responseCode = billingResult.getResponseCode();
        String msg = "!!!!BillingResult [" + GetResponseText(responseCode) + "]: " + billingResult.getDebugMessage();
        PrintLog(msg);

        switch (responseCode) {
            case BillingResponseCode.OK:
                // Every purchase delivered here is treated as INAPP, matching the only product
                // type this class queries.
                FlowFinish(BillingClient.ProductType.INAPP, list);
                break;
            case BillingResponseCode.USER_CANCELED:
                // Reports the id saved by BuildPurchase. It is null if this object started no
                // flow.
                BuyCancle(buyProductId);
                break;
            case BillingResponseCode.ERROR:
            case BillingResponseCode.SERVICE_DISCONNECTED:
            default:
                // Unity receives "productId|msg", where msg is the formatted response text built
                // above.
                BuyFail(buyProductId, msg);
        }

        // Cleared after every update, whatever the code, so the next purchase can start.
        buyProductId = null;
    }

    /**
     * 把已购买订单的信息用 | 拼接后交给 UNITY 处理
     */
    private void FlowFinish(String productType, List<Purchase> list) {
        // A null list, which the library can send with non-OK codes, reports nothing.
        if (list == null) {
            return;
        }
        for (Purchase pu : list) {
            int submitstate = pu.getPurchaseState();
            if (Purchase.PurchaseState.PURCHASED != submitstate) {
                continue;
            }

            // Uses the first product id only; the full list still follows as the second field.
            String productId = pu.getSkus().get(0);
            String signatureJson = pu.getPurchaseToken();

            if (signatureJson == null) {
                continue;
            }
            // The result is productId|[product
            // ids]|purchaseToken|signature|orderId|originalJson|accountIdentifiers|productType,
            // for example "gems|[gems]|tok|sig|id|{...}|ids|inapp". Null values appear as the text
            // null.
            String senstr = productId + "|" + pu.getSkus();
            senstr += "|" + signatureJson;
            senstr = senstr + "|" + pu.getSignature();/*签名   自带 */
            senstr = senstr + "|" + pu.getOrderId(); /*订单   自带*/
            senstr = senstr + "|" + pu.getOriginalJson();/*原始购买记录 自带*/
            senstr = senstr + "|" + pu.getAccountIdentifiers();/*账户标识 自带*/
            senstr = senstr + "|" + productType;
            PrintLog("!!!!senstr：" + senstr);
            BuyComplete(senstr);
        }
    }

    /**
     * Unity passes the purchase token, which is the third field of the ProductBuyComplete string.
     * The result is only logged and never sent back to Unity.
     */
    public final void ConsumePurchase(String _purchaseToken) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    PrintLog("!!!! OnConsumePurchase purchaseToken=" + _purchaseToken);

                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(_purchaseToken)
                                    .build();

                    billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            PrintLog("!!!!consume successs");
                        } else {
                            int responseCode = billingResult.getResponseCode();
                            String responseMessage = "!!!!BillingResult [" + GetResponseText(responseCode) + "]: " + billingResult.getDebugMessage();
                            PrintLog(responseMessage);
                        }
                    });

                } catch (Exception e) {
                    // Also catches the case where billingClient is still null because Init has not
                    // finished.
                    PrintLog("!!!!OnConsumePurchase异常捕捉：" + e.getMessage());
                }
            }
        });
    }


    public void OnSDKDestroy() {
        // billingClient keeps its reference, so a later Init returns early and does not reconnect.
        billingClient.endConnection();
    }

    /**
     * These protected hooks each map one outcome to a named Unity message, so a subclass can
     * override any of them to reroute it.
     */
    protected void BuyComplete(String senstr) {
        PrintLog("!!!!购买成功：" + senstr);
        SendUnityMessage("ProductBuyComplete", senstr);
    }

    protected void BuyCancle(String senstr) {
        PrintLog("!!!!购买取消：" + senstr);
        SendUnityMessage("ProductBuyCancled", senstr);
    }

    protected void BuyFail(String senstr, String msg) {
        PrintLog("!!!!购买失败：" + senstr + "原因：" + msg);
        SendUnityMessage("ProductBuyFailed", senstr + "|" + msg);
    }

    protected void LaunchBillingFlowOK() {
        // Sends a single space as the payload, since this message carries no data.
        SendUnityMessage("LaunchBillingFlowOK", " ");
    }

    protected void LaunchBillingFlowFail(String senstr) {
        SendUnityMessage("LaunchBillingFlowFail", senstr);
    }

    /**
     * Unlike PrintLog, this sends its text to Unity rather than the device log, and it is silenced
     * by the same switch.
     */
    protected void UnityDebugFunc(String content) {
        if (!LogSwitch) {
            return;
        }
        SendUnityMessage("DebugFunc", content);
    }

    /**
     * 消息发送给 Init 中传过来的 UnityGameObject
     */
    public void SendUnityMessage(String _action, String _Msg) {
        // UnitySendMessage is static, so passing the Class as the invoke target has no effect.
        // Outside Unity the lookup fails and the message is lost after a stdout print, and errors
        // thrown inside the call are dropped silently.
        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            Method m = c.getMethod("UnitySendMessage", String.class, String.class, String.class);
            m.invoke(c, UNITY_GO_NAME, _action, _Msg);
        } catch (ClassNotFoundException e) {
            System.out.println(e.getMessage());
        } catch (NoSuchMethodException e) {
            System.out.println(e.getMessage());
        } catch (IllegalAccessException e) {
            System.out.println(e.getMessage());
        } catch (InvocationTargetException e) {
        }
    }


    public Activity CurrentActivity() {
        return getActivity();
    }

    public void PrintLog(String _Msg) {
        PrintLog(_Msg, false);
    }

    /**
     * Caches the first non-null activity, and context gets the same object. If the field is still
     * null, the lookup runs again on the next call.
     */
    Activity getActivity() {
        if (unityActivity == null) {
            try {
                Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
                context = unityActivity = (Activity) c.getDeclaredField("currentActivity").get(c);
            } catch (ClassNotFoundException e) {
                System.out.println(e.getMessage());
            } catch (IllegalAccessException e) {
                System.out.println(e.getMessage());
            } catch (NoSuchFieldException e) {
                System.out.println(e.getMessage());
            }
        }
        return unityActivity;
    }

    /**
     * Writes to logcat only while LogSwitch is on. The toast is posted to the main thread because
     * Toast must be shown there, and it appears only when IsShow is true.
     */
    public void PrintLog(final String _Msg, final Boolean IsShow) {
        if (LogSwitch) {
            Log.d(LOG_TAG, _Msg);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (IsShow) {
                        Toast.makeText(getActivity(), _Msg, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Maps a billing response code to its constant name for logs and Unity messages. Codes not
     * listed here give "UnKnown".
     */
    private String GetResponseText(int Code) {
        String res = "UnKnown";
        switch (Code) {
            case BillingResponseCode.OK:
                res = "OK";
                break;
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                res = "FEATURE_NOT_SUPPORTED";
                break;
            case BillingResponseCode.SERVICE_DISCONNECTED:
                res = "SERVICE_DISCONNECTED";
                break;
            case BillingResponseCode.USER_CANCELED:
                res = "USER_CANCELED";
                break;
            case BillingResponseCode.SERVICE_UNAVAILABLE:
                res = "SERVICE_UNAVAILABLE";
                break;
            case BillingResponseCode.BILLING_UNAVAILABLE:
                res = "BILLING_UNAVAILABLE";
                break;
            case BillingResponseCode.ITEM_UNAVAILABLE:
                res = "ITEM_UNAVAILABLE";
                break;
            case BillingResponseCode.DEVELOPER_ERROR:
                res = "DEVELOPER_ERROR";
                break;
            case BillingResponseCode.ERROR:
                res = "ERROR";
                break;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                res = "ITEM_ALREADY_OWNED";
                break;
            case BillingResponseCode.ITEM_NOT_OWNED:
                res = "ITEM_NOT_OWNED";
                break;
            case BillingResponseCode.SERVICE_TIMEOUT:
                res = "SERVICE_TIMEOUT";
                break;
            default:
                break;
        }
        return res;
    }
}
