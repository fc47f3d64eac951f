package org.norletra.newactivities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.NotificationCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.norletra.R;
import org.norletra.adapter.FavoFolderAdapter;
import org.norletra.adapter.FunnyVoiceAdapter;
import org.norletra.adapter.helper.DragStartListener;
import org.norletra.adapter.helper.ItemTouchCallback;
import org.norletra.activitis.BaseActivity;
import org.norletra.bean.VoiceInfo;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.db.entity.VoiceType;
import org.norletra.floatwindow.FloatWindowController;
import org.norletra.floatwindow.permission.FloatWindowHelper;
import org.norletra.pay.VipManager;
import org.norletra.player.CompletionListener;
import org.norletra.player.VoicePlayer;
import org.norletra.stats.Analytics;
import org.norletra.util.FileUtils;
import org.norletra.util.FilePathHelper;
import org.norletra.util.NetworkUtil;
import org.norletra.util.ThreadPools;
import org.norletra.util.VoiceUtils;
import org.norletra.view.BaseDialog;
import org.norletra.view.ConvertDialog;
import org.norletra.view.FavoMoreDialog;
import org.norletra.view.FavoPopup;
import org.norletra.view.NewVoiceFavoLayout;
import org.norletra.view.PlaceholderView;
import org.norletra.view.ProgressDialog2;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;

/**
 * 收藏夹详情：播放，转换，收藏夹管理
 */
public class VoiceFavoListActivity extends BaseActivity {

    /**
     * Log tag for the LogUtil calls in this class.
     */
    private static final String TAG = VoiceFavoListActivity.class.getSimpleName();

    // data part
    private RecyclerView listView;
    private String folderTitle;
    /**
     * Id of the folder whose clips are listed, read from folderInfo.getDuration(); reloadFavos and
     * the rename action use it.
     */
    private long folderId;
    private String folderKey;
    /**
     * List passed to the FunnyVoiceAdapter constructor; reloadFavos clears and refills this same
     * instance instead of assigning a new list, and positions from adapter callbacks index into
     * it.
     */
    private List<VoiceFavo> displayedFavos = new ArrayList<>();
    private FunnyVoiceAdapter favoAdapter;
    private ItemTouchHelper itemTouchHelper;
    private VoiceFavoFolderManager folderManager;
    private VoiceFavoManager favoDao;
    /**
     * Path of the clip most recently asked to play or share. playFavoItem compares it with the new
     * path to detect a second tap on the same clip, and startDownload's completion compares it
     * with the task path before running the play callback; an empty value means no playback is
     * waiting.
     */
    private String pendingPath = "";
    /**
     * Url of the latest download started for conversion (needPlay false); a download started for
     * playback clears it, so a pending conversion callback for an older url is not run.
     */
    private String pendingUrl = "";
    /**
     * Maps the "packId_cellId" key of every clip in the default folder to its row id; reloadFavos
     * rebuilds it, and the star toggle uses it to decide between delete and insert.
     */
    private Map<String, Long> defaultFavoIds = new ConcurrentHashMap<>();

    // control part
    VoicePlayer audioPlayer;

    // 底部勾选文件，删除用
    RelativeLayout checkRoot;
    TextView checkOkView;
    TextView checkCancelView;

    /**
     * Folder descriptor from the intent: title holds the folder name, duration the folder id, path
     * the folder key; getUrl() is compared with "sys", the creator value that renameFolder also
     * treats as the default folder.
     */
    private VoiceInfo folderInfo;
    /**
     * First folder returned by getDefaultFolders(); the star toggle inserts copies into it and
     * reloadFavos reads its clips.
     */
    private VoiceFavoFolder defaultFolder;
    private ProgressBar progressBar;
    private TextView progressTips;

    /**
     * Clip currently being converted; ConvertCallback copies this field when it is constructed, so
     * it must be set before convertAndSave builds the callback.
     */
    VoiceFavo pendingFavo;

    String[] folderNames;

    /**
     * Reset to false by the handler on message 103, just before onConvertDone runs.
     */
    private boolean converting;
    private VoiceFavoFolderManager folderDb;
    NotificationManager notificationManager;
    /**
     * Target voice type chosen in ConvertDialog; passed to every convertAndSave call, and its name
     * becomes the title suffix of each saved copy.
     */
    VoiceType pendingVoiceType;

    /**
     * Created only by showConvertNotification when the user backgrounds the progress dialog; while
     * it is null, updateNotification does nothing.
     */
    NotificationCompat.Builder notificationBuilder;
    private AlertDialog deleteDialog;
    FavoPopup favoPopup;
    /**
     * True while the share popup is open; onResume uses it once to decide whether to restart the
     * floating window.
     */
    private boolean resumeCheck;

    // 批量下载自动保存相关
    private ProgressDialog2 progressDialog;
    private AlertDialog infoDialog;
    private FileDownloadListener downloadListener;
    /**
     * totalCount is the number of tasks in the current batch download queue; doneCount rises on
     * each completed, error, warn and paused callback, and once it reaches totalCount the batch
     * conversion starts.
     */
    private int totalCount;
    private int doneCount;
    private int failCount;
    /**
     * Number of conversions still expected in the current save: 1 for a single clip, or the list
     * size minus skipped clips in a batch. ConvertCallback compares finishedCount against it to
     * detect the end.
     */
    private int pendingCount;
    /**
     * Batch clips skipped because neither their own file nor a verified cache file exists; this
     * count is added to failCount in the summary.
     */
    private int skipCount;
    private int finishedCount;
    private ConvertCallback convertCallback;
    private List<VoiceFavo> defaultFolderFavos;
    private BaseDialog renameDialog;
    private FloatWindowHelper.FloatWindowListener floatListener;
    private boolean hasPermission;
    private FavoFolderAdapter folderAdapter;
    /**
     * Target folders for saved copies. The picker and the create-folder dialog always clear it
     * before adding, so it holds at most one id, and ConvertCallback writes one copy per id in it.
     */
    final Set<Long> selectedFolderIds = new HashSet<>();
    /**
     * Filled by checkMissingAndConvert with the clips that have no own path and no verified cache
     * file; missingUrls holds their urls in the same order and feeds startBatchDownload.
     */
    private List<VoiceFavo> missingFavos = new ArrayList<>();
    private ArrayList<String> missingUrls = new ArrayList<>();

