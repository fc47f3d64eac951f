/*
 * Implements the large floating panel of a voice-changer overlay. It records audio and plays it
 * back through a chosen voice type and reverb mix after a short countdown, browses saved
 * recordings and downloaded favorite clips grouped in folders, and turns typed text into a WAV
 * file with a speech synthesizer. Which sub-panel is visible (record, play, collection or
 * text-to-speech), together with the shared playMode, playPath, playType and playTitle fields,
 * decides what the play, save and back actions work on. A main-looper Handler drives the playback
 * countdowns and, for non-VIP users, a per-minute usage timer that closes the window when the
 * allowance is used up. Listeners, the broadcast receiver, the synthesizer and the player are set
 * up in onAttachedToWindow and torn down in onDetachedFromWindow, and setParams must supply the
 * window layout params before the panel is dragged or pop-up windows are positioned.
 */
package org.norletra.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdk.core.util.LogUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.norletra.AppApplication;
import org.norletra.R;
import org.norletra.adapter.CollectFolderAdapter;
import org.norletra.adapter.FavoVoiceAdapter;
import org.norletra.adapter.VoiceListAdapter;
import org.norletra.bean.StepInfo;
import org.norletra.audio.TempAudioDecryptor;
import org.norletra.db.BaseDao;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.db.entity.VoiceType;
import org.norletra.floatwindow.FloatWindowController;
import org.norletra.floatwindow.FloatWindowHandler;
import org.norletra.floatwindow.NewRecordingFloatWindow;
import org.norletra.floatwindow.PayGuideFloatWindow;
import org.norletra.floatwindow.SmallFloatWindow;
import org.norletra.floatwindow.record.AudioRecordCallback;
import org.norletra.floatwindow.view.EditTextFloatWindow;
import org.norletra.floatwindow.view.EditTextFloatWindowLayout;
import org.norletra.floatwindow.view.PayGuideFloatWindowLayout;
import org.norletra.manager.GenderManager;
import org.norletra.manager.VoiceTypeManager;
import org.norletra.newactivities.ConvertVoiceActivity2;
import org.norletra.pay.VipManager;
import org.norletra.player.CompletionListener;
import org.norletra.player.VoicePlayer;
import org.norletra.stats.Analytics;
import org.norletra.util.AudioTimeUtils;
import org.norletra.util.FilePathHelper;
import org.norletra.util.FileUtils;
import org.norletra.util.PrefsUtil;
import org.norletra.util.ThreadPools;
import org.norletra.util.VoiceUtils;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;

import net.sourceforge.gallarel.launch.PayLauncher;

@SuppressWarnings("all")
public class NewVoiceFavoLayout extends FrameLayout {

