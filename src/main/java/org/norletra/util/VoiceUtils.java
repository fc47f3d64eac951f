/*
 * Records voice to a fixed input.wav, plays a file either as is (decrypted first when asked) or
 * through SoundTouch effects into output.wav, and renders a file through EffectVoicePlayer into a
 * saved or temporary WAV. A singleton built by getInstance creates the convertfile and temp
 * directories and takes the Recorder; nearly all state, such as paths, flags, the current player,
 * listeners and the Context, is static and shared by every caller. Jobs run on ThreadPools' voice
 * or single pool and post back to messageHandler, which dismisses the progress dialog, starts the
 * player, reports failures and shows toasts. Conversions write to a .tmp file and rename it when
 * the player reports completion, then call the VoiceCallback. getInstance must run first, because
 * baseDir, the recorder and the decryptor are set only in the constructor.
 */
package org.norletra.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ixredor.report.SoundTouch;

import org.norletra.Recorder;
import org.norletra.audio.TempAudioDecryptor;
import org.norletra.db.entity.VoiceType;
import org.norletra.player.CompletionListener;
import org.norletra.player.EffectVoicePlayer;
import org.norletra.player.VoiceOutput;
import org.norletra.voicepack.model.VoiceCell;

/**
 * Description: Records voice, plays it back with effects and converts it to files.
 */
public class VoiceUtils {

    /**
     * Event codes for notifyListeners, each mapped to one VoiceListener callback. The MSG_ codes
     * below reuse some of these numbers, but they serve only as Handler message codes, so the two
     * sets never mix.
     */
    public static final int PLAYBACK_START = 3;
    public static final int PLAYBACK_STOP = 4;
    public static final int RECORD_START = 1;
    public static final int RECORD_STOP = 2;
    public static final int VOICE_PLAY_ERROR = 5;
    public static final int VOICE_RECORD_ERROR = 6;
    private static final int MSG_PLAY_START = 1;
    private static final int MSG_PROCESS_FAILED = 2;
    private static final int MSG_RECORDING = 3;
    private static final int MSG_SHOW_TOAST = 4;
    private static final String TAG = "VoiceUtils";
    /**
     * Set by the constructor to <external storage>/<package>/convertfile/; the input, output and
     * saved files all live here.
     */
    private static String baseDir;
    /**
     * Holds "input" once startRecording or getInputPath has run. hasRecording, getRecordingPath
     * and applyEffectsToFile test only this name, not whether the file exists.
     */
    private static String inputName;
    /**
     * Base name of the latest effect output in baseDir. Processing sets it to "output", saveOutput
     * renames the file and clears it, and conversions and clearOutput also set it to null.
     */
    private static String outputName;
    public static Recorder recorder;
    private static VoiceUtils instance = null;
    /**
     * Shared flags behind isRecording and isPlaying; stopRecording and stopPlaying act only while
     * their flag is true.
     */
    private static boolean recording = false;
    private static boolean playing = false;
    /**
     * The single playback player; releasePlayer stops it before a new one takes its place.
     */
    private static VoiceOutput player;
    private static List<VoiceListener> listeners = new ArrayList<>();
    private static Context context;
    private static ProgressDialog progressDialog;
    /**
     * Shared decryptor used by playFileUri; its deleteTempFile removes the decrypted copy after
     * playback or conversion.
     */
    private static TempAudioDecryptor converter;
    /**
     * Set by playVoice and read by the MSG_PLAY_START handler when it starts the player.
     */
    private static VoiceType sourceType;
    private static VoiceType targetType;
    private static String tempDir;
    /**
     * Key of the last successful SoundTouch run; applyEffectsToFile checks it to replay output.wav
     * without processing again.
     */
    private static String lastParams = null;
    private static String lastFileHash = null;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * loads this class. Pool jobs post here whenever they need the dialog, the player or a toast.
     */
    private static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_START: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // obj is the Uri built in playFileUri and arg1 is its conversion type. The old
                    // player is released first, so only one plays at a time.
                    Uri uri = (Uri) msg.obj;
                    final int conversionType = msg.arg1;
                    releasePlayer();
                    player = new EffectVoicePlayer(context, uri.getPath());
                    player.setCompletionListener(new CompletionListener() {
                        @Override
                        public void onCompletion() {
                            // a non-zero conversion type played a temporary decrypted copy
                            if (conversionType != VoiceCell.DECRYPT_LEVEL_NONE) {
                                converter.deleteTempFile();
                            }
                            stopPlaying();
                        }
                    });