    /**
     * Hiding the dialog does not stop the downloads or conversions; the notification posted here
     * takes over progress display, because updateNotification only works once notificationBuilder
     * exists.
     */
    private ProgressDialog2.CancelListener progressDialogListener = new ProgressDialog2.CancelListener() {
        @Override
        public void onCancel() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                showConvertNotification();
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor while the activity is created, so messages
     * are handled on the main thread's looper. Only message 103 changes state: it clears
     * converting and reports success.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101: {
                    int cur = msg.arg1;
                    break;
                }
                case 102: {
                    int cur = msg.arg1;
                    break;
                }
                case 103:
                    converting = false;
                    onConvertDone();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Plays the clip at position from its own path, or from the cache path derived from its url.
     * The cache check always uses url and md5, so a clip with its own path but no verified cache
     * copy is downloaded before it plays. When a download is needed, the play runnable runs only
     * if this clip is still the pending one when the download completes (see startDownload).
     */
    private void playFavoItem(int position) {
        if (audioPlayer != null) {
            VoiceFavo item = displayedFavos.get(position);
            String path = displayedFavos.get(position).getPath();
            if (TextUtils.isEmpty(path)) {
                path = FilePathHelper.getCachePath(displayedFavos.get(position).getUrl());
            }
            // The old value is kept before pendingPath is overwritten so that a second tap on the
            // same clip can be detected.
            final String oldPath = pendingPath;
            pendingPath = path;
            // P1 is the source type passed to the player; parseP1 returns 0 when the field is null
            // or not numeric.
            final int p1 = parseP1(item);
            boolean existCache = FileUtils.verifyFile(displayedFavos.get(position).getUrl(), displayedFavos.get(position).getFileMd5());
            if (existCache) {
                // 文件已经存在
                if (audioPlayer.isPlaying()) {
                    // 正在播放
                    audioPlayer.stop();
                    // Example: tap A while A is playing stops it and returns, so the tap works as
                    // a toggle; tap B while A is playing stops A and then plays B.
                    if (oldPath.equals(path)) {
                        // 再次点击同一条则只停止
                        return;
                    }
                }
                playAudio(p1, path);
            } else {
                final String fPath = path;
                // 文件不存在，先下载，下载完成后播放
                startDownload(position, displayedFavos.get(position), true,
                        new Runnable() {
                            @Override
                            public void run() {
                                playAudio(p1, fPath);
                            }
                        }).start();
            }
        }
    }

    /**
     * 用于文件格式转换回调
     */
    class ConvertCallback implements VoiceUtils.VoiceCallback {
        private boolean useTemp;
        private String title;
        /**
         * Copied from pendingFavo when the callback is constructed, so in a batch each callback
         * keeps its own clip even after the loop has moved pendingFavo on to the next one.
         */
        private VoiceFavo favo = pendingFavo;

        public ConvertCallback(boolean useTemp, String title) {
            this.useTemp = useTemp;
            this.title = title;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(final String path) {
            // The UI updates below are posted with runOnUiThread so they run on the main thread
            // whichever thread VoiceUtils calls back on; the counters themselves are updated
            // directly.
            finishedCount++;
            // 如果不是单次的就显示具体数目
            if (pendingCount > 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBatchProgress(finishedCount, pendingCount);
                    }
                });
            }

            // The target type's name becomes the title suffix; for example a source title "Hello"
            // gives "Hello-" followed by that name in copyFavoToFolder.
            String postfix = pendingVoiceType.getName();
            // 循环保存到每个目录
            if (selectedFolderIds.size() > 0) {
                // Each selected folder gets its own new row pointing at the same converted file
                // path.
                for (Long selectId : selectedFolderIds) {
                    copyFavoToFolder(favo, title, path, postfix, selectId);
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // End test: in a batch of 3, the third success makes finishedCount 3, which is
                    // ≥ pendingCount 3, so the saving flag is cleared, the progress is hidden and
                    // the summary is shown. A single conversion (pendingCount 1) only hides the
                    // progress and shows the toast.
                    if (finishedCount >= pendingCount) {
                        VoiceUtils.getInstance(getContext()).setSaving(false);
                        if (!isActivityDestroyed()) {
                            progressBar.setVisibility(View.GONE);
                            progressTips.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                        if (pendingCount > 1) {
                            if (!isActivityDestroyed()) {
                                showResultDialog(failCount + skipCount, finishedCount);
                            } else {
                                // When the activity is gone, the summary goes into the
                                // notification instead, if one was created.
                                String result = buildResultText(failCount
                                        + skipCount, finishedCount);
                                if (notificationBuilder != null) {
                                    updateNotification("", result);
                                }
                            }

                            // The counters are reset after a batch summary so that a later single
                            // conversion starts from zero.
                            pendingCount = 0;
                            finishedCount = 0;
                        }
                    }
                    // Reloads after every success so that copies saved into the folder on screen
                    // appear at once.
                    reloadFavos();
                }
            });
        }

