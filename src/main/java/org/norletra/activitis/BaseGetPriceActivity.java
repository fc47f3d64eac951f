/*
 * Fetches the VIP price from a remote service and keeps the first price entry as display strings
 * for subclasses. On success, fetchPrice parses the priceInfos array, passes a hint sentence to
 * showPriceHint and then runs the callback. On failure it shows a default hint and parses a
 * one-entry fallback array. showPriceHint is empty here so that subclasses can override it.
 */
package org.norletra.activitis;

import android.util.Log;

import com.android.sdk.core.common.RequestCallback;
import com.android.common.base.util.RequestErrorHandler;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.sourceforge.gallarel.model.net.PriceInfoNTO;
import net.sourceforge.gallarel.wxapi.pay.remote.PriceRemote;

public class BaseGetPriceActivity extends BaseActivity {
    protected String price = "";
    protected String priceDesc = "";

    /**
     * Only the first entry is read. A price above 50 becomes 8.8, so 68.0 gives "8.8" while 12.0
     * gives "12.0". Any failure, including an empty array or a missing price, sets "8.8" and an
     * empty description.
     */
    protected void parsePrice(JsonArray priceInfos) {
        this.priceArray = priceInfos;
        try {
            JsonObject jsonObject = priceInfos.get(0).getAsJsonObject();
            PriceInfoNTO priceInfoNTO = new Gson().fromJson(jsonObject, PriceInfoNTO.class);
            Float price1 = priceInfoNTO.getPrice();
            price = String.valueOf(price1 > 50.0f ? 8.8f : price1);
            priceDesc = priceInfoNTO.getPriceDesc();
        } catch (Exception ignore) {
            price = "8.8";
            priceDesc = "";
        }
    }

    protected void fetchPrice(final Runnable callback, String tag) {
        new PriceRemote(this).queryStatus(tag, new RequestCallback<JsonObject>() {
            @Override
            public void onSuccess(final JsonObject result) {
                // A response that arrives after the activity is destroyed is dropped, so neither
                // the hint nor the callback runs.
                if (isActivityDestroyed()) return;
                JsonArray priceInfos = result.get("result").getAsJsonObject().get("priceInfos").getAsJsonArray();
                // An empty array leaves price and priceDesc unchanged and shows no hint, but the
                // callback below still runs.
                if (priceInfos.size() > 0) {
                    Log.i("PayActivity", "priceInfos == " + priceInfos);
                    parsePrice(priceInfos);
                    String s = "VIP会员仅" + price + "元，畅享所有语音包";
                    showPriceHint(s);
                }
                if (callback != null) {
                    callback.run();
                }


            }

            @Override
            public void onFailure(String error) {
                if (isActivityDestroyed()) return;
                RequestErrorHandler.handle(BaseGetPriceActivity.this);
                String s = "VIP会员仅8.8元，畅享所有语音包";
                showPriceHint(s);
                // Builds a single fallback entry of 8.8 with type ALL. Unlike onSuccess, this path
                // never runs the callback.
                priceArray = new JsonArray();
                JsonObject priceObj = new JsonObject();
                priceObj.addProperty("price", 8.8);
                priceObj.addProperty("type", "ALL");
                priceObj.addProperty("alias", "永久有效");
                priceArray.add(priceObj);
                parsePrice(priceArray);
            }
        });
    }

    protected void showPriceHint(final String s) {
    }

    protected JsonArray priceArray;
}
