/*
 * Builds the "more" popup once in the constructor and maps its three rows to a FavoMoreListener;
 * show only displays it, so one instance can be shown again. Each row closes the popup before
 * calling the listener, and the rename row is removed for the default folder.
 */
package org.norletra.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.norletra.R;

/**
 * The "more" menu of one favourites folder: convert (the first voice), select (voices to delete)
 * and rename the folder. The default folder cannot be renamed, so its menu has no rename row.
 */
public class FavoMoreDialog {

    public interface FavoMoreListener {
        void onConvert();

        void onSelect();

        void onRename();
    }

    private PopupWindow popupWindow;

    public FavoMoreDialog(Context context, boolean isDefaultFolder, final FavoMoreListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_favo_more, null);
        // Wrap-content size and focusable, so the popup sizes to its rows and the back key closes
        // it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // A background drawable is set so outside touches can close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.tv_favo_more_convert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing before the callback lets the listener open another dialog without this
                // menu on top.
                popupWindow.dismiss();
                listener.onConvert();
            }
        });
        view.findViewById(R.id.tv_favo_more_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                listener.onSelect();
            }
        });
        View renameView = view.findViewById(R.id.tv_favo_more_rename);
        // GONE drops the row from the layout, so no empty gap is left.
        renameView.setVisibility(isDefaultFolder ? View.GONE : View.VISIBLE);
        renameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                listener.onRename();
            }
        });
    }

    /**
     * Shows the menu below the anchor (the title bar).
     */
    public void show(View anchor) {
        // Anchored at the anchor's bottom-left edge.
        popupWindow.showAsDropDown(anchor);
    }
}
