/*
 * Shows a bottom popup that lets the user pick WeChat, QQ or Alipay to buy one product, then hands
 * the purchase to PayHelper. The constructor stores the price through setPrice and builds the
 * three rows. show then inflates the popup, binds PayTypeAdapter to those rows and logs an event.
 * A row tap checks the network, logs the chosen channel and calls the matching PayHelper method
 * with the product id, type tag and price. It then dismisses the popup, which in turn runs the
 * caller's dismiss callback. prices and types are parallel lists read at the same index.
 */
package org.norletra.pay2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdk.core.common.PayConfig;
import com.android.common.lib.utils.NetworkUtils;
import com.android.common.lib.utils.AppUtils;

import java.util.ArrayList;

import net.sourceforge.gallarel.wxapi.common.pay.model.PayItem2;

import org.norletra.R;
import org.norletra.manager.PayHelper;
import org.norletra.stats.Analytics;

public class PayDialog {

    private static final String TAG = PayDialog.class.getSimpleName();

    private Context context;

    private int productId;
    private String title;

    private PayHelper payManager;

    /**
     * Optional; it is called from the popup's dismiss listener, so it runs whenever the popup
     * closes, whichever button closed it.
     */
    PayDismissCallback dismissCallback;
    private PayHelper.PayCallback listener;
    /**
     * Rows shown in the list, in channel order: index 0 WeChat, 1 QQ, 2 Alipay. payByType relies
     * on this order, because the tapped row index is used as the channel code.
     */
    private ArrayList<PayItem2> payItems = new ArrayList<>();
    RecyclerView recyclerView;
    PayTypeAdapter adapter;

    /**
     * Parallel to types: entry i is the amount charged for the type tag types[i]. setPrice leaves
     * exactly one entry in each list, so index 0 is the only valid position.
     */
    ArrayList<Float> prices = new ArrayList<>();
    ArrayList<String> types = new ArrayList<>();

    public interface PayDismissCallback {
        void onDismiss();
    }

    /**
     * Builds state only; nothing is shown until show is called. price must be non-null because
     * setPrice unboxes it. The context must be an Activity whenever WeChat may be missing, since
     * payByWechat casts it.
     */
    public PayDialog(Context context, int productId, Float price, String title, PayHelper manager, PayHelper.PayCallback listener,
                     PayDismissCallback dismissCallback) {
        this.context = context;
        this.listener = listener;
        this.dismissCallback = dismissCallback;
        this.productId = productId;
        this.title = title;
        setPrice(price);
        this.payManager = manager;

        initPayItems();

    }


    /**
     * Only the WeChat row starts checked, which is how the adapter's radio buttons show a default
     * choice. Adding or reordering rows changes which channel a tap reaches in payByType.
     */
    private void initPayItems() {
        PayItem2 wechatPay = new PayItem2("", "需要安装微信5.0以上版本",
                R.drawable.weixin_icon, true);
        PayItem2 qqPay = new PayItem2("", "需要安装手机QQ",
                R.drawable.qpay_icon, false);
        PayItem2 aliPay = new PayItem2("", "",
                R.drawable.zhifubao_icon, false);

        payItems.add(wechatPay);
        payItems.add(qqPay);
        payItems.add(aliPay);
    }

    private void payByAlipay(int position) {
        com.android.sdk.core.util.LogUtil.i(TAG, "pay in alipay..id:" + PayConfig.getInstance().getAlipayAppId());
        String type = types.get(position);
        float price = prices.get(position).floatValue();
        payManager.payWithAlipay(productId, type, price, listener);
    }