                    // play returns false when the player can't start; stopPlaying then clears
                    // playing and sends PLAYBACK_STOP.
                    if (!player.play(sourceType, targetType)) {
                        Log.e(TAG, " PLAYER IS NULL");
                        showToast("播放失败, 请尝试重新录音");
                        stopPlaying();
                    }
                    break;
                }
                // This message is sent when processing returns non-zero. Listeners get
                // VOICE_PLAY_ERROR before PLAYBACK_STOP.
                case MSG_PROCESS_FAILED:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    notifyListeners(VOICE_PLAY_ERROR);
                    stopPlaying();
                    break;
                // Posted 2 s after a successful start. If the recorder still isn't ready then, it
                // counts as a record error and recording stops.
                case MSG_RECORDING:
                    if (!recorder.isReady()) {
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        notifyListeners(VOICE_RECORD_ERROR);
                        stopRecording();
                    }
                    break;

                case MSG_SHOW_TOAST:
                    showToast(String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Instance flags read by isBusy. converting is set when a conversion is queued (or, in
     * convertFile, when its job starts) and cleared in the completion listener or on a failed
     * decrypt.
     */
    private boolean saving;
    private boolean converting;
    private boolean showProgress = false;

    /**
     * Runs once, through getInstance: builds the storage paths, creates any missing directories,
     * takes the Recorder and creates the shared decryptor.
     */
    private VoiceUtils(Context context) {
        String mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        VoiceUtils.context = context;

        baseDir = mRootPath + VoiceUtils.context.getPackageName() + "/convertfile/";
        File dir = new File(baseDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Directory of the single temp file from getTempPath, which the convert...ToTemp methods
        // write.
        tempDir = mRootPath + VoiceUtils.context.getPackageName() + "/temp/favTemp/";
        File tempfile = new File(tempDir);
        if (!tempfile.exists()) {
            tempfile.mkdirs();
        }

        recorder = Recorder.getInstance(false);

        initConverter();

    }

    /**
     * Only DECRYPT_LEVEL_ONE produces a decrypted file, made by a new TempAudioDecryptor; every
     * other level returns path unchanged. An IOException passes to the caller.
     */
    private String applyConversion(String path, int conversionType) throws IOException {
        // conversion type 1 needs a decrypted copy of the file
        if(conversionType != VoiceCell.DECRYPT_LEVEL_NONE) {
            if (VoiceCell.DECRYPT_LEVEL_ONE == conversionType) {
                return new TempAudioDecryptor().decryptToFile(path);
            }
        }
        return path;
    }

    /**
     * Double-checked creation. Only the first call's Context is kept, and later arguments are
     * ignored; setContext can replace the static Context afterwards.
     */
    public static VoiceUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceUtils.class) {
                if (instance == null) {
                    instance = new VoiceUtils(context);
                }
            }
        }
        return instance;
    }

    public static void releasePlayer() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    //通知监听接口
    public static void notifyListeners(int what) {
        // Calls the matching callback on each listener, in the order they were added; an unknown
        // code calls nothing. A null entry would end the loop, but addListener never stores null.
        if (listeners == null || listeners.size() <= 0) {
            return;
        }

        for (VoiceListener listener : listeners) {
            if (listener == null) {
                return;
            }
            switch (what) {
                case VoiceUtils.RECORD_START:
                    listener.onRecordStart();
                    break;
                case VoiceUtils.RECORD_STOP:
                    listener.onRecordStop();
                    break;
                case VoiceUtils.PLAYBACK_START:
                    listener.onPlaybackStart();
                    break;
                case VoiceUtils.PLAYBACK_STOP:
                    listener.onPlaybackStop();
                    break;
                case VoiceUtils.VOICE_PLAY_ERROR:
                    listener.onPlaybackError();
                    break;
                case VoiceUtils.VOICE_RECORD_ERROR:
                    listener.onRecordError();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * ProgressDialog.show needs an Activity context. With any other context only a log line is
     * written, and progressDialog keeps its old value.
     */
    private static void showProgress(String title, String msg) {

        if (context != null && context instanceof Activity) {
            progressDialog = ProgressDialog.show(context, title, msg);
        } else {
            Log.e(TAG, " context IS NULL");
        }
    }

    /**
     * Runs SoundTouch on the voice pool, reading filePath and writing baseDir/output.wav over any
     * earlier output. On success it stores params and fileHash as the cache key and posts
     * playback; on failure it posts MSG_PROCESS_FAILED.
     */
    private void processWithSoundTouch(final String params, final String fileHash,
                                       final String filePath, final float tempo,
                                       final float pitch, final float speed) {


        Log.i(TAG, "processWithSoundTouch == tempo:" + tempo + " pitch:" + pitch + " speed:" + speed);

        float nonZeroTempo = tempo;
        // A tempo of 0 becomes 0.1, so SoundTouch always gets a positive tempo. For example, tempo
        // -50 in applyEffectsToFile gives 50-50=0, then 0*0.01=0, which becomes 0.1.
        if (tempo == 0) {
            nonZeroTempo = 0.1f;
        }

        final float tempoReal = nonZeroTempo;

        // 以下放在子线程
        ThreadPools.getVoicePool().execute(new Runnable() {
            @Override
            public void run() {
                final String inputFilename = filePath;
                // Set before processing starts, so getOutputPath already returns output.wav while
                // the job runs, and also when it fails.
                outputName = "output";
                final String targetFilename = baseDir + outputName + ".wav";
                SoundTouch soundTouch = new SoundTouch();
                soundTouch.setTempo(tempoReal);
                soundTouch.setPitchSemiTones(pitch);
                soundTouch.setSpeed(speed);

                // res stays -100 if processFile throws, so an exception is handled as a failure.
                int res = -100;
                Log.i(TAG, "process file " + inputFilename);
                long startTime = System.currentTimeMillis();


                try {
                    res = soundTouch.processFile(inputFilename, targetFilename);
                } catch (Exception e) {
                    Log.i(TAG, "process file done, " + "== exception == ");
                    e.printStackTrace();
                }


                long endTime = System.currentTimeMillis();
                Log.i(TAG, "process file done, " + "duration = " + (endTime - startTime) * 0.001f);

                if (res != 0) {
                    Log.i(TAG, "process file done, " + "== failed ==");
                    Message msg = messageHandler.obtainMessage();
                    msg.what = MSG_PROCESS_FAILED;
                    messageHandler.sendMessage(msg);
                    // 取消播放
                } else {
                    // Stored only on success, so a failed run is done again on the next call with
                    // the same values.
                    lastParams = params;
                    lastFileHash = fileHash;

                    Log.i(TAG, "process file done, " + "== success ==");

                    // playPath posts MSG_PLAY_START; the handler then dismisses the dialog and
                    // starts the player on its own thread.
                    playPath(targetFilename);
                }
            }
        });
    }

    /**
     * Ignores null and any listener already in the list by identity, so each listener hears an
     * event once.
     */
    public static void addListener(VoiceListener listener) {
        if (listener == null || listeners == null) {
            return;
        }
        for (VoiceListener l : listeners) {
            if (l == listener) {
                return;
            }
        }
        listeners.add(listener);
    }

    /**
     * Decrypts a DECRYPT_LEVEL_ONE file through the shared converter, then posts MSG_PLAY_START
     * with the file Uri. Returns false without posting when decryption throws. A true result means
     * only that playback was posted, not that it has started.
     */
    private boolean playFileUri(int conversionType, String path) {
        String decryptedPath = path;
        if (conversionType != VoiceCell.DECRYPT_LEVEL_NONE) {
            if (VoiceCell.DECRYPT_LEVEL_ONE == conversionType) {
                try {
                    decryptedPath = converter.decryptToFile(path);
                } catch (IOException e) {
                    e.printStackTrace();
                     return false;
                }
            }
        }
        Uri uri = Uri.fromFile(new File(decryptedPath));

        Message msg = messageHandler.obtainMessage();
        msg.what = MSG_PLAY_START;
        msg.obj = uri;
        msg.arg1 = conversionType;
        messageHandler.sendMessage(msg);

        return true;
    }

    /**
     * Replaces the Context used for toasts, the progress dialog and new players.
     */
    public static void setContext(Context context) {
        VoiceUtils.context = context;
    }

    /**
     * Removes the entry that is the same object as listener; null or an empty list does nothing.
     */
    public static void removeListener(VoiceListener listener) {
        if (listener == null || listeners == null || listeners.size() == 0) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) == listener) {
                listeners.remove(listener);
            }
        }
    }

    private boolean playPath(String path) {
        return playFileUri(VoiceCell.DECRYPT_LEVEL_NONE, path);
    }

    /**
     * Toasts go through messageHandler because conversion jobs call this from a pool thread.
     */
    private void sendConvertingMessage(String msgData) {
        Message msg = messageHandler.obtainMessage();
        msg.what = MSG_SHOW_TOAST;
        msg.obj = msgData;
        messageHandler.sendMessage(msg);
    }

    private static void showToast(String msg) {
        if (context == null) {
            Log.e(TAG, " context IS NULL");
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removing any pending MSG_RECORDING stops the delayed readiness check from reporting an error
     * after a normal stop.
     */
    public static void stopRecording() {
        if (recording) {
            recorder.stop();
            recorder.release();
            recording = false;
            messageHandler.removeMessages(MSG_RECORDING);
            notifyListeners(RECORD_STOP);
        }
    }

    /**
     * playing is cleared before listeners run, so isPlaying is already false inside
     * onPlaybackStop.
     */
    public static void stopPlaying() {
        if (playing) {
            playing = false;
            notifyListeners(PLAYBACK_STOP);
            releasePlayer();
        }
    }

    public static String getOutputPath() {
        return TextUtils.isEmpty(outputName) ? null : baseDir + outputName + ".wav";
    }

    /**
     * Also sets inputName, so hasRecording returns true afterwards even if nothing was recorded.
     */
    public static String getInputPath() {
        inputName = "input";
        return  baseDir + inputName + ".wav";
    }

    /**
     * Holds the offset tempo, pitch and speed built in applyEffectsToFile, before they are scaled
     * for SoundTouch.
     */
    public static class SoundTouchParams {
        public float tempo;
        public float pitch;
        public float speed;

        public SoundTouchParams(float tempo, float pitch, float speed) {
            this.tempo = tempo;
            this.pitch = pitch;
            this.speed = speed;
        }
    }

    /**
     * onStart runs on the caller's thread before the job is queued. onSuccess gets the final path
     * from the player's completion listener. onError comes from the caller's thread for argument
     * checks, or from the pool thread when decryption fails in convertFile.
     */
    public interface VoiceCallback {
        void onSuccess(String uri);
        void onError(String reason);
        void onStart();
    }

    private void initConverter() {
        converter = new TempAudioDecryptor();
    }

    /**
     * A single fixed path, so each temp conversion overwrites the previous one and deleteTempFile
     * always targets it.
     */
    private String getTempPath() {
        return tempDir + "tempoFile" + ".wav";
    }

    /**
     * Renames output.wav to <prefix>-<yyMMdd-HHmmss>c.wav and returns that path, or shows a toast
     * and returns null when there is no output. outputName is cleared, and because output.wav is
     * gone, the cache check in applyEffectsToFile falls through to processing again.
     */
    public String saveOutput(String prefix) {
        if (outputName == null || "".equals(outputName)) {
            showToast("没有转换过声音");
            return null;
        }
        File file = new File(baseDir + outputName + ".wav");
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd-HHmmss");
        String substring = format.format(new Date());
        outputName = substring + "c";
        outputName = prefix + "-" + outputName;
        file.renameTo(new File(baseDir + outputName + ".wav"));

        // 保存后提示转换中的指令
        Toast.makeText(context, "正在转换中", Toast.LENGTH_SHORT).show();
        String fileName = baseDir + outputName + ".wav";
        outputName = null;
        return fileName;
    }

    /**
     * This runs on the single-thread pool, so convertFile and convertToFile jobs run one after
     * another. A null sourceType reports an error without calling onStart.
     */
    public void convertFile(final String prefix, final String filePath, final int conversionType,
                            final VoiceType sourceType, final VoiceType targetType,
                            final VoiceCallback callback) {
        // Checked before onStart, so the caller sees only onError when sourceType is null.
        if(sourceType == null) {
            if (callback != null) {
                callback.onError("数据异常，请稍后重试");
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        ThreadPools.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                // Set only once the job runs, so isBusy stays false while the job waits in the
                // queue.
                converting = true;
                // Milliseconds in the name keep back-to-back conversions apart. The name is built in
                // a local, as effect processing sets outputName on another thread; outputName is
                // reset to null.
                SimpleDateFormat format = new SimpleDateFormat("yyMMdd-HHmmss.SSS");
                String substring = format.format(new Date());
                String name = substring + "c";
                name = sourceType.getName() + "-" + (targetType == null ? "" :
                        targetType.getName() + "-") + name;
                final String saveFile = baseDir + name + ".wav";
                outputName = null;
                final String inputFile;
                try {
                    // A DECRYPT_LEVEL_ONE input becomes a decrypted copy. If that fails, the job
                    // ends with onError and converting cleared.
                    inputFile = applyConversion(filePath, conversionType);
                } catch (IOException e) {
                    e.printStackTrace();
                    converting = false;
                    if (callback != null) {
                        callback.onError("数据异常，请稍后重试");
                    }
                    return;
                }
                // Each job gets its own player, separate from the shared playback player; it
                // renders the input with the effect into tmpSaveFile.
                final EffectVoicePlayer player = new EffectVoicePlayer(context, inputFile);
                final String tmpSaveFile = saveFile + ".tmp";

                player.setCompletionListener(new CompletionListener() {
                    @Override
                    public void onCompletion() {
                        player.stop();
                        // The rename happens only on completion, so saveFile appears under its
                        // final name only after it is fully written.
                        new File(tmpSaveFile).renameTo(new File(saveFile));
                        converter.deleteTempFile();
                        if (callback != null) {
                            callback.onSuccess(saveFile);
                        }
                        converting = false;
                    }

                });
                player.playWithEffect(tmpSaveFile, sourceType, targetType);
            }
        });
    }

    /**
     * Deletes the previous temp file, then renders filePath into the single temp path on the voice
     * pool, not queued behind single-pool conversions.
     */
    public void convertToTemp(final String prefix, final String filePath,
                              final VoiceType sourceType, final VoiceType targetType,
                              final VoiceCallback callback) {
        final String tempPath = getTempPath();
        deleteTempFile();
        if (callback != null) {
            callback.onStart();
        }
        converting = true;
        ThreadPools.getVoicePool().execute(new Runnable() {
            @Override
            public void run() {

                final EffectVoicePlayer player = new EffectVoicePlayer(context, filePath);
                final String tmpSaveFile = tempPath + ".tmp";

                player.setCompletionListener(new CompletionListener() {
                    @Override
                    public void onCompletion() {
                        player.stop();
                        new File(tmpSaveFile).renameTo(new File(tempPath));
                        if (callback != null) {
                            callback.onSuccess(tempPath);
                        }
                        converting = false;
                    }

                });
                player.playWithEffect(tmpSaveFile, sourceType, targetType);
            }
        });
    }

    /**
     * Like convertToTemp, but reads the recording at getRecordingPath and ends with onError when
     * no recording name is set.
     */
    public void convertInputToTemp(final VoiceType sourceType,
                                   final VoiceType targetType,
                                   final VoiceCallback callback) {

        // hasRecording shows its own toast before this one.
        if (!hasRecording()) {
            showToast("没有录过声音");
            if (callback != null) {
                callback.onError("没有录过声音");
            }
            return;
        }

        converting = true;
        // 缓存一个录音
        final String tempPath = getTempPath();
        deleteTempFile();
        if (callback != null) {
            callback.onStart();
        }
        ThreadPools.getVoicePool().execute(new Runnable() {
            @Override
            public void run() {
                final EffectVoicePlayer player =
                        new EffectVoicePlayer(context, getRecordingPath());
                final String tmpSaveFile = tempPath + ".tmp";

                player.setCompletionListener(new CompletionListener() {
                    @Override
                    public void onCompletion() {
                        player.stop();
                        new File(tmpSaveFile).renameTo(new File(tempPath));
                        if (callback != null) {
                            callback.onSuccess(tempPath);
                        }
                        converting = false;
                    }

                });
                player.playWithEffect(tmpSaveFile, sourceType, targetType);
            }
        });
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Processes baseDir/input.wav. While inputName is still null the path ends in "null.wav", and
     * applyEffectsToFile refuses it because inputName is empty.
     */
    public boolean applyEffects(float tempo, float pitch, float speed) {
        return applyEffectsToFile(baseDir + inputName + ".wav", tempo, pitch, speed);
    }

    /**
     * A sourceType whose getP6 is "1" goes through SoundTouch; any other value plays the file
     * directly, decrypting it by conversionType. An empty path returns false before anything
     * changes.
     */
    public boolean playVoice(final int conversionType,
                             final String path,
                             final VoiceType sourceType,
                             final VoiceType targetType) {

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // These set the static fields that the MSG_PLAY_START handler passes to play.
        this.sourceType = sourceType;
        this.targetType = targetType;

        if ("1".equals(sourceType.getP6())) {
            float tempo, pitch, speed;
            if ("自定义".equals(sourceType.getName())) {
                // For the custom type, pitch shifts the value by pitch*0.2-10 and rate by
                // rate*1.5-37.5. Pitch 50 and rate 25 add 0; rate 100 adds 112.5.
                tempo = sourceType.getP1();
                pitch = sourceType.getP2() + sourceType.getPitch() * 20f / 100 - 10;
                speed = sourceType.getP3() + sourceType.getRate() * 150f / 100 - 75f / 2;

            } else {
                // For other types, pitch shifts by pitch*0.04-2 and rate by rate*0.2-5: pitch 50
                // and rate 25 add 0, and rate 100 adds 15.
                tempo = sourceType.getP1();
                pitch = sourceType.getP2() + sourceType.getPitch() * 4f / 100 - 2;
                speed = sourceType.getP3() + sourceType.getRate() * 20f / 100 - 5;
            }
            return applyEffectsToFile(path, tempo, pitch, speed);
        } else {
            // This local playing hides the static flag; only this.playing below sets the shared
            // one.
            boolean playing = playFileUri(conversionType, path);
            if (playing) {
                this.playing = true;
                notifyListeners(PLAYBACK_START);
            }
            return playing;
        }
    }

    /**
     * Adds base offsets of 50, -10 and 50 to the given values, hashes the file, then either
     * replays the cached output.wav or starts SoundTouch processing. It needs a non-empty
     * inputName and an existing file at path; otherwise it shows a toast and returns false.
     */
    public boolean applyEffectsToFile(String path, float tempo, float pitch, float speed) {
        if (inputName != null && !"".equals(inputName) && new File(path).exists()) {
            final float baseTempo = 50;
            final float basePitch = -10;
            final float baseSpeed = 50;

            // For example, tempo 0, pitch 10 and speed 0 give tempo 50, pitch 0 and speed 50. The
            // key is "50.0-0.0-50.0", and processing receives 0.5, 0.0 and 0.5.
            final SoundTouchParams params = new SoundTouchParams(baseTempo + tempo, basePitch + pitch, baseSpeed + speed);
            String fileHash = FileHasher.hash(new File(path));
            final String paramsStr = "" + params.tempo + "-" + params.pitch + "-" + params.speed;
            // reuse the last output when neither the parameters nor the file changed
            if (paramsStr.equals(lastParams) && fileHash.equals(lastFileHash)) {
                // Restores outputName, which a conversion or clearOutput may have set to null,
                // then replays output.wav without a dialog.
                outputName = "output";
                String output = baseDir + outputName + ".wav";
                File outputFile = new File(output);
                if (outputFile.exists()) {
                    playPath(output);
                    this.playing = true;
                    notifyListeners(PLAYBACK_START);
                    return true;
                }
            }

            // The handler dismisses this dialog on MSG_PLAY_START or MSG_PROCESS_FAILED.
            showProgress("提示", "变声中");
            // Tempo and speed are percentages scaled by 0.01; pitch passes through unchanged as
            // semitones.
            processWithSoundTouch(paramsStr, fileHash,
                    path, params.tempo * 0.01f, params.pitch, params.speed * 0.01f);
            // playing is set before processing finishes. A later failure arrives as
            // MSG_PROCESS_FAILED, which clears it.
            this.playing = true;
            notifyListeners(PLAYBACK_START);
            return true;
        } else {
            showToast("尚无录音文件");
            return false;
        }
    }

    /**
     * Plays path with no decryption.
     */
    public boolean playVoiceFile(final String path,
                             final VoiceType sourceType,
                             final VoiceType targetType) {
        return playVoice(VoiceCell.DECRYPT_LEVEL_NONE, path, sourceType, targetType);
    }

    public boolean playRecording(final VoiceType sourceType,
                             final VoiceType targetType) {
        return playVoiceFile(baseDir + inputName + ".wav", sourceType, targetType);
    }

    /**
     * Builds <source>-[<target>-]<yyMMdd-HHmmss>c.wav at call time, to the second, and leaves out
     * the target part when targetType is null. It then renders filePath into that file on the
     * single pool.
     */
    public void convertToFile(final String prefix, final String filePath,
                              final VoiceType sourceType,
                              final VoiceType targetType,
                              final VoiceCallback callback) {
        if(sourceType == null) {
            if (callback != null) {
                callback.onError("数据异常，请稍后重试");
            }
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd-HHmmss");
        String substring = format.format(new Date());
        String name = substring + "c";
        name = sourceType.getName() + "-" + (targetType == null ? "" :
                targetType.getName() + "-") + name;
        final String saveFile = baseDir + name + ".wav";
        outputName = null;
        if (callback != null) {
            callback.onStart();
        }
        converting = true;
        // The single pool runs this only after any earlier convertFile or convertToFile job.
        ThreadPools.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                final EffectVoicePlayer player = new EffectVoicePlayer(context, filePath);
                final String tmpSaveFile = saveFile + ".tmp";

                player.setCompletionListener(new CompletionListener() {
                    @Override
                    public void onCompletion() {
                        player.stop();
                        new File(tmpSaveFile).renameTo(new File(saveFile));
                        converter.deleteTempFile();
                        if (callback != null) {
                            callback.onSuccess(saveFile);
                        }
                        converting = false;
                    }

                });
                player.playWithEffect(tmpSaveFile, sourceType, targetType);
                sendConvertingMessage("正在转换中");
            }
        });
    }

    /**
     * Renders the recording into a named file on the voice pool. A missing recording name or a
     * null sourceType ends with onError and no onStart.
     */
    public void convertInputToFile(final VoiceType sourceType,
                                   final VoiceType targetType,
                                   final VoiceCallback callback) {
        if (!hasRecording()) {
            showToast("没有录过声音");
            if (callback != null) {
                callback.onError("没有录过声音");
            }
            return;
        }

        if(sourceType == null) {
            if (callback != null) {
                callback.onError("数据异常，请稍后重试");
            }
            return;
        }
        // Set before the job is queued, unlike convertFile, so isBusy turns true at once.
        converting = true;


        SimpleDateFormat format = new SimpleDateFormat("yyMMdd-HHmmss");
        String substring = format.format(new Date());
        String name = substring + "c";
        name = sourceType.getName() + "-" + (targetType == null ? "" :
                targetType.getName() + "-") + name;
        final String saveFile = baseDir + name + ".wav";
        outputName = null;
        if (callback != null) {
            callback.onStart();
        }
        ThreadPools.getVoicePool().execute(new Runnable() {
            @Override
            public void run() {
                final EffectVoicePlayer player = new EffectVoicePlayer(context, getRecordingPath());
                final String tmpSaveFile = saveFile + ".tmp";

                player.setCompletionListener(new CompletionListener() {
                    @Override
                    public void onCompletion() {
                        player.stop();
                        new File(tmpSaveFile).renameTo(new File(saveFile));
                        if (callback != null) {
                            callback.onSuccess(saveFile);
                        }
                        converting = false;
                    }

                });
                player.playWithEffect(tmpSaveFile, sourceType, targetType);
                sendConvertingMessage("正在转换中");
            }
        });
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Drops only the name: output.wav stays on disk, but getOutputPath returns null and saveOutput
     * refuses.
     */
    public void clearOutput() {
        outputName = null;
    }

    /**
     * Returns an empty string, not null, when no recording name is set.
     */
    public String getRecordingPath() {
        return TextUtils.isEmpty(inputName) ? "" :
                baseDir + inputName + ".wav";
    }

    /**
     * Shows a toast as a side effect whenever it returns false.
     */
    public boolean hasRecording() {
        if (inputName == null || "".equals(inputName)) {
            showToast("尚无录音文件");
            return false;
        }
        return true;
    }

    /**
     * Returns false when already recording. A recorder in ERROR state sends VOICE_RECORD_ERROR and
     * is released. Otherwise inputName is set, the old input.wav is deleted, and the recorder is
     * prepared and started; on success a readiness check is scheduled for 2 s later.
     */
    public boolean startRecording() {
        if (!recording) {
            recorder = Recorder.getInstance(false);
            if (Recorder.State.ERROR == recorder.getState()) {
                notifyListeners(VOICE_RECORD_ERROR);
                recorder.stop();
                recorder.release();
            } else {
                inputName = "input";
                final String targetFilename = baseDir + inputName + ".wav";
                // 删除上一次的录音文件
                File f = new File(targetFilename);
                f.delete();

                recorder.setPath(targetFilename);
                recorder.prepare();

                if (recorder.start()) {
                    recording = true;
                    notifyListeners(RECORD_START);
                    messageHandler.sendEmptyMessageDelayed(MSG_RECORDING, 2 * 1000);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * True while a conversion runs or while the caller has flagged a save with setSaving.
     */
    public boolean isBusy() {
        return converting || saving;
    }

    /**
     * Deletes only the getTempPath file, not the decryptor's copy.
     */
    public void deleteTempFile() {
        File file = new File(getTempPath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Callbacks run on whichever thread calls notifyListeners; for playback and record errors this
     * includes messageHandler's thread.
     */
    public interface VoiceListener {
        void onRecordStart();
        void onRecordStop();
        void onRecordError();
        void onPlaybackStart();
        void onPlaybackStop();
        void onPlaybackError();
    }

}
