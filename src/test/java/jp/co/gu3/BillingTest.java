/*
 * Drives Billing against recorded listings and purchases and checks the exact sequence of engine
 * calls that NativeSide records. prePaymentRequest is expected to report the game's listed
 * products, then a completion call, then each owned purchase. displayBilling hands a recorded
 * purchase over once and gives an empty result afterwards. onActivityResult claims only the
 * purchase flow's request code. The start method launches the activity before clearing NativeSide,
 * so each test sees only its own calls.
 */
package jp.co.gu3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import jp.co.gu3.billing.IabHelper;
import jp.co.gu3.rise.Rise;

import org.cocos2dx.lib.NativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * A purchase record for the third product; the same string comes back verbatim in
     * nativeInAppBillingDidFinish, followed by its signature.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"jp.co.gu3.rise.003\",\"purchaseState\":0}";

    @Before
    public void start() {
        Robolectric.buildActivity(Rise.class).setup();
        NativeSide.clear();
    }

    /**
     * Builds the JSON for one product listing; micros are millionths of the currency unit, so
     * 120000000 reaches the engine as the amount 120.0.
     */
    private static String listing(String sku, String title, String price, long micros) {
        return "{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"" + price + "\",\"price_amount_micros\":"
                + micros + ",\"price_currency_code\":\"JPY\",\"title\":\"" + title + "\",\"description\":\"Gems\"}";
    }

    @Test
    public void prePaymentRequestReportsListedSkusThenCompletionThenReplaysOwnedPurchases() throws Exception {
        IabHelper.addListing(listing("jp.co.gu3.rise.001", "10 gems", "¥120", 120000000L));
        IabHelper.addListing(listing("jp.co.gu3.rise.002", "50 gems", "¥480", 480000000L));
        // This listing does not appear among the expected calls, so it must not be reported.
        IabHelper.addListing(listing("other.sku", "Other", "¥1", 1000000L));
        IabHelper.recordPurchase(PURCHASE, "signed");
        Billing.prePaymentRequest();
        assertEquals(Arrays.asList(
                "nativeInAppBillingInfoRecieved(jp.co.gu3.rise.001, 10 gems, Gems, ¥120, 120.0, JPY)",
                "nativeInAppBillingInfoRecieved(jp.co.gu3.rise.002, 50 gems, Gems, ¥480, 480.0, JPY)",
                "nativeInAppBillingInfoRecievedComplete()",
                "nativeInAppBillingDidFinish(" + PURCHASE + ", signed)"), NativeSide.calls());

        // On a second request the purchase is no longer replayed, so the completion call is the
        // third entry and also the last.
        NativeSide.clear();
        Billing.prePaymentRequest();
        assertEquals("nativeInAppBillingInfoRecievedComplete()", NativeSide.calls().get(2));
        assertEquals(3, NativeSide.calls().size());
    }

    @Test
    public void displayBillingUnpaidGivesEmptyJsonAndSignature() {
        Billing.displayBilling("jp.co.gu3.rise.001");
        assertEquals(Arrays.asList("nativeInAppBillingDidFinish(, )"), NativeSide.calls());
    }

    @Test
    public void displayBillingHandsARecordedPurchaseToTheEngineAndConsumesIt() throws Exception {
        IabHelper.recordPurchase(PURCHASE, "signed");
        Billing.displayBilling("jp.co.gu3.rise.003");
        // The second call for the same product finds nothing, because the first one consumed the
        // purchase.
        Billing.displayBilling("jp.co.gu3.rise.003");
        assertEquals(Arrays.asList("nativeInAppBillingDidFinish(" + PURCHASE + ", signed)",
                "nativeInAppBillingDidFinish(, )"), NativeSide.calls());
    }

    @Test
    public void onActivityResultReachesBillingForTheFlowsRequestCodeOnly() {
        Billing.displayBilling("jp.co.gu3.rise.001");
        // Request code 0 belongs to the flow that displayBilling just started, so it gives true;
        // any other code, such as 7, gives false and is left to other handlers.
        assertTrue(Billing.sharedBilling().onActivityResult(0, Activity.RESULT_OK, null));
        assertFalse(Billing.sharedBilling().onActivityResult(7, Activity.RESULT_OK, null));
    }
}
