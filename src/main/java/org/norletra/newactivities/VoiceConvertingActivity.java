/*
 * Progress screen for one voice conversion: it reads voice and mix settings and the source file
 * from the launching intent, starts the conversion through VoiceUtils, and shows the outcome from
 * ConvertCallback. The intent selects one of four VoiceUtils calls: live input or a given file,
 * each written either to a temporary output for sharing or to a saved file. While conversion runs,
 * tickHandler on the main looper shows the operator panel five seconds after resume, then counts
 * down the estimated time once per second. Success or error hides the progress bar and clears
 * pending ticks; sharing then hands the file to WeChatShare and closes, while saving asks whether
 * to open MyVoiceActivity.
 */
package org.norletra.newactivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;
import org.norletra.audio.TempAudioDecryptor;
import org.norletra.db.entity.VoiceType;
import org.norletra.util.VoiceUtils;
import org.norletra.util.WeChatShare;
import org.norletra.view.NewVoiceFavoLayout;

public class VoiceConvertingActivity extends BaseActivity {

    private ProgressBar progressBar;
    private TextView tipsText, remainingTimeText;
    /**
     * Estimate from the "duration" extra; -1 means unknown and turns the countdown text off. Each
     * tick subtracts the delay it was scheduled with.
     */
    private int remainingSeconds;
    private boolean shareRequested; // 是否分享
    private LinearLayout operatorLayout;
    private LinearLayout buttonsLayout;
    private Button continueWaitingButton, backgroundRunButton;
    /**
     * Carries only what==0 ticks; cleared in finish, onDestroy and both callback outcomes, so no
     * tick touches views after the conversion has ended.
     */
    private Handler tickHandler;
    /**
     * Taken in readExtras from static state of either the floating layout or
     * ConvertVoiceActivity2, depending on "from_where".
     */
    private VoiceType voiceType, mixType;
    private ConvertCallback convertCallback;

    // 源文件解密标记     0：未加密 1：完全加密
    private int decryptLevel = 0;

