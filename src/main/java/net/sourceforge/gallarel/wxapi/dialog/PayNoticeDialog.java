/*
 * Dialog that inflates the pay notice layout and closes itself when its OK view is tapped.
 */
package net.sourceforge.gallarel.wxapi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.norletra.R;

/**
 * The pay screen's notes: what the purchase gives and its limits; OK closes it.
 */
public class PayNoticeDialog extends Dialog {

    public PayNoticeDialog(Context context, int themeResId) {
        // themeResId picks the dialog's style; the content view is only set in onCreate.
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_notice);
        // The layout must contain a view with id pay_notice_ok, or findViewById returns null and
        // this call throws.
        findViewById(R.id.pay_notice_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