        @Override
        public void onError(String error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failure leaves the expected total one lower. Example: 3 pending and 2
                    // already finished; the third fails, pendingCount becomes 2, finishedCount 2
                    // is not below it, so the progress is hidden and, since 2 > 1, the summary is
                    // shown.
                    failCount++;
                    pendingCount--;
                    if (finishedCount < pendingCount) return;
                    VoiceUtils.getInstance(getContext()).setSaving(false);
                    if (!isActivityDestroyed()) {
                        progressBar.setVisibility(View.GONE);
                        progressTips.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    if (pendingCount > 1) {
                        if (!isActivityDestroyed()) {
                            showResultDialog(failCount + skipCount, finishedCount);
                        } else {
                            String result = buildResultText(failCount + skipCount, finishedCount);
                            if (notificationBuilder != null) {
                                updateNotification("", result);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a FileDownloader task for favo's url into its cache path but does not start it; the
     * caller must call start(). needPlay chooses which marker stays set: playback keeps
     * pendingPath and clears pendingUrl, conversion sets pendingUrl and clears pendingPath.
     * completed() runs the callback on the UI thread only while its marker still matches, so a
     * later request for another clip suppresses the earlier callback.
     */
    private com.liulishuo.filedownloader.BaseDownloadTask startDownload(final int position, final VoiceFavo favo, final boolean needPlay, final Runnable callback) {
        favoAdapter.stopAnimation();
        favoAdapter.setAnimatedPosition(position);
        String url = favo.getUrl();
        pendingUrl = url;
        if (needPlay) {
            pendingUrl = "";
        } else {
            pendingPath = "";
        }
        final String path = FilePathHelper.getCachePath(url);
        // The clip is stored as the task tag so that completed() can read it back; setPath's false
        // argument tells FileDownloader the path is a file, not a directory.
        return FileDownloader.getImpl().create(url).setPath(path, false).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setTag(favo).setListener(new FileDownloadSampleListener() {
            @Override
            protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
                super.started(task);

                if (isActivityDestroyed()) {
                    return;
                }
            }

            @Override
            protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                com.android.sdk.core.util.LogUtil.d(TAG, "get2 error");
                if (isActivityDestroyed()) {
                    return;
                }
                // The message stays empty if the string resource cannot be found.
                String myError = "";
                try {
                    myError = getResources().getString(R.string.download_time_out_check_net);
                } catch (Resources.NotFoundException ignore) {
                }
                showToast(myError);
                favoAdapter.stopAnimation();
            }

            @Override
            protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                super.completed(task);
                com.android.sdk.core.util.LogUtil.d(TAG, "get2 completed");
                if (isActivityDestroyed()) {
                    return;
                }
                favoAdapter.stopAnimation();
                VoiceFavo myVoiceFavo = (VoiceFavo) task.getTag();
                // Only the in-memory clip object is changed here; no database update follows.
                myVoiceFavo.setPath("");
                boolean replayed = false;
                if (needPlay) {
                    // Example: the user taps A and then B before A's download ends; pendingPath
                    // now holds B's path, A's task path differs, and A's play callback is skipped.
                    // shareFavo presets pendingPath to the cache path so that this comparison
                    // matches.
                    replayed = !TextUtils.isEmpty(pendingPath) && pendingPath.equals(task.getPath());
                } else {
                    replayed = pendingUrl.equals(((VoiceFavo) task.getTag()).getUrl());
                }
                if (replayed) {
                    if (callback != null) {
                        runOnUiThread(callback);
                    }
                }
            }
        });
    }

    /**
     * Stops and resets the player before loading the new source, so a previous clip never keeps
     * playing; an IOException from setSource or prepare only shows a toast.
     */
    private void playAudio(int type, String path) {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.reset();
            try {
                com.android.sdk.core.util.LogUtil.d(TAG, "get2 completed" + " " + path);
                audioPlayer.setSource(type, path);
                audioPlayer.prepare();
                audioPlayer.play((VoiceType) null, (VoiceType) null);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "播放出错了,请稍后重试", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns 0 when P1 is null, empty or not an integer, because Integer.parseInt throws
     * NumberFormatException for all three.
     */
    private int parseP1(VoiceFavo favo) {
        int type = 0;
        try {
            type = Integer.parseInt(favo.getP1());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Uses Android's Formatter for a locale-formatted size, for example about 1.2 MB for 1,258,291
     * bytes.
     */
    private String formatSize(long bytes) {
        // 格式化文件大小 如 1.2MB
        return Formatter.formatFileSize(getActivity(), bytes);
    }

    /**
     * The dialog is kept in deleteDialog so that the button handlers and onDestroy can dismiss it;
     * the position is captured when the long press happens.
     */
    private void confirmDeleteFavo(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("确定将此语音从收藏夹中删除？");
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteDialog.dismiss();
                deleteFavo(position);
                Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteDialog.dismiss();
            }
        });
        builder.setCancelable(true);
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    /**
     * Builds progress text such as "2/5)" for curr 2 and total 5; the notification part does
     * nothing until a notification exists.
     */
    private void updateConvertProgress(int curr, int total) {
        String prog = "" + (curr) + "/" + total + ")";
        if (progressDialog != null) {
            progressDialog.setProgressText(prog);
        }
        updateNotification("下载并转换保存中，请您耐心等候...", prog);
    }

    /**
     * Stops playback, then opens ConvertDialog anchored at anchor, or at the list when anchor is
     * null. Both choices record the chosen voice type and open the folder picker, and the isBatch
     * flag tells single from whole-list conversion.
     */
    private void showVoiceTypeDialog(final int type, final String path, final String title, View anchor) {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        View target = anchor == null ? listView : anchor;
        new ConvertDialog("VoiceFavoListAct", getActivity(), this, type, path, title, new ConvertDialog.ConvertListener() {
            @Override
            public void onConvert(VoiceType voiceType) {
                pendingVoiceType = voiceType;
                showFolderPicker(false, type, path, title);
            }

            @Override
            public void onBatchConvert(VoiceType voiceType) {
                pendingVoiceType = voiceType;
                showFolderPicker(true, type, path, title);
            }
        }).show(target);
    }

    /**
     * Entry point for converting one clip or, through the dialog's batch choice, the whole list.
     * It refuses clips whose P1 is not 0 and refuses while VoiceUtils is busy. An empty path means
     * the clip is used through its cache: a verified cache opens the dialog at once, otherwise the
     * clip is downloaded first. A clip with its own path opens the dialog with type 0, but only if
     * that file exists; otherwise nothing happens.
     */
    private void exportFavo(final View anchor, int index) {
        if (isUnsupported(index)) {
            Toast.makeText(getContext(), "此条语音不支持此功能...", Toast.LENGTH_LONG).show();
            return;
        }
        if (VoiceUtils.getInstance(getContext()).isBusy()) {
            Toast.makeText(getContext(), getResources().getString(R.string.converting_text), Toast.LENGTH_SHORT).show();
            return;
        }
        final VoiceFavo favo = displayedFavos.get(index);
        if ("".equals(favo.getPath())) {
            // 如果存在就转换 否则就下载然后再转换
            final boolean existCache = FileUtils.verifyFile(
                    favo.getUrl(), favo.getFileMd5());

            if (existCache) {
                // 文件已经存在
                int voiceType = parseP1(favo);
                String path = FilePathHelper.getCachePath(favo.getUrl());
                String title = favo.getTitle();
                pendingFavo = favo;

                showVoiceTypeDialog(voiceType, path, title, anchor);
            } else {
                // 文件不存在，先下载再转换
                startDownload(index, favo, false, new Runnable() {
                    @Override
                    public void run() {
                        if (!isActivityDestroyed()) {
                            int voiceType = parseP1(favo);
                            String path = FilePathHelper.getCachePath(favo.getUrl());
                            String title = favo.getTitle();
                            pendingFavo = favo;
                            showVoiceTypeDialog(voiceType, path, title, anchor);
                        }
                    }
                }).start();
            }
        } else {
            // 已有本地文件 直接转换
            String path = favo.getPath();
            String title = "";
            if (new File(path).exists()) {
                title = favo.getTitle();
                pendingFavo = favo;
                showVoiceTypeDialog(0, path, title, anchor);
            }
        }

    }

    /**
     * Saves a converted file as a new row in folderId. The cellId is a fresh timestamp, so the
     * copy's packId_cellId key differs from the source's, and P1 is set to "0", the type that
     * exportFavo and startBatchConvert use for clips that have their own file.
     */
    private void copyFavoToFolder(VoiceFavo favo, String title, String path, String postfix, Long folderId) {
        VoiceFavo newFavo = new VoiceFavo();
        // Example: an empty title with source title "Hi" and postfix "X" gives "Hi-X".
        title = (TextUtils.isEmpty(title) ? favo.getTitle() : title) + "-" + postfix;
        newFavo.setTitle(title);
        newFavo.setCreator("user");
        long ct = System.currentTimeMillis();
        newFavo.setCreateTime(String.valueOf(ct));
        newFavo.setUpdateTime(String.valueOf(ct));
        newFavo.setFolderId(folderId);
        newFavo.setPath(path);
        newFavo.setUrl(favo.getUrl());
        newFavo.setPackId(String.valueOf(favo.getPackId()));
        newFavo.setPackName(favo.getPackName());
        newFavo.setCellId(String.valueOf(System.currentTimeMillis()));
        newFavo.setCellName(favo.getCellName());
        newFavo.setFileMd5(favo.getFileMd5());
        newFavo.setSize(favo.getSize());
        newFavo.setPackName(favo.getPackName());
        newFavo.setP1(String.valueOf(0));
        // insert returns the row id; the object is then passed to insert again with sortIndex set
        // to that id.
        long id = favoDao.insert(newFavo);
        if (id > 0) {
            newFavo.setSortIndex(id);
            favoDao.insert(newFavo);
        }
    }

    /**
     * 改名收藏夹
     *
     * @param folder
     */
    private void renameFolder(VoiceFavoFolder folder) {
        // Does nothing for a null folder; a folder whose creator is "sys" cannot be renamed.
        if (folder == null) {
            return;
        }
        String creator = folder.getCreator();
        if (creator.equals("sys")) {
            showToast("默认收藏夹不能重命名");
        } else {
            showRenameFolderDialog(folder);
        }
    }

    /**
     * Starts one asynchronous conversion. The inline progress bar is shown only when pendingCount
     * is 1, because a batch uses the progress dialog instead. Any VoiceUtils playback is stopped
     * first. A new ConvertCallback is built on every call and captures the current pendingFavo.
     */
    private void convertAndSave(VoiceType voiceType, String fromPath, String title, int type) {
        if (pendingCount == 1) {
            progressBar.setVisibility(View.VISIBLE);
            progressTips.setVisibility(View.VISIBLE);
            progressTips.setText("正在转换中，请稍后...");
        }

        if (VoiceUtils.getInstance(getContext()).isPlaying()) {
            VoiceUtils.stopPlaying();
        }

        convertCallback = new ConvertCallback(false, title);
        VoiceUtils.getInstance(getActivity()).convertFile(title, fromPath, type, voiceType, null, convertCallback);
    }

    /**
     * 弹出选择文件夹对话框:
     * 1. 选择需要保存到的收藏夹
     * 2. 新建收藏夹
     */
    private void showFolderPicker(final boolean isBatch, final int type, final String fromPath, final String title) {
        if (isActivityDestroyed()) {
            return;
        }

        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_addfav_select, null);
        dlg.setView(view);
        dlg.show();

        TextView ok = view.findViewById(R.id.oktv);
        LinearLayout addfav = view.findViewById(R.id.addfav);
        RecyclerView listView = view.findViewById(R.id.listview);
        LinearLayoutManager layoutMgr = new LinearLayoutManager(getActivity());
        layoutMgr.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutMgr);
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // 准备数据
        folderAdapter = new FavoFolderAdapter(this, folders);
        selectedFolderIds.clear();
        if (!folders.isEmpty()) {
            selectedFolderIds.add(folders.get(0).getId());
        }
        folderAdapter.selectIds(selectedFolderIds);
        folderAdapter.setListener(new FavoFolderAdapter.FavoFolderListener() {
            @Override
            public void onItemClick(FavoFolderAdapter.FavoFolderViewHolder vh, int position) {
                VoiceFavoFolder folder = folders.get(position);
                if (selectedFolderIds.contains(folder.getId())) {
                    selectedFolderIds.clear();
                    folderAdapter.clearSelection();
                } else {
                    selectedFolderIds.clear();
                    selectedFolderIds.add(folder.getId());
                    folderAdapter.clearSelection();
                    folderAdapter.selectId(folder.getId());
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {

                return false;
            }

            @Override
            public void onCollectClick(FavoFolderAdapter.FavoFolderViewHolder vh, int position) {
                VoiceFavoFolder folder = folders.get(position);
                if (selectedFolderIds.contains(folder.getId())) {
                    selectedFolderIds.clear();
                    folderAdapter.clearSelection();
                } else {
                    selectedFolderIds.clear();
                    selectedFolderIds.add(folder.getId());
                    folderAdapter.clearSelection();
                    folderAdapter.selectId(folder.getId());
                }
            }
        });
        listView.setAdapter(folderAdapter);

        addfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateFolderDialog();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selectNone = !(selectedFolderIds.size() > 0);
                if (selectNone) {
                    Toast.makeText(getContext(), "您还没选择收藏夹", Toast.LENGTH_LONG).show();
                } else {
                    dlg.dismiss();
                    if (isBatch) {
                        // The batch counters start at zero here; startBatchConvert sets the real
                        // totals once the files are ready.
                        pendingCount = 0;
                        finishedCount = 0;
                        checkMissingAndConvert();
                    } else {
                        pendingCount = 1;
                        finishedCount = 0;
                        convertAndSave(pendingVoiceType, fromPath, title, type);
                    }
                }
            }
        });
    }

    /**
     * Identity key of a clip across folders; for example packId 12 and cellId 34 give "12_34".
     */
    private String buildFavoKey(VoiceFavo favo) {
        return favo.getPackId() + "_" + favo.getCellId();
    }

    /**
     * Same "curr/total)" text as updateConvertProgress, used while the conversions run.
     */
    private void updateBatchProgress(int curr, int total) {
        String prog = "" + (curr) + "/" + total + ")";
        if (progressDialog != null) {
            progressDialog.setProgressText(prog);
        }
        updateNotification("下载并转换保存中，请您耐心等候...", prog);
    }

    /**
     * Asks for confirmation before a batch download of sizeText bytes; when isNetworkConnected is
     * false, the message also mentions data usage. Confirming starts all downloads in parallel
     * through startBatchDownload(false).
     */
    private void showSizeWarning(String sizeText, boolean isNetworkConnected) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        if (isNetworkConnected) {
            builder.setMessage("保存语音包大约需要" + sizeText + "，请确保手机有足够空间。\n是否继续操作？");
        } else {
            builder.setMessage("保存语音包大约需要" + sizeText + "，请确保手机有足够空间。本次操作需要消耗" + sizeText + "流量。\n是否继续操作？");
        }
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                startBatchDownload(false);
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setCancelable(true);
        infoDialog = builder.create();
        infoDialog.show();
    }

