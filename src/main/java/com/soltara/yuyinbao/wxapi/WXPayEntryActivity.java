/*
 * Receives WeChat Pay results through the WeChat SDK and passes them on to PayResultActivity.
 * onCreate reads order data from the intent's extra, builds the API with the configured app id and
 * hands it the intent; the SDK then calls onResp. onNewIntent does the same for intents that reach
 * a running instance.
 */
package com.soltara.yuyinbao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.sdk.core.common.PayConfig;
import com.android.sdk.core.util.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.sourceforge.gallarel.wxapi.PayResultActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	private float totalFee;
	private String prepayId;
	private String outTradeNo;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// extra data has the form "prepayId#totalFee#outTradeNo"
		String tag = intent.getStringExtra("_wxapi_payresp_extdata");
		if (tag != null) {
			String[] tmp = tag.split("#");
			// With fewer than three parts, the fields stay unset.
			if (tmp.length >= 3) {
				prepayId = tmp[0];
				totalFee = Float.valueOf(tmp[1]);
				outTradeNo = tmp[2];
			}
		}
		api = WXAPIFactory.createWXAPI(this, PayConfig.getInstance().getWxAppId());
		api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so a later getIntent returns this one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		// Only pay responses count: success sends errorCode 0 with the prepay id and trade number,
		// a user cancel sends -2 without them, and any other error opens nothing.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				Intent intent = new Intent(this, PayResultActivity.class);
				intent.putExtra("payType", 1);
				intent.putExtra("errorCode", 0);
				intent.putExtra("prepayId", prepayId);
				intent.putExtra("outTradeNo", outTradeNo);
				startActivity(intent);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				Intent intent = new Intent(this, PayResultActivity.class);
				intent.putExtra("payType", 1);
				intent.putExtra("errorCode", -2);
				startActivity(intent);
			}
		}
		// Finishes on every response, pay or not, since this screen only relays the result.
		finish();
	}
}
