/*
 * Starts payment for a voice item through one of three channels: WeChat, QQ wallet or Alipay. Each
 * pay method first asks the server, through VoiceApi, for order data built from the item id, name,
 * price, channel app id and user id, then passes that data to the channel SDK.
 * PayCallback.onSuccess only means the SDK was called, not that the payment settled. For Alipay,
 * the SDK result arrives on a worker thread and goes through PayResultHandler, which opens
 * PayResultActivity with an error code. queryPayStatus asks the server whether an item has been
 * paid.
 */
package org.norletra.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alipay.sdk.app.PayTask;
import com.android.sdk.core.common.PayConfig;
import com.android.sdk.core.common.RequestCallback;
import com.android.sdk.core.util.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.sourceforge.gallarel.alipay.AlipayResult;
import net.sourceforge.gallarel.pay.PayManager;
import net.sourceforge.gallarel.wxapi.PayResultActivity;

import org.norletra.api.VoiceApi;
import org.norletra.api.impl.VoiceApiImpl;

public class PayHelper {
	/**
	 * Log lines are tagged with PayManager's simple name, not this class's.
	 */
	private static final String TAG = PayManager.class.getSimpleName();

	/**
	 * Keeps the Activity only weakly, so a pending Alipay result does not hold a finished screen
	 * in memory. It is built with the no-argument Handler constructor, so PayHelper must be
	 * created on a thread that has a Looper.
	 */
	static class PayResultHandler extends Handler {
    	WeakReference<Activity> activityRef;
		PayResultHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled, which is the code payWithAlipay posts.
			switch (msg.what) {
			case 1: {
				@SuppressWarnings("unchecked")
				AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
				String resutlInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				LogUtil.d(TAG, "ali pay resutlInfo:" + resutlInfo);
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "6001")) {
					Intent intent = new Intent(activityRef.get(), PayResultActivity.class);
					intent.putExtra("payType", 2);
					intent.putExtra("errorCode", -2);
					if (activityRef.get() != null) {
						activityRef.get().startActivity(intent);
					}
					LogUtil.d(TAG, "交易已取消");
				} else if (TextUtils.equals(resultStatus, "9000")) {
					try {
						// The order number is read from
						// alipay_trade_app_pay_response.out_trade_no. If resutlInfo is not a JSON
						// object, the IllegalStateException is caught and no result screen opens.
						JsonObject resJson = new JsonParser().parse(resutlInfo).getAsJsonObject();
						JsonObject alipay_trade_app_pay_response = resJson
								.get("alipay_trade_app_pay_response").getAsJsonObject();
						String out_trade_no = alipay_trade_app_pay_response
								.get("out_trade_no").getAsString();

						Intent intent = new Intent(activityRef.get(),
								PayResultActivity.class);
						intent.putExtra("payType", 2);
						intent.putExtra("errorCode", 9000);
						intent.putExtra("outTradeNo", out_trade_no);
						if (activityRef.get() != null) {
							activityRef.get().startActivity(intent);
						}
						LogUtil.d(TAG, "支付成功");
					} catch (IllegalStateException e) {
						// 返回内容不是预期的 JSON 对象时忽略
					}

				} else {

					// 支付失败
					Intent intent = new Intent(activityRef.get(), PayResultActivity.class);
					intent.putExtra("payType", 2);
					intent.putExtra("errorCode", -999);
					if (activityRef.get() != null) {
						activityRef.get().startActivity(intent);
					}
					LogUtil.d(TAG, "支付失败");
				}

