/*
 * Bridges in-app purchases between the billing helper and native code through a lazily created
 * singleton. init() starts helper setup, and the setup listener sets two volatile flags.
 * prePaymentRequest() waits on those flags and then queries the product list. The inventory
 * listener reports each product found, then completion, to native code, and replays owned
 * purchases through the purchase listener. displayBilling() launches a purchase flow; a finished
 * purchase is reported to native code with its JSON and signature and then consumed. Results from
 * the purchase screen must come back through onActivityResult().
 */
package jp.co.gu3;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import jp.co.gu3.billing.IabHelper;
import jp.co.gu3.billing.IabResult;
import jp.co.gu3.billing.Inventory;
import jp.co.gu3.billing.Purchase;
import jp.co.gu3.billing.SkuDetails;

public class Billing {
    //in-appBiling
    private static final String TAG = "cocos2d";
    //globalized Activity
    private static WeakReference<Activity> mActivity;

    private IabHelper mBillingHelper;
    /**
     * Written by the setup listener and polled from another thread, hence volatile. Successful is
     * written before finished, so a reader that sees finished also sees the outcome.
     */
    private volatile boolean mIabSetupFinished = false;
    private volatile boolean mIabSetupSuccessful = false;
    private final static String BILLING_PUBLIC_KEY = "YOUR_BILLING_PUBLIC_KEY";
    /**
     * Product ids that are queried for details and scanned, in this order, when reporting to
     * native code.
     */
    private final static String[] SKU_LIST = {
        "jp.co.gu3.rise.001",
        "jp.co.gu3.rise.002",
        "jp.co.gu3.rise.003",
        "jp.co.gu3.rise.004",
        "jp.co.gu3.rise.005",
        "jp.co.gu3.rise.006",
        "jp.co.gu3.rise.007"
    };

    private static Billing instance;

    /**
     * Created on first call; init() must run before prePaymentRequest() or displayBilling(), since
     * they use instance directly.
     */
    public static Billing sharedBilling() {
        if (instance == null) {
            instance = new Billing();
        }
        return instance;
    }

    public static void init(Activity activity) {
        Billing.sharedBilling().setupBilling(activity);
    }

    private void setupBilling(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
        mBillingHelper = new IabHelper(mActivity.get(), BILLING_PUBLIC_KEY);
        mBillingHelper.enableDebugLogging(false);
        mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
               Log.d("billing", "Setup finished.");
               mIabSetupSuccessful = result.isSuccess();
               mIabSetupFinished = true;
               if (result.isFailure()) {
                   Log.d("billing", result.getMessage());
               } else {
                   Log.d("billing", "Setup successful.");
               }
            }
        });
    }

    //in-app
    public static void prePaymentRequest() {
        instance.querySKUsAndIncompleteTransactions();
    }
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener
        = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
            Log.d("billing", "Query inventory finished.");
            if (result.isFailure()) {
                Log.d("billing", result.getMessage());
            } else {
                Log.d("billing", "Query inventory was successful.");
                final Inventory finalInventory = inventory;
                // Calls into native code are posted to the activity's UI thread, as they are in
                // every listener here.
                runOnUiThread(new Runnable(){
                    public void run(){
                        for (String sku : Billing.SKU_LIST) {
                            final SkuDetails skuDetails = finalInventory.getSkuDetails(sku);
                            // Products the store returned no details for are skipped, so native
                            // code may receive fewer entries than SKU_LIST holds.
                            if(skuDetails != null){
                                Log.d(Billing.TAG, "call nativeInAppBillingDidFinish");
                                Billing.nativeInAppBillingInfoRecieved(sku,
                                    skuDetails.getTitle(),
                                    skuDetails.getDescription(),
                                    skuDetails.getPrice(),
                                    skuDetails.getPriceDouble(),
                                    skuDetails.getCurrency()
                                );
                            }
                        }
                        // Sent once after the loop, even when no product had details.
                        Billing.nativeInAppBillingInfoRecievedComplete();

                        //Restore Purchases
                        final List<Purchase> purchases = finalInventory.getAllPurchases();
                        // Each owned purchase is replayed as a success result (response 0), so it
                        // is reported to native code and consumed just like a new purchase.
                        for(final Purchase p : purchases){
                            mPurchaseFinishedListener.onIabPurchaseFinished(
                                new IabResult(0, "Restored Purchase"), p);
                        }
                    }
                });
            }
        }
    };
    private void querySKUsAndIncompleteTransactions() {
        // Wait for billing SDK setup to complete.
        while(!mIabSetupFinished) {
            try {
                Thread.sleep(300);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(mIabSetupSuccessful) {
            runOnUiThread(new Runnable() {
                public void run(){
                    Log.d("billing", "Querying inventory.");
                    // Passing true asks for product details as well as owned purchases.
                    mBillingHelper.queryInventoryAsync(true, Arrays.asList(SKU_LIST),
                        mGotInventoryListener);
                }
            });
        }
    }

    //Java to C++
    private static native void nativeInAppBillingInfoRecieved(String productIdentifier,
        String title,
        String description,
        String price,
        double priceNum,
        String currencyCode
    );
    private static native void nativeInAppBillingInfoRecievedComplete();

    public static void displayBilling(String pid) {
        instance.requestBilling(pid);
    }

    //Request Payment
    protected void requestBilling(String pid) {
        // Request code 0 is used; the result comes back to the helper through onActivityResult.
        mBillingHelper.launchPurchaseFlow(mActivity.get(), pid, 0, mPurchaseFinishedListener);
    }

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
        = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            Log.d("billing", "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                Log.d("billing", result.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(Billing.TAG, "call nativeInAppBillingDidFinish w/ blank data & signature");
                        // An empty JSON string and an empty signature tell native code that the
                        // purchase did not complete.
                        Billing.nativeInAppBillingDidFinish("", "");
                    }
                });
            } else {
                Log.d("billing", "Purchase successful.");
                Log.d(Billing.TAG, "OriginalJson: "+purchase.getOriginalJson());
                Log.d(Billing.TAG, "Signature: "+purchase.getSignature());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(Billing.TAG, "call nativeInAppBillingDidFinish");
                        Billing.nativeInAppBillingDidFinish(purchase.getOriginalJson(), purchase.getSignature());
                        // Consumed only after native code has received the receipt, so that the
                        // product can be bought again.
                        mBillingHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    }
                });
            }
        }
    };
    private static native void nativeInAppBillingDidFinish(String originaljson, String signature);

    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(Billing.TAG, "onConsumeFinished()");
            // The consume result is only logged; native code is not told about it.
            if (result.isFailure()) {
                Log.d("billing", result.getMessage());
            } else {
                Log.d(Billing.TAG, "Signature: "+purchase.getSignature());
                Log.d(Billing.TAG, "OriginalJson: "+purchase.getOriginalJson());
            }
        }
    };

    //Cleanup - billing
    private void tearDownBilling() {
        if(mBillingHelper != null)
            mBillingHelper.dispose();
        // Clearing the field means a second call skips dispose().
        mBillingHelper = null;
    }

    /**
    * Run runnable on Activity UI thread
    *
    * @param r Runnable to be executed
    */
    private static void runOnUiThread(Runnable r) {
       mActivity.get().runOnUiThread(r);
    }
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
       // Pass on the activity result to the helper for handling
       return mBillingHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