    /**
     * readExtras replaces this with the extra, which may be null; TextUtils.isEmpty treats null
     * and empty alike as "convert the current input".
     */
    private String sourceFilePath = "";
    private String sourceFileName = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_converting);
        // readExtras must run first, because bindViews chooses the tips text from shareRequested
        // and the conversion calls use the values it sets.
        readExtras();
        createTickHandler();
        bindViews();

        // Sharing writes a temporary output, saving writes a file; in each branch an empty
        // sourceFilePath converts the current input, otherwise the file, decrypted first if
        // needed.
        if(shareRequested){
            convertCallback = new ConvertCallback(shareRequested);
            if (TextUtils.isEmpty(sourceFilePath)) {
                VoiceUtils.getInstance(getContext()).convertInputToTemp(voiceType, mixType, convertCallback);
            } else {
                String audioPath;
                try {
                    // A decryption failure shows a toast and closes the screen before any
                    // conversion starts.
                    audioPath = resolveSourcePath(sourceFilePath);
                }  catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "分享失败，请稍后重试", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                VoiceUtils.getInstance(getContext()).convertToTemp(sourceFileName, audioPath, voiceType, mixType, convertCallback);
            }
        } else {
            convertCallback = new ConvertCallback(shareRequested);
            if (TextUtils.isEmpty(sourceFilePath)) {
                VoiceUtils.getInstance(getContext()).convertInputToFile(voiceType, mixType, convertCallback);
            } else {
                String audioPath;
                try {
                    audioPath = resolveSourcePath(sourceFilePath);
                }  catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "分享失败，请稍后重试", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                VoiceUtils.getInstance(getContext()).convertToFile(sourceFileName, audioPath, voiceType, mixType, convertCallback);
            }
        }
    }

    /**
     * Returns path unchanged unless decryptLevel is 1, when TempAudioDecryptor decrypts
     * sourceFilePath to a file and that path is returned; any other nonzero level also falls
     * through unchanged. The decrypted file is removed by deleteTempFile in both callback
     * outcomes.
     */
    private String resolveSourcePath(String path) throws IOException {
        String audioPath = path;
        if (0 != decryptLevel) { // 说明需要进行解码
            if (1 == decryptLevel) { // 1表示全部语音都进行过加密了
                TempAudioDecryptor decryptor = new TempAudioDecryptor();
                audioPath = decryptor.decryptToFile(sourceFilePath);
            }
        }

        return audioPath;
    }

    @Override
    public void finish() {
        // Drops pending ticks before closing so none fires into a finishing screen.
        tickHandler.removeCallbacksAndMessages(null);
        super.finish();
    }

    /**
     * The delay is also stored in arg1 so the handler subtracts exactly the seconds that passed: 5
     * for the first tick, 1 for each later one.
     */
    private void scheduleTick(int second) {
        Message msg = tickHandler.obtainMessage();
        msg.what = 0;
        msg.arg1 = second;
        tickHandler.sendMessageDelayed(msg, second * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first tick, 5 s after resume, reveals the operator panel and starts the countdown;
        // not again while a countdown runs or once the conversion has ended.
        if (!tickHandler.hasMessages(0) && progressBar.getVisibility() == View.VISIBLE) {
            scheduleTick(5);
        }
    }

    @Override
    protected void onDestroy() {
        // Second clearing point, covering a destroy that did not go through finish.
        tickHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void readExtras()
    {
        Intent intent = getIntent();
        if (null != intent) {
            if(1 == intent.getIntExtra("from_where", 2)) { // 1 表示从悬浮窗启动页面 2 表示从变声界面启动 默认是从变声界面取得变声参数
                voiceType = NewVoiceFavoLayout.getCurrentVoice();
                mixType =  NewVoiceFavoLayout.getCurMix();
            } else {
                voiceType = ConvertVoiceActivity2.currentVoice;
                mixType =  ConvertVoiceActivity2.currentEffect;
            }
            // A missing duration gives -1, which disables the countdown; missing needShare means
            // save rather than share, and a missing level means the file is read as is.
            remainingSeconds = intent.getIntExtra("duration", -1);
            shareRequested = intent.getBooleanExtra("needShare", false);
            sourceFilePath = intent.getStringExtra("source_file_path");
            sourceFileName = intent.getStringExtra("source_file_name");
            decryptLevel = intent.getIntExtra("source_file_decrypt_level", 0);
        }
    }

    private void createTickHandler() {
        // Bound to the main looper, so handleMessage may touch views directly.
        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Every tick re-shows the operator panel; when sharing, the button row is
                        // hidden.
                        operatorLayout.setVisibility(View.VISIBLE);
                        if(shareRequested) {
                            buttonsLayout.setVisibility(View.GONE);
                        }

                        if (remainingSeconds != -1) {
                            int elapsed = msg.arg1;
                            // Example: duration 125. The 5 s tick leaves 120, shown as 2 min 0 s;
                            // ticks then show 119 to 60 as minutes and seconds, 59 to 0 as seconds
                            // only, and the tick reaching -1 schedules nothing more. With duration
                            // 3 the first tick leaves -2, so the panel appears but no time is
                            // shown.
                            remainingSeconds -= elapsed;

                            if (remainingSeconds >= 0) {
                                if (remainingSeconds <= 59) {
                                    remainingTimeText.setText("当前录音较长，预计还需" + remainingSeconds + "秒");
                                } else {
                                    int minutes = remainingSeconds / 60;
                                    int seconds = remainingSeconds % 60;
                                    remainingTimeText.setText("当前录音较长，预计还需" + minutes + "分" + seconds + "秒");
                                }
                                scheduleTick(1);
                            }
                        }
                        break;
                }
            }
        };
    }

    private void bindViews() {
        progressBar = findViewById(R.id.progressBar);
        tipsText = findViewById(R.id.tv_tips);
        if (shareRequested) {
            tipsText.setText(R.string.convert_waiting_tips);
        } else {
            tipsText.setText("语音转换中，请稍后");
        }

        remainingTimeText = findViewById(R.id.tv_need_how_much_time);
        operatorLayout = findViewById(R.id.ll_oprator);
        buttonsLayout = findViewById(R.id.ll_btns);
        continueWaitingButton = findViewById(R.id.btn_continue_waiting);
        backgroundRunButton = findViewById(R.id.btn_background_run);

        // Only the background-run button acts, by closing the screen; onSuccess then returns early
        // because the screen is finishing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_background_run:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };

        operatorLayout.setOnClickListener(onClickListener);
        continueWaitingButton.setOnClickListener(onClickListener);
        backgroundRunButton.setOnClickListener(onClickListener);
    }

    /**
     * Receives the VoiceUtils outcome; all view work is posted through runOnUiThread so the
     * callbacks may be called from any thread.
     */
    class ConvertCallback implements VoiceUtils.VoiceCallback {

        /**
         * Copy of the activity's flag taken at construction; it shadows the outer field of the
         * same name.
         */
        private boolean shareRequested;

        public ConvertCallback(boolean share) {
            shareRequested = share;
        }

        @Override
        public void onStart() {

        }

        /**
         * The decrypted temp file is deleted whenever decryptLevel is nonzero, before the
         * finishing check, so it goes even if the screen already closed; setResult and view
         * updates happen only while the screen is alive.
         */
        @Override
        public void onSuccess(final String filePath) {
            // 成功后删除临时文件
            if (0 != decryptLevel) {
                TempAudioDecryptor decryptor = new TempAudioDecryptor();
                decryptor.deleteTempFile();
            }
            if(isDestroyed() || isFinishing()) {
                return;
            }
            setResult(Activity.RESULT_OK);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing ticks first keeps the countdown from re-showing the operator panel
                    // that is hidden just below.
                    tickHandler.removeCallbacksAndMessages(null);
                    progressBar.setVisibility(View.GONE);

                    if(!shareRequested){
                        tipsText.setText("保存成功，可在录音库下可查看您本次保存的文件");
                    }

                    operatorLayout.setVisibility(View.GONE);
                    // Sharing always finishes the screen; if the client is not installed only a
                    // toast is shown instead of sharing.
                    if(shareRequested) {
                        if(!WeChatShare.getInstance(getContext()).isWeChatInstalled()){ // 未安装微信客户端
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "您还未安装微信客户端，无法进行分享", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            WeChatShare.getInstance(getContext()).shareFile(1, filePath);
                        }
                        finish();
                    } else { // 弹窗
                        // One listener serves both buttons and branches on which: positive opens
                        // MyVoiceActivity then closes, negative only closes. It is wrapped by
                        // DetachSafeClickListener and attached to the dialog after show.
                        final ConvertVoiceActivity2.DetachSafeClickListener listener = ConvertVoiceActivity2.DetachSafeClickListener.wrap(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // 跳转到录音库
                                    openActivity(MyVoiceActivity.class);
                                    finish();
                                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    finish();
                                }
                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("保存成功")
                                        .setMessage("是否打开查看")
                                        .setPositiveButton("是", listener)
                                        .setNegativeButton("待会再说", listener)
                                        .create();
                                dialog.show();
                                listener.attachTo(dialog);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onError(String error) {
            if (0 != decryptLevel) {
                TempAudioDecryptor decryptor = new TempAudioDecryptor();
                decryptor.deleteTempFile();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tickHandler.removeCallbacksAndMessages(null);
                    progressBar.setVisibility(View.GONE);

                    tipsText.setText("转换出错, 请稍候重试");
                    operatorLayout.setVisibility(View.GONE);
                }
            });
        }
    }
}
