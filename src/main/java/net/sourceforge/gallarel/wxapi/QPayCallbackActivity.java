/*
 * Receives the QQ wallet payment callback. onCreate and onNewIntent hand the delivered Intent to
 * the IOpenApi instance for the configured QQ app id, which calls back onOpenResponse. That method
 * turns the response into errorCode, prepayId and outTradeNo extras with payType 3, then starts
 * PayResultActivity, which shows and verifies the outcome.
 */
package net.sourceforge.gallarel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.sdk.core.common.PayConfig;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import org.norletra.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class QPayCallbackActivity extends Activity implements IOpenApiListener {

	private static final String TAG = QPayCallbackActivity.class.getSimpleName();

	IOpenApi openApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_qpaycallback);

		openApi = OpenApiFactory.getInstance(this, PayConfig.getInstance().getQqAppId());

		if (openApi != null) {
			openApi.handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes a later getIntent return this newer Intent instead of the one the
		// activity was created with.
		setIntent(intent);

		openApi.handleIntent(intent, this);
	}

	@Override
	public void onOpenResponse(BaseResponse response) {

		Intent intent = new Intent(this, PayResultActivity.class);
		intent.putExtra("payType", 3);

		if (response == null) {
			// -1000 marks a null response; handleQPayResult shows it as a failure.
			intent.putExtra("errorCode", -1000);
			startActivity(intent);
		} else {
			if (response instanceof PayResponse) {
				// 支付请求的响应
				PayResponse payResponse = (PayResponse) response;

				if (payResponse.isSuccess()) {

					Map<String, String> spDataMap = new HashMap<String, String>();

					try {
						// spData is URL-decoded as UTF-8, then split on & and =. For example,
						// "sp_billno=42&x=1" maps sp_billno to 42, which becomes outTradeNo. If
						// decoding throws, the map stays empty and outTradeNo is null.
						String spData = URLDecoder.decode(payResponse.spData, "utf-8");

						String[] pairs = spData.split("&");

						for (int i = 0; i < pairs.length; i++) {
							String[] nameValuePair = pairs[i].split("=");
							spDataMap.put(nameValuePair[0], nameValuePair[1]);
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					intent.putExtra("errorCode", 0);
					intent.putExtra("prepayId", 0);
					intent.putExtra("outTradeNo", spDataMap.get("sp_billno"));
				} else if (response.retCode == -1) {
					//用户取消
					intent.putExtra("errorCode", -1001);
				} else {
					// Any other non-success retCode is passed through unchanged, and
					// PayResultActivity shows it as a failure.
					intent.putExtra("errorCode", payResponse.retCode);
				}
			} else {
				//未知支付事件
				intent.putExtra("errorCode", -1002);
			}

			// The callback activity finishes right after starting the result screen, so it does
			// not remain in the back stack.
			startActivity(intent);
			finish();
		}
	}
}