    /**
     * Static, so the chosen voice is shared by every instance and read through the static
     * getCurrentVoice. It holds the result of clone() on the selected liked voice, or the entry
     * itself when cloning throws. The broadcast receiver edits pitch, rate and tempo on this
     * object.
     */
    private static VoiceType currentVoice;
    /**
     * Index into likedMixes. Index 0 is the no-reverb placeholder, which getCurMix and the
     * playback code turn into a null mix. refreshVoiceTypes clamps the index and nextMix wraps it,
     * so it stays inside the list.
     */
    private static int curMixIndex;
    /**
     * Set by initDir, which creates the directory when it does not exist yet.
     */
    private static String changeVoiceDir;
    private final static String TAG = NewVoiceFavoLayout.class.getSimpleName();
    /**
     * Liked voice types (like == 1) of category 1 from VoiceTypeManager. When the manager returns
     * at least one voice, loadLikedVoices never leaves this list empty, so indexing it with
     * selectedVoiceIndex stays valid.
     */
    private static List<VoiceType> likedVoices = new ArrayList<>();
    /**
     * Mix list whose first element is a placeholder built in loadLikedMixes. The liked category-2
     * types follow it only while the user is a VIP.
     */
    private static List<VoiceType> likedMixes = new ArrayList<>();
    // 云端发音人
    public static String ttsCloudVoice = "";
    // 本地发音人
    public static String ttsLocalVoice = "";
    /**
     * Values stored in playMode. Together with STATE_NONE (0), STATE_FAVO (1) and STATE_SAVED (2)
     * further down, these make seven distinct ints, so a single field can record which source the
     * play panel is showing.
     */
    public static int MODE_LOCAL_VOICE = 3;
    public static int MODE_LOCAL_FILE = 4;
    public static int MODE_TYPE_VOICE = 5;
    private static int MODE_TTS = 6;
    /**
     * Fixed output file for text-to-speech synthesis. When synthesis succeeds, resetToTts makes it
     * both playPath and pendingUrlKey, so play and save then act on this file.
     */
    private static final String ttsFilePath = Environment.getExternalStorageDirectory() + "/tts.wav";
    /**
     * Touch point inside the view, captured at ACTION_DOWN together with touchDownX. Dragging
     * subtracts it from the raw screen position, so the same spot of the panel stays under the
     * finger.
     */
    private float touchDownY;
    private WindowManager.LayoutParams windowParams;
    private VoiceListAdapter recordAdapter;
    /**
     * Root folder of the user's recordings, set in initPaths and scanned recursively by scanDir.
     */
    private String recordDir;
    private FavoVoiceAdapter favoAdapter;
    private CollectFolderAdapter folderAdapter;
    private VoiceFavoFolderManager folderManager;
    private BaseDao.DataChangeListener dbListener;
    private VoiceFavoManager favoDao;
    /**
     * Folder whose favorites loadFavoList reads. It must be non-null before loadFavoList runs;
     * selectFolder sets it from a tapped row.
     */
    private VoiceFavoFolder currentFolder;
    private VoicePlayer player;
    /**
     * Path or URI string of the last clip started on the local player. When a tap arrives while
     * that same source is still playing, the tap only stops it, so the control acts as a stop
     * toggle.
     */
    private String lastPlayedPath;
    private VoiceTypeManager voiceTypeManager;
    private VoiceTypeManager.VoiceTypeListener voiceTypeListener;
    private LinearLayout timeLayout;
    private TextView recordMaskText;
    private TextView recordTipText;
    private LinearLayout playLayoutRoot;
    private LinearLayout toPlayLayout;
    private TextView playLabel;
    private ImageView playImage;
    private TextView changeTypeText;
    private TextView mixTypeText;
    private TextView saveText;
    private FrameLayout collectionRoot;
    private RecyclerView folderList;
    private RecyclerView favoList;
    private RecyclerView recordList;
    private LinearLayout favoListLayout;
    private FrameLayout favoListFrame;
    private TextView notFoundText;
    private LinearLayout folderLayout;
    private FrameLayout folderFrame;
    private TextView folderNotFoundText;
    /**
     * 合成对象.
     */
    private SpeechSynthesizer ttsSynthesizer;
    /**
     * 云端发音人名称列表
     */
    private String[] cloudEntries;
    /**
     * 云端发音人值列表
     */
    private String[] cloudValues;
    /**
     * 本地发音人名称列表
     */
    private String[] localEntries;
    /**
     * 本地发音人值列表
     */
    private String[] localValues;
    private SharedPreferences prefs;
    private TextView vipEffectText;
    private TextView recordFailText;
    private RelativeLayout headerLayout;
    private LinearLayout changeLayout;
    private LinearLayout mixLayout;
    private LinearLayout saveLayout;
    private LinearLayout saveRootLayout;
    private LinearLayout playOperatorLayout;
    /**
     * Free-use time in milliseconds. It is loaded from FloatWindowController on attach, grows by
     * one minute per timer tick and is written back on every tick.
     */
    private long elapsedMillis;
    private ImageView zoomSmallImage;
    private TextView titleText;
    private ImageView backImage;
    private AudioRecordLinearLayout recordLayout;
    private LinearLayout pressLayout;
    private LinearLayout myRecordLayout;
    private LinearLayout myCollectionLayout;
    private LinearLayout typeTextLayout;
    private LinearLayout startStopLayout;
    private RadioGroup ttsRadioGroup;
    /**
     * TTSToast
     */
    private Toast ttsToast;
    /**
     * Current source of the play panel, one of the seven mode values; onPlayClick, saveVoice,
     * onBackPressed and the countdown handler all branch on it.
     */
    private int playMode;
    private FloatWindowReceiver floatReceiver;
    /**
     * Which value the pay-guide window is editing, speed or pitch. showSpeedSetting sets it and
     * payGuideListener.onConfirm reads it to decide which field the typed number goes to.
     */
    private int payGuideType;
    Button speedButton;
    Button pitchButton;
    FrameLayout ttsRoot;
    TextView ttsText;
    Button personButton;
    ImageView searchImage;
    TextView searchText;
    ImageView searchCloseImage;
    ImageView folderSearchImage;
    TextView folderSearchText;
    ImageView folderSearchCloseImage;
    private float touchDownX;
    /**
     * Remaining free minutes as text. It is kept here so restoreTitle can put it back on the title
     * after another panel has replaced the title text.
     */
    private String countdownText = "";
    /**
     * shownRecords backs recordAdapter directly. scannedRecords is a CopyOnWriteArrayList filled
     * on a pool thread and copied into shownRecords on the UI thread once the scan ends.
     */
    private List<StepInfo> shownRecords = new ArrayList<>();
    private List<StepInfo> scannedRecords = new CopyOnWriteArrayList<>();
    /**
     * True while a scan is running; refreshRecords skips starting another scan until the worker
     * clears it.
     */
    private boolean isLoading = false;
    /**
     * allFavos and allFolders keep the full lists last loaded. shownFavos and shownFolders are
     * what the adapters display; search narrows the shown lists and the close buttons refill them
     * from the full ones.
     */
    private List<VoiceFavo> allFavos = new ArrayList<>();
    private List<VoiceFavoFolder> allFolders = new ArrayList<>();
    // those shown in the list (used for search)
    private List<VoiceFavo> shownFavos = new ArrayList<>();
    private List<VoiceFavoFolder> shownFolders = new ArrayList<>();
    /**
     * Position in likedVoices of the chosen voice. nextVoiceType wraps it to 0 past the end, and
     * loadLikedVoices clamps it or resets it when the list is rebuilt.
     */
    private int selectedVoiceIndex = 0;
    /**
     * A single listener routes clicks from many views by view id. handleTouch also feeds header,
     * back and zoom taps into it, and ids that match no case fall through to default and do
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_save:
                    saveVoice();
                    break;
                case R.id.ll_bian_sheng:
                    nextVoiceType();
                    break;
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.iv_zoom_small:
                    closeWindow();
                    break;
                case R.id.ll_my_record:
                    showMyRecord();
                    break;
                case R.id.ll_my_collection:
                    showCollection();
                    break;
                case R.id.ll_type_text:
                    showTypeText();
                    break;
                case R.id.ll_to_play:
                    onPlayClick();
                    break;
                case R.id.tv_label_vip_more_effect:
                    showVipDialog("2001");
                    break;
                case R.id.ll_hun_xianag:
                    nextMix();
                    break;
                case R.id.tts_btn_bian_sheng:
                    resetToTts();
                    break;
                case R.id.tts_btn_person_select:
                    showPersonSelect();
                    break;
                case R.id.tts_play: {
                    // Synthesis writes to ttsFilePath instead of speaking aloud. Progress and
                    // completion arrive at synthListener, whose success path opens the play panel
                    // on the new file.
                    String text = ttsText.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(getContext(), "输入文字为空", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Parameters are applied right before each synthesis, so speed, pitch, chosen
                    // voice and the volume and stream prefs changed since the last run take effect
                    // on this press.
                    applyTtsParams();
                    int code = ttsSynthesizer.synthesizeToUri(text, ttsFilePath, synthListener);
                    // A non-zero start code is shown as the bare number in the shared toast, and
                    // no synthesis callbacks are expected for it.
                    if (code != 0) {
                        showToast("" + code);
                    }
                    break;
                }
                case R.id.tts_cancel:
                    // Cancel, pause and resume act on the synthesizer's current job. The
                    // synthesizer exists only between onAttachedToWindow (initTts) and
                    // onDetachedFromWindow (releaseTts).
                    ttsSynthesizer.stopSpeaking();
                    break;
                case R.id.tts_pause:
                    ttsSynthesizer.pauseSpeaking();
                    break;
                case R.id.tts_resume:
                    ttsSynthesizer.resumeSpeaking();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 缓冲进度
     */
    private int bufferProgress = 0;
    /**
     * 播放进度
     */
    private int speakProgress = 0;
    // 引擎选择
    private String ttsMode = "";
    /**
     * Speed and pitch start at 50 and are replaced by whatever number the user types into the
     * pay-guide window. Text that fails to parse resets the value to 50.
     */
    int ttsSpeed = 50;
    int ttsPitch = 50;
    /**
     * 初始化监听器。
     */
    private InitListener initListener = new InitListener() {
        // A non-zero init code from the synthesizer is logged and shown as a toast; zero is
        // silent.
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != 0) {
                showToast("" + code);
            }
        }
    };
    /**
     * Only buffering progress, speaking progress and completion are handled; the other callbacks
     * are left empty.
     */
    private SynthesizerListener synthListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            bufferProgress = percent;
            // Each buffering update shows both the stored buffer and speak percentages through the
            // one reused ttsToast. For example, 40 buffered and 10 spoken gives a single toast
            // formatted from those two numbers, and frequent callbacks replace the text instead of
            // queueing new toasts.
            showToast(String.format(getContext().getString(R.string.tts_toast_format),
                    bufferProgress, speakProgress));
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            speakProgress = percent;
        }

        @Override
        public void onCompleted(SpeechError error) {
            // With no error, the output file is ready, so resetToTts switches the panel into
            // MODE_TTS on ttsFilePath. With an error, its description is shown in the pay-guide
            // window for 2.5 seconds.
            if (error == null) {
                showToast("文字转语音成功");
                resetToTts();
            } else if (error != null) {
                showTip(error.getPlainDescription(true), 2500L);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * Play-mode values for recordings that were just made (0), favorites (1) and saved recordings
     * (2). They sit in the same playMode field as the MODE_* constants above.
     */
    private int STATE_NONE = 0;
    private int STATE_FAVO = 1;
    private int STATE_SAVED = 2;
    /**
     * Source type of the clip being shown, parsed from a favorite's P1 field or passed to
     * setPlayState. A non-zero value hides the save row in showPlayer and makes saveVoice remove
     * the decryptor's temp file; the value 1 also makes saveVoice decrypt the clip before
     * converting it.
     */
    private int playType = 0;
    private String playPath = "";
    private String playTitle = "";
    /**
     * Cache path of the favorite most recently chosen for conversion. A finished download opens
     * the player only when its path equals this value, so an earlier download finishing late does
     * not take over the panel.
     */
    private String pendingUrlKey = "";
    /**
     * Adapter position whose favorite is waiting on a download or countdown, or -1 when none is. A
     * second tap on the same position cancels the wait, and a download that completes for a
     * position that is no longer current does not start playback.
     */
    private int countdownPosition = -1;
    /**
     * Runs on the main looper. Message 101 is the play-panel countdown, 102 the per-minute usage
     * tick, 103 the first tick after attach, 104 hides the tip window, and 105 is the countdown on
     * a favorite row.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // countdown before playing
                    int oldPos = msg.arg1;
                    // Each message shows arg2 and then posts itself again one second later with
                    // arg2 one lower, carrying the runnable in obj along. With the default 2
                    // seconds the label reads 2, then 1, then 0, and playback starts about two
                    // seconds after the tap.
                    int newPos = msg.arg2;
                    playLabel.setText(String.valueOf(newPos));
                    if (newPos > 0) {
                        newPos--;
                        Message nextMsg = obtainMessage();
                        nextMsg.what = 101;
                        nextMsg.arg1 = oldPos;
                        nextMsg.arg2 = newPos;
                        nextMsg.obj = msg.obj;
                        sendMessageDelayed(nextMsg, 1000L);
                    } else {
                        // At zero the progress flag is cleared first, so saveVoice and
                        // playCurrent, which refuse while it is set, accept requests again.
                        VoiceUtils.getInstance(getContext()).setShowProgress(false);
                        if (likedVoices != null && likedVoices.size() > 0) {
                            VoiceType curMixType = null;
                            // Mix index 0 is the placeholder, so it becomes a null mix type for
                            // VoiceUtils.
                            if (curMixIndex != 0) {
                                curMixType = likedMixes.get(curMixIndex);
                            }
                            // If the user has left the play panel during the countdown, only the
                            // play button is reset and nothing plays.
                            if (playLayoutRoot.getVisibility() == View.GONE) {
                                playImage.setImageResource(R.drawable.ic_play);
                                playLabel.setText("");
                                return;
                            }
                            // A runnable passed in from onPlayClick (local voice or local file)
                            // replaces all of the mode-based dispatch below.
                            if (msg.obj != null) {
                                ((Runnable) msg.obj).run();
                                return;
                            }
                            // Saved recordings, local files and TTS output are played from
                            // playPath through playVoiceFile. Favorites and local voices go
                            // through playVoice with playType. Typed-voice mode takes its voice
                            // and effect from ConvertVoiceActivity2 instead of this panel. Any
                            // other mode, including STATE_NONE after a recording, plays
                            // VoiceUtils' own last recording.
                            if (playMode == STATE_SAVED || playMode == MODE_LOCAL_FILE || playMode == MODE_TTS) {
                                if (VoiceUtils.getInstance(getContext()).playVoiceFile(playPath, currentVoice, curMixType)) {
                                    playLabel.setText("");
                                    playImage.setImageResource(R.drawable.ic_pause);
                                } else {
                                    Toast.makeText(context, "播放出错了，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            } else if (playMode == STATE_FAVO || playMode == MODE_LOCAL_VOICE) {
                                if (VoiceUtils.getInstance(getContext()).playVoice(playType, playPath, currentVoice,
                                        curMixType)) {
                                    playLabel.setText("");
                                    playImage.setImageResource(R.drawable.ic_pause);
                                } else {
                                    Toast.makeText(context, "播放出错了，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            } else if (playMode == MODE_TYPE_VOICE) {
                                if (VoiceUtils.getInstance(getContext()).playVoice(playType, playPath,
                                        ConvertVoiceActivity2.currentVoice, ConvertVoiceActivity2.currentEffect)) {
                                    playLabel.setText("");
                                    playImage.setImageResource(R.drawable.ic_pause);
                                } else {
                                    Toast.makeText(context, "播放出错了，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (VoiceUtils.getInstance(getContext()).playRecording(currentVoice, curMixType)) {
                                    playLabel.setText("");
                                    playImage.setImageResource(R.drawable.ic_pause);
                                } else {
                                    Toast.makeText(context, "播放出错了，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                            Analytics.onEvent("",
                                    currentVoice == null ? "" :
                                            String.valueOf(currentVoice.getMode()),
                                    curMixType == null ? "" :
                                            String.valueOf(curMixType.getMode()));
                        } else {
                            Toast.makeText(getContext(), "没有添加喜爱的声音类型", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 102:
                    // minute timing
                    elapsedMillis += 60000;
                    // Each tick has already added one minute before the total is saved. For
                    // example, at 1,740,000 ms the next tick reaches 1,800,000, which leaves 0:
                    // the VIP page opens, the panel closes and the float window stops.
                    FloatWindowController.getInstance().saveFloatUseTime(context, elapsedMillis);
                    long leftTime = 1800000L - elapsedMillis;
                    if (leftTime <= 0) {
                        // time out
                        showVipDialog("20022");
                        closeWindow();
                        FloatWindowController.getInstance().stopFloatWindow(context);
                    } else {
                        // Remaining whole minutes by integer division; for example, 1,500,000 ms
                        // left gives "25". The value is always stored in countdownText but written
                        // to the title only while the record or play panel is visible.
                        String t = "" + (leftTime / (60 * 1000L)) + "";
                        countdownText = t;
                        if (recordLayout.getVisibility() == View.VISIBLE
                                || playLayoutRoot.getVisibility() == View.VISIBLE) {
                            titleText.setText(t);
                            titleText.setVisibility(View.VISIBLE);
                        }
                        // The tick re-posts itself every minute until the allowance runs out or
                        // onDetachedFromWindow removes messages 102 and 103.
                        sendEmptyMessageDelayed(102, 60 * 1000L);
                    }
                    break;
                // Sent once on attach. Unlike 102 it adds no time, so attaching does not charge an
                // extra minute; it shows the remaining minutes at once and schedules the first 102
                // a minute later.
                case 103:
                    // 先刷新当前时间
                    FloatWindowController.getInstance().saveFloatUseTime(context,
                            elapsedMillis);
                    // 再计算剩余时间
                    leftTime = 1800000L - elapsedMillis;
                    if (leftTime <= 0) {
                        showVipDialog("20022");
                        closeWindow();
                        FloatWindowController.getInstance().stopFloatWindow(context);
                    } else {
                        String t = "" + (leftTime / (60 * 1000L)) + "";
                        countdownText = t;
                        if (recordLayout.getVisibility() == View.VISIBLE
                                || playLayoutRoot.getVisibility() == View.VISIBLE) {
                            titleText.setText(t);
                            titleText.setVisibility(View.VISIBLE);
                        }
                        sendEmptyMessageDelayed(102, 60 * 1000L);
                    }
                    break;
                // Scheduled by showTip to hide the tip shown in the pay-guide window.
                case 104:
                    hidePayGuideWindow();
                    break;
                case 105:
                    // countdown before playing a favorite
                    oldPos = msg.arg1;
                    // Same one-second countdown as 101, but the number is drawn on the favorite's
                    // row through favoAdapter instead of the play label.
                    newPos = msg.arg2;
                    if (newPos > 0) {
                        favoAdapter.setCountdown(newPos);
                        newPos--;
                        Message nextMsg = obtainMessage();
                        nextMsg.what = 105;
                        nextMsg.arg1 = oldPos;
                        nextMsg.arg2 = newPos;
                        nextMsg.obj = msg.obj;
                        sendMessageDelayed(nextMsg, 1000L);
                    } else {
                        VoiceUtils.getInstance(getContext()).setShowProgress(false);
                        favoAdapter.clearCountdownPos();
                        int pos = countdownPosition;
                        // The favorite is looked up in shownFavos by the stored countdownPosition
                        // at the moment the countdown ends; the message itself carries no
                        // favorite.
                        VoiceFavo favo = shownFavos.get(pos);
                        playFavoFile(favo);
                        countdownPosition = -1;
                        favoAdapter.resetClicked();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Name of the open folder. It is set in showFolder and put back on the title when the user
     * backs out of a favorite's play panel.
     */
    private String currentFolderName = "";
    /**
     * Each UI change is posted through playImage so it runs on the UI thread whatever thread
     * VoiceUtils calls from. Both stop and playback error reset the play button; a record error
     * shows the permission toast instead.
     */
    private VoiceUtils.VoiceListener playerListener = new VoiceUtils.VoiceListener() {
        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordStop() {
        }

        @Override
        public void onPlaybackStop() {
            playImage.post(new Runnable() {
                @Override
                public void run() {
                    playImage.setImageResource(R.drawable.ic_play);
                    playLabel.setText("");
                }
            });
        }

        @Override
        public void onRecordError() {
            playImage.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppApplication.getAppContext(), "没有录音权限，请授予权限后重试。（请前往手机的设置或安全中心或管家内权限管理页面手动开启）", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onPlaybackError() {
            playImage.post(new Runnable() {
                @Override
                public void run() {
                    playImage.setImageResource(R.drawable.ic_play);
                    playLabel.setText("");
                }
            });
        }

        @Override
        public void onPlaybackStart() {
        }
    };
    /**
     * A change to any key in the VIP prefs file re-reads the VIP flag and switches both adapters'
     * check mode. onAttachedToWindow calls it once directly before registering, so the flag is
     * current even if no change ever fires.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    boolean isVip1 = sharedPreferences.getBoolean(VipManager.getPrefsAltName(), false);
                    isVip = isVip1;
                    favoAdapter.setCheckMode(isVip1);
                    recordAdapter.setCheckMode(isVip1);
                }
            };
    /**
     * A single listener serves person selection, speed and pitch. payGuideType decides which field
     * onConfirm writes to.
     */
    PayGuideFloatWindowLayout.PayGuideListener payGuideListener =
            new PayGuideFloatWindowLayout.PayGuideListener() {
                @Override
                public void onCancel() {
                    hidePayGuideWindow();
                }

                @Override
                public void onSelect(String language) {
                    // 设置合成发音人
                    ttsCloudVoice = language;
                    // The chosen voice goes into the static ttsCloudVoice, which applyTtsParams
                    // reads on the next synthesis.
                    hidePayGuideWindow();
                }

                @Override
                public void onConfirm(String value) {
                    // For example, "80" sets speed 80, while "8a" throws, shows a toast and resets
                    // speed to 50. The button then shows whichever value resulted.
                    if (payGuideType == PayGuideFloatWindowLayout.TYPE_SPEED) {
                        try {
                            ttsSpeed = Integer.parseInt(value);
                        } catch (Exception e) {
                            Toast.makeText(getContext(), "输入有错。重置为50", Toast.LENGTH_LONG).show();
                            ttsSpeed = 50;
                        }
                        speedButton.setText("" + ttsSpeed);
                    } else if (payGuideType == PayGuideFloatWindowLayout.TYPE_PITCH) {
                        try {
                            ttsPitch = Integer.parseInt(value);
                        } catch (Exception e) {
                            Toast.makeText(getContext(), "输入有错。重置为50", Toast.LENGTH_LONG).show();
                            ttsPitch = 50;
                        }
                        pitchButton.setText("" + ttsPitch);
                    }
                    hidePayGuideWindow();
                }
            };
    /**
     * An empty submission keeps the text that was there before; either way the editor closes.
     */
    EditTextFloatWindowLayout.EditCallback ttsTextListener = new EditTextFloatWindowLayout.EditCallback() {
        @Override
        public void onCancel() {
            hideEditor();
        }

        @Override
        public void onSubmit(String text) {
            if (!TextUtils.isEmpty(text)) {
                ttsText.setText(text);
            }
            hideEditor();
        }
    };
    /**
     * Search text is shortened before filtering. Input of ten or more characters keeps its first
     * nine; for example, a 12-character entry is cut to 9. Whether folders or favorites are
     * filtered depends on which list is visible, and an empty submission just closes the editor.
     */
    EditTextFloatWindowLayout.EditCallback searchListener = new EditTextFloatWindowLayout.EditCallback() {
        @Override
        public void onCancel() {
            hideEditor();
        }

        @Override
        public void onSubmit(String text) {
            if (!TextUtils.isEmpty(text)) {
                if (text.length() >= 10) {
                    text = text.substring(0, 9);
                }
                if (folderLayout.getVisibility() == View.VISIBLE) {
                    filterFolders(text);
                    folderSearchText.setText(text);
                    folderSearchCloseImage.setVisibility(View.VISIBLE);
                } else {
                    filterFavos(text);
                    searchText.setText(text);
                    searchCloseImage.setVisibility(View.VISIBLE);
                }
            }
            hideEditor();
        }
    };
    /**
     * Context given to the constructor; it is used for the window manager, managers, the timer
     * store and broadcast registration.
     */
    private Context context;
    private WindowManager windowManager;
    /**
     * Set by prefListener. It decides whether VIP mixes are loaded, whether saves are counted
     * against the limit, whether the usage timer runs and whether the VIP label shows.
     */
    private boolean isVip;
    /**
     * Used for three things: the timed tip display, the voice picker, and the speed and pitch
     * value editor.
     */
    private PayGuideFloatWindow payGuideWindow;
    private EditTextFloatWindow floatEditWindow;

    /**
     * A non-numeric or missing P1 logs a stack trace and yields 0. For example, "1" gives 1, while
     * "abc" or null both give 0.
     */
    private int parseP1(VoiceFavo favo) {
        int pType = 0;
        try {
            pType = Integer.parseInt(favo.getP1());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return pType;
    }

    /**
     * Passes recording callbacks from AudioRecordCallback to the record panel's views; each
     * override calls super before changing the UI.
     */
    private class RecordListener extends AudioRecordCallback {

        RecordListener(FloatWindowHandler handler) {
            super(handler);
        }

        // 录音完成后显示播放面板
        @Override
        public void onRecordFinish() {
            // Setting STATE_NONE makes the play and save actions work on the fresh recording held
            // by VoiceUtils, which the play panel then offers.
            super.onRecordFinish();
            playMode = STATE_NONE;
            showPlayPanel();
        }

        @Override
        public void onTimeChanged(int duration) {
            super.onTimeChanged(duration);
            // The duration is formatted here and the text change is posted, so it lands on the
            // view's thread.
            final String formatedTime = AudioTimeUtils.formatDuration(duration);
            recordMaskText.post(new Runnable() {
                @Override
                public void run() {
                    recordMaskText.setText(formatedTime);
                }
            });
        }

        @Override
        public void onRecordStart() {
            // Recording has begun: the start/stop row and the timer show from 00:00, any earlier
            // failure text is hidden and the press-to-record prompt goes away.
            super.onRecordStart();
            startStopLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            recordMaskText.setText("00:00");
            recordTipText.setVisibility(View.VISIBLE);
            recordTipText.setText("");
            recordFailText.setVisibility(View.GONE);
            pressLayout.setVisibility(View.GONE);
            Analytics.onEvent("",
                    "");
        }

        @Override
        public void onPrepare() {
            super.onPrepare();
        }

        @Override
        public void onCancelTip() {
            super.onCancelTip();
            recordTipText.setText("");
        }

        @Override
        public void onRecordStop() {
            // Reverses onRecordStart's layout by hiding the start/stop row and bringing back the
            // press-to-record prompt.
            super.onRecordStop();
            recordTipText.setText("");
            startStopLayout.setVisibility(View.GONE);
            pressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onRecordTip() {
            super.onRecordTip();
            recordTipText.setText("");
        }

    }

    public NewVoiceFavoLayout(@NonNull Context context) {
        this(context, null);
    }

    public NewVoiceFavoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Order matters. The context is stored before initDir reads it, the layout is inflated
        // before initViews looks up children, and initPaths runs after initViews to create the
        // managers, player and receiver that onAttachedToWindow later uses.
        super(context, attrs);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.new_dialog_collection, this);
        isVip = false;
        initDir();
        initViews();
        initPaths();
        payGuideWindow = new PayGuideFloatWindow(getContext());
        floatEditWindow = new EditTextFloatWindow(getContext());
    }

    private void initSearch() {
        // Tapping the keyword reopens the editor prefilled with the current text. The close button
        // restores every favorite from allFavos and hides the not-found text.
        searchImage = findViewById(R.id.iv_search);
        searchText = findViewById(R.id.tv_key_word);
        searchCloseImage = findViewById(R.id.iv_search_close);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditor(searchText.getText().toString());
            }
        });
        searchCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
                shownFavos.clear();
                shownFavos.addAll(allFavos);
                favoAdapter.notifyDataSetChanged();
                favoList.setVisibility(View.VISIBLE);
                notFoundText.setVisibility(View.GONE);
            }
        });
    }

    private void clearSearch() {
        searchText.setText("");
        searchCloseImage.setVisibility(View.GONE);
    }

    private void initFolderSearch() {
        // Same arrangement as initSearch but for the folder list, restoring from allFolders.
        folderSearchImage = findViewById(R.id.iv_search_folder);
        folderSearchText = findViewById(R.id.tv_key_word_folder);
        folderSearchCloseImage = findViewById(R.id.iv_search_close_folder);
        folderSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditor(folderSearchText.getText().toString());
            }
        });
        folderSearchCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFolderSearch();
                shownFolders.clear();
                shownFolders.addAll(allFolders);
                folderAdapter.notifyDataSetChanged();
                folderList.setVisibility(View.VISIBLE);
                folderNotFoundText.setVisibility(View.GONE);
            }
        });
    }

    private void clearFolderSearch() {
        folderSearchText.setText("");
        folderSearchCloseImage.setVisibility(View.GONE);
    }

    private void initRecyclerViews() {
        initFolderSearch();
        initSearch();
        // All three adapters wrap the shown lists themselves, so refilling those lists and calling
        // notifyDataSetChanged is how every list is refreshed.
        collectionRoot = findViewById(R.id.fl_collection_root);
        folderList = findViewById(R.id.favoFolderList_new);
        favoList = findViewById(R.id.favoList_new);
        recordList = findViewById(R.id.myRecordList_new);
        folderLayout = findViewById(R.id.ll_favoFolder_new);
        folderFrame = findViewById(R.id.fl_favoFolder_new);
        folderNotFoundText = findViewById(R.id.tv_not_found_Folder);
        favoListLayout = findViewById(R.id.ll_favoList_new);
        favoListFrame = findViewById(R.id.fl_favoList_new);
        notFoundText = findViewById(R.id.tv_not_found);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        folderList.setLayoutManager(layoutManager1);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        favoList.setLayoutManager(layoutManager2);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(layoutManager3);

        // Favorite rows: a row tap and the play button both go through playFavo, while convert
        // opens the conversion play panel.
        favoAdapter = new FavoVoiceAdapter(context, shownFavos);
        favoAdapter.setListener(new FavoVoiceAdapter.FavoVoiceListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }

            @Override
            public void onItemClick(FavoVoiceAdapter.FavoVoiceViewHolder holder, int pos) {
                // playFavo treats a repeat tap on the same row as a cancel, so the row acts as a
                // toggle.
                playFavo(pos);
            }

            @Override
            public void onPlayClick(FavoVoiceAdapter.FavoVoiceViewHolder holder, int pos) {
                playFavo(pos);
            }

            @Override
            public void onConvertClick(FavoVoiceAdapter.FavoVoiceViewHolder holder, int position) {
                // Convert enters STATE_FAVO and records the cache path as pendingUrlKey. If the
                // cached file matches the favorite's MD5, the panel opens at once; otherwise the
                // download's completion opens it, but only if pendingUrlKey still points at this
                // file.
                playMode = STATE_FAVO;
                VoiceFavo favo = shownFavos.get(position);
                pendingUrlKey = FilePathHelper.getCachePath(favo.getUrl());
                if (FileUtils.verifyFile(favo.getUrl(), favo.getFileMd5())) {
                    String cachePath = FilePathHelper.getCachePath(favo.getUrl());
                    playType = NewVoiceFavoLayout.this.parseP1(favo);
                    playPath = cachePath;
                    playTitle = favo.getTitle();
                    // Any preview still playing is stopped before switching to the conversion
                    // panel.
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    showPlayer();
                } else {
                    createDownloadPlay(position, favo).start();
                }
            }
        });
        folderAdapter = new CollectFolderAdapter(context, shownFolders);
        folderAdapter.setListener(new CollectFolderAdapter.CollectFolderListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }

            @Override
            public void onItemClick(CollectFolderAdapter.CollectFolderViewHolder holder, int pos) {
                // Tapping a folder loads its favorites into the list and switches the view to that
                // list, titled with the folder's name.
                selectFolder(shownFolders.get(pos));
                showFolder(shownFolders.get(pos).getName());
            }

            @Override
            public void onOpenClick(CollectFolderAdapter.CollectFolderViewHolder holder, int pos) {
                selectFolder(shownFolders.get(pos));
                showFolder(shownFolders.get(pos).getName());
            }
        });
        recordAdapter = new VoiceListAdapter(context, shownRecords);
        recordAdapter.setListener(new VoiceListAdapter.VoiceListListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }

            @Override
            public void onItemClick(VoiceListAdapter.VoiceListViewHolder holder, int position) {
                // Recording rows carry the absolute path in title and the file name in hint, as
                // scanDir fills them, and are previewed through a file URI.
                Uri uri = Uri.fromFile(new File(shownRecords.get(position).getTitle()));
                playUri(uri);
            }

            @Override
            public void onPlayClick(VoiceListAdapter.VoiceListViewHolder holder, int position) {
                Uri uri = Uri.fromFile(new File(shownRecords.get(position).getTitle()));
                playUri(uri);
            }

            @Override
            public void onConvertClick(VoiceListAdapter.VoiceListViewHolder holder, int position) {
                // Convert on a recording stops the preview and opens the play panel in
                // STATE_SAVED, so play and save use this file's path and name.
                if (player.isPlaying()) {
                    player.stop();
                }
                showRecordPanel();
                playMode = STATE_SAVED;
                playPath = shownRecords.get(position).getTitle();
                playTitle = shownRecords.get(position).getHint();
            }
        });
        folderList.setAdapter(folderAdapter);
        favoList.setAdapter(favoAdapter);
        recordList.setAdapter(recordAdapter);
    }

    private void loadFavoList() {
        // currentFolder must be set first. Both shownFavos and allFavos are replaced with the
        // folder's favorites, so the search base matches what is shown.
        long folderId = currentFolder.getId();
        List<VoiceFavo> newFavos = favoDao.getFavosByFolderId(folderId);
        LogUtil.d(TAG, "load2 " + newFavos.size());
        if (String.valueOf(1).equals(currentFolder.getP2())) {
        }
        shownFavos.clear();
        shownFavos.addAll(newFavos);
        favoAdapter.notifyDataSetChanged();
        allFavos.clear();
        allFavos.addAll(newFavos);
    }

    private void loadFolderList() {
        // Replaces the shown and full folder lists. It runs on attach and again whenever the
        // folder manager reports a change.
        List<VoiceFavoFolder> newFolders = folderManager.loadAll();
        LogUtil.d(TAG, "load1 " + newFolders.size());
        shownFolders.clear();
        shownFolders.addAll(newFolders);
        folderAdapter.notifyDataSetChanged();
        allFolders.clear();
        allFolders.addAll(newFolders);
    }

    private void initPlayer() {
        player = new VoicePlayer(null);
    }

    private void scanRecords() {
        // isLoading is set before the work is dispatched, so refreshRecords cannot start a second
        // scan. The worker clears and refills scannedRecords, then posts a copy into shownRecords
        // on the UI thread.
        isLoading = true;
        ThreadPools.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                scannedRecords.clear();
                scanDir(scannedRecords, new File(recordDir));
                isLoading = false;
                if (null != recordList) {
                    recordList.post(new Runnable() {
                        @Override
                        public void run() {
                            int recordCount = scannedRecords.size();
                            if (recordCount >= 0) {
                                shownRecords.clear();
                                shownRecords.addAll(scannedRecords);
                                recordAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    private void showPlayPanel() {
        // Shown after a recording finishes. The back button appears and the record panel is
        // hidden.
        playLayoutRoot.setVisibility(VISIBLE);
        playOperatorLayout.setVisibility(VISIBLE);
        backImage.setVisibility(VISIBLE);
        recordLayout.setVisibility(View.GONE);
    }

    private void updateVoiceName() {
        // Posted to the UI thread. It needs currentVoice, which loadLikedVoices sets whenever the
        // manager returned at least one voice.
        post(new Runnable() {
            @Override
            public void run() {
                changeTypeText.setText(currentVoice.getName());
            }
        });
    }

    private void updateMixName() {
        post(new Runnable() {
            @Override
            public void run() {
                mixTypeText.setText(
                        likedMixes.get(curMixIndex).getName());
            }
        });
    }

    private void refreshVoiceTypes() {
        // Rebuilds both lists, then clamps the mix index. For example, index 3 with a list that
        // shrank to the placeholder alone (size 1) becomes 0.
        loadLikedVoices();
        updateVoiceName();
        loadLikedMixes();
        if (curMixIndex > likedMixes.size() - 1) {
            curMixIndex = likedMixes.size() - 1;
        }
        updateMixName();
    }

    private void loadLikedVoices() {
        // Keeps only liked voices. If none are liked, it shows a toast, tries a matching name in
        // the full list, falls back to the first voice, and resets the selection to 0. If the
        // manager returns no voices at all, the lists and currentVoice are left as they were.
        VoiceTypeManager dao = VoiceTypeManager.getInstance(getContext());
        List<VoiceType> voiceList = dao.getVoiceTypesByTypeAndGender(1);
        if (voiceList != null && voiceList.size() > 0) {
            likedVoices.clear();
            for (int i = 0; i < voiceList.size(); i++) {
                int v = voiceList.get(i).getLike();
                if (1 == v) {
                    likedVoices.add(voiceList.get(i));
                }
            }
            int size = likedVoices.size();
            if (size == 0) {
                Toast.makeText(getContext(), "", Toast.LENGTH_LONG).show();
                for (int i = 0; i < voiceList.size(); i++) {
                    if ("".equals(voiceList.get(i).getName())) {
                        likedVoices.add(voiceList.get(i));
                        size = likedVoices.size();
                        break;
                    }
                }
                if (size == 0) {
                    likedVoices.add(voiceList.get(0));
                }
                selectedVoiceIndex = 0;
            } else {
                // Clamps a stale selection. For example, index 4 with three liked voices becomes
                // 2.
                if (selectedVoiceIndex >= size) {
                    selectedVoiceIndex = likedVoices.size() - 1;
                }
            }
            VoiceType type = likedVoices.get(selectedVoiceIndex);
            // currentVoice gets the clone, so broadcast edits apply to it; if clone throws, the
            // list entry itself is used.
            try {
                currentVoice = (VoiceType) type.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                currentVoice = type;
            }
        }
    }

    private void loadLikedMixes() {
        // Rebuilt from scratch each time, so the placeholder stays at index 0 and getCurMix can
        // treat 0 as no mix.
        VoiceTypeManager dao = VoiceTypeManager.getInstance(getContext());
        List<VoiceType> voiceList = dao.getVoiceTypesByTypeAndGender(2);
        likedMixes.clear();
        VoiceType noMix = new VoiceType();
        noMix.setName("");
        // The placeholder's icon depends on the gender reported by GenderManager.
        if (GenderManager.getInstance().isMale()) {
            noMix.setIcon(String.valueOf(9009));
        } else {
            noMix.setIcon(String.valueOf(9010));
        }
        // 添加无混响
        likedMixes.add(noMix);
        // Non-VIP users get only the placeholder, so nextMix leaves them at index 0.
        if (isVip && voiceList != null && voiceList.size() > 0) {
            for (int i = 0; i < voiceList.size(); i++) {
                int v = voiceList.get(i).getLike();
                if (1 == v) {
                    likedMixes.add(voiceList.get(i));
                }
            }
        }
    }

    private void stopPlayer() {
        // Acts only on the local player and only while it is playing. The play button is reset
        // before stopping, and errors from stop are ignored.
        if (null != player && player.isPlaying()) {
            playImage.setImageResource(R.drawable.ic_play);
            playLabel.setText("");
            try {
                player.stop();
            } catch (Exception ignored) {
            }
        }
    }

    private void togglePlay() {
        // Works on VoiceUtils playback, not the local player. It refuses while a recording is in
        // progress; otherwise it starts the countdown through playCurrent, or stops playback and
        // resets the button.
        if (VoiceUtils.getInstance(getContext()).isRecording()) {
            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!VoiceUtils.getInstance(getContext()).isPlaying()) {
            playCurrent();
        } else {
            playLabel.setText("");
            playImage.setImageResource(R.drawable.ic_play);
            VoiceUtils.stopPlaying();
        }
    }

    private void restoreTitle() {
        // Shows the remaining free minutes if the timer has produced any; otherwise it hides the
        // title.
        if (TextUtils.isEmpty(countdownText)) {
            titleText.setVisibility(View.GONE);
            titleText.setText("");
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(countdownText);
        }
    }

    public boolean handleTouch(View v, MotionEvent event) {
        // Shared by the header, back and zoom views. A drag moves the whole floating window, and a
        // near-stationary press-and-release is treated as a click on the touched view.
        LogUtil.v(TAG, "== onTouchEvent ==");
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.v(TAG, "== ACTION_DOWN == " + event.getX() + ", " + event.getY());
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.v(TAG, "== ACTION_MOVE == " + event.getX() + ", " + event.getY());
                float touchMoveX = event.getX();
                float touchMoveY = event.getY();
                float maxCompare = 3f;
                // A drag requires more than 3 px of movement on both axes at once, so a purely
                // horizontal or vertical slide does not move the window. The window's origin is
                // the raw finger position minus the down point; for example, down at (30, 10) in
                // the view and finger at raw (500, 300) places the window at (470, 290).
                if (Math.abs(touchDownX - touchMoveX) > maxCompare && Math.abs(touchDownY - touchMoveY) > maxCompare) {
                    windowParams.x = (int) (rawX - touchDownX);
                    windowParams.y = (int) (rawY - touchDownY);
                    windowManager.updateViewLayout(this, windowParams);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.v(TAG, "== ACTION_UP == " + event.getX() + ", " + event.getY());
                float touchUpX = event.getX();
                float touchUpY = event.getY();
                float maxCompare1 = 20f;
                // A release within 20 px of the down point on both axes counts as a click on v,
                // routed through clickListener by id. For example, a 15 px drift still clicks, but
                // 25 px does not.
                if (Math.abs(touchUpX - touchDownX) < maxCompare1 && Math.abs(touchUpY - touchDownY) < maxCompare1) {
                    clickListener.onClick(v);
                }
                break;
            default:
                break;
        }
        // Returning true keeps these events away from the view's own touch handling, so clicks
        // come only from the ACTION_UP check above.
        return true;
    }

    private void onBackPressed() {
        // Checked in priority order: an open editor closes first; the record panel is the root and
        // refuses to go back; the play panel returns to wherever its playMode came from; the
        // folder list is also a root; the favorite list goes back to the folders; the record list
        // and the TTS panel go back to the record panel.
        if (floatEditWindow.isAttached()) {
            hideEditor();
        } else if (recordLayout.getVisibility() == View.VISIBLE) {
            Toast.makeText(getContext(), "不能再返回了", Toast.LENGTH_SHORT).show();
        } else if (playLayoutRoot.getVisibility() == View.VISIBLE) {
            if (VoiceUtils.getInstance(getContext()).isPlaying()) {
                VoiceUtils.stopPlaying();
            }
            // A pending 101 countdown is dropped, so playback cannot start after the user has left
            // the panel.
            removeRefreshMessages();
            vipEffectText.setVisibility(View.GONE);
            // STATE_NONE returns to recording, favorites to their folder list, and saved
            // recordings to the record list, which is rescanned. Local and typed-voice sources
            // return to recording and stop the local player, and TTS returns to the text panel.
            if (playMode == STATE_NONE) {
                playLayoutRoot.setVisibility(View.GONE);
                backImage.setVisibility(View.GONE);
                recordLayout.setVisibility(VISIBLE);
                restoreTitle();
            } else if (playMode == STATE_FAVO) {
                playMode = STATE_NONE;
                playPath = "";
                playLayoutRoot.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(currentFolderName);
                favoListLayout.setVisibility(VISIBLE);
                favoListFrame.setVisibility(VISIBLE);
                favoList.setVisibility(VISIBLE);
                notFoundText.setVisibility(GONE);
            } else if (playMode == STATE_SAVED) {
                playMode = STATE_NONE;
                playPath = "";
                playLayoutRoot.setVisibility(View.GONE);
                collectionRoot.setVisibility(VISIBLE);
                recordList.setVisibility(VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText("");
                refreshRecords();
            } else if (playMode == MODE_LOCAL_VOICE || playMode == MODE_LOCAL_FILE || playMode == MODE_TYPE_VOICE) {
                playLayoutRoot.setVisibility(View.GONE);
                backImage.setVisibility(View.GONE);
                recordLayout.setVisibility(VISIBLE);
                restoreTitle();
                playOperatorLayout.setVisibility(View.VISIBLE);
                if (null != player && player.isPlaying()) {
                    player.stop();
                }
                playImage.setImageResource(R.drawable.ic_play);
                playLabel.setText("");
            } else if (playMode == MODE_TTS) {
                ttsRoot.setVisibility(VISIBLE);
                playLayoutRoot.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                titleText.setText("");
                if (null != player && player.isPlaying()) {
                    player.stop();
                }
                playImage.setImageResource(R.drawable.ic_play);
                playLabel.setText("");
            } else {
                playLayoutRoot.setVisibility(View.GONE);
                backImage.setVisibility(View.GONE);
                recordLayout.setVisibility(VISIBLE);
                restoreTitle();
            }
        } else if (collectionRoot.getVisibility() == View.VISIBLE && folderList.getVisibility() == View.VISIBLE) {
            Toast.makeText(getContext(), "不能再返回了", Toast.LENGTH_SHORT).show();
        } else if (collectionRoot.getVisibility() == VISIBLE && favoListLayout.getVisibility() == View.VISIBLE) {
            clearSearch();
            favoListLayout.setVisibility(GONE);
            favoListFrame.setVisibility(GONE);
            favoList.setVisibility(GONE);
            notFoundText.setVisibility(GONE);
            folderList.setVisibility(VISIBLE);
            folderLayout.setVisibility(VISIBLE);
            folderFrame.setVisibility(VISIBLE);
            folderNotFoundText.setVisibility(GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText("");
            backImage.setVisibility(View.GONE);
        } else if (collectionRoot.getVisibility() == VISIBLE && recordList.getVisibility() == View.VISIBLE) {
            backImage.setVisibility(View.GONE);
            recordLayout.setVisibility(VISIBLE);
            collectionRoot.setVisibility(GONE);
            recordList.setVisibility(GONE);
            restoreTitle();
        } else if (ttsRoot.getVisibility() == VISIBLE) {
            ttsRoot.setVisibility(View.GONE);
            backImage.setVisibility(View.GONE);
            recordLayout.setVisibility(VISIBLE);
        }
    }

    private void removeCountdownMessages() {
        // Cancels a favorite's countdown and clears the progress flag, the pending position and
        // the adapter's clicked state, so the next tap starts fresh.
        uiHandler.removeMessages(105);
        VoiceUtils.getInstance(getContext()).setShowProgress(false);
        countdownPosition = -1;
        favoAdapter.resetClicked();
    }

    private void removeRefreshMessages() {
        // Cancels the play-panel countdown and clears the progress flag that blocks save and play
        // while a countdown runs.
        uiHandler.removeMessages(101);
        VoiceUtils.getInstance(getContext()).setShowProgress(false);
    }

    private void resetToTts() {
        // Called when synthesis succeeds and by the TTS change-voice button. It points play and
        // save at ttsFilePath and swaps the TTS panel for the play panel.
        playMode = MODE_TTS;
        pendingUrlKey = ttsFilePath;
        playPath = ttsFilePath;
        playTitle = "";
        ttsRoot.setVisibility(View.GONE);
        playLayoutRoot.setVisibility(VISIBLE);
        playOperatorLayout.setVisibility(VISIBLE);
        titleText.setVisibility(View.GONE);
        titleText.setText("");
    }

    private void showPlayer() {
        // Opens the play panel over the favorite list.
        backImage.setVisibility(VISIBLE);
        recordLayout.setVisibility(GONE);
        playLayoutRoot.setVisibility(VISIBLE);
        playOperatorLayout.setVisibility(VISIBLE);
        titleText.setVisibility(View.GONE);
        titleText.setText("");
        favoList.setVisibility(GONE);
        favoListLayout.setVisibility(GONE);
        favoListFrame.setVisibility(GONE);
        notFoundText.setVisibility(GONE);
        // Sources with a non-zero playType hide the save row entirely.
        if (playType != 0) {
            saveRootLayout.setVisibility(GONE);
        } else {
            saveRootLayout.setVisibility(VISIBLE);
        }
    }

    private void showRecordPanel() {
        // Same as showPlayer but hides the record list instead, for saved recordings.
        backImage.setVisibility(VISIBLE);
        recordLayout.setVisibility(GONE);
        playLayoutRoot.setVisibility(VISIBLE);
        playOperatorLayout.setVisibility(VISIBLE);
        titleText.setVisibility(View.GONE);
        titleText.setText("");
        collectionRoot.setVisibility(GONE);
        recordList.setVisibility(GONE);
    }

    private void updateVipLabel() {
        if (isVip) {
            vipEffectText.setVisibility(View.GONE);
        } else {
            vipEffectText.setVisibility(View.VISIBLE);
        }
    }

    private void showMyRecord() {
        // The record list is rescanned each time it is opened, unless a scan is already running.
        refreshRecords();
        backImage.setVisibility(VISIBLE);
        recordLayout.setVisibility(GONE);
        ttsRoot.setVisibility(GONE);
        collectionRoot.setVisibility(VISIBLE);
        recordList.setVisibility(VISIBLE);
        folderList.setVisibility(GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("");
    }

    // 下载完成后倒计时播放
    private com.liulishuo.filedownloader.BaseDownloadTask createCountdownDownload(final int pos, final VoiceFavo favo) {
        // Builds, but does not start, a download of the favorite into its cache path; the caller
        // starts it. The favorite is kept as the task tag. On completion, playback counts down
        // only if this row is still the pending one.
        favoAdapter.stopAnimation();
        favoAdapter.setPlayingPos(pos);
        String playUrl = favo.getUrl();
        String cachePath = FilePathHelper.getCachePath(playUrl);
        // The second setPath argument, false, marks cachePath as the target file rather than a
        // directory.
        return FileDownloader.getImpl().create(playUrl)
                .setPath(cachePath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(favo)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "get2 pending");
                    }

                    @Override
                    protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue
                            , int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "get2 connected");
                    }

                    // A failed download shows a timeout message in the tip window for 2.5 seconds.
                    // If the string resource is missing, the text is left empty.
                    @Override
                    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        LogUtil.d(TAG, "get2 error");
                        String error = "";
                        try {
                            error = getResources().getString(R.string.download_time_out_check_net);
                        } catch (Resources.NotFoundException ex) {
                        }
                        showTip(error, 2500L);
                        favoAdapter.stopAnimation();
                    }

                    @Override
                    protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "get2 progress");
                    }

                    // The position check runs on completion, so if the user tapped another row or
                    // tapped this one again to cancel, the finished file is cached but not played.
                    @Override
                    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.completed(task);
                        LogUtil.d(TAG, "get2 completed");
                        favoAdapter.stopAnimation();
                        // A later tap cancelled this play or chose another voice.
                        if (countdownPosition == pos) {
                            startCountdownPlay(pos, null);
                        }
                        Analytics.onEvent("",
                                favo.getPackId(),
                                favo.getCellId(),
                                ""
                        );
                    }

                    @Override
                    protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "get2 paused");
                    }

                    @Override
                    protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.warn(task);
                        LogUtil.d(TAG, "get2 warn");
                    }
                });
    }

    private void playFavo(int pos) {
        // The clip path is the favorite's local path when it has one, otherwise its URL's cache
        // path.
        VoiceFavo favo = shownFavos.get(pos);
        String url = favo.getPath();
        String playPath = TextUtils.isEmpty(url) ? FilePathHelper.getCachePath(favo.getUrl()) : url;
        if (player == null) {
            initPlayer();
        }
        // Tapping while the local player is playing stops it. If the same clip was playing, that
        // stop is the whole action.
        if (player.isPlaying()) {
            player.stop();
            if (!TextUtils.isEmpty(lastPlayedPath) && lastPlayedPath.equals(playPath)) {
                return;
            }
        }
        // A new position records itself, drops any earlier 105 countdown and starts
        // download-then-countdown. Tapping the pending position again cancels it instead.
        if (countdownPosition != pos) {
            countdownPosition = pos;
            uiHandler.removeMessages(105);
            startDownloadPlay(pos, shownFavos.get(pos));
        } else {
            removeCountdownMessages();
            favoAdapter.clearCountdownPos();
        }
    }

    private void startCountdownPlay(int pos, Runnable runnable) {
        // arg1 keeps the starting value and arg2 counts down; message 105 draws each number on the
        // favorite row until it reaches 0 and then plays.
        VoiceUtils.getInstance(getContext()).setShowProgress(true);
        favoAdapter.setCountdownPos(pos);
        final int seconds = getCountdownSecond();
        Message message = uiHandler.obtainMessage();
        message.what = 105;
        message.arg1 = seconds;
        message.arg2 = seconds;
        message.obj = runnable;
        uiHandler.sendMessage(message);
    }

    private void playFile(int type, String path) {
        // An empty path shows an error toast. Otherwise the player is reset, given the typed
        // source, prepared and started, and the completion listener is set before play so the temp
        // file is handled when playback ends.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(getContext(), "播放出错了，请稍后重试...", Toast.LENGTH_SHORT).show();
        } else {
            player.reset();
            try {
                player.setSource(type, path);
                player.prepare();
                // An IOException from setSource or prepare resets the button to play without any
                // toast.
                setMediaPlayerCompletListener(type);
                player.play(null, null);
                playLabel.setText("");
                playImage.setImageResource(R.drawable.ic_pause);
            } catch (IOException e) {
                playImage.setImageResource(R.drawable.ic_play);
                playLabel.setText("");
            }
        }
    }

    private void setPlaybackSource(int type, String path, String title) {
        // Stores the downloaded favorite as the play panel's source and opens the panel, which
        // then hides or shows the save row according to the type.
        playType = type;
        playPath = path;
        playTitle = title;
        showPlayer();
    }

    private void playUri(Uri uri) {
        // Plays a recording file on the local player. Tapping the recording that is already
        // playing only stops it; any other URI becomes lastPlayedPath and starts from a reset
        // player.
        if (player == null) {
            initPlayer();
        }
        if (player.isPlaying()) {
            player.stop();
            if (!TextUtils.isEmpty(lastPlayedPath) && lastPlayedPath.equals(uri.toString())) {
                return;
            }
        }
        lastPlayedPath = uri.toString();
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
        try {
            LogUtil.d(TAG, "play " + uri.toString());
            player.setSourceUri(getContext(), uri);
            player.prepare();
            player.play(null, null);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "播放出错了，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void startCountdown(Runnable runnable) {
        // Same countdown start as startCountdownPlay, but with message 101, which counts on the
        // play label and then either runs the runnable or dispatches by playMode.
        VoiceUtils.getInstance(getContext()).setShowProgress(true);
        final int seconds = getCountdownSecond();
        Message message = uiHandler.obtainMessage();
        message.what = 101;
        message.arg1 = seconds;
        message.arg2 = seconds;
        message.obj = runnable;
        uiHandler.sendMessage(message);
    }

    private void showToast(final String message) {
        // Posting lets synthesizer and other callbacks call this from any thread. One reused Toast
        // means a new message replaces the previous one.
        collectionRoot.post(new Runnable() {
            @Override
            public void run() {
                ttsToast.setText(message);
                ttsToast.show();
            }
        });
    }

    private void showTip(String message, long delayMillis) {
        // The old hide message is removed first, so a tip shown shortly after another is not cut
        // short by the earlier timer.
        uiHandler.removeMessages(104);
        payGuideWindow.showText(message);
        uiHandler.sendEmptyMessageDelayed(104, delayMillis);
    }

    private void showMessage(String message, boolean floatVipDialog) {
        // true opens the pay-guide window next to the panel; false starts the pay activity with
        // the given message. showVipDialog always passes false.
        if (floatVipDialog) {
            payGuideWindow.show();
            payGuideWindow.setPositionAndRefer(context, windowParams.x,
                    windowParams.y + windowParams.height / 2, message);
        } else {
            PayLauncher.startPayActivity(message, true, getContext());
        }
    }

    private void scanDir(final List<StepInfo> records, File dir) {
        // Walks dir through a FileFilter that adds matches to records as a side effect, then sorts
        // records by last-modified time, newest first. Nested directories share the same list, so
        // the outermost call's final sort orders everything.
        LogUtil.i("filename", dir.getName());
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File path) {
                String name = path.getName();
                // The working files input.wav and output.wav are accepted by the filter but never
                // added as records.
                boolean isWorkFile = "input.wav".equalsIgnoreCase(name) || "output.wav".equalsIgnoreCase(name);
                if (isWorkFile) {
                    return true;
                }
                // The extension includes its dot and is compared ignoring case; for example,
                // "take.WAV" gives ".WAV" and is listed. Each record stores the absolute path as
                // title, the name as hint, the modified time as end time and the byte length as
                // start time.
                final int idx = name.lastIndexOf('.');
                if (idx != -1) {
                    String ext = name.substring(idx);
                    if (".wav".equalsIgnoreCase(ext) || "".equalsIgnoreCase(ext)) {
                        StepInfo record = new StepInfo();
                        record.setTitle(path.getAbsolutePath());
                        record.setHint(path.getName());
                        record.setEndTime(path.lastModified());
                        record.setStartTime(path.length());
                        records.add(record);
                        return true;
                    }
                } else if (path.isDirectory()) {
                    // Only entries without a dot are recursed into when they are directories;
                    // dotted entries that are not WAV files are skipped.
                    scanDir(records, path);
                }
                return false;
            }
        });
        // Descending by end time, with null entries last. For example, times 100, 300, 200 come
        // out as 300, 200, 100. The list is sorted as a copy and then written back into records.
        List sorted = Arrays.asList(records.toArray());
        // 按修改时间倒序
        Collections.sort(sorted, new Comparator<StepInfo>() {

            @Override
            public int compare(StepInfo first, StepInfo second) {
                int compare = 1;
                if (first != null) {
                    if (second == null) {
                        compare = -1;
                    } else {
                        if (first.getEndTime() > second.getEndTime()) {
                            return -1;
                        } else if (first.getEndTime() == second.getEndTime()) {
                            return 0;
                        }
                    }
                }
                return compare;
            }
        });
        records.clear();
        records.addAll(sorted);
    }

    private void selectFolder(VoiceFavoFolder folder) {
        // A null folder reloads the folder list; a real folder loads its favorites and shows the
        // back button.
        currentFolder = folder;
        if (folder == null) {
            loadFolderList();
        } else {
            loadFavoList();
            backImage.setVisibility(VISIBLE);
        }
    }

    private void showCollection() {
        // Shows the folder list as the collection's entry view and hides the record panel, the TTS
        // panel, the favorites and the recordings.
        backImage.setVisibility(VISIBLE);
        recordLayout.setVisibility(GONE);
        ttsRoot.setVisibility(GONE);
        collectionRoot.setVisibility(VISIBLE);
        folderList.setVisibility(VISIBLE);
        folderLayout.setVisibility(VISIBLE);
        folderFrame.setVisibility(VISIBLE);
        favoListLayout.setVisibility(GONE);
        recordList.setVisibility(GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("");
    }

    private void showTypeText() {
        // Swaps the record panel for the text-to-speech panel.
        backImage.setVisibility(VISIBLE);
        recordLayout.setVisibility(GONE);
        ttsRoot.setVisibility(VISIBLE);
    }

    private void saveVoice() {
        // Checks run in order: a running countdown, an active recording, then a conversion already
        // in progress (after stopping any playback). Each refusal returns before the free-save
        // counter is touched.
        if (VoiceUtils.getInstance(getContext()).isShowProgress()) {
            showEmptyToast();
            return;
        }

        if (VoiceUtils.getInstance(getContext()).isRecording()) {
            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
            return;
        }
        // The selected voice and mix looked up here are used only for the analytics event at the
        // end.
        VoiceType curVoiceType = likedVoices.get(selectedVoiceIndex);
        VoiceType curMixType = null;
        if (curMixIndex != 0) {
            curMixType = likedMixes.get(curMixIndex);
        }
        if (VoiceUtils.getInstance(getContext()).isPlaying()) {
            VoiceUtils.stopPlaying();
        }
        if (VoiceUtils.getInstance(getContext()).isBusy()) {
            showTip(getContext().getString(R.string.converting_text), 2500L);
            return;
        }
        // 限制免费用户保存次数
        if (!isVip) {
            // The counter is raised and stored as soon as the check passes, before conversion
            // begins. For example, a stored count of 29 allows this save and stores 30, and the
            // next attempt is refused.
            int count = (Integer) PrefsUtil.getValue(getContext(), "sp_key_save_count", 0);
            if (count >= 30) {
                showTip("免费用户最多保存30次，您已达到最大次数，开启VIP会员可无限制保存～", 3000L);
                return;
            }
            count++;
            PrefsUtil.putValue(getContext(), "sp_key_save_count", count);
        }

        VoiceUtils.VoiceCallback callback = new VoiceUtils.VoiceCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String savedFile) {
                // Both outcomes remove the decryptor's temp file when the source had a non-zero
                // type; only success shows a toast, posted to the UI thread.
                if (playType != 0) {
                    new TempAudioDecryptor().deleteTempFile();
                }
            }

            @Override
            public void onSuccess(String savedFile) {
                if (playType != 0) {
                    new TempAudioDecryptor().deleteTempFile();
                }
                headerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "文件保存成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        if (playMode == STATE_FAVO) {
            String pathToSave = playPath;
            // Type-1 favorites are decrypted to a temp file first, and a decryption failure aborts
            // the save with a toast. Other favorite types are converted straight from the cache
            // path.
            if (playType != 0 && 1 == playType) {
                TempAudioDecryptor decryptor = new TempAudioDecryptor();
                try {
                    pathToSave = decryptor.decryptToFile(playPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            VoiceUtils.getInstance(getContext()).convertToFile(playTitle, pathToSave,
                    getCurrentVoice(), getCurMix(), callback);
        } else if (playMode == STATE_SAVED || playMode == MODE_TTS) {
            // Saved recordings and TTS output are converted from their file path. Any other mode
            // converts VoiceUtils' current input recording, using the voice and mix from the
            // static getters.
            VoiceUtils.getInstance(getContext()).convertToFile(playTitle, playPath,
                    getCurrentVoice(), getCurMix(), callback);
        } else {
            VoiceUtils.getInstance(getContext()).convertInputToFile(getCurrentVoice(), getCurMix(),
                    callback);
        }
        // The tip is shown right after conversion is requested, without waiting for the callback.
        showTip("转换需要一些时间, 稍后可在录音库下可查看您本次保存的文件", 3000L);

        Analytics.onEvent("",
                curVoiceType == null ? "" :
                        String.valueOf(curVoiceType.getMode()),
                curMixType == null ? "" :
                        String.valueOf(curMixType.getMode()));
    }

    private void showEmptyToast() {
        Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
    }

    private void nextVoiceType() {
        // Cycles through the liked voices. For example, with three voices, index 2 wraps to 0.
        // currentVoice is re-cloned from the new entry, which drops earlier broadcast edits.
        updateVipLabel();
        selectedVoiceIndex++;
        if (selectedVoiceIndex >= likedVoices.size()) {
            selectedVoiceIndex = 0;
        }
        VoiceType type = likedVoices.get(selectedVoiceIndex);
        try {
            currentVoice = (VoiceType) type.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            currentVoice = type;
        }
        changeTypeText.setText(type.getName());
        Analytics.onEvent("");
    }

    private void nextMix() {
        // Cycles through the mix list. For a non-VIP user the list holds only the placeholder, so
        // the index stays at 0.
        updateVipLabel();
        curMixIndex++;
        if (curMixIndex >= likedMixes.size()) {
            curMixIndex = 0;
        }
        mixTypeText.setText(likedMixes.get(curMixIndex).getName());
        Analytics.onEvent("");
    }

    private void hidePayGuideWindow() {
        payGuideWindow.resetLayout();
    }

    private void showPersonSelect() {
        // The picker is placed at the panel's x and halfway down its height, which needs
        // windowParams from setParams.
        payGuideWindow.showWithCallback(payGuideListener);
        payGuideWindow.setPosition(context, windowParams.x,
                windowParams.y + windowParams.height / 2);
    }

    private void showTtsEditor() {
        // Opens the text editor empty rather than with the current TTS text; submitting replaces
        // ttsText only when the input is not empty.
        floatEditWindow.show(ttsTextListener, "");
        floatEditWindow.updatePosition(context, windowParams.x, windowParams.y + windowParams.height / 2);
    }

    private void hideEditor() {
        floatEditWindow.hide();
    }

    // 下载完成后显示播放面板
    private com.liulishuo.filedownloader.BaseDownloadTask createDownloadPlay(final int pos, final VoiceFavo favo) {
        // Builds, but does not start, a download for the conversion panel; the caller starts it.
        // Unlike createCountdownDownload, completion opens the play panel instead of counting
        // down.
        favoAdapter.stopAnimation();
        favoAdapter.setPlayingPos(pos);
        String playUrl = favo.getUrl();
        String cachePath = FilePathHelper.getCachePath(playUrl);
        return FileDownloader.getImpl().create(playUrl)
                .setPath(cachePath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(favo)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "get2 pending");
                    }

                    @Override
                    protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue
                            , int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "get2 connected");
                    }

                    @Override
                    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        LogUtil.d(TAG, "get2 error");
                        String error = "";
                        try {
                            error = getResources().getString(R.string.download_time_out_check_net);
                        } catch (Resources.NotFoundException ex) {
                        }
                        showTip(error, 2500L);
                        favoAdapter.stopAnimation();
                    }

                    @Override
                    protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "get2 progress");
                    }

                    @Override
                    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.completed(task);
                        LogUtil.d(TAG, "get2 completed");
                        favoAdapter.stopAnimation();
                        // Only the download whose path still equals pendingUrlKey opens the panel;
                        // its type comes from the task's tagged favorite.
                        if (pendingUrlKey.equals(task.getPath())) {
                            int pType = NewVoiceFavoLayout.this.parseP1((VoiceFavo) task.getTag());
                            setPlaybackSource(pType, pendingUrlKey, favo.getTitle());
                        }
                    }

                    @Override
                    protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "get2 paused");
                    }

                    @Override
                    protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.warn(task);
                        LogUtil.d(TAG, "get2 warn");
                    }
                });
    }

    private void showSpeedSetting(int type) {
        // Remembers whether speed or pitch is being edited, so the shared onConfirm writes the
        // typed value to the right field.
        payGuideType = type;
        payGuideWindow.showWithCallbackAndValue(payGuideListener, type);
        payGuideWindow.setPosition(context, windowParams.x,
                windowParams.y + windowParams.height / 2);
    }

    private void filterFavos(String text) {
        // Plain case-sensitive substring match on titles. When nothing matches, shownFavos is left
        // as it was, but the list is hidden and the not-found text shown.
        List<VoiceFavo> filtered = new ArrayList<>();
        int size = allFavos.size();
        for (int i = 0; i < size; i++) {
            VoiceFavo favo = allFavos.get(i);
            if (favo.getTitle().contains(text)) {
                filtered.add(favo);
            }
        }
        if (filtered.size() > 0) {
            shownFavos.clear();
            shownFavos.addAll(filtered);
            favoAdapter.notifyDataSetChanged();
            favoList.setVisibility(VISIBLE);
            notFoundText.setVisibility(GONE);
        } else {
            // show empty text
            favoList.setVisibility(GONE);
            notFoundText.setVisibility(VISIBLE);
        }
    }

    private void playFavoFile(VoiceFavo favo) {
        // Shares playFavo's path choice and stop-toggle rule, then plays on the local player with
        // the type parsed from P1.
        String url = favo.getPath();
        String playPath = TextUtils.isEmpty(url) ? FilePathHelper.getCachePath(favo.getUrl()) : url;
        if (player == null) {
            initPlayer();
        }
        if (player.isPlaying()) {
            player.stop();
            if (!TextUtils.isEmpty(lastPlayedPath) && lastPlayedPath.equals(playPath)) {
                return;
            }
        }
        lastPlayedPath = playPath;
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
        try {
            LogUtil.d(TAG, "play " + playPath);
            // The completion listener removes the player's temp file for non-zero types; an
            // IOException removes it straight away.
            int type = parseP1(favo);
            player.setSource(type, playPath);
            player.prepare();
            setMediaPlayerCompletListener(type);
            player.play(null, null);
        } catch (IOException e) {
            e.printStackTrace();
            player.deleteTempFile();
        }
        Analytics.onEvent("",
                favo.getPackId(),
                favo.getCellId(),
                ""
        );
    }

    private void startDownloadPlay(int pos, VoiceFavo favo) {
        // A cached file that matches its MD5 starts the countdown at once; otherwise the
        // download's completion starts it, if the row is still pending.
        if (FileUtils.verifyFile(favo.getUrl(), favo.getFileMd5())) {
            // 已经下载完毕，开始倒计时播放
            startCountdownPlay(pos, null);
        } else {
            createCountdownDownload(pos, favo).start();
        }
    }

    private void filterFolders(String text) {
        // Same matching and not-found handling as filterFavos, applied to folder names.
        List<VoiceFavoFolder> filtered = new ArrayList<>();
        int size = allFolders.size();
        for (int i = 0; i < size; i++) {
            VoiceFavoFolder folder = allFolders.get(i);
            if (folder.getName().contains(text)) {
                filtered.add(folder);
            }
        }
        if (filtered.size() > 0) {
            shownFolders.clear();
            shownFolders.addAll(filtered);
            folderAdapter.notifyDataSetChanged();
            folderList.setVisibility(VISIBLE);
            folderNotFoundText.setVisibility(GONE);
        } else {
            // show empty text
            folderList.setVisibility(GONE);
            folderNotFoundText.setVisibility(VISIBLE);
        }
    }

    private void playTts(String playPath) {
        // TTS and local files are played with type 0, so completion never removes a temp file for
        // them.
        playFile(0, playPath);
    }

    private void showFolder(String name) {
        // Switches from the folder list to the favorite list and remembers the name for
        // onBackPressed.
        folderList.setVisibility(GONE);
        folderLayout.setVisibility(GONE);
        folderFrame.setVisibility(GONE);
        folderNotFoundText.setVisibility(GONE);
        favoList.setVisibility(VISIBLE);
        favoListLayout.setVisibility(VISIBLE);
        favoListFrame.setVisibility(VISIBLE);
        notFoundText.setVisibility(GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(name);
        currentFolderName = name;
    }

    private void showVipDialog(String tick) {
        // Always takes the pay-activity path of showMessage, passing the tag string on.
        showMessage(tick, false);
    }

    private void showEditor(String text) {
        // Opens the search editor prefilled and places it halfway down the panel; searchListener
        // decides whether folders or favorites are filtered.
        floatEditWindow.show(searchListener, text);
        floatEditWindow.updatePosition(context, windowParams.x, windowParams.y + windowParams.height / 2);
    }

    private int getCountdownSecond() {
        // The countdown length in seconds is read from default shared preferences, falling back to
        // "2". For example, "5" gives a five-second countdown; a non-numeric value makes parseInt
        // throw.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String pauseTime = prefs.getString(getContext().getString(R.string.key_countdown), String.valueOf(2));
        return Integer.parseInt(pauseTime);
    }

    public static VoiceType getCurMix() {
        // Index 0 is the placeholder, so it maps to null, meaning no mix, for callers such as
        // saveVoice.
        if (curMixIndex == 0) {
            return null;
        } else {
            return likedMixes.get(curMixIndex);
        }
    }

    public static VoiceType getCurrentVoice() {
        return currentVoice;
    }

    // 本地合成所用的资源路径
    private String getResourcePath() {
        // Joins two asset resource paths with ";": a common resource and one built from
        // ttsLocalVoice. It is used only for local synthesis.
        StringBuffer tempBuffer = new StringBuffer();
        tempBuffer.append(ResourceUtil.generateResourcePath(getContext(), ResourceUtil.RESOURCE_TYPE.assets, ""));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(getContext(), ResourceUtil.RESOURCE_TYPE.assets,
                "" + ttsLocalVoice + ""));
        return tempBuffer.toString();
    }

    private void closeWindow() {
        // Closing the panel shrinks back to the small float window.
        if (floatEditWindow.isAttached()) {
            hideEditor();
        }
        SmallFloatWindow.refreshLayout(getContext());
        // For local and typed-voice sources the play button is reset, but the local player itself
        // is not stopped here; VoiceUtils playback is.
        if ((playMode == MODE_LOCAL_VOICE || playMode == MODE_LOCAL_FILE || playMode == MODE_TYPE_VOICE)
                && null != player && player.isPlaying()) {
            playImage.setImageResource(R.drawable.ic_play);
            playLabel.setText("");
        }
        if (VoiceUtils.getInstance(getContext()).isPlaying()) {
            VoiceUtils.stopPlaying();
        }
    }

    private void addPlayerListener() {
        VoiceUtils.addListener(playerListener);
    }

    private void removePlayerListener() {
        VoiceUtils.removeListener(playerListener);
    }

    private void initPaths() {
        // Recordings live in a folder named after the package under external storage. The
        // managers, player, voice-type listener, receiver and VIP prefs that onAttachedToWindow
        // needs are all created here.
        recordDir =
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getContext().getPackageName() +
                        "/";
        folderManager = VoiceFavoFolderManager.getInstance(context);
        favoDao = new VoiceFavoManager(context);
        if (player == null) {
            initPlayer();
        }
        initVoiceDao();
        floatReceiver = new FloatWindowReceiver();
        prefs = getContext().getSharedPreferences(VipManager.getPrefsName(), Context.MODE_PRIVATE);
    }

    private void initVoiceDao() {
        // Voice-type changes are posted to the UI thread and trigger a full refreshVoiceTypes. The
        // listener is added on attach and removed on detach.
        voiceTypeManager = VoiceTypeManager.getInstance(getContext());
        voiceTypeListener = new VoiceTypeManager.VoiceTypeListener() {

            @Override
            public void onVoiceTypesChanged() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshVoiceTypes();
                    }
                });
            }

        };
    }

    private void registerDbListener() {
        // The listener is created only once and re-added on each attach. Folder changes reload the
        // folder list on the UI thread.
        if (null == dbListener) {
            dbListener = new BaseDao.DataChangeListener() {

                @Override
                public void onChanged() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadFolderList();
                        }
                    });
                }

            };
        }
        folderManager.addListener(dbListener);
    }

    private void unregisterDbListener() {
        // Paired with registerDbListener; it is called from onDetachedFromWindow.
        folderManager.removeListener(dbListener);
    }

    private void initViews() {

        headerLayout = findViewById(R.id.rl_header);
        zoomSmallImage = findViewById(R.id.iv_zoom_small);
        backImage = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);

        // 点击由触摸处理分发
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        };
        // These three views get no click listener; their taps reach clickListener only through
        // handleTouch.
        headerLayout.setOnTouchListener(touchListener);
        zoomSmallImage.setOnTouchListener(touchListener);
        backImage.setOnTouchListener(touchListener);

        // These views swallow every touch, so touches on them reach nothing underneath.
        findViewById(R.id.view_dissmiss_1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消耗掉touch event
                return true;
            }
        });
        findViewById(R.id.view_dissmiss_2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消耗掉touch event
                return true;
            }
        });

        initRecordViews();
        initControlViews();
        initRecyclerViews();
        initTtsViews();
    }

    private void setMediaPlayerCompletListener(final int pType) {
        // A new listener replaces the previous one on each play. When playback ends it resets the
        // button and, for non-zero types, removes the player's temp file.
        player.setCompletionListener(new CompletionListener() {
            @Override
            public void onCompletion() {
                playImage.setImageResource(R.drawable.ic_play);
                playLabel.setText("");
                if (pType != 0) {
                    player.deleteTempFile();
                }
            }
        });
    }

    private void initRecordViews() {
        // Permission flags are set to true and a recording float window built on this panel is
        // passed as the callback handler; RecordListener then drives the record panel's views.
        recordLayout = findViewById(R.id.recordlayout);
        recordLayout.setIsUseInNewVoiceFavoLayout(true);
        pressLayout = findViewById(R.id.ll_anzhu);
        myRecordLayout = findViewById(R.id.ll_my_record);
        myCollectionLayout = findViewById(R.id.ll_my_collection);
        typeTextLayout = findViewById(R.id.ll_type_text);

        myRecordLayout.setOnClickListener(clickListener);
        myCollectionLayout.setOnClickListener(clickListener);
        typeTextLayout.setOnClickListener(clickListener);

        startStopLayout = findViewById(R.id.ll_songkai_jiesu);
        timeLayout = findViewById(R.id.ll_time);
        recordFailText = findViewById(R.id.tv_record_fail_tips); // 录音启动失败后的显示
        recordMaskText = findViewById(R.id.recoding_mask_text);

        recordTipText = findViewById(R.id.tv_record_text_tips);
        recordLayout.setHasRecordPromission(true);
        recordLayout.setHasFloatPromission(true);
        NewRecordingFloatWindow recordingFloatWindow = new NewRecordingFloatWindow(context, this);
        recordLayout.setAudioFinishRecorderListener(new RecordListener(recordingFloatWindow));
    }

    private void releaseTts() {
        // The synthesizer is stopped, then destroyed, on each detach; initTts creates a new one on
        // the next attach.
        if (null != ttsSynthesizer) {
            // 退出时释放连接
            ttsSynthesizer.stopSpeaking();
            ttsSynthesizer.destroy();
        }
    }

    private void initTts() {
        // 初始化合成对象
        ttsSynthesizer = SpeechSynthesizer.createSynthesizer(getContext(), initListener);
        // The four voice name and value arrays are read from resources each time a synthesizer is
        // created.
        cloudEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        cloudValues = getResources().getStringArray(R.array.voicer_cloud_values);
        localEntries = getResources().getStringArray(R.array.voicer_local_entries);
        localValues = getResources().getStringArray(R.array.voicer_local_values);
    }

    private void initTtsViews() {
        // The TTS buttons share clickListener, while speed and pitch open the pay-guide window in
        // value mode.
        ttsRoot = findViewById(R.id.fl_tts_root);
        //点击合成按钮
        findViewById(R.id.tts_play).setOnClickListener(clickListener);
        //点击停止按钮
        findViewById(R.id.tts_cancel).setOnClickListener(clickListener);
        //点击暂停按钮
        findViewById(R.id.tts_pause).setOnClickListener(clickListener);
        //点击继续按钮
        findViewById(R.id.tts_resume).setOnClickListener(clickListener);
        //选择发音人按钮
        personButton = findViewById(R.id.tts_btn_person_select);
        personButton.setOnClickListener(clickListener);
        findViewById(R.id.tts_btn_bian_sheng).setOnClickListener(clickListener);

        speedButton = findViewById(R.id.tts_yusu);
        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedSetting(PayGuideFloatWindowLayout.TYPE_SPEED);
            }
        });
        pitchButton = findViewById(R.id.tts_pitch);
        pitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedSetting(PayGuideFloatWindowLayout.TYPE_PITCH);
            }
        });
        speedButton.setText("" + ttsSpeed);
        pitchButton.setText("" + ttsPitch);
        ttsRadioGroup = findViewById(R.id.tts_rediogroup);
        // Either radio choice writes ttsMode, which applyTtsParams later compares when choosing
        // the engine branch.
        ttsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    //在线合成
                    case R.id.tts_radioCloud:
                        ttsMode = "";
                        break;
                    //本地合成
                    case R.id.tts_radioLocal:
                        ttsMode = "";
                        break;
                    default:
                        break;
                }
            }
        });
        // One Toast is created here and reused by showToast, so progress messages replace each
        // other.
        ttsToast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);

        ttsText = findViewById(R.id.tts_text);
        ttsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTtsEditor();
            }
        });
    }

    /**
     * 参数设置
     */
    private void applyTtsParams() {
        // Sets the voice for the engine branch chosen by ttsMode, then speed and pitch from the
        // fields, volume and stream from the VIP prefs file (defaulting to "50" and "3"), and WAV
        // output written to ttsFilePath.
        ttsSynthesizer.setParameter("", null);
        if (ttsMode.equals("")) {
            ttsSynthesizer.setParameter("", "");
            ttsSynthesizer.setParameter("", ttsCloudVoice);
        } else {
            ttsSynthesizer.setParameter("", "");
            ttsSynthesizer.setParameter("", getResourcePath());
            ttsSynthesizer.setParameter("", ttsLocalVoice);
        }

        ttsSynthesizer.setParameter("", String.valueOf(ttsSpeed));
        ttsSynthesizer.setParameter("", String.valueOf(ttsPitch));
        ttsSynthesizer.setParameter("", prefs.getString("volume_preference", "50"));
        ttsSynthesizer.setParameter("", prefs.getString("stream_preference", "3"));
        ttsSynthesizer.setParameter("", "true");
        ttsSynthesizer.setParameter("", "wav");
        ttsSynthesizer.setParameter("", ttsFilePath);
    }

    private void initDir() {
        // mkdir creates only the last directory level, so the package folder must already exist
        // for the subfolder to be created.
        String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        changeVoiceDir = sdRoot + context.getPackageName() + "/changeFunnyVoice/";
        File f = new File(changeVoiceDir);
        if (!f.exists()) {
            f.mkdir();
        }
    }

    private void initControlViews() {
        //播放容器
        playLayoutRoot = findViewById(R.id.ll_play_layout_root);
        //播放控制面板
        playOperatorLayout = findViewById(R.id.ll_play_operator_layout);
        //变声
        changeLayout = findViewById(R.id.ll_bian_sheng);
        //混响
        mixLayout = findViewById(R.id.ll_hun_xianag);
        //保存
        saveRootLayout = findViewById(R.id.ll_save_root);
        saveLayout = findViewById(R.id.ll_save);

        changeLayout.setOnClickListener(clickListener);
        mixLayout.setOnClickListener(clickListener);
        saveLayout.setOnClickListener(clickListener);

        //开始/暂停 播放
        toPlayLayout = findViewById(R.id.ll_to_play);
        //用于变声文本显示
        changeTypeText = findViewById(R.id.tv_biansheng_leixing);
        //用于混响文本显示
        mixTypeText = findViewById(R.id.tv_hunxiang_leixing);

        saveText = findViewById(R.id.tv_save);
        //切换播放状态
        toPlayLayout.setOnClickListener(clickListener);

        //播放界面的播放按钮的文字描述
        playLabel = findViewById(R.id.tv_play_label);
        //播放暂停按钮
        playImage = findViewById(R.id.iv_play_img);
        //会员更多特效
        vipEffectText = findViewById(R.id.tv_label_vip_more_effect);

        vipEffectText.setOnClickListener(clickListener);
    }

    /**
     * MyRecord
     */
    public void refreshRecords() {
        // The scan runs in the background and refreshes the record list when done. A call made
        // while a scan is running is dropped.
        if (!isLoading) {
            scanRecords();
        }
    }

    public void setPlayState(int playMode, int playType, String playPath, String playTitle) {
        // Lets other components open the play panel on a given source. Any countdown, local
        // playback and VoiceUtils playback are stopped first.
        removeRefreshMessages();
        playImage.setImageResource(R.drawable.ic_play);
        playLabel.setText("");
        stopPlayer();
        if (VoiceUtils.getInstance(getContext()).isPlaying()) {
            VoiceUtils.stopPlaying();
        }
        // If the panel is not already showing, every other sub-panel is hidden and the back button
        // shown. In both cases the operator row stays hidden, so only the play control is
        // available.
        if (playLayoutRoot.getVisibility() != View.VISIBLE) {
            favoListLayout.setVisibility(GONE);
            favoListFrame.setVisibility(GONE);
            favoList.setVisibility(GONE);
            notFoundText.setVisibility(GONE);
            titleText.setVisibility(View.GONE);
            playLayoutRoot.setVisibility(VISIBLE);
            playOperatorLayout.setVisibility(GONE);
            backImage.setVisibility(VISIBLE);
            recordLayout.setVisibility(GONE);
            collectionRoot.setVisibility(GONE);
            ttsRoot.setVisibility(GONE);
        }
        playLayoutRoot.setVisibility(View.VISIBLE);
        playOperatorLayout.setVisibility(View.GONE);
        this.playMode = playMode;
        this.playType = playType;
        this.playPath = playPath;
        this.playTitle = playTitle;
    }

    public void showPermissionTip() {
        // The failure text is shown for 2.5 seconds, then the record panel returns to its idle
        // layout and a permission toast explains what to enable.
        timeLayout.setVisibility(View.GONE);
        recordTipText.setVisibility(View.GONE);
        recordFailText.setVisibility(View.VISIBLE);
        recordFailText.postDelayed(new Runnable() {
            @Override
            public void run() {
                pressLayout.setVisibility(View.VISIBLE);
                startStopLayout.setVisibility(View.GONE);

                timeLayout.setVisibility(View.VISIBLE);
                recordTipText.setVisibility(View.VISIBLE);
                recordTipText.setText("");
                recordFailText.setVisibility(View.GONE);
                Toast.makeText(getContext(), "没有录音权限，请授予权限后重试。（请前往手机的设置或安全中心或管家内权限管理页面手动开启）", Toast.LENGTH_LONG).show();
                Analytics.onEvent("",
                        "");
            }
        }, 2500L);
    }

    public void onPlayClick() {
        // A conversion in progress blocks playing. Fresh recordings play only if VoiceUtils holds
        // one, favorites need a downloaded path, and local sources use this view's own player.
        if (VoiceUtils.getInstance(getContext()).isBusy()) {
            showTip(getContext().getString(R.string.converting_text), 2500L);
            return;
        }
        if (playMode == STATE_NONE) {
            if (VoiceUtils.getInstance(getContext()).hasRecording()) {
                togglePlay();
            }
        } else if (playMode == STATE_SAVED) {
            togglePlay();
        } else if (playMode == MODE_TTS) {
            togglePlay();
        } else if (playMode == STATE_FAVO) {
            if (TextUtils.isEmpty(playPath)) {
                String msg = "文件还没有下载，请先完整播放一遍，再执行此操作";
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            } else {
                togglePlay();
            }
        } else if (playMode == MODE_TYPE_VOICE) {
            togglePlay();
        } else if (playMode == MODE_LOCAL_VOICE || playMode == MODE_LOCAL_FILE) {
            // Local sources wait for their own countdown. A tap on the clip that is already
            // playing only stops it; otherwise the countdown's runnable plays either the typed
            // file or the TTS-style file.
            if (VoiceUtils.getInstance(getContext()).isShowProgress()) {
                Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                return;
            }
            removeRefreshMessages();
            if (null == player) {
                initPlayer();
            }
            if (player.isPlaying()) {
                playImage.setImageResource(R.drawable.ic_play);
                playLabel.setText("");
                try {
                    player.stop();
                } catch (Exception ignored) {
                }
                if (!TextUtils.isEmpty(lastPlayedPath) && lastPlayedPath.equals(playPath)) {
                    return;
                }
            }
            lastPlayedPath = playPath;
            startCountdown(new Runnable() {
                @Override
                public void run() {
                    if (playMode == MODE_LOCAL_VOICE) {
                        playFile(playType, playPath);
                    } else if (playMode == MODE_LOCAL_FILE) {
                        playTts(playPath);
                    }
                }
            });
        }
    }

    public void playCurrent() {
        // A running countdown blocks a second start. With no liked voices the button is reset and
        // a toast shown, since the countdown's end needs a voice.
        if (VoiceUtils.getInstance(getContext()).isShowProgress()) {
            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
            return;
        }

        if (likedVoices != null && likedVoices.size() > 0) {
            startCountdown(null);
        } else {
            Toast.makeText(getContext(), "没有添加喜爱的声音类型", Toast.LENGTH_SHORT).show();
            playImage.setImageResource(R.drawable.ic_play);
            playLabel.setText("");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs each time the panel is added to the window. It recreates the player if detach
        // released it, reloads the lists, registers every listener and the receiver, refreshes the
        // VIP state and voices, starts the free-use timer and builds the synthesizer.
        super.onAttachedToWindow();
        if (player == null) {
            initPlayer();
        }
        if (!VoiceUtils.getInstance(context).isPlaying()) {
            playImage.setImageResource(R.drawable.ic_play);
            playLabel.setText("");
        }
        // 初始化文件夹
        loadFolderList();
        // 初始化文件列表
        if (favoList.getVisibility() == VISIBLE) {
            loadFavoList();
        }
        // 添加监听
        addPlayerListener();
        // 注册数据库观察
        registerDbListener();
        // 注册广播、会员状态和声音类型的监听
        IntentFilter filter = new IntentFilter();
        // Pitch, rate and tempo actions edit currentVoice. The other three close the small window,
        // close the pay-guide window, or load a source handed over by the small window.
        filter.addAction("com.archie.action.PITCH_CHANGE");
        filter.addAction("com.archie.action.RATE_CHANGE");
        filter.addAction("com.archie.action.TEMPO_CHANGE");
        filter.addAction("com.ACTION_REMOVE_FAVO_FLOAT");
        filter.addAction("com.ACTION_REMOVE_PAYGUIDE_FLOAT");
        filter.addAction("com.ACTION_SMALL_FLOAT_WINDOW_DIALOG_OPEN_BIG_FLOAT");
        LocalBroadcastManager.getInstance(context).registerReceiver(floatReceiver, filter);
        // Called directly so isVip is correct before refreshVoiceTypes builds the mix list and
        // before the timer decision below.
        prefListener.onSharedPreferenceChanged(prefs, VipManager.getPrefsAltName());
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
        voiceTypeManager.addListener(voiceTypeListener);
        refreshVoiceTypes();
        // 非会员免费使用计时
        if (!isVip) {
            // Only non-VIP users get the timer. Message 103 shows the stored remaining time at
            // once and starts the per-minute ticks.
            elapsedMillis = FloatWindowController.getInstance().getFloatUseTime(context);
            uiHandler.sendEmptyMessage(103);
        }
        // 初始化语音合成
        initTts();

        // If neither the favorite list nor the play panel is showing, the folder list becomes the
        // starting view, without a back button.
        favoAdapter.stopAnimation();

        if (favoList.getVisibility() == GONE && playLayoutRoot.getVisibility() != VISIBLE) {
            showCollection();
            backImage.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels both timers and both countdowns, so no queued message touches the views after
        // detach.
        uiHandler.removeMessages(103);
        uiHandler.removeMessages(102);
        removeRefreshMessages();
        removeCountdownMessages();
        // The player is released and nulled; later plays recreate it through initPlayer.
        try {
            if (null != player) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
        }
        payGuideWindow.hide();
        favoAdapter.stopAnimation();
        removePlayerListener();
        unregisterDbListener();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(floatReceiver);
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        voiceTypeManager.removeListener(voiceTypeListener);
        releaseTts();
    }

    public void setParams(WindowManager.LayoutParams params) {
        // Must be called with the layout params the panel was added with before any drag or pop-up
        // placement, because those read windowParams directly.
        windowParams = params;
    }

    /**
     * Registered through LocalBroadcastManager while the panel is attached.
     */
    public class FloatWindowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if ("com.archie.action.PITCH_CHANGE".equals(action)) {
                long id = intent.getLongExtra("voiceTypeId", -1L);
                // An edit applies only when its voiceTypeId matches currentVoice, and a missing
                // value extra (-1) leaves the field unchanged. currentVoice must already be set.
                if (currentVoice.getId().longValue() == id) {
                    int pitch = intent.getIntExtra("pitchChange", -1);
                    if (pitch != -1) {
                        currentVoice.setPitch(pitch);
                    }
                }
            } else if ("com.archie.action.RATE_CHANGE".equals(action)) {
                long id = intent.getLongExtra("voiceTypeId", -1L);
                if (currentVoice.getId().longValue() == id) {
                    int rate = intent.getIntExtra("rateChange", -1);
                    if (rate != -1) {
                        currentVoice.setRate(rate);
                    }
                }
            } else if ("com.archie.action.TEMPO_CHANGE".equals(action)) {
                long id = intent.getLongExtra("voiceTypeId", -1L);
                if (currentVoice.getId().longValue() == id) {
                    int tempo = intent.getIntExtra("tempoChange", -1);
                    if (tempo != -1) {
                        currentVoice.setTempo(tempo);
                    }
                }
            } else if ("com.ACTION_REMOVE_FAVO_FLOAT".equals(action)) {
                SmallFloatWindow.hide();
            } else if ("com.ACTION_REMOVE_PAYGUIDE_FLOAT".equals(action)) {
                payGuideWindow.hide();
            } else if ("com.ACTION_SMALL_FLOAT_WINDOW_DIALOG_OPEN_BIG_FLOAT".equals(action)) {
                Log.i("NewVoice", "收到广播了木有");
                // Opening the big window from the small one hides the record and collection panels
                // unless the play panel is already up.
                if (playLayoutRoot.getVisibility() != View.VISIBLE) {
                    backImage.setVisibility(VISIBLE);
                    recordLayout.setVisibility(GONE);
                    collectionRoot.setVisibility(GONE);
                }
                // The mode defaults to 0 (STATE_NONE) when the extra is absent; path and title may
                // be null.
                playMode = intent.getIntExtra("intent_key_mWhereTheSource", 0);
                playPath = intent.getStringExtra("intent_key_file_path");
                playTitle = intent.getStringExtra("intent_key_file_name");
            }
        }
    }
}
