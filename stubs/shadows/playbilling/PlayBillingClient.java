/*
 * Answers every call from an in-memory purchase list kept per application and posts the results to
 * the main looper. No Play service is bound and no purchase screen shows. No request is checked
 * against the connection state.
 */
package playbilling;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Google Play's billing service, which is not on this machine: the billing library's client as
 * {@link ShadowBillingClientBuilder} builds it (com.android.billingclient:billing 7.1.1, whose request parameters
 * it reads through that version's accessors), answering as Play does for an account that has bought nothing. The
 * connection succeeds and subscriptions are supported; the products that the app asks for are described (one base
 * plan each); the account holds no purchases; a purchase flow ends cancelled by the user. Answers arrive on the
 * main thread, as the library delivers them.
 * <p>
 * Only a test puts a purchase on the device's account ({@link #ownedPurchases()}): then a restore finds it, a
 * purchase flow for its product ends with it, and it can be acknowledged.
 */
public class PlayBillingClient extends BillingClient {

    private static final Map<Application, List<Purchase>> OWNED = new WeakHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int state = BillingClient.ConnectionState.DISCONNECTED;

    PlayBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** The subscriptions of this device's Play account: none, unless a test puts one there. */
    public static List<Purchase> ownedPurchases() {
        synchronized (OWNED) {
            return OWNED.computeIfAbsent(RuntimeEnvironment.getApplication(),
                    app -> Collections.synchronizedList(new ArrayList<>()));
        }
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // The library reports CONNECTING until Play's service binds; here the state is CONNECTED
        // at once.
        state = BillingClient.ConnectionState.CONNECTED;
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public boolean isReady() {
        return state == BillingClient.ConnectionState.CONNECTED;
    }

    @Override
    public int getConnectionState() {
        return state;
    }

    @Override
    public void endConnection() {
        state = BillingClient.ConnectionState.CLOSED;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature counts as supported once connected, where the library answers feature by
        // feature.
        return result(isReady() ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (Object asked : params.zza()) {
            QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) asked;
            // Each product asked for is described whatever its id, where Play leaves out products
            // it doesn't know.
            details.add(describe(product.zza(), product.zzb()));
        }
        main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only the first product of the flow is read and the activity goes unused.
        BillingFlowParams.ProductDetailsParams flow = (BillingFlowParams.ProductDetailsParams) params.zzh().get(0);
        String productId = flow.zza().getProductId();
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : snapshot()) {
            if (purchase.getProducts().contains(productId)) {
                bought.add(purchase);
            }
        }
        main.post(() -> {
            if (bought.isEmpty()) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), bought);
            }
        });
        return result(BillingResponseCode.OK);
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // In-app products always come back empty; only SUBS reads the owned list.
        List<Purchase> purchases = BillingClient.ProductType.SUBS.equals(params.zza()) ? snapshot() : new ArrayList<>();
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        List<Purchase> owned = ownedPurchases();
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                Purchase purchase = owned.get(i);
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                        owned.set(i, new Purchase(json.toString(), purchase.getSignature()));
                        code = BillingResponseCode.OK;
                    } catch (JSONException e) {
                        code = BillingResponseCode.ERROR;
                    }
                }
            }
        }
        BillingResult result = result(code);
        main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    // What the app doesn't call.

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener listener) {
        // Each of these methods throws, where the library carries the request to Play.
        throw new UnsupportedOperationException("showAlternativeBillingOnlyInformationDialog");
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener listener) {
        throw new UnsupportedOperationException("showExternalOfferInformationDialog");
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        throw new UnsupportedOperationException("showInAppMessages");
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        throw new UnsupportedOperationException("consumeAsync");
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
        throw new UnsupportedOperationException("createAlternativeBillingOnlyReportingDetailsAsync");
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
        throw new UnsupportedOperationException("createExternalOfferReportingDetailsAsync");
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        throw new UnsupportedOperationException("getBillingConfigAsync");
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
        throw new UnsupportedOperationException("isAlternativeBillingOnlyAvailableAsync");
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
        throw new UnsupportedOperationException("isExternalOfferAvailableAsync");
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException("queryPurchaseHistoryAsync");
    }

    @Override
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException("queryPurchaseHistoryAsync");
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        throw new UnsupportedOperationException("queryPurchasesAsync");
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        throw new UnsupportedOperationException("querySkuDetailsAsync");
    }

    private static List<Purchase> snapshot() {
        List<Purchase> owned = ownedPurchases();
        synchronized (owned) {
            return new ArrayList<>(owned);
        }
    }

    /** The product as Play describes it: its id and type, and for a subscription one base plan with its offer token. */
    private static ProductDetails describe(String productId, String productType) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", productId)
                    .put("type", productType)
                    .put("title", productId)
                    .put("name", productId)
                    .put("description", "")
                    .put("packageName", RuntimeEnvironment.getApplication().getPackageName())
                    .put("skuDetailsToken", token("details", productId));
            if (BillingClient.ProductType.SUBS.equals(productType)) {
                // pricingPhases stays empty, although Play gives every offer at least one pricing
                // phase.
                json.put("subscriptionOfferDetails", new JSONArray().put(new JSONObject()
                        .put("basePlanId", productId)
                        .put("offerIdToken", token("offer", productId))
                        .put("pricingPhases", new JSONArray())
                        .put("offerTags", new JSONArray())));
            }
            Constructor<ProductDetails> parse = ProductDetails.class.getDeclaredConstructor(String.class);
            parse.setAccessible(true);
            return parse.newInstance(json.toString());
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String token(String kind, String productId) {
        // Tokens are built from the product id alone, so they are the same on every run, unlike
        // Play's.
        return Base64.encodeToString((kind + ":" + productId).getBytes(StandardCharsets.UTF_8),
                Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
