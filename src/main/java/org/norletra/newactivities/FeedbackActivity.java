/*
 * Lets the user send a feedback message with optional contact details, and copy two identifiers
 * from string resources to the clipboard. onCreate sets the layout and title bar, then initViews
 * binds the inputs and buttons. The submit button calls submitFeedback, which sends the text
 * through AccountApiImpl. It turns the server reply, or a transport failure, into the message
 * shown by showMessageDialog. Confirming that dialog clears only the feedback text, so the contact
 * field keeps its value for the next submission.
 */
package org.norletra.newactivities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.json.JsonResult;
import com.android.sdk.core.common.RequestCallback;
import com.android.lib.common.util.ClipboardUtil;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;
import org.norletra.api.impl.AccountApiImpl;

public class FeedbackActivity extends BaseActivity {
    private EditText  contentInput;
    private EditText contactInput;
    private TextView submitButton;
    Button copyOfficialAccountButton;
    Button copyQqButton;
    /**
     * Builds a new dialog on every call and keeps no reference to it. Each reply or failure
     * therefore opens its own dialog, even if an earlier one is still showing.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                contentInput.setText("");
            }
        });
        alertDialogBuilder.show();
    }

    private void initViews() {
        contentInput = findViewById(R.id.feedback_content);
        contactInput = findViewById(R.id.feedback_contact);
        submitButton = findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
        copyOfficialAccountButton = findViewById(R.id.copy_gongzhonghao_id);
        copyOfficialAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClipboardUtil.copyText returns whether the copy worked, and that result picks
                // which of the two toasts appears. The text comes from a string resource rather
                // than from any input on this screen.
                if(ClipboardUtil.copyText(FeedbackActivity.this, getResources().getString(R.string.gongzhonghao_id)))
                    Toast.makeText(FeedbackActivity.this, "", Toast.LENGTH_SHORT).show();
                else Toast.makeText(FeedbackActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        });
        copyQqButton = findViewById(R.id.copy_qq_id);
        copyQqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the other copy button, using a second string resource.
                if (ClipboardUtil.copyText(FeedbackActivity.this, getResources().getString(R.string.qq_code_3509957153))) {
                    Toast.makeText(FeedbackActivity.this, "", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FeedbackActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * TextUtils.isEmpty is true for null or zero-length text, and then no request is made.
     * Whitespace-only text is not trimmed, so it counts as content and is sent. The contact field
     * may be empty and is sent as typed. A new AccountApiImpl is created for every submission.
     */
    public void submitFeedback() {
        final String text = contentInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            String contact = contactInput.getText().toString();
            AccountApiImpl accountApi = new AccountApiImpl(this);
            accountApi.submitFeedback(text, contact, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The callback can arrive after the user has left the screen. The destroyed
                    // check stops a dialog from being shown on a finished activity.
                    if (!isActivityDestroyed()) {
                        StringBuilder builder = new StringBuilder();
                        try {
                            // The reply is cast to a Gson JsonObject. A different type, a missing
                            // ret or msg field, or a non-numeric ret throws and lands in the
                            // catch, which still produces a dialog. Only ret -1 shows the server's
                            // msg text. Both 0 and any other value use fixed texts.
                            JsonResult json = new JsonResult((com.google.gson.JsonObject) data);
                            int ret = json.get("ret").asInt();
                            if (ret == 0) {
                                builder.append("");
                            } else if (ret == -1) {
                                String msg = json.get("msg").asString();
                                builder.append(msg);
                            } else {
                                builder.append("");
                            }
                        } catch (Exception e) {
                            builder.append("");
                        }
                        showMessageDialog(builder.toString());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // The msg given to onFailure is not shown. The user sees a fixed message
                    // instead.
                    if (!isActivityDestroyed()) {
                        showMessageDialog("");
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches this content
        // view.
        setContentView(R.layout.activity_feedback);
        initTitleBar("");
        initViews();
    }
}
