// Stand-in for the app store's in-app billing helper. No store is reached and nothing is ever
// paid: the store's side is played by addListing and recordPurchase, which only a test calls.
package jp.co.gu3.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final String ITEM_TYPE_INAPP = "inapp";

    // The store's product listings and the purchases it holds as owned, by product id.
    private static final Map<String, SkuDetails> listings = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private boolean mSetupDone = false;
    private boolean mDebugLog = false;
    private int mRequestCode = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Ignores both arguments, so no purchase signature is checked against the key, unlike the
     * library's IabHelper, which keeps the key to verify purchases.
     */
    public IabHelper(Activity activity, String base64PublicKey) {
    }

    /** The store lists a product, given as the store's JSON for it. */
    public static synchronized void addListing(String skuDetailsJson) throws JSONException {
        SkuDetails details = new SkuDetails(skuDetailsJson);
        listings.put(details.getSku(), details);
    }

    /** The store records a paid purchase, given as the store's JSON and signature for it. */
    public static synchronized void recordPurchase(String purchaseJson, String signature) throws JSONException {
        Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseJson, signature);
        owned.put(purchase.getSku(), purchase);
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Reports success at once on the calling thread, while the library's helper first binds to the
     * billing service and can report that billing is unavailable.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (String sku : moreSkus) {
                if (querySkuDetails && listings.containsKey(sku)) {
                    inventory.addSkuDetails(listings.get(sku));
                }
            }
            for (Purchase purchase : owned.values()) {
                inventory.addPurchase(purchase);
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    /**
     * Calls the listener before returning and shows no store screen, while the library's helper
     * starts the store's activity and reports the outcome from handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        checkSetupDone("launchPurchaseFlow");
        mRequestCode = requestCode;
        Purchase purchase;
        synchronized (IabHelper.class) {
            purchase = owned.get(sku);
        }
        logDebug("Purchase flow for " + sku + (purchase == null ? ": not paid" : ": paid"));
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid: " + sku), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        boolean consumed;
        synchronized (IabHelper.class) {
            consumed = owned.remove(purchase.getSku()) != null;
        }
        listener.onConsumeFinished(purchase, consumed
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not owned: " + purchase.getSku()));
    }

    /**
     * Only compares request codes and never calls the purchase listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mSetupDone && requestCode == mRequestCode;
    }

    public void dispose() {
        mSetupDone = false;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d("IabHelper", msg);
        }
    }
}
