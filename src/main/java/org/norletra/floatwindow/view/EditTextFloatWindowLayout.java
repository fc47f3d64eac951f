/*
 * Shows an editable text box in a window driven through WindowManager, lets the user drag it, and
 * hands the typed text to an EditCallback. showWithText stores the callback, fills the field with
 * the caret at the end and raises the keyboard. The OK button or the editor's search or enter
 * action submit the text, and Cancel reports onCancel; each clears the field only while a callback
 * is set. One touch listener on the root and both buttons runs handleTouch, which moves the window
 * through the LayoutParams given to setParams and turns short presses into clicks, so setParams
 * must be called before any drag.
 */
package org.norletra.floatwindow.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdk.core.util.LogUtil;

import org.norletra.R;
import org.norletra.util.InputMethodUtils;

public class EditTextFloatWindowLayout extends FrameLayout {
    private final String TAG = EditTextFloatWindowLayout.class.getSimpleName();
    private final WindowManager windowManager;
    private LinearLayout rootLayout;
    private LinearLayout buttonLayout;
    private TextView cancelView;
    private TextView okView;
    private EditText editText;
    /**
     * Set by setParams; handleTouch writes x and y into it and passes it to updateViewLayout, so
     * it must be set before the first move.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * downX and downY hold the finger's offset inside the touched view at press; downRawX and
     * downRawY hold its screen position, used for the tap test.
     */
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;

    private EditCallback callback;
    /**
     * Never registered on a view; handleTouch calls it after a tap. It dispatches on view id, so a
     * tap on rootLayout matches no case and does nothing.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            switch (id) {
                case R.id.tv_cancel:
                    // With no callback, Cancel does nothing and the text stays.
                    if (callback != null) {
                        callback.onCancel();
                        editText.setText("");
                    }
                    break;

                case R.id.tv_ok:
                    submitText();
                    break;
            }
        }
    };


    public EditTextFloatWindowLayout(Context context) {
        this(context, null);
    }

    public EditTextFloatWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_layout_edit_text, this);
        rootLayout = findViewById(R.id.ll_float_window_root);
        buttonLayout = findViewById(R.id.ll_btn);
        cancelView = findViewById(R.id.tv_cancel);
        okView = findViewById(R.id.tv_ok);
        editText = findViewById(R.id.float_edit_text);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns, at 10 or more characters; nothing here trims the text.
                if (s.length() >= 10) {
                    Toast.makeText(getContext(), "只能输入10个字符", Toast.LENGTH_LONG).show();
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the enter key; returning true consumes the action so the default
                // editor handling does not also run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_NULL) {
                    submitText();
                    return true;
                }
                return false;
            }
        });

        final OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        };
        rootLayout.setOnTouchListener(touchListener);
        cancelView.setOnTouchListener(touchListener);
        okView.setOnTouchListener(touchListener);
    }

    /**
     * Passes the text, then clears the field; with no callback the text is kept.
     */
    private void submitText() {
        if (callback != null) {
            callback.onSubmit(editText.getText().toString());
            editText.setText("");
        }
    }

    /**
     * Until the next showWithText, submit and cancel notify nobody and leave the text in place.
     */
    public void clearCallback() {
        callback = null;
    }

    public void showWithText(EditCallback callback, String text) {
        this.callback = callback;
        editText.setText(text);
        // Puts the caret after the last character, e.g. "abc" gives selection 3.
        editText.setSelection(editText.getText().length());

        InputMethodUtils.showKeyboard(editText);
    }

    /**
     * Returns true on down and up so the view keeps receiving the rest of the gesture.
     */
    public boolean handleTouch(View v, MotionEvent event) {
        LogUtil.d(TAG, "== onTouchEvent ==");
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 用户按下动作
                LogUtil.d(TAG, "== ACTION_DOWN == " + event.getX() + ", " + event.getY());
                downX = event.getX();
                downY = event.getY();
                downRawX = x;
                downRawY = y;
                break;
            case MotionEvent.ACTION_MOVE:// 用户移动动作
                LogUtil.d(TAG, "== ACTION_MOVE == " + event.getX() + ", " + event.getY());
                float moveX = event.getX();
                float moveY = event.getY();
                // 获取移动时的X和Y坐标
                if (Math.abs(downX - moveX) > 3.f && Math.abs(downY - moveY) > 3.f) {
                    layoutParams.x = (int) (x - downX);
                    layoutParams.y = (int) (y - downY);
                    try {
                        this.windowManager.updateViewLayout(this, layoutParams);
                    } catch (Exception e) {

                    }
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:// 用户松开动作
                LogUtil.d(TAG, "== ACTION_UP == " + event.getX() + ", " + event.getY());
                // The window follows a drag, so the tap test uses screen coordinates.
                final float upX = event.getRawX();
                final float upY = event.getRawY();
                // 获取松开时的X和Y坐标
                if (Math.abs(upX - downRawX) < 20 && Math.abs(upY - downRawY) < 20) {
                    // 如果两次按下的位置差距很小，则认为是一次点击事件，回调点击处理接口
                    clickListener.onClick(v);
                }
                break;
        }
        return true;
    }

    /**
     * Must be the params the window is laid out with, since drags mutate and reapply this object.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * Receives the submitted text or the cancel from the float edit box.
     */
    public interface EditCallback {
        void onSubmit(String text);
        void onCancel();
    }
}
