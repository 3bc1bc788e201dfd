// Stand-in for the app store's product details, read from the store's JSON for one product.
package jp.co.gu3.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mCurrency;
    private final String mTitle;
    private final String mDescription;

    /**
     * Every field is required, so a missing one throws JSONException, while the library's
     * SkuDetails reads fields with optString.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.getString("productId");
        mPrice = o.getString("price");
        mPriceAmountMicros = o.getLong("price_amount_micros");
        mCurrency = o.getString("price_currency_code");
        mTitle = o.getString("title");
        mDescription = o.getString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public double getPriceDouble() {
        return mPriceAmountMicros / 1000000.0;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
