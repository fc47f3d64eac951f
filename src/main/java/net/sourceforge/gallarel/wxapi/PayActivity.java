/*
 * Payment screen that lists payment types and price items, fetches prices through PriceRemote and
 * starts a payment through PayManager. BaseActivity's onCreate drives initData (payment types),
 * initViews (lists, copy buttons, opinions, notice text) and initListeners; then this class's
 * onCreate reads the refer extra, builds payManager and calls queryPrices, whose result fills
 * priceItems and then payItems. Taps on the pay button, a type or an item all go through
 * startPayment, which checks the network and that prices are loaded, then dispatches by type
 * index. Each pay method disables the pay button until payCallback re-enables it.
 */
package net.sourceforge.gallarel.wxapi;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.android.sdk.core.common.RequestCallback;
import com.android.common.core.util.SessionManager;
import com.android.common.lib.utils.AppUtils;
import com.android.lib.common.util.ClipboardUtil;
import com.android.sdk.core.util.LogUtil;
import com.android.common.lib.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.norletra.R;
import net.sourceforge.gallarel.model.OpinionItem;
import net.sourceforge.gallarel.model.OrderInfo;
import net.sourceforge.gallarel.model.net.PriceInfoNTO;
import net.sourceforge.gallarel.opinion.OpinionAdapter;
import net.sourceforge.gallarel.pay.PayManager;
import net.sourceforge.gallarel.stats.StatsReporter;
import net.sourceforge.gallarel.wxapi.dialog.PayNoticeDialog;
import net.sourceforge.gallarel.wxapi.pay.remote.PriceRemote;
import net.sourceforge.gallarel.wxapi.ui.list.DividerItemDecoration2;
import net.sourceforge.gallarel.wxapi.ui.list.adapter.PayItemAdapter;
import net.sourceforge.gallarel.wxapi.ui.list.adapter.PayTypeAdapter;
import net.sourceforge.gallarel.wxapi.ui.list.model.PayItem;
import net.sourceforge.gallarel.wxapi.common.pay.model.PayItem2;

public class PayActivity extends BaseActivity {

    private static final String TAG = PayActivity.class.getSimpleName();

    ImageView backIcon;
    TextView noticeView;
    Toolbar toolbar;
    RecyclerView payTypeList;
    RecyclerView payItemList;
    TextView payNowView;
    Button copyGzhButton;
    Button copyQqButton;

    Context context;
    PayTypeAdapter payTypeAdapter;
    PayItemAdapter payItemAdapter;
    PayNoticeDialog noticeDialog;

    /**
     * priceItems and payItems stay index-aligned because buildPayItems makes one PayItem per
     * OrderInfo, so the position from payItemAdapter is used directly as a priceItems index in
     * startPayment.
     */
    ArrayList<OrderInfo> priceItems = new ArrayList<>();
    private ArrayList<PayItem2> payTypeItems = new ArrayList<>();
    private ArrayList<PayItem> payItems = new ArrayList<>();
    private List<OpinionItem> memberOpinions = new ArrayList<>();
    private RecyclerView memberOpinionList;
    private OpinionAdapter memberOpinionAdapter;

