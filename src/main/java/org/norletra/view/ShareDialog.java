/*
 * Bottom popup with five share buttons and a cancel button. show inflates a new layout each time
 * and gives each button a channel number from its place in CHANNEL_IDS; a tap closes the popup and
 * passes that number to the listener.
 */
package org.norletra.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.norletra.R;

/**
 * Popup with the five share targets. The listener gets the channel: 1 QQ, 2 QZone, 3 WeChat,
 * 4 WeChat moments, 5 Sina Weibo.
 */
public class ShareDialog {

    public interface OnShareClickListener {
        void onShareClick(int channel);
    }

    /**
     * Array order defines the channel: index plus one, so share_wechat at index 2 gives channel 3.
     * Reordering the array changes the numbers listeners receive.
     */
    private static final int[] CHANNEL_IDS = {R.id.share_qq, R.id.share_qzone, R.id.share_wechat,
            R.id.share_moments, R.id.share_sina};

    private final Activity activity;
    private final OnShareClickListener listener;
    private PopupWindow popupWindow;

    public ShareDialog(String from, Activity activity, OnShareClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(View anchor) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        for (int i = 0; i < CHANNEL_IDS.length; i++) {
            // A final copy per iteration, so each click listener keeps its own number instead of
            // the loop variable.
            final int channel = i + 1;
            view.findViewById(CHANNEL_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes even when no listener is set.
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onShareClick(channel);
                    }
                }
            });
        }
        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Focusable, so the back key reaches the popup.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // A background drawable is set so outside touches can close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.myAnimationstyle);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
