/*
 * Asks the user once for a store review. showIfNeeded checks a stored flag and, on the first call,
 * shows the dialog and sets the flag. The positive button closes the dialog and opens the market
 * page through MarketUtils; the negative button only closes it.
 */
package org.norletra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

import org.norletra.R;

public class PraiseDialog {

    private AlertDialog dialog;

    private AlertDialog.Builder dialogBuilder;

    private void showPraiseDialog(final Activity activity){
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle("给个好评吧！");
        dialogBuilder.setMessage(activity.getResources().getString(R.string.praise_dialog_message));

        dialogBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // dialog is assigned before show, so it is already set when a button can be
                // tapped.
                dialog.dismiss();
                com.android.lib.common.utils.MarketUtils.goToMarket(activity);
            }
        });
        dialogBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setCancelable(true);

        dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Buttons exist only after the dialog is shown, which is why the color is set in
                // the show listener.
                dialog.getButton( dialog.BUTTON_NEGATIVE ).setTextColor( Color.GREEN );
            }
        });
        dialog.show();
    }

    public void showIfNeeded(Activity activity) {
        boolean isShowPraiseDialog = (Boolean) PrefsUtil.getValue(activity, "sp_key_show_go_praise_dialog", false);
        if (!isShowPraiseDialog){
            showPraiseDialog(activity);
            // The flag is set as soon as the dialog appears, whatever the user chooses, so later
            // calls skip it.
            PrefsUtil.putValue(activity, "sp_key_show_go_praise_dialog", true);

        }

    }
}
