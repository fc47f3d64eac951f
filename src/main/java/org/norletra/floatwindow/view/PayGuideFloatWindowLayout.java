/*
 * A draggable overlay panel with four modes, switched by view visibility. The modes are a VIP
 * notice with cancel and ok buttons, a plain message, a radio list of voice options, and a
 * value-entry form. Touches on the root and on both text buttons go through handleTouch.
 * handleTouch moves the window by rewriting the LayoutParams given to setParams, and treats a
 * touch with little movement as a click, which it routes to clickListener. Cancel and ok both send
 * a local close broadcast, and ok also launches the pay screen with payRefer. The radio list and
 * the form report to the PayGuideListener passed to showPeopleList or showChangeValue. setParams
 * must be called before any drag.
 */
package org.norletra.floatwindow.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.sdk.core.util.LogUtil;

import net.sourceforge.gallarel.launch.PayLauncher;

import org.norletra.R;
import org.norletra.floatwindow.util.DensityUtils;

public class PayGuideFloatWindowLayout extends FrameLayout {
    private final String tag = PayGuideFloatWindowLayout.class.getSimpleName();
    private final WindowManager windowManager;
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private LinearLayout rootLayout;
    private TextView msgText;
    private LinearLayout btnLayout;
    private TextView cancelText;
    private TextView okText;
    ScrollView showPeopleScroll;
    RadioGroup peopleGroup;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    private String payRefer;
    private LinearLayout changeLayout;
    private TextView changeTitle;
    private EditText changeEdit;
    private Button changeCancelBtn;
    private Button changeOkBtn;
    /**
     * showChangeValue compares its type argument against these two values to choose the form
     * title.
     */
    public static int TYPE_SPEED = 1;
    public static int TYPE_PITCH = 2;
    PayGuideListener listener;

    private String[] voicerEntries;
    private String[] voicerValues;

    public PayGuideFloatWindowLayout(Context context) {
        this(context, null);
    }

