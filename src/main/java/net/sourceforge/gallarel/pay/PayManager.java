/*
 * Starts a payment for an order number and amount through one of three SDKs: payWeChat, payQQ or
 * payAlipay. Each first asks the server at serverUrl, through a remote request class, for order
 * data, checks the JSON reply, builds the SDK request from it and hands it off.
 * PayCallback.onSuccess means the hand-off happened, not that the payment finished. Only the
 * payAlipay path reports an outcome here: its result comes back from a worker thread through
 * PayHandler, which opens PayResultActivity.
 */
package net.sourceforge.gallarel.pay;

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
import net.sourceforge.gallarel.request.impl.FeeRequesterImpl;
import net.sourceforge.gallarel.wxapi.PayResultActivity;
import net.sourceforge.gallarel.wxapi.pay.remote.CreateOrderRemote;
import net.sourceforge.gallarel.wxapi.pay.remote.RenewOrderRemote;

/**
 * 支付SDK的入口
 */
public class PayManager {

	private static final String TAG = PayManager.class.getSimpleName();
	private Activity activity;
	private Handler handler; // 支付宝支付结果回调handler
	private String serverUrl;
	/**
	 * Static, so it is shared by all instances; payQQ takes one value per order, giving serial
	 * numbers 1, 2, 3 and so on for the life of the process.
	 */
	private static int requestCounter = 1;
	/**
	 * Read from PayConfig when a PayManager is constructed, so the QQ app id must be configured
	 * before that; a later change to it is not picked up by this instance.
	 */
	String callbackScheme="qwallet" + PayConfig.getInstance().getQqAppId();
	
	public PayManager(Activity activity,String serverUrl) {
		this.activity = activity;
		// The no-argument Handler constructor binds to the constructing thread's Looper, so a
		// PayManager must be built on a thread that has one, such as the main thread.
		handler = new PayHandler(activity);
		this.serverUrl = serverUrl;
	}

	/**
	 * The remote request classes get the application context, while SDK calls that need an
	 * Activity use activity directly.
	 */
	private Context getContext() {
		return activity.getApplicationContext();
	}