    /**
     * Referral tag from the launching intent, passed to PayManager, PriceRemote and the stats
     * events; the default from onCreate is kept when the extra is absent.
     */
    private String refer;
    private PayManager payManager;
    /**
     * Created with the activity on the main thread, so runnables posted here touch views on that
     * thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Both outcomes report the result to stats even if the activity is gone, but touch views only
     * while it is still usable.
     */
    private PayManager.PayCallback payCallback = new PayManager.PayCallback() {
        @Override
        public void onSuccess() {
            StatsReporter.reportEventWithTag("", refer, String.valueOf(true));
            if (!isActivityUnavailable()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        payNowView.setEnabled(true);
                    }
                });
            }
        }

        @Override
        public void onFailure(final String errMsg) {
            StatsReporter.reportEventWithTag("", refer, String.valueOf(false));
            if (!isActivityUnavailable()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        payNowView.setEnabled(true);
                    }
                });
            }
        }
    };

    /**
     * selectedPositionID must be a valid priceItems index; startPayment checks this before
     * dispatching here.
     */
    private void payByAlipay(int selectedPositionID) {
        LogUtil.d(TAG, "pay in alipay..id:" + SessionManager.getInstance(this).getSessionId());
        String title = priceItems.get(selectedPositionID).getBody();
        float amount = priceItems.get(selectedPositionID).getAmount();
        payNowView.setEnabled(false);
        payManager.payAlipay(title, amount, payCallback);
    }

    private void startPayment(int payID, int itemID) {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.open_network_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // An index beyond the loaded list or a zero amount both mean prices are not ready; e.g.
        // with nothing loaded size()-1 is -1, so index 0 fails the check and a fresh query starts
        // instead of a payment.
        if (itemID > priceItems.size() - 1 || 0 == priceItems.get(itemID).getAmount()) {
            Toast.makeText(this, "正在获取价格", Toast.LENGTH_LONG).show();
            queryPrices();
            return;
        }
        StatsReporter.reportEventWithTag("", refer, String.valueOf(payID));

        // Indices follow the insertion order in initData: 0 is wechatPay, 1 aliPay, 2 qqPay; any
        // other value starts nothing.
        switch (payID) {
            case 0:
                payByWechat(itemID);
                break;
            case 1:
                payByAlipay(itemID);
                break;
            case 2:
                payByQq(itemID);
                break;
        }
    }

    /**
     * Rebuilds priceItems with exactly one OrderInfo per array element, so its size always equals
     * datas.size().
     */
    private void parsePriceInfos(JsonArray datas) {
        priceItems.clear();

        Gson gson = new Gson();
        for (int i = 0; i < datas.size(); i++) {
            try {
                PriceInfoNTO item = gson.fromJson(datas.get(i).getAsJsonObject(), PriceInfoNTO.class);
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setTitle("");
                orderInfo.setBody(item.getType());
                orderInfo.setOrderNo(item.getAlias());
                Float price = item.getPrice();
                // Prices above 50 are replaced by 8.8: 68 becomes 8.8 while 30 stays 30; a null
                // price throws on unboxing and falls to the catch.
                if (price > 50) {
                    price = 8.8f;
                }
                orderInfo.setAmount(price.floatValue());
                orderInfo.setDiscount(item.getSprice());
                orderInfo.setRemark(item.getPriceDesc());
                orderInfo.setNotifyUrl(item.getSpriceDesc());
                priceItems.add(orderInfo);
            } catch (Exception e) {
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setTitle("");
                orderInfo.setBody("ALL");
                orderInfo.setOrderNo("");
                orderInfo.setAmount(8.8f);
                orderInfo.setDiscount(19.8f);
                orderInfo.setRemark("");
                orderInfo.setNotifyUrl("");
                priceItems.add(orderInfo);
            }
        }
    }

    private void payByWechat(int selectedPositionID) {
        // When the package is not installed a non-cancelable dialog is shown and the pay button
        // stays enabled, since no payment started.
        if (!AppUtils.isAppInstalled(PayActivity.this, "com.tencent.mm")) {
            new AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage("")
                    .setCancelable(false)
                    .setPositiveButton("", null)
                    .show();
        } else {
            payNowView.setEnabled(false);
            String title = priceItems.get(selectedPositionID).getBody();
            float amount = priceItems.get(selectedPositionID).getAmount();
            payManager.payWeChat(title, amount, payCallback);
        }
    }

    private void payByQq(int selectedPositionID) {
        String title = priceItems.get(selectedPositionID).getBody();
        float amount = priceItems.get(selectedPositionID).getAmount();
        payNowView.setEnabled(false);
        payManager.payQQ(title, amount, payCallback);
    }

    private void queryPrices() {
        new PriceRemote(this).queryStatus(refer, new RequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject statPojo) {
                JsonArray priceArray = statPojo.get("result")
                        .getAsJsonObject().get("priceInfos").getAsJsonArray();
                // An empty priceInfos array leaves the current items untouched.
                if (priceArray.size() > 0) {
                    parsePriceInfos(priceArray);
                    buildPayItems();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // On failure a single fallback price of 8.8 of type ALL is parsed, so the item
                // list is never left empty.
                JsonArray priceArray = new JsonArray();
                JsonObject priceItem = new JsonObject();
                priceItem.addProperty("price", Double.valueOf(8.8));
                priceItem.addProperty("type", "ALL");
                priceItem.addProperty("alias", "");
                priceArray.add(priceItem);
                parsePriceInfos(priceArray);
                buildPayItems();
            }
        });
    }

    /**
     * payItems.get(0) needs at least one price; both queryPrices paths ensure that before calling
     * here, and the first item starts selected.
     */
    private void buildPayItems() {
        payItems.clear();
        for (int i = 0; i < priceItems.size(); i++) {
            payItems.add(new PayItem(priceItems.get(i), false));
        }
        payItems.get(0).setSelected(true);
        payItemAdapter.setItems(payItems);
    }

    /**
     * Each of the three blocks has its own try, so a failure in one leaves the other texts as set.
     */
    private void setupNoticeText() {
        // 支付需要您知道
        try {
            TextView tvPayNeedToKnow = findViewById(R.id.pay_need_to_know);
            String content = getResources().getString(R.string.pay_need_to_know);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            //设置一种前景色：ForegroundColorSpan。
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.green0));
            // Characters 6 to 14 are colored; a string shorter than 15 characters makes setSpan
            // throw, leaving the text unset.
            builder.setSpan(foregroundColorSpan, 6, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvPayNeedToKnow.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 可使用的声音种类
        try {
            TextView tvCanUseAllVoice = findViewById(R.id.tv_can_use_all_voice);
            String content = getResources().getString(R.string.can_use_all_voice_kind);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);

            //设置一种前景色：ForegroundColorSpan。
            int start = content.indexOf("");
            int end = content.indexOf("") + 1;
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.green0));
            builder.setSpan(foregroundColorSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            //设置一种前景色：ForegroundColorSpan。
            int start1 = content.indexOf("");
            int end1 = content.indexOf("") + 1;
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.green0));
            builder.setSpan(foregroundColorSpan1, start1, end1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            //设置一种前景色：ForegroundColorSpan。
            int start2 = content.indexOf("");
            int end2 = content.indexOf("") + 1;
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.green0));
            builder.setSpan(foregroundColorSpan2, start2, end2,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            tvCanUseAllVoice.setText(builder);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 技术限制
        try {
            TextView tvTechLimit = findViewById(R.id.tv_tech_limit);
            String content = getResources().getString(R.string.tech_limit);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);

            //设置一种前景色：ForegroundColorSpan。
            int start = content.indexOf("");
            int end = content.indexOf("") + 1;
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.green0));
            builder.setSpan(foregroundColorSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            tvTechLimit.setText(builder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws random indices and discards repeats; the loop ends only once three distinct indices
     * exist, so the array needs at least three entries. An empty array makes nextInt throw, and
     * any exception returns null.
     */
    private Object[] pickRandomOpinionIndices() {
        try {
            Random random = new Random();
            ArrayList<Integer> pickedIndices = new ArrayList<>();
            String[] opinionTexts = getResources().getStringArray(R.array.member_opinion);
            int opinionsCount = opinionTexts.length;
            while (pickedIndices.size() < 3) {
                int index = random.nextInt(opinionsCount);
                if (!pickedIndices.contains(index))
                    pickedIndices.add(index);
            }
            return pickedIndices.toArray(new Integer[pickedIndices.size()]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds exactly three OpinionItem entries with fixed icons; labels come from the random
     * indices, or from fixed texts when no usable indices came back.
     */
    private void initMemberOpinions() {
        String[] opinionTexts = getResources().getStringArray(R.array.member_opinion);
        Object[] indices = pickRandomOpinionIndices();

        for (int i = 0; i < 3; i++) {
            OpinionItem item = new OpinionItem();
            if (i == 0) {
                item.setIconRes(R.drawable.home_record_pressed1);
            } else if (1 == i) {
                item.setIconRes(R.drawable.home_record_pressed2);
            } else if (2 == i) {
                item.setIconRes(R.drawable.home_record_pressed3);
            }
            if (indices == null || indices.length < 3) {
                if (i == 0) {
                    item.setLabel("很好用的，我用来整我家狗，时间也很长");
                } else if (1 == i) {
                    item.setLabel("好好玩，太可爱了，哈哈");
                } else if (2 == i) {
                    item.setLabel("挺好用哎，录完音后点击发送微信好友或者微群都可以。");
                }
            } else {
                try {
                    // A bad index or cast falls back to a fixed label for that entry only.
                    item.setLabel(opinionTexts[(Integer) indices[i]]);
                } catch (Exception e) {
                    e.printStackTrace();
                    item.setLabel("感谢开发者。我用来骗死党。感觉我们的友情更进一步了。");
                }
            }
            memberOpinions.add(item);
        }

        memberOpinionList = findViewById(R.id.recyclerview_member_opinion);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        memberOpinionList.setLayoutManager(linearLayoutManager);
        // 2. 设置固定大小
        memberOpinionList.setHasFixedSize(true);
        // 4. 设置item之间的间隔
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        memberOpinionList.setItemAnimator(new DefaultItemAnimator());
        memberOpinionList.addItemDecoration(itemDecoration);

        // The adapter is created after the three entries are added.
        memberOpinionAdapter = new OpinionAdapter(memberOpinions);
        memberOpinionList.setAdapter(memberOpinionAdapter);
    }

    @Override
    protected void initData() {
        super.initData();

        // Only wechatPay starts selected; the insertion order below fixes the type indices that
        // startPayment switches on.
        PayItem2 wechatPay = new PayItem2("",
                "需要安装微信5.0以上版本", R.drawable.weixin_icon, true);
        PayItem2 qqPay = new PayItem2("",
                "需要安装手机QQ", R.drawable.qpay_icon, false);
        PayItem2 aliPay = new PayItem2("",
                "", R.drawable.zhifubao_icon, false);

        payTypeItems.add(0, wechatPay);
        payTypeItems.add(1, aliPay);
        payTypeItems.add(2, qqPay);
    }

    /**
     * Runs inside BaseActivity.onCreate, before this class's onCreate sets context, so the click
     * handlers here only read context when clicked.
     */
    @Override
    protected void initViews() {
        super.initViews();

        backIcon = findViewById(R.id.back_icon);
        noticeView = findViewById(R.id.shuoming);
        toolbar = findViewById(R.id.toolbar);
        payTypeList = findViewById(R.id.pay_type_list);
        payNowView = findViewById(R.id.pay_now);


        copyGzhButton = findViewById(R.id.copy_gongzhonghao_id);
        copyGzhButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClipboardUtil.copyText(PayActivity.this,
                        getResources().getString(R.string.gongzhonghao_id))) {
                    Toast.makeText(context,
                            "", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context,
                            "", Toast.LENGTH_SHORT).show();
                }

            }
        });
        copyQqButton = findViewById(R.id.copy_qq_id);
        copyQqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClipboardUtil.copyText(PayActivity.this,
                        getResources().getString(R.string.qq_code_3509957153))) {
                    Toast.makeText(context,
                            "", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context,
                            "", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // The type list shows the payTypeItems filled by initData, which already ran.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        payTypeList.setLayoutManager(linearLayoutManager);
        payTypeAdapter = new PayTypeAdapter(payTypeItems);
        payTypeList.setAdapter(payTypeAdapter);
        payTypeList.addItemDecoration(new DividerItemDecoration2(this, LinearLayoutManager.VERTICAL));

        payItemList = findViewById(R.id.pay_item_list);
        payItemList.addItemDecoration(new DividerItemDecoration2(this, LinearLayoutManager.VERTICAL));
        // The adapter gets the same payItems list that buildPayItems later clears, refills and
        // passes to setItems.
        payItemAdapter = new PayItemAdapter(payItems);
        payItemList.setAdapter(payItemAdapter);
        LinearLayoutManager payItemLayoutManager = new LinearLayoutManager(this);
        payItemList.setLayoutManager(payItemLayoutManager);

        // Opinions and notice text rely on the layout already set by BaseActivity.onCreate.
        initMemberOpinions();
        setupNoticeText();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayActivity.this.finish();
            }
        });

        payNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the current selections of both adapters as type and item indices.
                startPayment(payTypeAdapter.getSelectedPosition(), payItemAdapter.getSelectedPosition());
            }
        });

        payTypeAdapter.setOnTypeClickListener(new PayTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                // The selection is cleared, the tapped type marked and the list re-set before
                // startPayment reads the selected position, so a type tap pays at once.
                payTypeAdapter.clearSelection();
                payTypeItems.get(adapterPosition).setSelected(true);
                payTypeAdapter.setItems(payTypeItems);
                startPayment(payTypeAdapter.getSelectedPosition(), payItemAdapter.getSelectedPosition());
            }
        });

        payItemAdapter.setOnItemClickListener(new PayItemAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Same order as for types: the tapped price item becomes the selection before
                // payment starts.
                payItemAdapter.clearSelection();
                payItems.get(position).setSelected(true);
                payItemAdapter.setItems(payItems);
                startPayment(payTypeAdapter.getSelectedPosition(), payItemAdapter.getSelectedPosition());
            }
        });

        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap.
                noticeDialog = new PayNoticeDialog(context, R.style.dialog);
                noticeDialog.show();
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        // super creates immersionBar and calls init; this then applies the status bar color and
        // fitsSystemWindows with a second init.
        super.initImmersionBar();
        try {
            immersionBar.statusBarColor(R.color.main_color)
                    .fitsSystemWindows(true)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs all view and listener setup first; refer, context and payManager are
        // set only afterwards, before queryPrices and the pay methods need them.
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        refer = "";
        if (null != bundle) {
            // A failure reading the extra keeps the default.
            try {
                refer = bundle.getString("refer", "");
            } catch (Exception e) {
            }
        }
        context = this;
        payManager = new PayManager(this, refer);
        queryPrices();
        StatsReporter.reportEvent("", refer);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The warning repeats each time the screen returns to the foreground.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.open_network_tip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here closes the screen whenever it stops being visible, so it is not kept
        // behind other activities.
        finish();
    }

}