    /**
     * bankIncoming is the channel code (0 WeChat, 1 QQ, 2 Alipay) and position indexes prices and
     * types. Any other code is logged but starts no payment. With no network a toast is shown and
     * nothing is logged.
     */
    private void payByType(int bankIncoming, int position) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.open_network_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        String bankUes = payManager.getUserId();
        // The channel is logged before dispatch, so the event is recorded even when the WeChat
        // branch stops at its not-installed dialog.
        Analytics.onEvent("", bankUes, String.valueOf(bankIncoming));
        switch (bankIncoming) {
            case 0: {
                payByWechat(position);
                break;
            }
            case 1: {
                payByQq(position);
                break;
            }
            case 2: {
                payByAlipay(position);
                break;
            }
        }
    }

    /**
     * Replaces both lists with a single entry. A charge above 50 is swapped for 8.8: 60 becomes
     * 8.8, while exactly 50 or 9.9 is kept. A null charge throws NullPointerException when it is
     * unboxed.
     */
    private void setPrice(Float charge) {
        prices.clear();
        types.clear();

        if (charge.floatValue() > 50) {
            charge = Float.valueOf(8.8F);
        }
        prices.add(charge);
        // Every price is paired with this same type tag, which PayHelper receives as the purchase
        // type.
        types.add("VOICE_TYPE");
    }

    private void payByWechat(int position) {
        // If the WeChat package is missing, a non-cancelable dialog is shown instead and no
        // payment starts.
        boolean isPkgInstalled = AppUtils.isAppInstalled(context, "com.tencent.mm");
        if (!isPkgInstalled) {
            new AlertDialog.Builder((Activity) context)
                    .setTitle("")//标题
                    .setMessage("")//内容
                    .setCancelable(false)
                    .setPositiveButton("", null).show();
        } else {
            String type = types.get(position);
            float price = prices.get(position).floatValue();
            payManager.payWithWeChat(productId, type, price, listener);
        }
    }

    /**
     * Builds a new PopupWindow and adapter on each call and overwrites the recyclerView and
     * adapter fields, so each show call opens its own popup.
     */
    private void showDialog(View parent) {
        // Inflated without a parent view, then wrapped in a full-width, content-height PopupWindow
        // that takes focus.
        View payView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_pay_layout, null);

        // 自定义PopupWindow 布局实现
        final PopupWindow popupWindow = new PopupWindow(payView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.myAnimationstyle);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
        // Tapping the view_dissmiss area closes the popup without starting a payment.
        payView.findViewById(R.id.view_dissmiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final TextView titleText = payView.findViewById(R.id.dialog_title);
        titleText.setText(title + "");

        TextView priceTitle = payView.findViewById(R.id.dialog_price_title);
        // Reads only prices[0], the single entry setPrice stores.
        String dialog_price_title = "" + String.valueOf(prices.get(0).floatValue());
        // If building the colored text fails, the stack trace is printed and the same text is
        // shown without color.
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(dialog_price_title);
            int start = dialog_price_title.indexOf("");
            int end = dialog_price_title.length();
            ForegroundColorSpan orangeSpan = new ForegroundColorSpan(
                    context.getResources().getColor(R.color.price_text));
            // Colors from start to the end of the text with price_text; SPAN_EXCLUSIVE_INCLUSIVE
            // also stretches the span over any text appended at the end.
            builder.setSpan(orangeSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            priceTitle.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
            priceTitle.setText(dialog_price_title);
        }

        recyclerView = payView.findViewById(R.id.pay_type_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this same payItems list, not a copy, so both read the same rows.
        adapter = new PayTypeAdapter(payItems);
        // The listener has to be set before setAdapter, because the adapter attaches click
        // handlers only while binding and skips them when no listener is set yet.
        adapter.setListener(new PayTypeAdapter.PayItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.open_network_tip, Toast.LENGTH_SHORT).show();
                } else {
                    // The tapped row index becomes the channel code and price index 0 is used,
                    // since setPrice keeps one price. The popup closes even when WeChat is missing
                    // or the code matches no channel.
                    payByType(position, 0);
                    // dismissing the popup calls dismissCallback through its dismiss listener
                    popupWindow.dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        payView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Anchored at the bottom of parent's window; parent only supplies the window to attach to.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void payByQq(int position) {
        String type = types.get(position);
        float price = prices.get(position).floatValue();
        payManager.payWithQQ(productId, type, price, listener);
    }

    /**
     * Public entry point: shows the popup, then logs a show event carrying the user id.
     */
    public void show(View parentView) {
        showDialog(parentView);
        Analytics.onEvent("", payManager.getUserId());
    }

}
