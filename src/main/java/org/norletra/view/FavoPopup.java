/*
 * Popup with send and share actions for one voice file. show inflates a new layout, wires the
 * backdrop and cancel to just close, the send row to a local broadcast that carries the file's
 * path, name, mode and etype, and the share row to WeChatShare. All rows close the popup first,
 * and the dismiss listener forwards every close to the DismissListener, so the caller learns of
 * each close exactly through onDismiss.
 */
package org.norletra.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.norletra.R;
import org.norletra.util.WeChatShare;

/**
 * Send or share one favourite voice. "Send voice" hands the file to the float window (the same
 * broadcast the mixer sends), "share file" sends the file to WeChat. Closing the popup, by any
 * way, calls the DismissListener.
 */
public class FavoPopup {

    public interface DismissListener {
        void onDismiss();
    }

    private final Activity activity;
    private final int etype;
    /**
     * mode and etype are not read here; they only travel in the broadcast extras.
     */
    private final int mode;
    private final String path;
    private final String title;
    private final DismissListener listener;
    /**
     * Created anew in each show; the click listeners read it when clicked, after it is set.
     */
    private PopupWindow popupWindow;

    public FavoPopup(Activity activity, int etype, int mode, String path, String title, DismissListener listener) {
        this.activity = activity;
        this.etype = etype;
        this.mode = mode;
        this.path = path;
        this.title = title;
        this.listener = listener;
    }

    public void show(View anchor) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.myAnimationstyle);
        // One listener shared by the backdrop view and the cancel button, both of which only
        // close.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        };
        view.findViewById(R.id.view_dissmiss).setOnClickListener(close);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(close);
        view.findViewById(R.id.share_yuyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // LocalBroadcastManager delivers only to receivers registered with it inside this
                // process; the action and the extra keys must match what those receivers read.
                Intent intent = new Intent("com.ACTION_DIALOG_OPEN_BIG_FLOAT");
                intent.putExtra("intent_key_mWhereTheSource", mode);
                intent.putExtra("intent_key_file_path", path);
                intent.putExtra("intent_key_file_name", title);
                intent.putExtra("source_file_decrypt_level", etype);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        });
        view.findViewById(R.id.share_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The same path as the broadcast; the first argument is passed as it stands.
                WeChatShare.getInstance(activity).shareFile(1, path);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener is called without a null check, so the constructor must get a
                // non-null one.
                listener.onDismiss();
            }
        });
        // Shown at the bottom of the window that holds the anchor.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