    /**
     * 修改文件夹名称
     *
     * @param folder
     */
    private void showRenameFolderDialog(final VoiceFavoFolder folder) {
        // Rename dialog built as a PlaceholderView subclass; the name must be non-empty and must
        // not exactly match another folder name in folders. On success the row is updated and the
        // title and folder infos are refreshed.
        renameDialog = new PlaceholderView(getActivity()) {
            @Override
            protected void onCancel() {
                renameDialog.dismiss();
            }

            @Override
            protected void onConfirm(String name) {

                if (TextUtils.isEmpty(name)) {
                    // 不能为空
                    Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
                } else if (folderNameExists(name)) {
                    // 已存在
                    Toast.makeText(getContext(), "跟已有名字重复，请输入一个新名字", Toast.LENGTH_SHORT).show();
                } else {
                    // 执行修改名称操作
                    folder.setName(name);
                    folderDb.update(folder);
                    setTitleText(name);
                    reloadFolders();
                    renameDialog.dismiss();
                    Analytics.onEvent("");
                }
            }
        };
        renameDialog.setTitle("");
        renameDialog.setInputText(folder.getName());
        renameDialog.setTexts("", "");
        renameDialog.show();
    }

    /**
     * Only clips with P1 equal to 0, which also covers unparseable values, can be converted.
     */
    private boolean isUnsupported(int index) {
        return parseP1(displayedFavos.get(index)) != 0;
    }