	/**
	 * 发起微信支付请求
	 * 
	 * @param orderNo
	 *            订单
	 */
	public void payWeChat(String orderNo, final float amount, final PayCallback callback) {
		// The value from PayConfig.getWxAppId() is used for creating the API, for registering and as
		// req.appId.
		LogUtil.i(TAG, "get wxappid: " + PayConfig.getInstance().getWxAppId());
		final IWXAPI api = WXAPIFactory.createWXAPI(activity, PayConfig.getInstance().getWxAppId());
		// The registration result is only logged; the flow goes on to request the order even when
		// it is false.
		boolean result = api.registerApp(PayConfig.getInstance().getWxAppId());
		LogUtil.i("pay-sdk", "registerApp result: " + result);
		RenewOrderRemote carRemote = new RenewOrderRemote(getContext());
		carRemote.createPrepayOrder(orderNo, amount, PayConfig.getInstance().getWxAppId(), serverUrl,
				new RequestCallback<JsonObject>() {
					@Override
					public void onSuccess(JsonObject obj) {
						JsonObject data = new JsonObject();
						JsonObject json = obj;
						// getAsJsonObject throws IllegalStateException when result is not a JSON
						// object, for example a string; that case reports the server's msg to the
						// caller.
						try {
							data = json.get("result").getAsJsonObject();
						} catch (IllegalStateException e) {
							if (callback != null) {
								callback.onFailure("返回错误" + json.get("msg").getAsString());
							}
							return;
						}
						// The reply counts as an order only when ret is 0 and result contains
						// data; any other reply is reported with the server's msg appended.
						if (json.get("ret").getAsInt() == 0 && data.has("data")) {
							// 获取到统一支付订单
							JsonObject order;
							try {
								order = data.get("data").getAsJsonObject();
							} catch (IllegalStateException e) {
								if (callback != null) {
									callback.onFailure("返回错误" + json.get("msg").getAsString());
								}
								return;
							}
							if (order != null) {
								PayReq req = new PayReq();
								req.appId = PayConfig.getInstance().getWxAppId();
								req.partnerId = order.get("partnerid").getAsString();
								req.prepayId = order.get("prepayid").getAsString();
								req.nonceStr = order.get("noncestr").getAsString();
								req.timeStamp = order.get("timestamp").getAsString();
								req.packageValue = order.get("package").getAsString();
								req.sign = order.get("sign").getAsString();
								String outTradeNo = order.get("out_trade_no").getAsString();
								// Packs prepayId, amount and out_trade_no joined by #, e.g. prepay
								// id p1, amount 10 and trade no A001 give "p1#10.0#A001", since a
								// float always prints with a decimal part.
								req.extData = req.prepayId + "#" + amount + "#" + outTradeNo;
								LogUtil.i("pay-sdk", "appid " + req.appId);
								LogUtil.i("pay-sdk", "partnerId " + req.partnerId);
								LogUtil.i("pay-sdk", "prepayId " + req.prepayId);
								LogUtil.i("pay-sdk", "nonceStr " + req.nonceStr);
								LogUtil.i("pay-sdk", "timeStamp " + req.timeStamp);
								LogUtil.i("pay-sdk", "packageValue " + req.packageValue);
								LogUtil.i("pay-sdk", "sign " + req.sign);
								LogUtil.i("pay-sdk", "checkArgs " + req.checkArgs());
								// sendReq only hands the request to the wallet app; onSuccess
								// below is called whatever sendReq returned, before any payment
								// outcome is known.
								boolean result = api.sendReq(req);

								LogUtil.i("pay-sdk", "sendReq result:" + result);
								if (callback != null) {
									callback.onSuccess();
								}
							} else {
								LogUtil.e("PAY_GET", "date is empty");
								if (callback != null) {
									callback.onFailure("返回错误");
								}
							}
						} else {
							LogUtil.e("PAY_GET", "返回错误" + json.get("msg").getAsString());
							if (callback != null) {
								callback.onFailure("返回错误" + json.get("msg").getAsString());
							}
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						// The transport error is only logged; the caller always gets the same
						// fixed retry text.
						LogUtil.e(TAG, "send Pay Order Error :" + errorMsg);
						if (callback != null) {
							callback.onFailure("返回错误, 请稍后重试");
						}
					}
				});
	}

	/**
	 * 发起QQ支付
	 * 
	 */
	public void payQQ(String orderNo, float amount, final PayCallback callback) {
		final String appId = PayConfig.getInstance().getQqAppId();
		final FeeRequesterImpl requester = new FeeRequesterImpl(getContext());
		// Same reply checks as payWeChat: a non-object result or a non-zero ret is reported with
		// the server's msg.
		requester.requestFeeOrder(orderNo, amount, appId, serverUrl, new RequestCallback<JsonObject>() {
			@Override
			public void onSuccess(JsonObject obj) {
				JsonObject data;
				JsonObject json = obj;
				try {
					data = json.get("result").getAsJsonObject();
				} catch (IllegalStateException e) {
					if (callback != null) {
						callback.onFailure("返回错误" + json.get("msg").getAsString());
					}
					return;
				}
				if (json.get("ret").getAsInt() == 0 && data.has("data")) {
					// 获取到统一支付订单
					JsonObject order;
					try {
						order = data.get("data").getAsJsonObject();
					} catch (IllegalStateException e) {
						if (callback != null) {
							callback.onFailure("返回错误" + json.get("msg").getAsString());
						}
						return;
					}
					if (order != null) {
						PayApi api = new PayApi();
						// 应用的唯一标识
						api.appId = appId;
						// 业务序号
						api.serialNumber = "" + requestCounter++;
						// 应用程序对应的Scheme
						api.callbackScheme = callbackScheme;
						// 业务Token（由服务端返回）
						api.tokenId = order.get("tokenId").getAsString();
						// 公众帐号扩展信息（由服务端返回）
						api.pubAcc = order.get("pubAcc").getAsString();
						// Not from the server: a fixed hint text is sent with every order.
						api.pubAccHint = "更多有趣的玩法请关注微信公众号:示例公众号";
						// 随机字符串（由服务端返回）
						api.nonce = order.get("nonce").getAsString();
						// 时间戳，当前时间的秒数
						api.timeStamp = System.currentTimeMillis() / 1000;
						// 商户号（由服务端返回）
						api.bargainorId = order.get("bargainorId").getAsString();
						// 签名（由服务端返回）
						api.sig = order.get("sign").getAsString();
						// 签名类型
						api.sigType = "HMAC-SHA1";
						// On success the method returns early to skip the shared failure report
						// below; a failed checkParams or a null order falls through to it.
						if (api.checkParams()) {
							LogUtil.i("pay-sdk", "sendReq result:" + OpenApiFactory.getInstance(activity, appId).execApi(api));
							if (callback != null) {
								callback.onSuccess();
							}
							return;
						} else {
							LogUtil.i("pay-sdk", "api param invalid");
						}
					} else {
						LogUtil.e("pay-sdk", "date is empty");
					}
					if (callback != null) {
						callback.onFailure("返回错误");
					}
				} else {
					LogUtil.e("pay-sdk", "返回错误" + json.get("msg").getAsString());
					if (callback != null) {
						callback.onFailure("返回错误" + json.get("msg").getAsString());
					}
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				LogUtil.e(TAG, "send Pay Order Error :" + errorMsg);
				if (callback != null) {
					callback.onFailure("返回错误, 请稍后重试");
				}
			}
		});

	}

	/**
	 * 发起支付宝支付
	 * 
	 */
	public void payAlipay(String orderNo, float amount, final PayCallback callback) {
		CreateOrderRemote carRemote = new CreateOrderRemote(getContext());

		// Unlike the other two paths, result.data must be a plain string here, passed unchanged to
		// payV2; any exception while reading it or starting the thread ends in the catch as a
		// failure.
		carRemote.createPayment(orderNo, amount, PayConfig.getInstance().getAlipayAppId(), serverUrl, new RequestCallback<JsonObject>() {
			@Override
			public void onSuccess(final JsonObject obj) {
				try {
					final String orderInfo = obj.get("result").getAsJsonObject().get("data").getAsString();
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(activity);
							// 调用支付接口，获取支付结果
							Map<String, String> result = alipay.payV2(orderInfo, true);

							Log.i("msp", result.toString());
							// what = 1 is the only case PayHandler handles, so the two must match.
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					};

					// payV2 returns its result map only after the payment UI completes, so it runs
					// on its own thread and the handler carries the result back to the Looper
					// thread.
					Thread payThread = new Thread(payRunnable);
					payThread.start();
					// Called right after the thread starts, before payV2 returns, so it signals
					// only that the payment UI was launched.
					if (callback != null) {
						callback.onSuccess();
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onFailure("返回错误");
					}
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				LogUtil.i(TAG, "errorMsg: " + errorMsg);
				if (callback != null) {
					callback.onFailure("返回错误, 请稍后重试");
				}
			}
		});
	}

	static class PayHandler extends Handler {

		/**
		 * A weak reference lets the activity be collected while a payment is pending; each use
		 * re-checks get() because it can be cleared at any time.
		 */
		WeakReference<Activity> activityRef;

		PayHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (activityRef.get() != null) {
					// Wraps the map from payV2 so its status code and result text can be read
					// separately.
					AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					LogUtil.i(TAG, "ali pay resutlInfo:" + resultInfo);
					// resultStatus 为“6001”代表交易取消，为“9000”代表支付成功
					if (TextUtils.equals(resultStatus, "6001")) {
						// Every intent here uses payType 2; errorCode is -2 for status 6001, 9000
						// plus outTradeNo for status 9000 when the result parses, -998 when that
						// parse fails, and -999 for any other status.
						Intent intent = new Intent(activityRef.get(), PayResultActivity.class);
						intent.putExtra("payType", 2);
						intent.putExtra("errorCode", -2);
						if (activityRef.get() != null) {
							activityRef.get().startActivity(intent);
						}
						LogUtil.i(TAG, "交易已取消");
					} else if (TextUtils.equals(resultStatus, "9000")) {
						try {
							// resultInfo must be a JSON object holding an
							// alipay_trade_app_pay_response object; if either is not an object,
							// getAsJsonObject throws and the -998 branch runs.
							JsonObject alipay_trade_app_pay_response = new JsonParser().parse(resultInfo).getAsJsonObject()
									.get("alipay_trade_app_pay_response").getAsJsonObject();
							String outTradeNo = alipay_trade_app_pay_response.get("out_trade_no").getAsString();
							Intent intent = new Intent(activityRef.get(), PayResultActivity.class);
							intent.putExtra("payType", 2);
							intent.putExtra("errorCode", 9000);
							intent.putExtra("outTradeNo", outTradeNo);
							if (activityRef.get() != null) {
								activityRef.get().startActivity(intent);
							}
							LogUtil.i(TAG, "支付成功");
						} catch (IllegalStateException e) {
							Intent intent = new Intent(activityRef.get(), PayResultActivity.class);
							intent.putExtra("payType", 2);
							intent.putExtra("errorCode", -998);
							if (activityRef.get() != null) {
								activityRef.get().startActivity(intent);
							}
							LogUtil.i(TAG, "支付失败");
						}
					} else {
						Intent intent = new Intent(activityRef.get(), PayResultActivity.class);
						intent.putExtra("payType", 2);
						intent.putExtra("errorCode", -999);
						if (activityRef.get() != null) {
							activityRef.get().startActivity(intent);
						}
						LogUtil.i(TAG, "支付失败");
					}
				}

				break;
			}
		}
	};

	/**
	 * Callers get onSuccess once a request is handed to an SDK; onFailure gets a fixed error text,
	 * in some cases with the server's msg appended.
	 */
	public interface PayCallback {

		void onSuccess();

		void onFailure(String errorMsg);
	}
}
