/*
 * An overlay panel for voice recording, with two alternative views, each a background image and a
 * text line. One view shows recording, with a volume image and a tip. The other shows a cancel or
 * error state. Each show method makes one pair visible, hides the other, and sets that pair's
 * image and text. setVolumeLevel swaps the volume image by resource name. Touch events are only
 * logged before default FrameLayout handling.
 */
package org.norletra.floatwindow.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sdk.core.util.LogUtil;

import org.norletra.R;

public class RecordingAninationFloatWindowLayout extends FrameLayout {
    private final WindowManager windowManager;
    private Context context;
    private RelativeLayout bgLayout;
    private RelativeLayout cancelBgLayout;
    private TextView cancelTxt;
    private TextView tipsTxt;
    private static final String tag = RecordingAninationFloatWindowLayout.class.getSimpleName();

    public RecordingAninationFloatWindowLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     */
    public RecordingAninationFloatWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The layout is inflated into this FrameLayout, so initViews can find its children
        // directly.
        LayoutInflater.from(context).inflate(R.layout.dialog_manager, this);
        initViews();
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        bgLayout = findViewById(R.id.dm_rl_bg);
        tipsTxt = findViewById(R.id.dm_tv_txt);
        cancelBgLayout = findViewById(R.id.dm_rl_bg2);
        cancelTxt = findViewById(R.id.dm_tv_txt2);
    }

    /**
     * 显示录音波形动画
     */
    public void showRecording() {
        // 控件的显示
        bgLayout.setVisibility(VISIBLE);
        tipsTxt.setVisibility(VISIBLE);
        cancelBgLayout.setVisibility(GONE);
        cancelTxt.setVisibility(GONE);
        // 文字和图片的处理
        bgLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yuyin_voice_1));
        tipsTxt.setText(R.string.up_for_cancel);
    }

    /**
     * 音量大小发生变化
     */
    public void setVolumeLevel(int level) {
        // Clamping keeps the resource name within the available images. For example, level 0
        // becomes 1, level 9 becomes 5, and level 3 looks up yuyin_voice_3.
        level = level <= 0 ? 1 : level;
        level = level >= 6 ? 5 : level;  // 音量变化显示的图片只有5个,即: 1~5
        String resName = "yuyin_voice_" + level;
        // getIdentifier resolves the drawable by name at run time and returns 0 if no resource
        // matches.
        int drawableId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        bgLayout.setBackgroundResource(drawableId);
    }

    public void onRecordingLevel(int amplitude) {
    }

    /***
     * 显示想要取消
     */
    public void showCancel() {
        bgLayout.setVisibility(GONE);
        tipsTxt.setVisibility(GONE);
        cancelBgLayout.setVisibility(VISIBLE);
        cancelTxt.setVisibility(VISIBLE);
        // 文字和图片的处理
        cancelBgLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yuyin_cancel));
        cancelTxt.setText(R.string.want_to_cancle);
        // The red text background set here stays in place, because the recording state does not
        // reset it.
        cancelTxt.setBackgroundColor(context.getResources().getColor(R.color.colorRedBg));
    }

    /**
     * 显示录音时间太短
     */
    public void showTooShort() {
        cancelBgLayout.setVisibility(VISIBLE);
        cancelTxt.setVisibility(VISIBLE);
        bgLayout.setVisibility(GONE);
        tipsTxt.setVisibility(GONE);
        // 文字和图片的处理
        cancelBgLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yuyin_gantanhao));
        // This mode sets no text background colour, so cancelTxt keeps whatever colour it last
        // had.
        cancelTxt.setText(R.string.time_too_short);
    }

    public void showRecordFailed() {
        cancelBgLayout.setVisibility(VISIBLE);
        cancelTxt.setVisibility(VISIBLE);
        bgLayout.setVisibility(GONE);
        tipsTxt.setVisibility(GONE);
        // 文字和图片的处理
        cancelBgLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yuyin_gantanhao));
        // This message is fixed text here rather than a string resource.
        cancelTxt.setText("录音失败，请检查录音权限");
        cancelTxt.setBackgroundColor(context.getResources().getColor(R.color.colorRedBg));
    }

    public TextView getTipsTxt() {
        return tipsTxt;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.d(tag, "== onTouchEvent ==" + event);
        return super.onTouchEvent(event);
    }

    public void setTipsTxt(TextView tipsTxt) {
        // This replaces the reference that showRecording and setTipsTxt(String) use. It does not
        // add the new view to this layout.
        this.tipsTxt = tipsTxt;
    }

    public void setTipsTxt(String txt) {
        tipsTxt.setText(txt);
    }
}
