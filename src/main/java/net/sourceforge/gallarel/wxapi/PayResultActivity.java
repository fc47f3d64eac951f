/*
 * Shows the outcome of a payment after the user returns from a payment app. onCreate reads the
 * launching Intent's extras and, two seconds later, dispatches on the int extra payType (1, 2 or
 * 3) to one of three handlers. Each handler maps the errorCode extra either straight to a failure
 * screen or to a server query of the order. The query's callback calls showResult and, only on a
 * confirmed success, posts PaySuccessEvent on the default EventBus. The handlers write the
 * prepayId and outTradeNo fields before the query starts, and the query methods read them from
 * there.
 */
package net.sourceforge.gallarel.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.android.sdk.core.common.PayConfig;
import com.android.sdk.core.common.RequestCallback;
import com.android.sdk.core.util.LogUtil;
import org.greenrobot.eventbus.EventBus;

import net.sourceforge.gallarel.launch.PayLauncher;
import net.sourceforge.gallarel.request.impl.PrepayRequesterImpl;
import net.sourceforge.gallarel.stats.StatsReporter;
import net.sourceforge.gallarel.wxapi.pay.remote.PayStatusRemote;
import net.sourceforge.gallarel.wxapi.pay.remote.QueryOrderRemote;
import net.sourceforge.gallarel.wxapi.event.PaySuccessEvent;

import org.norletra.R;

public class PayResultActivity extends BaseActivity {

    ImageView backIcon;

    TextView toolbarTitle;

    TextView explainText;

    ImageView resultImage;

    TextView resultTip;

    TextView returnButton;

    LinearLayout loadingLayout;

    LinearLayout resultLayout;

    /**
     * These hold the ids of the order to verify; they are set by a handler just before its query
     * method runs, because the query methods take no arguments.
     */
    private String prepayId;
    private String outTradeNo;