				break;
			}
			}
		};
	}

	private Handler handler;
    private Activity activity;
    private final VoiceApi api;
	private String userId;

    public PayHelper(Activity activity, String userId) {
        this.activity = activity;
        handler = new PayResultHandler(activity);
		this.userId = userId;
        // The API client gets the application context, so it does not hold the Activity.
        api = new VoiceApiImpl(getAppContext());
    }

    private Context getAppContext() {
        return activity.getApplicationContext();
    }

	public String getUserId() {
		return userId;
	}

	/**
	 * Reports only whether an order was created and handed to the SDK.
	 */
	public static interface PayCallback {
        public void onSuccess();
        public void onFailure(String errorMsg);
    }

	/**
	 * Both methods echo back the item id that was queried.
	 */
	public static interface PayStatusCallback {
		public void onSuccess(int payid);
		public void onFail(int payid, String errorMsg);
	}

    /**
     * Registers the WeChat app id on every call, then asks the server for a prepay order.
     */
    public void payWithWeChat(int id, final String name, final float price, final PayCallback payCallback) {
		//weixin支付
		LogUtil.d(TAG, "get wxappid: "+PayConfig.getInstance().getWxAppId());
		//将该app注册到微信
		IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, PayConfig.getInstance().getWxAppId());
		boolean b = msgApi.registerApp(PayConfig.getInstance().getWxAppId());
		LogUtil.d("pay-sdk", "registerApp result: "+b);
		api.fetchVoiceWithPrice(id, name, price, PayConfig.getInstance().getWxAppId(), userId,new RequestCallback<JsonObject>() {

			@Override
			public void onSuccess(JsonObject result) {
				// The response must hold a "result" object even when ret is non-zero, because it
				// is read before ret is checked.
				JsonObject response = result.get("result").getAsJsonObject();
				if (result.get("ret").getAsInt() == 0 && response.has("data")) {
					JsonObject date = response.get("data").getAsJsonObject();
					if (date != null) {
						PayReq req = new PayReq();

						req.appId = PayConfig.getInstance().getWxAppId();
						req.partnerId = date.get("partnerid").getAsString();
						req.prepayId = date.get("prepayid").getAsString();
						req.nonceStr = date.get("noncestr").getAsString();

						req.timeStamp = date.get("timestamp").getAsString();
						req.packageValue = date.get("package").getAsString();
						req.sign = date.get("sign").getAsString();
						String out_trade_no = date.get("out_trade_no").getAsString();
						// The fields are joined with '#'. For example, prepayId "p1", price 6.0f
						// and out_trade_no "n1" give "p1#6.0#n1".
						req.extData = req.prepayId + "#" + price + "#" + out_trade_no; // optional

						LogUtil.d("pay-sdk", "appid "+ req.appId);
						LogUtil.d("pay-sdk", "partnerId "+ req.partnerId);
						LogUtil.d("pay-sdk", "prepayId "+ req.prepayId);
						LogUtil.d("pay-sdk", "nonceStr " + req.nonceStr);
						LogUtil.d("pay-sdk", "timeStamp "+ req.timeStamp);
						LogUtil.d("pay-sdk", "packageValue "+ req.packageValue);
						LogUtil.d("pay-sdk", "sign "+ req.sign);
						LogUtil.d("pay-sdk", "checkArgs "+ req.checkArgs());
						// The result of sendReq is only logged; onSuccess below follows either
						// way.
						boolean result1 = msgApi.sendReq(req);
						LogUtil.d("pay-sdk", "sendReq result:" + result1);

						if (payCallback != null) {
							payCallback.onSuccess();
						}
					} else {
						LogUtil.e("PAY_GET", "date is empty");
						if (payCallback != null) {
							payCallback.onFailure("返回错误");
						}

					}
				} else {
					// On a non-zero ret or a missing data field, the server's "msg" text is
					// appended to the failure message.
					LogUtil.e("PAY_GET", "返回错误" + result.get("msg").getAsString());
					if (payCallback != null) {
						payCallback.onFailure("返回错误" + result.get("msg").getAsString());
					}
				}
			}

			@Override
			public void onFailure(String msg) {

				LogUtil.e(TAG, "send Pay Order Error :" + msg);
				if (payCallback != null) {
					payCallback.onFailure("返回错误, 请稍后重试");
				}

			}
		});
    }

	/**
	 * The callback is called without a null check, so it must not be null. onSuccess fires only
	 * when ret is 0 and result.isPay is true; every other reply gives onFail with the same text.
	 */
	public void queryPayStatus(final int id, final PayStatusCallback callback) {
		api.checkVoicePay(id, new RequestCallback<JsonObject>() {
			@Override
			public void onSuccess(JsonObject result) {
				if (result.get("ret").getAsInt() == 0) {
					JsonObject response = result.get("result").getAsJsonObject();
					if (response != null) {
						boolean isPay = response.get("isPay").getAsBoolean();
						if (isPay) {
							callback.onSuccess(id);
							return;
						}
					}
				}
				callback.onFail(id, "返回错误");
			}

			@Override
			public void onFailure(String s) {
				callback.onFail(id, "返回错误, 请稍后重试");
			}
		});
	}

	/**
	 * Shared by every PayHelper in the process, restarts at 1 with the process, and goes up by one
	 * for each QQ order that reaches the SDK step.
	 */
	private static int serialCounter = 1;
	/**
	 * Read once when a PayHelper is created, for example a QQ app id "100" gives "qwallet100".
	 */
	String callbackScheme = "qwallet" + PayConfig.getInstance().getQqAppId();
    public void payWithQQ(int id, final String name, final float price, final PayCallback payCallback) {
		final String appId = PayConfig.getInstance().getQqAppId();
        api.submitVoiceWithPrice(id, name, price, appId, userId, new RequestCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject result) {
                JsonObject response = result.get("result").getAsJsonObject();
                if (result.get("ret").getAsInt() == 0 && response.has("data")) {
                    JsonObject date = response.get("data").getAsJsonObject();
                    if (date != null) {
                        PayApi payApi = new PayApi();
                        payApi.appId = appId;
                        // The first QQ order in a process sends "1", the next "2", and so on.
                        payApi.serialNumber = String.valueOf(serialCounter++);
                        payApi.callbackScheme = callbackScheme;
                        payApi.tokenId = date.get("tokenId").getAsString();
                        payApi.pubAcc = date.get("pubAcc").getAsString();
                        payApi.pubAccHint = "更多有趣的玩法请关注微信公众号:示例公众号";
                        payApi.nonce = date.get("nonce").getAsString();
                        // The device clock is used in seconds, for example 12345678 ms gives
                        // 12345.
                        payApi.timeStamp = System.currentTimeMillis()/1000;
                        payApi.bargainorId =  date.get("bargainorId").getAsString();
                        payApi.sig = date.get("sign").getAsString();
                        payApi.sigType = "HMAC-SHA1";

                        // If checkParams fails, the code falls through to the generic "返回错误"
                        // failure below instead of returning.
                        if (payApi.checkParams()){
                            boolean ret = OpenApiFactory.getInstance(activity, appId).execApi(payApi);
                            LogUtil.d("pay-sdk", "sendReq result:" + ret);
                            if (payCallback != null) {
                                payCallback.onSuccess();
                            }
                            return;
                        } else {
                            LogUtil.d("pay-sdk", "api param invalid");
                        }
                    } else {
                        LogUtil.e("pay-sdk", "date is empty");
                    }

                    if (payCallback != null) {
                        payCallback.onFailure("返回错误");
                    }
                } else {
                    LogUtil.e("pay-sdk", "返回错误" + result.get("msg").getAsString());
                    if (payCallback != null) {
                        payCallback.onFailure("返回错误" + result.get("msg").getAsString());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

                LogUtil.e(TAG, "send Pay Order Error :" + msg);
                if (payCallback != null) {
                    payCallback.onFailure("返回错误, 请稍后重试");
                }

            }
        });
    }

	/**
	 * The server returns a ready-made order string in result.data. Any exception while reading it,
	 * including a missing field, is reported as a failure.
	 */
	public void payWithAlipay(int id, final String name, final float price, final PayCallback payCallback) {

		api.updateVoiceWithPrice(id, name, price, PayConfig.getInstance().getAlipayAppId(), userId, new RequestCallback<JsonObject>() {

			@Override
			public void onSuccess(JsonObject result) {
				try {
					JsonObject response = result.get("result").getAsJsonObject();
					final String payInfo = response.get("data").getAsString();

					// payV2 blocks until the user finishes with the Alipay screen, so it runs on a
					// new thread instead of the callback's thread.
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {

							// 构造PayTask 对象
							PayTask alipay = new PayTask(activity);
							// 调用支付接口，获取支付结果
							Map<String, String> result = alipay.payV2(payInfo, true);

							Log.i("msp", result.toString());

							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							// Sends the raw result map to PayResultHandler on its Looper thread,
							// where the Activity is started.
							handler.sendMessage(msg);
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();

					// This fires as soon as the thread starts, before the user has paid.
					if (payCallback != null) {
						payCallback.onSuccess();
					}

				} catch (Exception e) {
					if (payCallback != null) {
						payCallback.onFailure("返回错误");
					}
				}
			}

			@Override
			public void onFailure(String msg) {



				// Transport errors are logged at debug level only, and the caller gets a generic
				// retry message.
				LogUtil.d(TAG, "errorMsg: " + msg);
				if (payCallback != null) {
					payCallback.onFailure("返回错误, 请稍后重试");
				}
			}

		});

	}

}