    /**
     * Downloads every url in missingUrls as one queue and returns false without doing anything
     * when there are none. A fresh listener is stored in downloadListener so that callbacks from
     * any earlier queue fail the identity check and are ignored. Each task is tagged with its
     * 1-based index, is retried once automatically, and runs either one after another or all at
     * once depending on sequential.
     */
    private boolean startBatchDownload(boolean sequential) {
        String[] urls = missingUrls.toArray(new String[missingUrls.size()]);
        int size = urls.length;
        boolean ret = false;
        if (size > 0) {
            totalCount = size;
            doneCount = 0;
            failCount = 0;
            // 先下载
            progressDialog = new ProgressDialog2(getActivity(), progressDialogListener);
            progressDialog.setCancelable(false);
            progressDialog.show();
            updateConvertProgress(doneCount, totalCount);
            downloadListener = createDownloadListener();
            FileDownloadQueueSet downloadQueue = new FileDownloadQueueSet(downloadListener);
            List<com.liulishuo.filedownloader.BaseDownloadTask> tasks = new ArrayList<>();
            for (int i = 0; i < size; ++i) {
                String path = FilePathHelper.getCachePath(urls[i]);
                tasks.add(FileDownloader.getImpl().create(urls[i])
                        .setTag(Integer.valueOf(i + 1))
                        .setPath(path, false)
                );
            }

            downloadQueue.disableCallbackProgressTimes();
            downloadQueue.setAutoRetryTimes(1);
            if (sequential) {
                downloadQueue.downloadSequentially(tasks);
            } else {
                downloadQueue.downloadTogether(tasks);
            }
            downloadQueue.start();
            ret = true;
        }

        return ret;
    }

