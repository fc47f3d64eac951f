/*
 * Base for text-input dialogs: the constructor inflates a fixed layout, keeps the four views, and
 * routes the two buttons to the abstract onConfirm and onCancel that subclasses implement. The
 * setters only fill those views, so they can be called any time after construction.
 */
package org.norletra.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.norletra.R;

/**
 * Input dialog with a title, one text field, an OK and a cancel button. OK passes the field's text
 * to onConfirm; cancel calls onCancel. Neither closes the dialog by itself: the subclass decides.
 */
public abstract class BaseDialog extends Dialog {

    private TextView titleView;
    private EditText inputView;
    private Button okButton;
    private Button cancelButton;

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        // Must come before setContentView; Android rejects window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base_input);
        titleView = findViewById(R.id.tv_dialog_title);
        inputView = findViewById(R.id.et_dialog_input);
        okButton = findViewById(R.id.btn_dialog_ok);
        cancelButton = findViewById(R.id.btn_dialog_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims the text, so "  ab " arrives as "ab" and only blanks arrive as "".
                onConfirm(inputView.getText().toString().trim());
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
    }

    /**
     * OK pressed, with the trimmed input.
     */
    protected abstract void onConfirm(String text);

    /**
     * Cancel pressed.
     */
    protected abstract void onCancel();

    /**
     * Sets the layout's own title view; the window title is turned off above.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setInputText(String text) {
        inputView.setText(text);
        // Puts the cursor after the new text so typing appends.
        inputView.setSelection(inputView.getText().length());
    }

    public void setTexts(String ok, String cancel) {
        okButton.setText(ok);
        cancelButton.setText(cancel);
    }
}
