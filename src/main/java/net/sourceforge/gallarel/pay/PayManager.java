package net.sourceforge.gallarel.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.l;
import com.a.a.n;
import com.alipay.sdk.app.PayTask;
import com.android.a.a.a.c_2;
import com.android.a.a.a.d_2;
import com.android.a.a.b.f;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.sourceforge.gallarel.alipay.PayResult;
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
	 * Shared by every PayManager in the process. The QQ flow uses it as the serial number: "1" on
	 * the first request, then "2", and so on.
	 */
	private static int requestCounter = 1;
	/**
	 * Sent as the callback scheme on every QQ request.
	 */
	String callbackScheme="qwallet87884646456687237632738214265";
	
	/**
	 * Must be called on a thread with a Looper, normally the main thread. PayHandler binds to that
	 * Looper, and Alipay results are handled there.
	 */
	public PayManager(Activity activity,String serverUrl) {
		this.activity = activity;
		handler = new PayHandler(activity);
		this.serverUrl = serverUrl;
	}

	/**
	 * The remotes get the application context rather than the activity.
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
		// The value from c_2.d().a() is used for creating the API, for registering and as
		// req.appId.
		f.a(TAG, "get wxappid: " + c_2.d().a());
		final IWXAPI api = WXAPIFactory.createWXAPI(activity, c_2.d().a());
		// The registration result is only logged; the order request goes ahead either way.
		boolean result = api.registerApp(c_2.d().a());
		f.a("pay-sdk", "registerApp result: " + result);
		RenewOrderRemote carRemote = new RenewOrderRemote(getContext());
		carRemote.createPrepayOrder(orderNo, amount, c_2.d().a(), serverUrl,
				new d_2<l>() {
					@Override
					public void a(l obj) {
						l data = new l();
						l json = obj;
						try {
							// result must read as an object. An IllegalStateException here ends
							// the flow with onFailure carrying the server's msg.
							data = json.b("result").l();
						} catch (IllegalStateException e) {
							if (callback != null) {
								callback.onFailure("返回错误" + json.b("msg").c());
							}
							return;
						}
						// Continues only when ret is 0 and result has a data key. Otherwise
						// onFailure carries msg.
						if (json.b("ret").f() == 0 && data.a("data")) {
							// 获取到统一支付订单
							l order;
							try {
								order = data.b("data").l();
							} catch (IllegalStateException e) {
								if (callback != null) {
									callback.onFailure("返回错误" + json.b("msg").c());
								}
								return;
							}
							if (order != null) {
								PayReq req = new PayReq();
								req.appId = c_2.d().a();
								req.partnerId = order.b("partnerid").c();
								req.prepayId = order.b("prepayid").c();
								req.nonceStr = order.b("noncestr").c();
								req.timeStamp = order.b("timestamp").c();
								req.packageValue = order.b("package").c();
								req.sign = order.b("sign").c();
								String outTradeNo = order.b("out_trade_no").c();
								// Joins three values with '#'. For example, prepayId "p1", amount
								// 10 and outTradeNo "A1" give "p1#10.0#A1", because the float
								// prints with a decimal.
								req.extData = req.prepayId + "#" + amount + "#" + outTradeNo;
								f.a("pay-sdk", "appid " + req.appId);
								f.a("pay-sdk", "partnerId " + req.partnerId);
								f.a("pay-sdk", "prepayId " + req.prepayId);
								f.a("pay-sdk", "nonceStr " + req.nonceStr);
								f.a("pay-sdk", "timeStamp " + req.timeStamp);
								f.a("pay-sdk", "packageValue " + req.packageValue);
								f.a("pay-sdk", "sign " + req.sign);
								f.a("pay-sdk", "checkArgs " + req.checkArgs());
								// onSuccess below means the request was handed to the payment app.
								// The sendReq result is only logged, and the outcome arrives
								// elsewhere.
								boolean result = api.sendReq(req);

								f.a("pay-sdk", "sendReq result:" + result);
								if (callback != null) {
									callback.onSuccess();
								}
							} else {
								f.c("PAY_GET", "date is empty");
								if (callback != null) {
									callback.onFailure("返回错误");
								}
							}
						} else {
							f.c("PAY_GET", "返回错误" + json.b("msg").c());
							if (callback != null) {
								callback.onFailure("返回错误" + json.b("msg").c());
							}
						}
					}

					@Override
					public void a(String errorMsg) {
						f.c(TAG, "send Pay Order Error :" + errorMsg);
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
		// This appId is both api.appId and the key for the OpenApiFactory instance.
		final String appId = c_2.d().b();
		final FeeRequesterImpl requester = new FeeRequesterImpl(getContext());
		requester.requestFeeOrder(orderNo, amount, appId, serverUrl, new d_2<l>() {
			@Override
			public void a(l obj) {
				l data;
				l json = obj;
				try {
					data = json.b("result").l();
				} catch (IllegalStateException e) {
					if (callback != null) {
						callback.onFailure("返回错误" + json.b("msg").c());
					}
					return;
				}
				if (json.b("ret").f() == 0 && data.a("data")) {
					// 获取到统一支付订单
					l order;
					try {
						order = data.b("data").l();
					} catch (IllegalStateException e) {
						if (callback != null) {
							callback.onFailure("返回错误" + json.b("msg").c());
						}
						return;
					}
					if (order != null) {
						// The serial number comes from the shared counter. timeStamp is in whole
						// seconds, so 12345 ms gives 12. Token, nonce, merchant id and signature
						// all come from the server order.
						PayApi api = new PayApi();
						// 应用的唯一标识
						api.appId = appId;
						// 业务序号
						api.serialNumber = "" + requestCounter++;
						// 应用程序对应的Scheme
						api.callbackScheme = callbackScheme;
						// 业务Token（由服务端返回）
						api.tokenId = order.b("tokenId").c();
						// 公众帐号扩展信息（由服务端返回）
						api.pubAcc = order.b("pubAcc").c();
						api.pubAccHint = "更多有趣的玩法请关注微信公众号:示例公众号";
						// 随机字符串（由服务端返回）
						api.nonce = order.b("nonce").c();
						// 时间戳，当前时间的秒数
						api.timeStamp = System.currentTimeMillis() / 1000;
						// 商户号（由服务端返回）
						api.bargainorId = order.b("bargainorId").c();
						// 签名（由服务端返回）
						api.sig = order.b("sign").c();
						// 签名类型
						api.sigType = "HMAC-SHA1";
						// If the check fails, control falls through to the generic onFailure
						// below.
						if (api.checkParams()) {
							f.a("pay-sdk", "sendReq result:" + OpenApiFactory.getInstance(activity, appId).execApi(api));
							if (callback != null) {
								callback.onSuccess();
							}
							return;
						} else {
							f.a("pay-sdk", "api param invalid");
						}
					} else {
						f.c("pay-sdk", "date is empty");
					}
					// Reached when order is null or the parameters fail checkParams.
					if (callback != null) {
						callback.onFailure("返回错误");
					}
				} else {
					f.c("pay-sdk", "返回错误" + json.b("msg").c());
					if (callback != null) {
						callback.onFailure("返回错误" + json.b("msg").c());
					}
				}
			}

			@Override
			public void a(String errorMsg) {
				f.c(TAG, "send Pay Order Error :" + errorMsg);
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

		carRemote.createPayment(orderNo, amount, c_2.d().c(), serverUrl, new d_2<l>() {
			@Override
			public void a(final l obj) {
				try {
					// result.data must hold the order string. Any exception thrown in this block
					// ends in onFailure.
					final String orderInfo = obj.b("result").l().b("data").c();
					// payV2 blocks until the user finishes, so it runs on its own thread. Its
					// result map is posted to the handler with what = 1.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(activity);
							// 调用支付接口，获取支付结果
							Map<String, String> result = alipay.payV2(orderInfo, true);

							Log.i("msp", result.toString());
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();
					// onSuccess only means the payment screen was started. The outcome reaches
					// PayHandler, which opens PayResultActivity.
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
			public void a(String errorMsg) {
				f.a(TAG, "errorMsg: " + errorMsg);
				if (callback != null) {
					callback.onFailure("返回错误, 请稍后重试");
				}
			}
		});
	}

	/**
	 * Holds the activity weakly. If it has been collected, the result is dropped and no result
	 * screen starts.
	 */
	static class PayHandler extends Handler {

		WeakReference<Activity> activityRef;

		PayHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what = 1 is handled; other messages are ignored.
			case 1:
				if (activityRef.get() != null) {
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();
					// Every outcome starts PayResultActivity with payType 2. A status of 6001
					// sends errorCode -2, and 9000 sends 9000 along with outTradeNo.
					String resultStatus = payResult.getResultStatus();
					f.a(TAG, "ali pay resutlInfo:" + resultInfo);
					// resultStatus 为“6001”代表交易取消，为“9000”代表支付成功
					if (TextUtils.equals(resultStatus, "6001")) {
						Intent intent = new Intent(activityRef.get(), PayResultActivity.class);
						intent.putExtra("payType", 2);
						intent.putExtra("errorCode", -2);
						if (activityRef.get() != null) {
							activityRef.get().startActivity(intent);
						}
						f.a(TAG, "交易已取消");
					} else if (TextUtils.equals(resultStatus, "9000")) {
						try {
							l alipay_trade_app_pay_response = new n().a(resultInfo).l()
									.b("alipay_trade_app_pay_response").l();
							String outTradeNo = alipay_trade_app_pay_response.b("out_trade_no").c();
							Intent intent = new Intent(activityRef.get(), PayResultActivity.class);
							intent.putExtra("payType", 2);
							intent.putExtra("errorCode", 9000);
							intent.putExtra("outTradeNo", outTradeNo);
							if (activityRef.get() != null) {
								activityRef.get().startActivity(intent);
							}
							f.a(TAG, "支付成功");
						} catch (IllegalStateException e) {
							// An IllegalStateException while reading the success response gives
							// -998.
							Intent intent = new Intent(activityRef.get(), PayResultActivity.class);
							intent.putExtra("payType", 2);
							intent.putExtra("errorCode", -998);
							if (activityRef.get() != null) {
								activityRef.get().startActivity(intent);
							}
							f.a(TAG, "支付失败");
						}
					} else {
						// Any other status gives -999.
						Intent intent = new Intent(activityRef.get(), PayResultActivity.class);
						intent.putExtra("payType", 2);
						intent.putExtra("errorCode", -999);
						if (activityRef.get() != null) {
							activityRef.get().startActivity(intent);
						}
						f.a(TAG, "支付失败");
					}
				}

				break;
			}
		}
	};

	/**
	 * Every call site checks for a null callback, so callers may pass null.
	 */
	public interface PayCallback {

		void onSuccess();

		void onFailure(String errorMsg);
	}
}