    /**
     * Every callback first checks that the task belongs to the current downloadListener, so
     * callbacks from a replaced queue are ignored.
     */
    private FileDownloadListener createDownloadListener() {
        return new FileDownloadListener() {
            @Override
            protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void retry(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                if (task.getListener() != downloadListener) {
                    return;
                }

                // A failed download still counts as done, so the batch moves on. startBatchConvert
                // later resets failCount, and the clip then counts as skipped because its cache
                // check fails; for example 4 completions and 1 error out of 5 start the conversion
                // with that clip skipped.
                failCount++;
                doneCount++;
                updateConvertProgress(doneCount, totalCount);
                startConvertIfReady();
            }

            @Override
            protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void blockComplete(com.liulishuo.filedownloader.BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                // A paused task is counted but does not call startConvertIfReady, so a pause on
                // the last task leaves conversion waiting.
                doneCount++;
                updateConvertProgress(doneCount, totalCount);
            }

            @Override
            protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                doneCount++;
                updateConvertProgress(doneCount, totalCount);
                startConvertIfReady();
            }

            @Override
            protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                // A warn callback is counted like a completion and can trigger the conversion.
                doneCount++;
                updateConvertProgress(doneCount, totalCount);
                startConvertIfReady();
            }
        };
    }

    /**
     * Starts the batch conversion only once every queued task has reported, i.e. doneCount has
     * reached totalCount.
     */
    private void startConvertIfReady() {
        if (doneCount >= totalCount) {
            startBatchConvert(false);
        }
    }

    /**
     * Builds the summary text; for example failCount 2 and successCount 3 give the text saying 2
     * clips could not be saved out of 3 completed, while 0 failures give only the success count.
     */
    private String buildResultText(int failCount, int successCount) {
        String result = "";
        if (failCount > 0) {
            result = "" + failCount + "条语音因格式问题无法保存，共完成" + successCount + "";
        } else {
            result = "" + successCount + "";
        }

        return result;
    }

    /**
     * Dialog for a new folder, which reuses the renameDialog field, so any dialog already held
     * there is dismissed first. A valid name inserts a folder with creator "user", makes it the
     * only selected target, and reloads folders on the UI thread so that the open picker shows it
     * selected.
     */
    private void showCreateFolderDialog() {
        if (renameDialog != null) {
            renameDialog.dismiss();
        }
        renameDialog = new PlaceholderView(this) {
            @Override
            protected void onCancel() {
                Analytics.onEvent("");
                renameDialog.dismiss();
            }

            @Override
            protected void onConfirm(String name) {
                if (TextUtils.isEmpty(name)) {
                    // 不能为空
                    Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
                } else if (folderNameExists(name)) {
                    // 已存在
                    Toast.makeText(getContext(), "跟已有名字重复，请输入一个新名字", Toast.LENGTH_SHORT).show();
                } else {
                    // 执行<新建添加>操作
                    VoiceFavoFolder folder = new VoiceFavoFolder();
                    folder.setName(name);
                    long ct = System.currentTimeMillis();
                    folder.setCreateTime(String.valueOf(ct));
                    folder.setUpdateTime(String.valueOf(ct));
                    folder.setCreator("user");
                    long id = folderDb.insert(folder);
                    if (id > 0) {
                        folder.setSortIndex(id);
                        folderDb.insert(folder);
                    }
                    selectedFolderIds.clear();
                    selectedFolderIds.add(id);
                    if (folderAdapter != null) {
                        folderAdapter.clearSelection();
                        folderAdapter.selectId(id);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            folders.clear();
                            folders.addAll(folderDb.loadAll());
                            folderAdapter.selectIds(selectedFolderIds);
                            folderAdapter.notifyDataSetChanged();
                        }
                    });
                    renameDialog.dismiss();
                }
            }
        };
        renameDialog.setTitle("");
        renameDialog.setTexts("", "");
        renameDialog.show();
    }

    /**
     * Converts every clip in the list that has a usable file; it does nothing while VoiceUtils is
     * busy. pendingCount starts at the list size and drops by one for each clip without a file.
     * Example: 5 clips with 2 missing give pendingCount 3 and skipCount 2. If every clip is
     * skipped, the progress is closed at once and the summary shows the skip count with 0 saved.
     * forceProgress shows again a dialog left over from the download stage.
     */
    private void startBatchConvert(boolean forceProgress) {
        if (!VoiceUtils.getInstance(this).isBusy()) {
            ConvertDialog.dismissAll(this);

            int totalSize = displayedFavos.size();
            finishedCount = 0;
            pendingCount = totalSize;
            failCount = 0;
            skipCount = 0;
            VoiceUtils.getInstance(getContext()).setSaving(true);
            if (progressDialog == null) {
                progressDialog = new ProgressDialog2(getActivity(), progressDialogListener);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            if (forceProgress) {
                progressDialog.show();
            }
            updateBatchProgress(0, pendingCount);

            for (int i = 0; i < totalSize; ++i) {
                VoiceFavo voiceFavo = displayedFavos.get(i);
                // Set before each convertAndSave so that the callback created there captures this
                // clip.
                pendingFavo = voiceFavo;
                String path = "";
                if ("".equals(voiceFavo.getPath())) {
                    // 只转换已下载的文件
                    boolean existCache = FileUtils.verifyFile(
                            voiceFavo.getUrl(), voiceFavo.getFileMd5());

                    if (existCache) {
                        // 文件已经存在
                        path = FilePathHelper.getCachePath(voiceFavo.getUrl());
                        int p1 = parseP1(voiceFavo);
                        convertAndSave(pendingVoiceType, path, voiceFavo.getTitle(), p1);
                    } else {
                        pendingCount--;
                        skipCount++;
                        updateBatchProgress(0, pendingCount);
                        continue;
                    }
                } else {
                    // 已有本地文件 直接转换
                    path = voiceFavo.getPath();
                    if (new File(path).exists()) {
                        convertAndSave(pendingVoiceType, path, voiceFavo.getTitle(), 0);
                    } else {
                        pendingCount--;
                        skipCount++;
                        updateBatchProgress(0, pendingCount);
                    }
                }
            }
            if (pendingCount <= 0) {
                progressDialog.dismiss();
                VoiceUtils.getInstance(getContext()).setSaving(false);
                showResultDialog(skipCount, 0);
            }
        }
    }

    /**
     * Deletes the row for the clip at index and reloads the list from the database instead of
     * removing the item locally.
     */
    private void deleteFavo(int index) {
        VoiceFavo favo = displayedFavos.get(index);
        favoDao.delete(favo);
        reloadFavos();
    }

    /**
     * Updates the notification if one exists, and shows a dialog only while the activity is alive;
     * the dialog is kept in infoDialog so that onDestroy can dismiss it.
     */
    private void showResultDialog(int failCount, int successCount) {
        String result = buildResultText(failCount, successCount);
        if (notificationBuilder != null) {
            updateNotification("", result);
        }
        if (!isActivityDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage(result);
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setCancelable(true);
            infoDialog = builder.create();
            infoDialog.show();
        }
    }

    /**
     * 设置标题
     *
     * @param title ：标题参数
     */
    protected void setTitleText(String title) {
        // titleBar is assigned in initTitleBar, so this must not run before it.
        titleBar.getCenterTextView().setText(title);
    }

    /**
     * 初始化底部勾选栏
     */
    private void initCheckBar() {
        checkRoot = findViewById(R.id.rl_check_root);
        checkOkView = findViewById(R.id.tv_check_ok);
        checkCancelView = findViewById(R.id.tv_check_cancel);
        checkOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRoot.setVisibility(View.GONE);
                Set<Integer> selectedPositions = favoAdapter.getSelectedPositions();
                if (selectedPositions.size() > 0) {
                    selectedFavos.clear();
                    for (Integer pos : selectedPositions) {
                        selectedFavos.add(displayedFavos.get(pos));
                    }
                    favoStore.deleteAll(selectedFavos);
                    int len = selectedFavos.size();
                    for (int i = 0; i < len; ++i) {
                        displayedFavos.remove(selectedFavos.get(i));
                    }
                    favoAdapter.notifyDataSetChanged();
                }

                favoAdapter.setSelectionMode(false);
            }
        });
        checkCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCheckBar();
            }
        });
    }

    /**
     * Exact, case-sensitive comparison with every folder in folders; the result is only as fresh
     * as the last load of that list.
     */
    private boolean folderNameExists(String name) {
        boolean exists = false;
        int len = folders.size();

        for (int i = 0; i < len; ++i) {
            if (name.equals(folders.get(i).getName())) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Scratch list reused by the selection-bar delete; it is cleared before each use.
     */
    private List<VoiceFavo> selectedFavos = new ArrayList<>();

    private void hideCheckBar() {
        // 底部状态消失
        checkRoot.setVisibility(View.GONE);
        favoAdapter.setSelectionMode(false);
    }

    /**
     * Loads the folders on a ThreadPools worker, assigning new values to folders and folderNames
     * from that thread; the folder picker reads folders later on the main thread.
     */
    private void loadFolderNames() {
        ThreadPools.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                folders = folderDb.loadAll();
                int len = folders.size();
                folderNames = new String[len];
                for (int i = 0; i <= len - 1; i++) {
                    folderNames[i] = folders.get(i).getName();
                    com.android.sdk.core.util.LogUtil.i("FunnyVoiceActivity", "" + folders.get(i).getName() + "222");
                }
            }
        });

    }

    /**
     * The player deletes its temporary file each time playback completes.
     */
    private void initAudioPlayer() {
        audioPlayer = new VoicePlayer(new CompletionListener() {
            @Override
            public void onCompletion() {
                audioPlayer.deleteTempFile();
            }
        });

    }

    /**
     * Builds the list adapter and routes its callbacks: tap plays, long press asks to delete, star
     * toggles membership in the default folder, convert exports, share opens the share popup.
     * itemTouchHelper is assigned later in this method, before any drag can start. The progress
     * views and the check bar are looked up here, so this must run after setContentView.
     */
    private void initRecyclerView() {
        listView = findViewById(R.id.recyclerview);
        favoAdapter = new FunnyVoiceAdapter(this, displayedFavos, folderInfo, new DragStartListener() {
            @Override
            public void onDragStart(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });
        favoAdapter.setListener(new FunnyVoiceAdapter.ItemActionListener() {

            @Override
            public void onItemClick(FunnyVoiceAdapter.FunnyVoiceViewHolder vh, int position) {
                playFavoItem(position);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                confirmDeleteFavo(position);
                return true;
            }

            @Override
            public void onCollectClick(FunnyVoiceAdapter.FunnyVoiceViewHolder vh, int position) {
                // The star toggle works only outside the default folder. A clip whose key is
                // already in defaultFavoIds is deleted from the default folder; otherwise a copy
                // is inserted there with the same packId and cellId, so its key matches on the
                // next reload.
                if (!"sys".equals(folderInfo.getUrl())) {
                    // 非默认文件夹，支持收藏到默认收藏夹
                    VoiceFavo item = displayedFavos.get(position);
                    String key = buildFavoKey(item);
                    Long favoId = defaultFavoIds.get(key);
                    if (favoId != null) {
                        // 已经存在默认收藏夹中
                        favoDao.deleteById(favoId);
                        showToast("已从默认收藏夹删除");
                    } else {
                        // 把当前条目加入到默认收藏夹中去
                        VoiceFavo newFavo = new VoiceFavo();
                        newFavo.setTitle(item.getTitle());
                        newFavo.setCreator("user");
                        long ct = System.currentTimeMillis();
                        newFavo.setCreateTime(String.valueOf(ct));
                        newFavo.setUpdateTime(String.valueOf(ct));
                        newFavo.setFolderId(defaultFolder.getId());
                        newFavo.setPath(item.getPath());
                        newFavo.setUrl(item.getUrl());
                        newFavo.setPackId(String.valueOf(item.getPackId()));
                        newFavo.setPackName(item.getPackName());
                        newFavo.setCellId(String.valueOf(item.getCellId()));
                        newFavo.setCellName(item.getCellName());
                        newFavo.setFileMd5(item.getFileMd5());
                        newFavo.setSize(item.getSize());
                        newFavo.setPackName(item.getPackName());
                        newFavo.setP1(item.getP1());
                        long id = favoDao.insert(newFavo);
                        if (id > 0) {
                            newFavo.setSortIndex(id);
                            favoDao.insert(newFavo);
                        }
                        showToast("");
                    }
                    reloadFavos();
                    Analytics.onEvent("",
                            item.getPackId(), item.getCellId(), "");
                }


            }

            @Override
            public void onConvertClick(FunnyVoiceAdapter.FunnyVoiceViewHolder vh, int position) {
                exportFavo(vh.itemView, position);
            }

            @Override
            public void onShareClick(FunnyVoiceAdapter.FunnyVoiceViewHolder vh, int position) {
                shareFavo(position, vh.itemView);
            }
        });
        LinearLayoutManager layoutMgr = new LinearLayoutManager(getActivity());
        layoutMgr.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutMgr);
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        listView.setAdapter(favoAdapter);
        // itemtouch
        ItemTouchCallback callback = new ItemTouchCallback(favoAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(listView);
        // progress

        progressBar = findViewById(R.id.progressBar);
        progressTips = findViewById(R.id.tv_progress_tips);
        // bottom
        initCheckBar();
    }

    /**
     * Called from the handler on message 103; it hides the inline progress and reports success.
     */
    private void onConvertDone() {
        progressBar.setVisibility(View.GONE);
        progressTips.setVisibility(View.GONE);
        showToast("转换声音成功");
    }

    /**
     * Opens the share popup for a clip, downloading it first when needed. pendingPath is preset to
     * the cache path so that startDownload's completion check (needPlay true) matches the task
     * path. A non-empty own path counts as present, but the popup is always given the cache path.
     */
    private void shareFavo(int index, final View anchor) {
        // 如果是未下载 就先下载 然后弹出分享窗口
        final VoiceFavo favo = displayedFavos.get(index);
        pendingPath = FilePathHelper.getCachePath(favo.getUrl());
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                resumeCheck = true;
                FavoPopup.DismissListener dismissListener = new FavoPopup.DismissListener() {
                    @Override
                    public void onDismiss() {
                        resumeCheck = false;
                    }
                };
                int voiceType = parseP1(favo);
                favoPopup = new FavoPopup(getActivity(), voiceType, NewVoiceFavoLayout.MODE_LOCAL_VOICE, FilePathHelper.getCachePath(favo.getUrl()), favo.getTitle(), dismissListener);
                favoPopup.show(anchor);
            }
        };

        // 检查下是否存在了本地
        final boolean existCache = !TextUtils.isEmpty(favo.getPath())
                || FileUtils.verifyFile(favo.getUrl(), favo.getFileMd5());

        if (existCache) {
            runnable.run();
        } else {
            // 文件不存在，先下载
            startDownload(index, displayedFavos.get(index), true, runnable).start();
        }

    }

    /**
     * Collects the clips with no own path and no verified cache file and sums their sizes; for
     * example sizes 300,000 and 500,000 give 800,000 bytes in the warning. Clips with their own
     * path count as present without checking their file. When nothing is missing, the conversion
     * starts at once with the progress dialog forced visible.
     */
    private void checkMissingAndConvert() {
        // 检查哪些语音还没有下载
        missingFavos.clear();
        missingUrls.clear();
        long totalBytes = 0;
        int totalSize = displayedFavos.size();
        for (int i = 0; i < totalSize; ++i) {
            VoiceFavo voiceFavo = displayedFavos.get(i);
            boolean exists = true;
            if ("".equals(voiceFavo.getPath())) {
                exists = FileUtils.verifyFile(
                        voiceFavo.getUrl(), voiceFavo.getFileMd5());
            }
            if (!exists) {
                missingFavos.add(voiceFavo);
                missingUrls.add(voiceFavo.getUrl());
                totalBytes += voiceFavo.getSize();
            }
        }

        if (missingFavos.size() > 0) {
            // 先下载 下载完毕回调才能批量保存
            String sizeText = formatSize(totalBytes);
            if (NetworkUtil.isNetworkConnected(getContext())) {
                showSizeWarning(sizeText, true);
            } else {
                showSizeWarning(sizeText, false);
            }
        } else {
            // 全部都已下载，直接转换并保存
            startBatchConvert(true);
        }


    }

    /**
     * Fixed id, so every notify call replaces the same notification instead of adding new ones.
     */
    int notificationId = 10;

    /**
     * Tells the user that progress moves to the notification bar, builds the notification and
     * obtains NotificationManager on first use; updateNotification later depends on both fields.
     */
    private void showConvertNotification() {
        Toast.makeText(getActivity(), "转换进度可在通知栏查看...", Toast.LENGTH_SHORT).show();
        // 发起通知
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        notificationBuilder.setContentTitle("")
                .setContentText("后台正在转换语音中...")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon))
                .build();

        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    /**
     * Does nothing until showConvertNotification has created the builder; after that it reuses the
     * builder and the manager set there.
     */
    private void updateNotification(String title, String content) {
        if (notificationBuilder == null) {
            return;
        }
        notificationBuilder.setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                .build();
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Rebuilds folderInfos on the UI thread in the same encoding as folderInfo: id in duration,
     * name in title, P2 in path, creator in url. For a folder not created by "sys", with P2 "1"
     * and no VIP permission, the count is capped at 3; for example 10 clips show as 3.
     */
    private void reloadFolders() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                folders = folderDb.loadAll();
                folderInfos.clear();
                int len = folders.size();
                for (int i = 0; i < len; ++i) {
                    folderFavos2 = favoStore.getFavosByFolderId(folders.get(i).getId());
                    VoiceInfo info = new VoiceInfo();
                    info.setDuration(folders.get(i).getId());
                    info.setTitle(folders.get(i).getName());
                    info.setPath(folders.get(i).getP2());
                    boolean isPublic = String.valueOf(1).equals(folders.get(i).getP2());
                    if (!"sys".equals(folders.get(i).getCreator()) && !hasPermission && isPublic) {
                        info.setCount(Math.min(folderFavos2.size(), 3));
                    } else {
                        info.setCount(folderFavos2.size());
                    }
                    info.setUrl(folders.get(i).getCreator());
                    folderInfos.add(info);
                }
            }
        });

    }

    private List<VoiceInfo> folderInfos = new ArrayList<>();
    /**
     * Replaced by loadFolderNames and reloadFolders, and cleared and refilled by the create-folder
     * dialog; the picker adapter receives this list at creation.
     */
    private List<VoiceFavoFolder> folders = new ArrayList<>();
    private List<VoiceFavo> folderFavos2 = new ArrayList<>();
    /**
     * Second VoiceFavoManager instance, used by the selection-bar delete and by reloadFolders;
     * favoDao serves the other queries.
     */
    private VoiceFavoManager favoStore;


    /**
     * 根据intent扩展数据构建初始化参数
     */
    private void readIntentExtras() {
        // finish() is called when the intent or its "VFAVFOLDER" extra is missing; on success the
        // folder name, id and key are copied from the descriptor.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        folderInfo = (VoiceInfo) intent.getSerializableExtra("VFAVFOLDER");
        if (folderInfo == null) {
            finish();
            return;
        }
        this.folderTitle = folderInfo.getTitle();
        this.folderId = folderInfo.getDuration();
        this.folderKey = folderInfo.getPath();
    }

    private void checkFloatWindow() {
        // Restarts the floating window only when the "key_is_last_visit" preference is true.
        boolean shouldResume = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("key_is_last_visit", false);
        if (shouldResume) {
            startFloatWindow();
        }
    }

    private void startFloatWindow() {
        // Skips setup when the window is already running. The previous listener is removed before
        // a new one is added so listeners do not pile up. Without overlay permission a toast is
        // shown on any SDK level; with it, FloatWindowController starts the window.
        if (FloatWindowController.getInstance().isRunning())
            return;

        if (floatListener != null) {
            FloatWindowHelper.getInstance().removeListener(floatListener);
        }

        floatListener = new FloatWindowHelper.FloatWindowListener() {
            @Override
            public void onClose() {
            }
        };

        FloatWindowHelper.getInstance().addListener(floatListener);
        boolean granted = FloatWindowHelper.getInstance().checkPermission(this);
        if (!granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Toast.makeText(this, "没有悬浮窗权限", Toast.LENGTH_SHORT).show();
        } else {
            if (granted) {
                com.android.sdk.core.util.LogUtil.i(TAG, "== startMonkServer ==");
                FloatWindowController.getInstance().startFloatWindow(getContext());
            } else {
                Toast.makeText(this, "没有悬浮窗权限", Toast.LENGTH_SHORT).show();
            }
        }

    }

    //////////////////////////////////////////////////////////////////////
    /// activity 生命周期 start
    //////////////////////////////////////////////////////////////////////

    @Override
    protected void initTitleBar(String title) {

        // The left button closes the screen. The right text opens a menu that is told whether this
        // is the default folder. Convert and Select need at least one clip; Convert opens the
        // convert dialog for the first clip, and that dialog's batch choice covers the whole list.
        // Rename loads the folder row by folderId.
        titleBar = findViewById(R.id.titleBar);
        titleBar.getCenterTextView().setText(title);
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();

                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    boolean isDefaultFolder = "sys".equals(folderInfo.getUrl());
                    FavoMoreDialog moreDialog = new FavoMoreDialog(getContext(), isDefaultFolder, new FavoMoreDialog.FavoMoreListener() {
                        @Override
                        public void onConvert() {
                            if (displayedFavos.size() <= 0) {
                                Toast.makeText(getContext(), "此收藏夹没有文件，您可以添加文件后重试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            exportFavo(titleBar, 0);
                        }

                        @Override
                        public void onSelect() {
                            if (displayedFavos.size() <= 0) {
                                Toast.makeText(getContext(), "此收藏夹没有文件，您可以添加文件后重试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            checkRoot.setVisibility(View.VISIBLE);
                            favoAdapter.setSelectionMode(true);
                        }

                        @Override
                        public void onRename() {
                            // 开始操作重命名
                            VoiceFavoFolder folder = folderDb.load(folderId);
                            renameFolder(folder);
                        }
                    });
                    moreDialog.show(titleBar);
                }
            }
        });

    }

    /**
     * In selection mode, back first closes the selection bar instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        // 在选择模式下返回时，先退出选择模式
        if (checkRoot.getVisibility() == View.VISIBLE) {
            hideCheckBar();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: the intent supplies folderTitle and folderId, the adapter must exist, and
     * defaultFolder and favoDao must be set before reloadFavos. The VIP check result arrives
     * through a callback and fills hasPermission, which reloadFolders reads.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_favo_list);
        // intent数据读取
        readIntentExtras();
        initTitleBar(folderTitle);
        initRecyclerView();
        new VipManager().checkVip(getContext(), new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isVip) {
                hasPermission = isVip;
            }
        });


        folderManager = VoiceFavoFolderManager
                .getInstance(this);
        List<VoiceFavoFolder> list = folderManager.getDefaultFolders();
        // Requires at least one default folder; get(0) throws on an empty list.
        defaultFolder = list.get(0);
        folderDb = VoiceFavoFolderManager.getInstance(getContext());
        favoStore = new VoiceFavoManager(getContext());
        favoDao = new VoiceFavoManager(this);

        reloadFavos();

        loadFolderNames();

        initAudioPlayer();
    }

    /**
     * Rebuilds defaultFavoIds from the default folder first, then refills displayedFavos from this
     * folder, and passes the default folder's clips to the adapter so it can mark starred rows.
     */
    private void reloadFavos() {
        defaultFolderFavos = favoDao.getFavosByFolderId(defaultFolder.getId());
        defaultFavoIds.clear();
        for (VoiceFavo item : defaultFolderFavos) {
            String key = buildFavoKey(item);
            defaultFavoIds.put(key, item.getId());
        }
        List<VoiceFavo> after = favoDao.getFavosByFolderId(folderId);
        displayedFavos.clear();
        displayedFavos.addAll(after);
        favoAdapter.updateSelectedKeys(defaultFolderFavos);
        favoAdapter.notifyDataSetChanged();

    }

    /**
     * The player is released and set to null, so later playFavoItem or playAudio calls return
     * without doing anything; dialogs held in fields are dismissed before the window goes away.
     */
    @Override
    protected void onDestroy() {
        if (floatListener != null) {
            FloatWindowHelper.getInstance().removeListener(floatListener);
        }

        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.reset();
            audioPlayer.release();
            audioPlayer = null;
        }
        favoAdapter.stopAnimation();
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Runs after the share popup sets resumeCheck; the flag is cleared here so the floating-window
     * check happens once per share.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 从分享窗口返回时检查是否需要恢复悬浮窗
        if (resumeCheck) {
            resumeCheck = false;
            checkFloatWindow();
        }
    }
}
