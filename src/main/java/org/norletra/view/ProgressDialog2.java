/*
 * Dialog for batch-job progress: the constructor inflates a fixed layout, optionally hides the
 * background button, and routes that button to CancelListener. The caller updates the text with
 * setProgressText and closes the dialog itself.
 */
package org.norletra.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.norletra.R;

/**
 * Progress of a batch job: a spinner, a progress text and, when allowed, a button that sends the
 * job to the background (CancelListener.onCancel; the job itself goes on).
 */
public class ProgressDialog2 extends Dialog {

    public interface CancelListener {
        void onCancel();
    }

    private TextView progressText;

    public ProgressDialog2(Activity activity, CancelListener listener) {
        // The two-argument form shows the background button.
        this(activity, listener, true);
    }

    public ProgressDialog2(Activity activity, final CancelListener listener, boolean allowBackground) {
        super(activity, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress2);
        progressText = findViewById(R.id.tv_progress_text);
        View backgroundButton = findViewById(R.id.btn_progress_background);
        // GONE drops the button from the layout instead of leaving a blank.
        backgroundButton.setVisibility(allowBackground ? View.VISIBLE : View.GONE);
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then does nothing. The button never
                // closes the dialog, so the listener or caller must.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Touches a view, so call it on the main thread.
     */
    public void setProgressText(String text) {
        progressText.setText(text);
    }
}
