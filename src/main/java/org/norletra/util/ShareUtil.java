/*
 * Shares a link card to one chosen platform through the Umeng share SDK. The card has the app icon
 * as thumbnail plus a fixed title and description. The listener receives the share result
 * callbacks.
 */
package org.norletra.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.norletra.R;

public class ShareUtil {

    public static void share(Activity activity, SHARE_MEDIA shareMedia, UMShareListener listener) {

        UMImage image = new UMImage(activity, R.drawable.app_icon);//资源文件
        UMWeb web = new UMWeb("");
        web.setTitle("能百变的搞笑好玩语音包");
        web.setThumb(image);  //缩略图
        web.setDescription("海量语音包，吃鸡荣耀日常聊天无所不有，批量变声让你的语音包独一无二，阿蓝带你皮嗨全场！");
        new ShareAction(activity).setPlatform(shareMedia).withMedia(web)
                .setCallback(listener).share();

    }
}