    public PayGuideFloatWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.float_window_layout_payguide, this);

        rootLayout = view.findViewById(R.id.ll_float_window_root);
        msgText = view.findViewById(R.id.tv_msg);
        btnLayout = view.findViewById(R.id.ll_btn);
        cancelText = view.findViewById(R.id.tv_cancel);
        okText = view.findViewById(R.id.tv_ok);

        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        };
        // All three views share one listener. clickListener later tells them apart by view id.
        rootLayout.setOnTouchListener(touchListener);
        cancelText.setOnTouchListener(touchListener);
        okText.setOnTouchListener(touchListener);

        showPeopleScroll = view.findViewById(R.id.sc_show_people);
        peopleGroup = view.findViewById(R.id.rg_people);
        // This must run after peopleGroup is looked up, because it fills that group.
        initVoicerOptions();

        changeLayout = view.findViewById(R.id.ll_change_val);
        changeTitle = view.findViewById(R.id.tv_change_title);
        changeEdit = view.findViewById(R.id.et_change);
        changeCancelBtn = view.findViewById(R.id.btn_change_cancel);
        changeOkBtn = view.findViewById(R.id.btn_change_ok);

        changeCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is cleared only when a listener is set, so without one the typed text
                // stays.
                if (listener != null) {
                    listener.onCancel();
                    changeEdit.setText("");
                }
            }
        });

        changeOkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The raw text is passed as typed. It is not parsed or range-checked here.
                    listener.onConfirm(changeEdit.getText().toString());
                    changeEdit.setText("");
                }
            }
        });


    }

    private void initVoicerOptions() {
        // The two arrays are paired by index: entry i is shown and value i is reported. The values
        // array must therefore be at least as long as the entries array. The first option is
        // checked once the loop finishes, so the entries array must not be empty.
        voicerEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        voicerValues = getResources().getStringArray(R.array.voicer_cloud_values);
        for (int i = 0; i < voicerEntries.length; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setPadding(DensityUtils.dpToPx(getContext(), 8), 0, 0, 0);
            radioButton.setText(voicerEntries[i]);
            // The view id is the index, which is how the click handler finds the matching value.
            // For example, a tap on the third option has id 2 and reports voicerValues[2].
            radioButton.setId(i);
            radioButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((RadioButton) v).isChecked()) {

                        // 第一项已选中时先清空全部选项,再只选中被点击的一项
                        for (int i = 0; i < peopleGroup.getChildCount(); i++) {
                            if (((RadioButton) peopleGroup.getChildAt(0)).isChecked()) {
                                if (i == 0) {
                                    for (int j = 0; j < peopleGroup.getChildCount(); j++) {
                                        ((RadioButton) peopleGroup.getChildAt(j)).setChecked(false);
                                    }
                                    peopleGroup.clearCheck();
                                }
                            }
                            // radioButton is the button built in the outer loop iteration, so
                            // only the clicked one ends up checked.
                            if (peopleGroup.getChildAt(i).getId() != radioButton.getId()) {
                                ((RadioButton) peopleGroup.getChildAt(i)).setChecked(false);
                            } else {
                                ((RadioButton) peopleGroup.getChildAt(i)).setChecked(true);
                            }
                        }

                        if (listener != null) {
                            // The value is reported only when the tapped button ends up checked.
                            listener.onSelect(voicerValues[((RadioButton) v).getId()]);
                        }
                    }
                }
            });

            // Each option spans the group's width.
            peopleGroup.addView(radioButton, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT));
        }

        ((RadioButton) peopleGroup.getChildAt(0)).setChecked(true);
    }

    private void sendCloseBroadcast() {
        // A LocalBroadcastManager broadcast reaches only receivers registered with it inside this
        // process. This one carries no extras.
        Intent payGuideCloseIntent = new Intent("com.ACTION_REMOVE_PAYGUIDE_FLOAT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(payGuideCloseIntent);
    }

    public void showVipTip() {
        btnLayout.setVisibility(VISIBLE);
        msgText.setVisibility(VISIBLE);
        msgText.setText("高级变声功能需要开启VIP");
        showPeopleScroll.setVisibility(GONE);
        // The notice mode hides the list and the form so that only the message and buttons remain.
        changeLayout.setVisibility(GONE);
    }

    public void showMessage(String msg) {
        // Unlike the other modes, this one leaves changeLayout's visibility unchanged.
        btnLayout.setVisibility(GONE);
        msgText.setVisibility(VISIBLE);
        msgText.setText(msg);
        showPeopleScroll.setVisibility(GONE);
    }

    public void showPeopleList(PayGuideListener listener) {
        // This replaces any listener set by an earlier mode. The form buttons report to whichever
        // listener was set last.
        this.listener = listener;
        showPeopleScroll.setVisibility(VISIBLE);
        btnLayout.setVisibility(GONE);
        msgText.setVisibility(GONE);
        changeLayout.setVisibility(GONE);
    }

    /**
     * Any type other than TYPE_SPEED or TYPE_PITCH leaves the previous title text in place.
     */
    public void showChangeValue(PayGuideListener listener, int type) {
        this.listener = listener;
        if(type == TYPE_SPEED) {
            changeTitle.setText("请输入语速(0-100) 默认值是50");
        } else if(type == TYPE_PITCH) {
            changeTitle.setText("请输入音调(0-100) 默认值是50");
        }
        // The form is shown after the title is set, and every other section is hidden.
        changeLayout.setVisibility(VISIBLE);
        showPeopleScroll.setVisibility(GONE);
        btnLayout.setVisibility(GONE);
        msgText.setVisibility(GONE);
    }


    public boolean handleTouch(View v, MotionEvent event) {
        LogUtil.d(tag, "== onTouchEvent ==");

        // Raw coordinates are on the screen, so they stay valid while the window itself moves.
        int startX = (int) event.getRawX();
        int startY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d(tag, "== ACTION_DOWN == " + event.getX() + ", " + event.getY());
                // getX and getY are relative to the touched view. They record where the finger
                // sits inside it, so a drag can keep that grab point under the finger.
                downX = event.getX();
                downY = event.getY();
                downRawX = startX;
                downRawY = startY;

                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.d(tag, "== ACTION_MOVE == " + event.getX() + ", " + event.getY());
                float moveX = event.getX();
                float moveY = event.getY();

                float disX = Math.abs(downX - moveX);
                float disY = Math.abs(downY - moveY);

                // Both axes must move more than 3 px. A move of 10 px right and 2 px down does not
                // drag the window.
                if (disX > 3 && disY > 3) {
                    // 更新悬浮球控件位置
                    layoutParams.x = (int) (startX - downX);
                    layoutParams.y = (int) (startY - downY);

                    // 更新控件位置
                    try {
                        // A failed update, for example while the view is detached, is ignored so
                        // dragging never throws.
                        windowManager.updateViewLayout(this, layoutParams);
                    } catch (Exception e) {
                    }

                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.d(tag, "== ACTION_UP == " + event.getX() + ", " + event.getY());
                float upX = event.getRawX();
                float upY = event.getRawY();
                float offsetX = Math.abs(upX - downRawX);
                float offsetY = Math.abs(upY - downRawY);
                // The tap test compares screen points, as the window follows a drag, against the
                // down point, not the last move, so a drag that ends near its start still counts
                // as a click.
                if (offsetX < 20 && offsetY < 20) { // 视为点击事件
                    // For example, down at raw (100, 200) and up at (115, 210) counts as a click,
                    // because both offsets are under 20.
                    clickListener.onClick(v);
                }
                break;
            default:
                break;
        }
        // Returning true consumes ACTION_DOWN, so this view keeps receiving the later move and up
        // events.
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        // The object is kept by reference. handleTouch changes its x and y in place and reapplies
        // it.
        layoutParams = params;
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only the two button ids act. A tap on the root layout falls to default and does
            // nothing.
            switch (view.getId()) {
                case R.id.tv_cancel:
                    sendCloseBroadcast();
                    break;
                case R.id.tv_ok:
                    sendCloseBroadcast();
                    // payRefer is whatever setPayRefer last stored, or null if it was never
                    // called.
                    PayLauncher.startPayActivity(payRefer, true, getContext());
                    break;
                default:
                    break;
            }
        }
    };

    public void setPayRefer(String payRefer) {
        this.payRefer = payRefer;
    }

    public interface PayGuideListener {
        void onCancel();
        void onSelect(String code);
        void onConfirm(String value);
    }
}
