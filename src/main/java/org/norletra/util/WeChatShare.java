/*
 * Wraps a WeChat Open SDK IWXAPI in a lazily created, process-wide singleton that sends a local
 * file to a WeChat chat. The first getInstance call builds the instance, which creates the API
 * with appId from PayConfig, registers the app and stores the application context in static
 * fields; later calls ignore their context argument. shareFile checks that WeChat is installed,
 * builds a file message with a fixed title, description and app-icon thumbnail, and sends it. A
 * toast appears when WeChat is missing or sendReq returns false.
 */
package org.norletra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.android.sdk.core.common.PayConfig;

import org.norletra.R;

public class WeChatShare {

    /**
     * Read once during class initialization, so later changes in PayConfig are not picked up.
     */
    public static String appId = PayConfig.getInstance().getWxAppId();

    private static IWXAPI wxApi;

    private static Context appContext;

    private static WeChatShare instance = null;

    private static String appName = "";

    private WeChatShare(Context context) {
        // the singleton keeps the application context, not the activity of the first call
        context = context.getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
        appContext = context;
    }

    /**
     * The outer null test skips the lock once an instance exists, and the inner test keeps two
     * threads that both saw null from each building one.
     */
    public static WeChatShare getInstance(Context context) {
        if (instance == null) {
            synchronized (WeChatShare.class) {
                if (instance == null) {
                    instance = new WeChatShare(context);
                }
            }
        }
        return instance;
    }

    public void shareFile(int wxSdkVersion, String filePath) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(appContext, "您还未安装微信客户端，无法进行分享", Toast.LENGTH_SHORT).show();
        } else {
            WXFileObject fileObject = new WXFileObject();
            fileObject.setFilePath(filePath);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = fileObject;
            msg.title = "小伙伴给你分享了一段有趣的录音，快来听听吧...";
            msg.description = "一段有趣的录音";
            Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.app_icon);
            msg.setThumbImage(bitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction string identifying this
            // request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession sends to a chat conversation.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            boolean flag = wxApi.sendReq(req);
            if (!flag) {
                Toast.makeText(appContext, "分享失败，微信限制分享文件的大小要小于10M", Toast.LENGTH_LONG).show();
            }
        }
    }

    public boolean isWeChatInstalled() {
        return wxApi.isWXAppInstalled();
    }

}