    /**
     * Stays 0 until the delayed task reads the payType extra; any value other than 1, 2 or 3
     * selects no handler.
     */
    private int payType = 0;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        backIcon = findViewById(R.id.back_icon);
        toolbarTitle = findViewById(R.id.toolbar_title);
        explainText = findViewById(R.id.shuoming);
        // Hidden here, and nothing in this class shows it again.
        explainText.setVisibility(View.INVISIBLE);
        toolbarTitle.setText("");
        resultImage = findViewById(R.id.pay_result_img);
        resultTip = findViewById(R.id.pay_result_tip);
        returnButton = findViewById(R.id.return_btn);
        loadingLayout = findViewById(R.id.loading_layout);
        resultLayout = findViewById(R.id.layout_result);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Both the return button and the back icon only call finish(), without calling setResult.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        // Any exception from the status bar setup is printed and swallowed, so the rest of the
        // screen setup still runs.
        try {
            immersionBar.statusBarColor(R.color.main_color).fitsSystemWindows(true).init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.pay_result;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With null extras nothing is scheduled, so no result is shown and nothing is reported.
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // The Handler is bound to the main looper, so the dispatch, and any failure that is
            // shown without a server query, run on the UI thread 2000 ms after onCreate.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getInt returns 0 when the key is absent, which matches none of the three
                    // branches.
                    payType = extras.getInt("payType");

                    if (payType == 1) {
                        handleResult(extras);
                    } else if (payType == 2) {
                        handleAlipayResult(extras);
                    } else if (payType == 3) {
                        handleQPayResult(extras);
                    }
                }
            }, 2 * 1000);

        }
    }

    private void handleResult(Bundle bundle) {

        int errCode;

        // A null bundle is treated as -2, the cancel code; a bundle without an errorCode key
        // yields -999.
        if (bundle == null) {
            errCode = -2;
        } else {
            errCode = bundle.getInt("errorCode", -999);
        }

        // Only -2 and 0 are acted on here: -2 shows a failure with an empty tip, and 0 stores the
        // ids and starts the server query. For example, -999 does neither, but it is still
        // reported below.
        if (errCode == -2) {
            showResult(false, "");// 用户取消
        } else if (errCode == 0) {
            prepayId = bundle.getString("prepayId");
            outTradeNo = bundle.getString("outTradeNo");
            queryWechatPayOrder();
        }

        // The raw errCode is reported with PayLauncher.referer on every path, before any query
        // reply arrives.
        StatsReporter.reportEventWithTag("", String.valueOf(errCode), PayLauncher.referer);
    }

    /**
     * Each success or failure outcome ends here: the success or fail drawable is set, the tip text
     * is filled in, and the loading layout is swapped for the result layout.
     */
    private void showResult(boolean success, String info) {

        if (success) {
            resultImage.setImageResource(R.drawable.success);
        } else {
            resultImage.setImageResource(R.drawable.fail);
        }

        resultTip.setText(info);

        loadingLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    private void handleAlipayResult(Bundle bundle) {
        // There is no null check here; onCreate only passes non-null extras. Only 9000 leads to an
        // order query. -2 and every other code show the same failure.
        int errCode = bundle.getInt("errorCode", -999);

        if (errCode == 9000) {
            String outTradeNo = bundle.getString("outTradeNo");
            // Stored in the field because noteFragmentsStateNotSaved reads outTradeNo from there,
            // not from a parameter.
            this.outTradeNo = outTradeNo;
            noteFragmentsStateNotSaved();
        } else if (errCode == -2) {
            showResult(false, "");
        } else {
            showResult(false, "");
        }

        StatsReporter.reportEventWithTag("", String.valueOf(errCode), PayLauncher.referer);
    }

    private void handleQPayResult(Bundle response) {

        int errCode;

        // A null bundle maps to -2. Like every code other than -1001 and 0, it ends in the final
        // failure branch. -1001 is the code QPayCallbackActivity sends when the wallet's retCode
        // is -1.
        if (response == null) {
            errCode = -2;
        } else {
            errCode = response.getInt("errorCode", -999);
        }

        if (errCode == -1001) {
            showResult(false, "");// 用户取消
        } else if (errCode == 0) {
            prepayId = response.getString("prepayId");
            outTradeNo = response.getString("outTradeNo");
            queryQPayOrder();
        } else {
            showResult(false, "");
        }

        StatsReporter.reportEventWithTag("", String.valueOf(errCode), PayLauncher.referer);
    }

    /**
     * Queries the order by outTradeNo with PayConfig's Alipay app id. A ret of 0 counts as paid;
     * any other ret, or a request failure, shows a failure.
     */
    private void noteFragmentsStateNotSaved() {
        new QueryOrderRemote(getApplicationContext())
                .queryOrder(outTradeNo, PayConfig.getInstance().getAlipayAppId(),
                        new RequestCallback<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject response) {
                                // The reply must carry a numeric ret field, because get returns
                                // null for a missing key and getAsInt would then be called on
                                // null.
                                int errno = response.get("ret").getAsInt();

                                if (errno == 0) {
                                    showResult(true, "");

                                    // PaySuccessEvent is posted only after a confirmed success,
                                    // never after a failure or a cancel.
                                    EventBus.getDefault().post(new PaySuccessEvent());
                                } else {
                                    showResult(false, "");
                                }
                            }

                            @Override
                            public void onFailure(String errMsg) {

                                LogUtil.e("pay-sdk", "errMsg : " + errMsg);

                                showResult(false, "");
                            }
                        });
    }

    private void queryWechatPayOrder() {
        // Verifies the payment through PayStatusRemote.createBill, passing the stored prepayId,
        // outTradeNo and PayConfig's WeChat app id.
        new PayStatusRemote(
                getApplicationContext())
                .createBill(prepayId, outTradeNo,
                        PayConfig.getInstance().getWxAppId(),
                        new RequestCallback<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject response) {
                                // The reply is read as {ret, result: {data: {trade_state}}}.
                                // result is unwrapped before ret is checked, so it must be present
                                // even when ret is nonzero.
                                JsonObject result = response.get("result").getAsJsonObject();

                                if (response.get("ret").getAsInt() != 0
                                        || !result.has("data")) {
                                    LogUtil.e("pay-sdk", "err-msg" + response);
                                    // This failure path, unlike the others, shows a non-empty
                                    // explanatory tip.
                                    showResult(false, "查询支付结果异常，如确定支付成功，可尝试返回应用刷新状态。如有疑问, 请联系我们的客服");
                                    return;
                                }

                                JsonObject data = result.get("data").getAsJsonObject();

                                // Only a trade_state exactly equal to SUCCESS counts as paid; for
                                // example, ret 0 with any other trade_state string still shows the
                                // failure screen with the same tip.
                                if (data == null || !data.get("trade_state").getAsString().equals("SUCCESS")) {
                                    LogUtil.e("pay-sdk", "err-msg" + response);
                                    showResult(false, "查询支付结果异常，如确定支付成功，可尝试返回应用刷新状态。如有疑问, 请联系我们的客服");
                                } else {
                                    showResult(true, "");

                                    EventBus.getDefault().post(new PaySuccessEvent());
                                }
                            }

                            @Override
                            public void onFailure(String errMsg) {

                                LogUtil.e("pay-sdk", "errMsg : " + errMsg);

                                showResult(false, "");
                            }
                        });
    }

    private void queryQPayOrder() {
        // Verifies the payment through PrepayRequesterImpl.requestPrepay with PayConfig's QQ app
        // id. The reply has the same shape as the WeChat query, but every failure here shows an
        // empty tip.
        new PrepayRequesterImpl(getApplicationContext())
                .requestPrepay(prepayId, outTradeNo,
                        PayConfig.getInstance().getQqAppId(),
                        new RequestCallback<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject response) {
                                // The whole reply is logged at error level on every successful
                                // request, before it is checked.
                                LogUtil.e("pay-sdk", "err-msg" + response);

                                JsonObject result = response.get("result").getAsJsonObject();

                                if (response.get("ret").getAsInt() != 0
                                        || !result.has("data")) {
                                    LogUtil.e("pay-sdk", "err-msg" + response);
                                    showResult(false, "");
                                    return;
                                }

                                JsonObject data = result.get("data").getAsJsonObject();

                                if (data == null || !data.get("trade_state").getAsString().equals("SUCCESS")) {
                                    LogUtil.e("pay-sdk", "err-msg" + response);
                                    showResult(false, "");
                                } else {
                                    showResult(true, "");

                                    EventBus.getDefault().post(new PaySuccessEvent());
                                }
                            }

                            @Override
                            public void onFailure(String errMsg) {

                                LogUtil.e("pay-sdk", "errMsg : " + errMsg);

                                showResult(false, "");
                            }
                        });
    }
}
