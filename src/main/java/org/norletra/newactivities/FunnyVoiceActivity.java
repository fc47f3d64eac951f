/*
 * Shows one voice pack passed in the launching intent: it pages the pack's voice cells into a
 * list, plays them, downloads them into a cache and converts them through VoiceUtils, then saves
 * cells or converted files as favorites in folders. Access depends on payType: 0 is open, 1 is
 * unlocked by payment (queried through PayHelper), and 2 is unlocked by sharing, with shared pack
 * ids kept in preferences. Background inserts and loads run on ThreadPools and return to the main
 * thread through the handler (messages 101, 102, 103) or runOnUiThread. Batch download and batch
 * conversion share the counter fields, which ConvertCallback and the download listener update as
 * results arrive.
 */
package org.norletra.newactivities;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdk.core.util.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.common.app.config.AppFlags;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import net.sourceforge.gallarel.launch.PayLauncher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.norletra.R;
import org.norletra.activitis.BaseGetPriceActivity;
import org.norletra.adapter.FavoFolderAdapter;
import org.norletra.adapter.RoundedCornersTransformation;
import org.norletra.adapter.VoiceCellAdapter;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.db.entity.VoiceType;
import org.norletra.manager.PayHelper;
import org.norletra.pay.VipManager;
import org.norletra.pay2.PayDialog;
import org.norletra.player.CompletionListener;
import org.norletra.player.VoicePlayer;
import org.norletra.stats.Analytics;
import org.norletra.util.FilePathHelper;
import org.norletra.util.FileUtils;
import org.norletra.util.NetworkUtil;
import org.norletra.util.NumberFormatUtils;
import org.norletra.util.PraiseDialog;
import org.norletra.util.PrefsUtil;
import org.norletra.util.ShareUtil;
import org.norletra.util.ThreadPools;
import org.norletra.util.VoiceUtils;
import org.norletra.view.ConvertDialog;
import org.norletra.view.PlaceholderView;
import org.norletra.view.ProgressDialog2;
import org.norletra.view.ShareDialog;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;
import org.norletra.voicepack.VoicePackLoader;
import org.norletra.voicepack.callback.VoiceListLoadCallback;
import org.norletra.voicepack.model.VoiceCell;
import org.norletra.voicepack.model.VoicePack;

/**
 * Implements View.OnClickListener for the header controls (try-listen button, download-all and
 * collect-all icons, unlock tips); the icons are given this listener only once showPaidState runs.
 * showPriceHint is overridden to show the price text that the inherited price fetch produces.
 */
public class FunnyVoiceActivity extends BaseGetPriceActivity implements View.OnClickListener {
    private static final String TAG = FunnyVoiceActivity.class.getSimpleName();

    private VoicePack voicePack;
    private VoicePackLoader packLoader;
    private XRecyclerView recyclerView;
    private VoiceCellAdapter adapter;
    private LinearLayout twoIconLayout;

    private TextView  tryListenButton;
    private ImageView collectAllIcon;
    private ImageView downloadAllIcon;
    private TextView  noDataTips;
    private ProgressBar progressBar;
    private TextView progressTips;
    private LinearLayout highlightLayout;
    private ProgressDialog2 progressDialog;
    /**
     * currentUrl and playingUrl mark which pending single download should act when it finishes. A
     * conversion download sets currentUrl and clears playingUrl; a play download does the reverse.
     * A completion whose URL no longer matches is then ignored, so only the most recent tap takes
     * effect.
     */
    private String                      currentUrl = "";
    private String                      playingUrl = "";
    /**
     * Holds the loaded cells in page order. The same list instance is handed to VoiceCellAdapter,
     * so appending here and calling notifyDataSetChanged is enough to refresh. Adapter row 0 is a
     * header, so adapter position p maps to index p - 1 here in the item-click path.
     */
    private List<VoiceCell> cells   = new ArrayList<>();
    /**
     * Filled from the adapter's checked positions when check mode is confirmed, then read by the
     * position -2 branch of showFolderSelectForCell.
     */
    private List<VoiceCell> selectedCells   = new ArrayList<>();
    /**
     * Set to true only in refreshState, when a folder whose p1 holds this pack's id exists;
     * nothing shown resets it to false.
     */
    private boolean collected;
    private boolean                     isPaid;
    private TextView                    unlockTips;
    private ImageView                   vipFlag;
    private VoiceFavoManager            cellFavoDao;
    private VoiceFavoFolderManager      folderDao;
    private List<VoiceFavoFolder> folders = new ArrayList<>();
    private FavoFolderAdapter             folderAdapter;
    private List<VoiceFavo> favos = new ArrayList<>();
    /**
     * Groups the loaded favorites by "packId_cellId" (favoKey). toggleFavorite looks a cell up
     * with "typeId_id" (cellKey), so a cell counts as favorited when a favorite's pack id string
     * equals the cell's type id and the cell ids match.
     */
    private Map<String, List<VoiceFavo>> favosByCell = new HashMap<>();
    /**
     * True while a background thread is inserting favorites; set at the start of those runnables
     * and cleared by handler message 103. Collect taps check it and show a toast instead of
     * starting a second insert.
     */
    private boolean        favoriting;
    private String         packName;
    private String         packImageUrl;

    /**
     * Pack metadata copied from the intent's VoicePack in readIntent; initCountLabels formats
     * these three for the header labels.
     */
    private int packCount;
    private float packSize;
    private long downloadedCount;
    private FrameLayout        coverFrame;
    /**
     * Batch download counters, reset in downloadFiles. finishedDownloads grows on completed,
     * error, warn and paused callbacks; checkDownloadFinished compares it with totalDownloads.
     */
    private int                totalDownloads; // 总下载数
    private int                finishedDownloads; // 已下载数
    private int                errorCount; // 失败数
    private int                successCount; // 成功数
    /**
     * The listener of the current batch. Each callback compares task.getListener() with this
     * field, so callbacks from a batch started earlier, after the field was replaced, are not
     * counted.
     */
    private FileDownloadListener downloadListener;
    PlaceholderView folderDialog;
    String[] folderNames;
    private AlertDialog                 alertDialog;
    /**
     * Filled together by startBatchDownload with cells whose cached file fails verification;
     * downloadFiles reads pendingUrls to build the tasks.
     */
    private List<VoiceCell>             pendingCells = new ArrayList<>();
    private ArrayList<String>           pendingUrls  = new ArrayList<>();
    /**
     * selectedFolderIds is the multi-select set of the cell-favorite dialog;
     * selectedFolderIdsForAdd is the single-select set that ConvertCallback uses to decide which
     * folder receives a converted file. Both are cleared and preset to the first folder each time
     * their dialog opens.
     */
    final Set<Long> selectedFolderIds = new HashSet<>();
    final Set<Long> selectedFolderIdsForAdd = new HashSet<>();
    /**
     * Voice type picked in ConvertDialog; ConvertCallback.onSuccess reads its name for the
     * favorite title, so it must be set before any conversion starts.
     */
    VoiceType                   voiceType;
    ConvertCallback             convertCallback;
    /**
     * Cell being converted. Each new ConvertCallback copies this value when it is constructed, so
     * callers set it before calling convertVoice.
     */
    VoiceCell                   currentCell;
    /**
     * Conversion counters. totalToConvert is 1 for a single conversion and the batch size
     * otherwise; doneCount counts both successes and errors; failCount counts errors plus cells
     * skipped because their file was missing.
     */
    private int                         totalToConvert;
    private int                         doneCount;
    private int                         failCount;
    // 通知栏
    NotificationManager       notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * A fixed id, so every notify call replaces the same notification instead of stacking new
     * ones.
     */
    int                               notifyId = 11;
    private boolean shared;
    /**
     * Pack ids, as strings, that have been unlocked by sharing; persisted by saveShareList and
     * read back by readShareList.
     */
    private List<String> sharedPackIds = new ArrayList<>();
    private int          packId;
    private ImageView avatarView;
    private TextView vipPriceTips;
    private TextView titleText;
    private TextView sizeLabel;
    private TextView countLabels;
    private TextView downloadCountLabel;
    private int payType;
    private float      packPrice;
    VoicePlayer player;
    private ShareListener              shareListener = new ShareListener();
    private TextView                   rightTitleView;
    private PayHelper payChecker;
    RelativeLayout             checkRoot;
    TextView                   checkOkView;
    TextView                   checkCancelView;
    /**
     * Cancelling the progress dialog only hides it: conversion keeps going and progress moves to a
     * status bar notification, whose builder is created in showProgressNotification.
     */
    private ProgressDialog2.CancelListener progressListener = new ProgressDialog2.CancelListener() {
        @Override
        public void onCancel() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                showProgressNotification();
            }
        }
    };
    /**
     * Next page to request, starting at 1. It grows only when a page returns at least one cell, so
     * a failed or empty load retries the same page.
     */
    private int                         page        = 1;
    private boolean loadingMore;

    /**
     * Receives share results. On success it unlocks the pack in memory, appends the pack id to the
     * shared list and persists it, refreshes the lock views, and broadcasts the unlock so other
     * screens can react.
     */
    private class ShareListener implements UMShareListener {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.i("share", "start=====");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.i("share", "onResult=====");
            shared = true;
            adapter.notifyDataSetChanged();
            updateUnlockTips();
            sharedPackIds.add(String.valueOf(packId));
            saveShareList();
            updateShareState();
            sendPaySuccessBroadcast(payType, packId);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.i("share", "onError=====");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.i("share", "onCancel=====");
        }
    }

    private TextView playGuideInfo;

    /**
     * Created on the main thread during activity construction, so the no-argument Handler uses the
     * main looper and each case below runs on the UI thread even when posted from a pool thread or
     * a VIP callback. 101 opens the folder picker and 102 the pay guide for the position in arg1;
     * 103 ends a background favorite insert.
     */
    private Handler                     handler              = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101: {
                    int pos = msg.arg1;
                    showFolderSelectForCell(pos);
                    break;
                }
                case 102: {
                    int pos = msg.arg1;
                    showPayGuide(pos);
                    break;
                }
                case 103:
                    favoriting = false;
                    onFavoriteAdded();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_funny_voice);
        readIntent();
        initTitleBar(packName);

        folderDao = VoiceFavoFolderManager.getInstance(this);

        // 读取已分享的语音包id
        loadShareState();

        initViews();

        packLoader = new VoicePackLoader(this);
        loadMoreVoices();
        initPlayer();
        cellFavoDao = new VoiceFavoManager(this);
        payChecker = new PayHelper(this, "1013");
        loadFolders();
        new VipManager().checkVip(getActivity(), new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isVip) {
                if (!isVip)
                    fetchPrice(null, "1013");
            }
        });
    }

    /**
     * Copies the "VPACK" serializable extra into the pack fields. With no intent or no pack, it
     * shows a toast and calls finish().
     */
    private void readIntent() {
        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
        } else {
            voicePack = (VoicePack) intent.getSerializableExtra("VPACK");
            if (voicePack == null) {
                Toast.makeText(this.getContext().getApplicationContext(),
                        "出错了，请稍后再试...", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                packId = voicePack.getId();
                packName = voicePack.getName();
                packImageUrl = voicePack.getImg();
                packCount = voicePack.getCount();
                packSize = voicePack.getSize();
                downloadedCount = voicePack.getDownloaded();
                payType = voicePack.getType();
                isPaid = voicePack.isPay();
                packPrice = voicePack.getPrice();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    /**
     * Binds views, loads the cover with 50-pixel rounded corners, and builds the adapter and list.
     * updateUnlockTips runs before initButtons because it assigns the unlockTips field that
     * showPaidState then hides.
     */
    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        progressTips = findViewById(R.id.tv_progress_tips);
        avatarView = findViewById(R.id.iv_avatar);
        vipFlag = findViewById(R.id.iv_vipflag);
        titleText = findViewById(R.id.tv_title);
        coverFrame = findViewById(R.id.fl_price);

        vipPriceTips = findViewById(R.id.tv_vip_price_tips);
        vipPriceTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayLauncher.startPay("", getActivity());
            }
        });
        highlightLayout = findViewById(R.id.ll_huang_guang);
        playGuideInfo = findViewById(R.id.play_guide_info);

        initCountLabels();

        Glide.with(this).load(packImageUrl)
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation(this, 50)}).into(avatarView);
        titleText.setText(packName);

        updateUnlockTips();

        initButtons();
        noDataTips = findViewById(R.id.tv_nodata_tips);
        adapter = new VoiceCellAdapter(this, cells, payType, isPaid);
        adapter.setListener(new VoiceCellAdapter.VoiceCellListener() {
            @Override
            public void onItemClick(final VoiceCellAdapter.VoiceCellViewHolder holder, final int position) {
                // 列表第 0 项不是语音条目
                if (position == 0) {
                    return;
                }
                // Shifts past the header row; checkPay returns true when it opened a pay or share
                // dialog, which replaces playback.
                final int pos = position - 1;
                if (checkPay(holder.itemView, pos)) {
                    return;
                }
                playCell(pos);
            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                // Decrements position locally but returns false either way, so a long press is
                // left unhandled.
                if (position != 0) {
                    position--;
                }
                return false;
            }

            @Override
            public boolean isPositionUnlocked(int position) {
                return (isPaid || shared);
            }

            @Override
            public boolean isConvertible() {
                // Decided by the first loaded cell only; called while cells is empty, get(0) would
                // throw.
                return cells.get(0).getEtype() == 0;
            }

            @Override
            public void onLockClick(final View v, final int position) {
                if (checkPay(v, position)) {
                    return;
                }
                if (VoiceUtils.getInstance(FunnyVoiceActivity.this).isBusy()) {
                    Toast.makeText(FunnyVoiceActivity.this,
                                        getString(R.string.converting_text),
                                        Toast.LENGTH_LONG).show();
                } else {
                    final VoiceCell cell = cells.get(position);
                    if (FileUtils.verifyFile(cell.getUrl(), cell.getUrlmd5())) {
                        final int etype = cell.getEtype();
                        String url = FilePathHelper.getCachePath(cell.getUrl());
                        String name = cell.getTitle();
                        currentCell = cell;
                        showVoiceTypeDialog(etype, url, name, v);
                    } else {
                        // 下载
                        BaseDownloadTask task = createDownloadTask(position, cell, false, new Runnable() {
                            @Override
                            public void run() {
                                // The download can finish after the screen closed; this stops a
                                // dialog from being shown on a destroyed activity.
                                if (isActivityDestroyed()) {
                                    return;
                                }
                                final int etype = cell.getEtype();
                                String url = FilePathHelper.getCachePath(cell.getUrl());
                                String name = cell.getTitle();
                                currentCell = cell;
                                showVoiceTypeDialog(etype, url, name, v);
                            }
                        });
                        task.start();
                    }
                    Analytics.onEvent("", String.valueOf
                            (packId), String.valueOf(cell.getId()));
                }
            }

            @Override
            public void onCollectClick(VoiceCellAdapter.VoiceCellViewHolder holder, final int position) {
                if (favoriting) {
                    Toast.makeText(getContext(), "正在收藏，请稍后重试", Toast.LENGTH_LONG).show();
                    return;
                }
                // Maps adapter position to a cells index, keeping 0 at 0 rather than letting it
                // become -1.
                int pos = (position == 0) ? 0 : position - 1;
                toggleFavorite(pos);
            }
        });
        recyclerView = findViewById(R.id.x_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        // Pull-to-refresh is disabled, so only onLoadMore does anything; it fetches the next page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadMoreVoices();
            }
        });
        hideVipFlag();
        initCheckViews();
    }

    @NonNull
    private String favoKey(VoiceFavo favo) {
        return favo.getPackId() + "_" + favo.getCellId();
    }

    private String cellKey(VoiceCell cell) {
        return cell.getTypeId() + "_" + cell.getId();
    }

    private void hideVipFlag() {
        vipFlag.setVisibility(View.GONE);
    }

    private void refresh() {
        refreshState();
    }

    // 加载语音包数据
    private void loadMoreVoices() {
        // loadingMore blocks overlapping requests for the same page. The flag is cleared in both
        // callbacks unless the activity was destroyed, in which case nothing else is touched.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        packLoader.loadVoiceCells(packId, page, new VoiceListLoadCallback() {
            @Override
            public void onLoaded(List dataList) {
                LogUtil.i(TAG, "get2 " + dataList);
                if (isActivityDestroyed()) {
                    return;
                }
                loadingMore = false;
                recyclerView.loadMoreComplete();
                // Only a non-empty page advances page; an empty list leaves the list and page
                // unchanged. refreshState then re-evaluates the download-all icon against the
                // larger list.
                if (dataList != null && dataList.size() > 0) {
                    page++;
                    noDataTips.setVisibility(View.GONE);
                    cells.addAll(dataList);
                    adapter.notifyDataSetChanged();
                    refreshState();
                }
            }

            @Override
            public void onError(String msg) {
                LogUtil.i(TAG, "onFail " + msg);
                if (isActivityDestroyed()) {
                    return;
                }
                loadingMore = false;
                recyclerView.loadMoreComplete();
                // Failure on the first page hides the list and shows the no-data view; failure on
                // a later page keeps the cells already shown.
                if (page == 1) {
                    recyclerView.setVisibility(View.GONE);
                    noDataTips.setVisibility(View.VISIBLE);
                    noDataTips.setText("");
                }
            }
        });
    }

    private void initPlayer() {
        // After each playback finishes, the player is asked to delete its temporary file.
        player = new VoicePlayer(new CompletionListener() {
            @Override
            public void onCompletion() {
                player.deleteTempFile();
            }
        });
    }

    @Override
    protected void initTitleBar(String title) {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.funnyvoice_header_bg));
        titleBar.getCenterTextView().setText(title);
        rightTitleView = titleBar.getRightTextView();
        rightTitleView.setVisibility(View.GONE);
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {

            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    if (cells.size() > 0) {
                        onCollectAllClicked();
                    }
                }
            }
        });

    }

    @Override
    protected void showPriceHint(String price) {
        vipPriceTips.setText(price);
    }

    /**
     * Paid or shared shows the download and collect icons through showPaidState; otherwise they
     * are hidden.
     */
    private void updateAccessViews(boolean isPaid) {
        if (isPaid) {
            showPaidState();
        } else {
            twoIconLayout.setVisibility(View.GONE);
        }
    }

    private void initCheckViews() {
        checkRoot = findViewById(R.id.rl_check_root);
        checkOkView = findViewById(R.id.tv_check_ok);
        checkCancelView = findViewById(R.id.tv_check_cancel);
        // Confirming check mode copies the adapter's checked positions into selectedCells, using
        // them directly as cells indexes, and calls convertCell(-2, true), which skips the VIP
        // guide and opens the multi-folder picker for those cells. Check mode is turned off
        // whether or not anything was checked.
        checkOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRoot.setVisibility(View.GONE);
                Set<Integer> selectedIndexes = adapter.getCheckedPositions();
                int num = selectedIndexes.size();
                if (num > 0) {
                    selectedCells.clear();
                    for (Integer i : selectedIndexes) {
                        selectedCells.add(cells.get(i));
                    }
                    convertCell(-2, true);
                }
                adapter.setCheckMode(false);
            }
        });
        checkCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRoot.setVisibility(View.GONE);
                adapter.setCheckMode(false);
            }
        });
    }

    private void initCountLabels() {
        countLabels = findViewById(R.id.tv_label_counts);
        sizeLabel = findViewById(R.id.tv_label_size);
        downloadCountLabel = findViewById(R.id.tv_label_download_counts);
        countLabels.setText(packCount + "");
        sizeLabel.setText("" + NumberFormatUtils.BTrim.formateTres2BUnit(packSize));
        // Counts above 10000 are shown in units of ten thousand with one decimal: 123456 / 10000 =
        // 12.3456, times 10 = 123.456, Math.round gives 123, and / 10 gives 12.3. The unit itself
        // is not appended here.
        if (downloadedCount > 10000L) {
            float fd = Math.round(((float)downloadedCount / 10000.0f) * 10.0f) / 10.0f;
            downloadCountLabel.setText(fd + "");
        } else {
            downloadCountLabel.setText(downloadedCount + "");
        }
    }

    private void initButtons() {
        tryListenButton = findViewById(R.id.btn_try_listener);
        twoIconLayout = findViewById(R.id.ll_two_icon);
        downloadAllIcon = findViewById(R.id.iv_download_all);
        collectAllIcon = findViewById(R.id.iv_collection_all);

        // Review mode or payType 0 opens everything; payType 2 depends on shared and payType 1 on
        // isPaid. Any other payType leaves the buttons as the layout defines them.
        if (AppFlags.reviewMode || payType == 0){
            tryListenButton.setVisibility(View.GONE);
            showPaidState();
        } else if (payType == 2) {
            if (shared) {
                tryListenButton.setVisibility(View.GONE);
                showPaidState();
            } else {
                tryListenButton.setVisibility(View.VISIBLE);
                tryListenButton.setText("");
                twoIconLayout.setVisibility(View.GONE);
            }
        } else if (payType == 1) {
            if (isPaid) {
                showPaidState();
            } else {
                tryListenButton.setVisibility(View.VISIBLE);
                tryListenButton.setText(String.valueOf(packPrice) + "");
                twoIconLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scans cells until one fails verification. The drawable id is also stored as the view tag,
     * because onClick reads the tag back to decide whether anything is left to download; an empty
     * list shows the not-downloaded state.
     */
    private void updateDownloadIcon() {
        boolean notDownloaded = false;
        int size = cells.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (!FileUtils.verifyFile(cells.get(i).getUrl(), cells.get(i).getUrlmd5())) {
                    notDownloaded = true;
                    break;
                }
            }
            if (notDownloaded) {
                downloadAllIcon.setImageResource(R.drawable.download_default);
                downloadAllIcon.setTag(R.drawable.download_default);
            } else {
                // 全部已下载
                downloadAllIcon.setImageResource(R.drawable.download);
                // 设置标记
                downloadAllIcon.setTag(R.drawable.download);
            }
        } else {
            downloadAllIcon.setImageResource(R.drawable.download_default);
            downloadAllIcon.setTag(R.drawable.download_default);
        }

    }

    /**
     * The download-all and collect-all click listeners are registered only here, so those icons
     * react to taps only after the pack has been unlocked.
     */
    private void showPaidState() {
        tryListenButton.setVisibility(View.GONE);
        unlockTips.setVisibility(View.GONE);
        twoIconLayout.setVisibility(View.VISIBLE);

        downloadAllIcon.setOnClickListener(this);
        collectAllIcon.setOnClickListener(this);
        updateDownloadIcon();

    }

    /**
     * Also assigns the unlockTips field. Its visibility doubles as the lock state for downloadAll
     * and startBatchDownload, which limit work to the first 3 cells while it is visible.
     */
    private void updateUnlockTips() {
        unlockTips = (TextView) findViewById(R.id.how_to_unlock_tips);
        if (AppFlags.reviewMode || payType == 0) {
            unlockTips.setVisibility(View.GONE);
        } else {
            if (payType == 1) {
                if (isPaid) {
                    unlockTips.setVisibility(View.GONE);
                } else {
                    unlockTips.setVisibility(View.VISIBLE);
                    unlockTips.setText(packPrice + "");
                    unlockTips.setOnClickListener(this);
                }
            } else if (payType == 2) {
                if (shared) {
                    unlockTips.setVisibility(View.GONE);
                } else {
                    unlockTips.setVisibility(View.VISIBLE);
                    unlockTips.setText("");
                    unlockTips.setOnClickListener(this);
                }
            } else {
                unlockTips.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Routes through the handler so the dialog opens on the main thread. When needAddFav is false
     * and the guide has not been dismissed, VIP users go straight to the folder picker (101) and
     * others see the pay guide first (102); otherwise the picker opens directly.
     */
    private void convertCell(final int position, boolean needAddFav) {
        if (!needAddFav && !isAddFavGuideIgnored()) {
            new VipManager().checkVip(getActivity(), new VipManager.VipCallback() {
                @Override
                public void onResult(boolean isvip) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = position;
                    if (isvip) {
                        msg.what = 101;
                    } else {
                        msg.what = 102;
                    }
                    handler.sendMessage(msg);
                }
            });
        } else {
            Message msg = handler.obtainMessage();
            msg.what = 101;
            msg.arg1 = position;
            handler.sendMessage(msg);
        }
    }

    private boolean isAddFavGuideIgnored() {
        // Preference written by the pay guide's "don't ask again" option; defaults to false.
        return (Boolean) PrefsUtil.getValue(this, "addfavguideignore", false);
    }

    private void setAddFavGuideIgnored(boolean ignored) {
        PrefsUtil.putValue(this, "addfavguideignore", ignored);
    }

    /**
     * Confirming opens HotChatActivity; cancelling continues to the folder picker for the same
     * position. Either button stores the ignore flag when the box was ticked, so the guide is
     * skipped on the next convertCell call.
     */
    private void showPayGuide(final int position) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View customView = View.inflate(this, R.layout.dialog_addfav_payguide, null);
        dialog.setView(customView);
        dialog.show();
        TextView okbtn = customView.findViewById(R.id.okbtn);
        TextView cancelbtn = customView.findViewById(R.id.cancelbtn);
        LinearLayout noaskagain = customView.findViewById(R.id.noaskagain);
        final ImageView noaskagainIv = customView.findViewById(R.id.noaskagainIv);
        // An AtomicBoolean is used because the click listeners below need a final, mutable holder
        // for the checkbox state.
        final AtomicBoolean checked = new AtomicBoolean(false);
        noaskagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked.get()) {
                    // 当前被勾选了
                    checked.set(false);
                    noaskagainIv.setImageResource(R.drawable.unchecked);
                } else {
                    checked.set(true);
                    noaskagainIv.setImageResource(R.drawable.checked);
                }
            }
        });
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openActivity(HotChatActivity.class);
                if (checked.get()) {
                    setAddFavGuideIgnored(true);
                }
            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = handler.obtainMessage();
                msg.what = 101;
                msg.arg1 = position;
                handler.sendMessage(msg);
                if (checked.get()) {
                    setAddFavGuideIgnored(true);
                }
            }
        });
    }

    /**
     * Multi-select folder picker for favoriting cells. A position of -1 adds every loaded cell, -2
     * adds selectedCells, and any other value adds that one cell; the first folder is preselected
     * when folders exist.
     */
    private void showFolderSelectForCell(final int position) {
        if (isActivityDestroyed()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View customView = View.inflate(this, R.layout.dialog_addfav_select, null);
        dialog.setView(customView);
        dialog.show();
        TextView okTv = customView.findViewById(R.id.oktv);
        LinearLayout addFavLayout = customView.findViewById(R.id.addfav);
        RecyclerView listView = customView.findViewById(R.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        folderAdapter = new FavoFolderAdapter(this, folders);
        selectedFolderIds.clear();
        if (!folders.isEmpty()) {
            // 默认选中第一个
            selectedFolderIds.add(folders.get(0).getId());
        }
        folderAdapter.selectIds(selectedFolderIds);
        folderAdapter.setListener(new FavoFolderAdapter.FavoFolderListener() {
            @Override
            public void onItemClick(FavoFolderAdapter.FavoFolderViewHolder holder, int position) {
                VoiceFavoFolder folder = folders.get(position);
                if (selectedFolderIds.contains(folder.getId())) {
                    // 当前被勾选了
                    selectedFolderIds.remove(folder.getId());
                    holder.checkFlag.setImageResource(R.drawable.unchecked);
                } else {
                    selectedFolderIds.add(folder.getId());
                    holder.checkFlag.setImageResource(R.drawable.checked);
                }
            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                return false;
            }

            @Override
            public void onCollectClick(FavoFolderAdapter.FavoFolderViewHolder holder, int position) {
                VoiceFavoFolder folder = folders.get(position);
                if (selectedFolderIds.contains(folder.getId())) {
                    // 当前被勾选了
                    selectedFolderIds.remove(folder.getId());
                    holder.checkFlag.setImageResource(R.drawable.unchecked);
                } else {
                    selectedFolderIds.add(folder.getId());
                    holder.checkFlag.setImageResource(R.drawable.checked);
                }
            }

        });
        listView.setAdapter(folderAdapter);
        addFavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewFolderDialog(selectedFolderIds);
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = selectedFolderIds.size() > 0 ? true : false;
                if (!selected) {
                    Toast.makeText(FunnyVoiceActivity.this, "您还没选择收藏夹", Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);
                progressTips.setVisibility(View.VISIBLE);
                // Bulk inserts run on the shared pool and report back with message 103, which
                // clears favoriting; a single cell is inserted on the UI thread and finished
                // directly.
                if (position == -1 || position == -2) {
                    // -1 插入全部，-2 插入勾选的条目
                    ThreadPools.getCommonPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            favoriting = true;
                            if (position == -1) {
                                addCellsToFavorites(cells, selectedFolderIds);
                            } else if (position == -2) {
                                addCellsToFavorites(selectedCells, selectedFolderIds);
                            }
                            // If the screen closed during the insert, no message is sent, so
                            // favoriting stays true on this instance.
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = 103;
                            handler.sendMessage(msg);
                        }
                    });
                } else {
                    // 插入单个
                    List<VoiceCell> toAdd = new ArrayList<>();
                    toAdd.add(cells.get(position));
                    addCellsToFavorites(toAdd, selectedFolderIds);
                    onFavoriteAdded();
                }
            }
        });

    }

    /**
     * Quick favorite without a picker: the cell goes into the first folder, so folders must
     * already hold at least one entry. It then refreshes state, reloads folders and favorites, and
     * may show a rating prompt.
     */
    private void addCellToFavoriteFolder(final int position) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // 默认加入到第一个收藏夹
        final Long folderId = folders.get(0).getId();
        selectedFolderIds.clear();
        selectedFolderIds.add(folderId);
        List<VoiceCell> toAdd = new ArrayList<>();
        toAdd.add(cells.get(position));
        addCellsToFavorites(toAdd, selectedFolderIds);
        showToast("");
        refresh();
        loadFolders();
        new PraiseDialog().showIfNeeded(this);
    }

    /**
     * Tap on a cell's collect icon toggles it: existing favorites for that cell (in any folder
     * loaded into favosByCell) are deleted and the first folder's favorites are reloaded;
     * otherwise the cell is added to the first folder.
     */
    private void toggleFavorite(int position) {
        VoiceCell cell = cells.get(position);
        List<VoiceFavo> cellFavos = favosByCell.get(cellKey(cell));
        if (cellFavos != null && !cellFavos.isEmpty()) {
            cellFavoDao.deleteAll(cellFavos);
            showToast("已从默认收藏夹删除");
            loadFavoritesIntoAdapter(folders.get(0).getId());
            Analytics.onEvent("", String.valueOf(cells.get(position).getTypeId()),
                    String.valueOf(cells.get(position).getId()), "");
        } else {
            addCellToFavoriteFolder(position);
        }
    }

    /**
     * Stores one converted file. The title is the given name, or the cell title when the name is
     * empty, followed by "-" and the voice type name. The cell id is the current time in
     * milliseconds, so each saved conversion gets its own key and does not mark the source cell as
     * favorited.
     */
    private void addFavoriteEntry(VoiceCell cell, String name, String path, String voiceName, Long folderId) {
        VoiceFavo favo = new VoiceFavo();
        favo.setTitle(((TextUtils.isEmpty(name)) ? cell.getTitle() : name) + "-" + voiceName);
        favo.setCreator("user");
        long now = System.currentTimeMillis();
        favo.setCreateTime(String.valueOf(now));
        favo.setUpdateTime(String.valueOf(now));
        favo.setFolderId(folderId);
        favo.setPath(path);
        favo.setUrl(cell.getUrl());
        favo.setPackId(String.valueOf(voicePack.getId()));
        favo.setCellId(String.valueOf(System.currentTimeMillis()));
        favo.setCellName(cell.getTitle());
        favo.setFileMd5(cell.getUrlmd5());
        favo.setSize(cell.getSize());
        favo.setPackName(packName);
        favo.setP1(String.valueOf(0));
        // The first insert returns the new row id; when that is positive it is copied into
        // sortIndex and insert is called again with the updated entry.
        long seq = cellFavoDao.insert(favo);
        if (seq > 0) {
            favo.setSortIndex(seq);
            cellFavoDao.insert(favo);
        }
    }

    /**
     * The parameters shadow the fields of the same names. One favorite is written per folder per
     * cell, so 2 folders and 5 cells give 10 entries. Pack id is the cell's type id and P1 its
     * etype, which keeps the entries matching cellKey lookups.
     */
    private void addCellsToFavorites(List<VoiceCell> cells, Set<Long> folders) {
        int cellCount = cells.size();
        VoiceCell cell;
        for (Long folderId : folders) {
            for (int i = 0; i <= cellCount - 1; i++) {
                cell = cells.get(i);
                VoiceFavo favo = new VoiceFavo();
                favo.setTitle(cell.getTitle());
                favo.setCreator("user");
                long now = System.currentTimeMillis();
                favo.setCreateTime(String.valueOf(now));
                favo.setUpdateTime(String.valueOf(now));
                favo.setFolderId(folderId);
                favo.setPath("");
                favo.setUrl(cell.getUrl());
                favo.setPackId(String.valueOf(cell.getTypeId()));
                favo.setCellId(String.valueOf(cell.getId()));
                favo.setFileMd5(cell.getUrlmd5());
                favo.setSize(cell.getSize());
                favo.setPackName(packName);
                favo.setP1(String.valueOf(cell.getEtype()));
                long seq = cellFavoDao.insert(favo);
                if (seq > 0) {
                    favo.setSortIndex(seq);
                    cellFavoDao.insert(favo);
                }
            }
        }
    }

    /**
     * Common end of every favorite insert: hides the inline progress, refreshes the collected and
     * download icons, reloads folders (which reloads favorites into the adapter) and may show the
     * rating prompt.
     */
    private void onFavoriteAdded() {
        // 完成收藏
        progressBar.setVisibility(View.GONE);
        progressTips.setVisibility(View.GONE);
        showToast("");
        refreshState();
        loadFolders();
        new PraiseDialog().showIfNeeded(this);
    }

    /**
     * Creates a folder named after the pack with the pack id in p1 and the pack type in p2;
     * refreshState later finds it through findByPackId and marks the pack collected. A
     * non-positive id from the insert stops here with a toast; otherwise every loaded cell is
     * added to the new folder on a pool thread.
     */
    private void collectWholePack() {
        VoiceFavoFolder folder = new VoiceFavoFolder();
        folder.setName(voicePack.getName());
        folder.setP1(String.valueOf(voicePack.getId()));
        folder.setP2(String.valueOf(voicePack.getType()));
        long now = System.currentTimeMillis();
        folder.setCreateTime(String.valueOf(now));
        folder.setUpdateTime(String.valueOf(now));
        folder.setCreator("user");
        final long folderId = folderDao.insert(folder);
        if (folderId <= 0L) {
            showToast("");
        } else {
            folder.setSortIndex(folderId);
            folderDao.insert(folder);
            progressBar.setVisibility(View.VISIBLE);
            progressTips.setVisibility(View.VISIBLE);
            ThreadPools.getCommonPool().execute(new Runnable() {
                @Override
                public void run() {
                    favoriting = true;
                    selectedFolderIds.clear();
                    selectedFolderIds.add(folderId);
                    addCellsToFavorites(cells, selectedFolderIds);
                    if (!isDestroyed() && !isFinishing()) {
                        Message msg = handler.obtainMessage();
                        msg.what = 103;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Does nothing once collected. While a background insert runs, or before any cell has loaded,
     * it only shows a toast.
     */
    private void onCollectAllClicked() {
        if (!collected) {
            if (favoriting) {
                showToast("正在收藏，请稍后重试");
            } else if (cells != null && !cells.isEmpty()) {
                collectWholePack();
            } else {
                showToast("数据同步中，请稍后重试");
            }
        }
    }

    /**
     * Stops current playback and opens the voice type dialog anchored to the given view, or to the
     * list when none is given. A single conversion leads to showFavoriteSelect(false, ...) and a
     * batch conversion to showFavoriteSelect(true, ...).
     */
    private void showVoiceTypeDialog(final int etype, final String path, final String name, View v) {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        View view = null;
        if (v != null) {
            view = v;
        } else {
            view = recyclerView;
        }
        new ConvertDialog(false, "FunnyVoiceAct", getActivity(), this, etype, path, name, new ConvertDialog.ConvertListener() {
            @Override
            public void onConvert(VoiceType type) {
                voiceType = type;
                showFavoriteSelect(false, etype, path, name);
            }

            @Override
            public void onBatchConvert(VoiceType type) {
                voiceType = type;
                showFavoriteSelect(true, etype, path, name);
            }
        }).show(view);
    }

    /**
     * 显示选择收藏夹（单选）
     */
    private void showFavoriteSelect(final boolean needDownloadOnly, final int etype, final String path, final String name) {
        // Unlike showFolderSelectForCell, selection here is single: picking a folder clears the
        // others, and picking the selected one clears everything, which the OK button then
        // rejects.
        if (isActivityDestroyed()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View customView = View.inflate(this, R.layout.dialog_addfav_select, null);
        dialog.setView(customView);
        dialog.show();
        TextView okTv = customView.findViewById(R.id.oktv);
        LinearLayout addFavLayout = customView.findViewById(R.id.addfav);
        RecyclerView listView = customView.findViewById(R.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        folderAdapter = new FavoFolderAdapter(this, folders);
        selectedFolderIdsForAdd.clear();
        if (!folders.isEmpty()) {
            // 默认选中第一个
            selectedFolderIdsForAdd.add(folders.get(0).getId());
        }
        folderAdapter.selectIds(selectedFolderIdsForAdd);
        folderAdapter.setListener(new FavoFolderAdapter.FavoFolderListener() {
            @Override
            public void onItemClick(FavoFolderAdapter.FavoFolderViewHolder holder, int position) {
                VoiceFavoFolder folder = folders.get(position);
                if (selectedFolderIdsForAdd.contains(folder.getId())) {
                    // 当前被勾选了
                    selectedFolderIdsForAdd.clear();
                    folderAdapter.clearSelection();
                } else {
                    // 单选
                    selectedFolderIdsForAdd.clear();
                    selectedFolderIdsForAdd.add(folder.getId());
                    folderAdapter.clearSelection();
                    folderAdapter.selectId(folder.getId());
                }
            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                return false;
            }

            @Override
            public void onCollectClick(FavoFolderAdapter.FavoFolderViewHolder holder, int position) {
                VoiceFavoFolder folder = folders.get(position);
                if (selectedFolderIdsForAdd.contains(folder.getId())) {
                    // 当前被勾选了
                    selectedFolderIdsForAdd.clear();
                    folderAdapter.clearSelection();
                } else {
                    // 单选
                    selectedFolderIdsForAdd.clear();
                    selectedFolderIdsForAdd.add(folder.getId());
                    folderAdapter.clearSelection();
                    folderAdapter.selectId(folder.getId());
                }
            }

        });
        listView.setAdapter(folderAdapter);
        addFavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewFolderDialog(selectedFolderIdsForAdd);
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = selectedFolderIdsForAdd.size() > 0 ? true : false;
                if (!selected) {
                    Toast.makeText(getContext(), "您还没选择收藏夹", Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.dismiss();
                // For a batch, startBatchDownload shows a confirm dialog when files are missing,
                // and conversion starts from checkDownloadFinished after the downloads; when
                // nothing is missing, downloadAll(true) converts immediately. A single conversion
                // sets totalToConvert to 1, which selects the inline progress in convertVoice and
                // the no-summary branch in ConvertCallback.
                if (needDownloadOnly) {
                    totalToConvert = 0;
                    doneCount = 0;
                    boolean needsDownload = startBatchDownload(false);
                    if (!needsDownload) {
                        downloadAll(true);
                    }
                } else {
                    // 转换语音
                    totalToConvert = 1;
                    doneCount = 0;
                    convertVoice(voiceType, path, name, etype);
                }
            }
        });

    }

    /**
     * Each call creates a new ConvertCallback, which captures currentCell at that moment, so the
     * caller must set currentCell first. Any VoiceUtils playback is stopped before converting.
     */
    private void convertVoice(VoiceType type, String path, String name, int etype) {
        if (totalToConvert == 1) {
            progressBar.setVisibility(View.VISIBLE);
            progressTips.setVisibility(View.VISIBLE);
            progressTips.setText("正在转换中，请稍后...");
        }
        if (VoiceUtils.getInstance(getContext()).isPlaying()) {
            VoiceUtils.stopPlaying();
        }
        convertCallback = new ConvertCallback(false, name);
        VoiceUtils.getInstance(getActivity()).convertFile(name, path, etype, type, null, convertCallback);
    }

    private void downloadAll(boolean showDialog) {
        // Runs only when VoiceUtils is not busy; otherwise the call does nothing.
        if (!VoiceUtils.getInstance(this).isBusy()) {
            ConvertDialog.dismissAll(this);
            int size;
            // 未解锁时只处理前 3 条
            if (unlockTips.getVisibility() == View.GONE) {
                size = cells.size();
            } else {
                size = Math.min(3, cells.size());
            }
            doneCount = 0;
            failCount = 0;
            totalToConvert = size;
            VoiceUtils.getInstance(getContext()).setSaving(true);
            // The progress dialog is created and shown only when none exists yet; an existing one
            // is shown again only when showDialog is true.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog2(getActivity(), progressListener, false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            if (showDialog) {
                progressDialog.show();
            }
            updateConvertProgress(0, totalToConvert);
            for (int i = 0; i < size; i++) {
                VoiceCell cell = cells.get(i);
                // Cells whose cached file fails verification are dropped from the total and
                // counted as failures. With 5 cells and 2 missing, totalToConvert becomes 3 and
                // failCount 2. If every cell is missing the total reaches 0, and the dialog is
                // closed and the summary shown right away.
                if (FileUtils.verifyFile(cell.getUrl(), cell.getUrlmd5())) {
                    String path = FilePathHelper.getCachePath(cell.getUrl());
                    int etype = cell.getEtype();
                    currentCell = cell;
                    convertVoice(voiceType, path, cell.getTitle(), etype);
                } else {
                    totalToConvert--;
                    failCount++;
                    updateConvertProgress(0, totalToConvert);
                }
            }
            if (totalToConvert <= 0) {
                progressDialog.dismiss();
                VoiceUtils.getInstance(getContext()).setSaving(false);
                showResultDialog(failCount, 0);
            }
        }
    }

    /**
     * Exact, case-sensitive comparison against the loaded folder names.
     */
    private boolean folderNameExists(String name) {
        int count = folders.size();
        boolean res = false;
        for (int i = 0; i < count; i++) {
            if (name.equals(folders.get(i).getName())) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Creates a folder from the typed name and makes it the only selection in the given set, so
     * either picker can pass its own set. Empty names and names equal to an existing folder are
     * rejected with a toast and keep the dialog open.
     */
    private void showNewFolderDialog(final Set<Long> selection) {
        if (folderDialog != null) {
            folderDialog.dismiss();
        }
        folderDialog = new PlaceholderView(this) {
            @Override
            protected void onCancel() {
                Analytics.onEvent("");
                folderDialog.dismiss();
            }

            @Override
            protected void onConfirm(String text) {
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (folderNameExists(text)) {
                        Toast.makeText(getContext(), "跟已有名字重复，请输入一个新名字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    VoiceFavoFolder folder = new VoiceFavoFolder();
                    folder.setName(text);
                    long now = System.currentTimeMillis();
                    folder.setCreateTime(String.valueOf(now));
                    folder.setUpdateTime(String.valueOf(now));
                    folder.setCreator("user");
                    // As with favorites, a positive id from the first insert is written into
                    // sortIndex and the folder is inserted again. The returned id is put into the
                    // selection even when it is not positive.
                    long seq = folderDao.insert(folder);
                    if (seq > 0) {
                        folder.setSortIndex(seq);
                        folderDao.insert(folder);
                    }
                    selection.clear();
                    selection.add(seq);
                    if (folderAdapter != null) {
                        folderAdapter.clearSelection();
                        folderAdapter.selectId(seq);
                    }
                    // The folder list is reloaded in place and the picker's selection re-applied,
                    // so the new folder appears already ticked.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            folders.clear();
                            folders.addAll(folderDao.loadAll());
                            folderAdapter.selectIds(selection);
                            folderAdapter.notifyDataSetChanged();
                        }
                    });
                    folderDialog.dismiss();
                }
            }
        };
        folderDialog.setTitle("");
        folderDialog.setTexts("", "");
        folderDialog.show();
    }

    /**
     * Called when the user cancels the progress dialog. The builder is created only here, so
     * updateNotification does nothing until this has run.
     */
    private void showProgressNotification() {
        Toast.makeText(getActivity(), "转换进度可在通知栏查看...", Toast.LENGTH_SHORT).show();
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        notificationBuilder.setContentTitle("")
                .setContentText("后台正在转换语音中...")
                .setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon)).build();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        notificationManager.notify(notifyId, notificationBuilder.build());
    }

    private void updateNotification(String title, String text) {
        if (notificationBuilder == null) {
            return;
        }
        notificationBuilder.setContentTitle(title).setContentText(text).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon)).build();
        notificationManager.notify(notifyId, notificationBuilder.build());
    }

    /**
     * Builds text such as "3/10)" from done and total, showing it in the progress dialog when one
     * exists and in the notification when one was started.
     */
    private void updateConvertProgress(int done, int total) {
        String progressText = "" + done + "/" + total + ")";
        if (progressDialog != null) {
            progressDialog.setProgressText(progressText);
        }
        updateNotification("下载中，请您耐心等候...", progressText);
    }

    private void updateDownloadProgress(int done, int total) {
        String progressText = "" + done + "/" + total + ")";
        if (progressDialog != null) {
            progressDialog.setProgressText(progressText);
        }
        updateNotification("下载中，请您耐心等候...", progressText);
    }

    /**
     * A non-positive failure count gives the plain completion text with the total; otherwise the
     * message states how many items could not be saved and how many completed.
     */
    private String buildResultMessage(int failed, int total) {
        return failed <= 0 ? "" + total + ""
                : "" + failed + "条语音因格式问题无法保存，共完成" + total + "";
    }

    /**
     * The notification is updated when one exists even if the screen is gone; the dialog is shown
     * only while the activity is alive.
     */
    private void showResultDialog(int failed, int total) {
        String message = buildResultMessage(failed, total);
        if (notificationBuilder != null) {
            updateNotification("", message);
        }
        if (!isActivityDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage(message);
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true);
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Replaces the folders field with a new list from the DAO on a pool thread and then loads the
     * first folder's favorites on the UI thread, which requires at least one folder. Pickers
     * opened afterwards build their adapter from the new list.
     */
    private void loadFolders() {
        ThreadPools.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                folders = folderDao.loadAll();
                int size = folders.size();
                folderNames = new String[size];
                for (int i = 0; i <= size - 1; i++) {
                    folderNames[i] = folders.get(i).getName();
                    LogUtil.d("FunnyVoiceActivity", "" + folders.get(i).getName() + "222");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Long folderId = folders.get(0).getId();
                        loadFavoritesIntoAdapter(folderId);
                    }
                });
            }
        });
    }

    /**
     * A folder id of -1 loads favorites from every folder. A null result keeps the previous favos
     * list, but the map is rebuilt from it in either case before the adapter receives the keys.
     */
    private void loadFavoritesIntoAdapter(Long folderId) {
        List<VoiceFavo> cellFavos;
        if (-1 == folderId) {
            cellFavos = cellFavoDao.loadAll();
        } else {
            cellFavos = cellFavoDao.getFavosByFolderId(folderId);
        }
        if (cellFavos != null) {
            favos.clear();
            favos.addAll(cellFavos);
        }
        favosByCell.clear();
        for (VoiceFavo favo : favos) {
            List<VoiceFavo> favoList = favosByCell.get(favoKey(favo));
            if (favoList == null) {
                favoList = new ArrayList<>();
            }
            favoList.add(favo);
            favosByCell.put(favoKey(favo), favoList);
        }
        adapter.loadFavoKeys(favos);
        adapter.notifyDataSetChanged();
    }

    private String formatSize(long size) {
        return Formatter.formatFileSize(getActivity(), size);
    }

    /**
     * 收集未下载的条目，有则弹出确认下载的对话框
     *
     * @return 是否有东西要下载
     */
    private boolean startBatchDownload(boolean allowCancel) {
        pendingCells.clear();
        pendingUrls.clear();
        long totalSize = 0L;
        int count = unlockTips.getVisibility() == View.GONE ? cells.size() : Math.min(3, cells.size());
        for (int i = 0; i < count; i++) {
            VoiceCell cell = cells.get(i);
            if (!FileUtils.verifyFile(cell.getUrl(), cell.getUrlmd5())) {
                pendingCells.add(cell);
                pendingUrls.add(cell.getUrl());
                totalSize += cell.getSize();
            }
        }
        boolean hasPending;
        if (pendingCells.size() > 0) {
            String size = formatSize(totalSize);
            // The parameter below is named isWifi but receives whether any network is connected;
            // true selects the message without the data-usage sentence.
            if (NetworkUtil.isNetworkConnected(getContext())) {
                showDownloadConfirmDialog(size, allowCancel, true);
            } else {
                showDownloadConfirmDialog(size, allowCancel, false);
            }
            hasPending = true;
        } else {
            hasPending = false;
        }
        return hasPending;
    }

    /**
     * allowCancel is passed on to downloadFiles, where it also acts as the download-only flag:
     * true (from the download-all icon) ends with a summary, false (from a batch conversion)
     * continues into conversion.
     */
    private void showDownloadConfirmDialog(String size, final boolean allowCancel, boolean isWifi) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        if (isWifi) {
            builder.setMessage("保存语音包大约需要" + size
                    + "，请确保手机有足够空间。\n是否继续操作？");
        } else {
            builder.setMessage("保存语音包大约需要" + size
                    + "，请确保手机有足够空间。本次操作需要消耗"
                    + size + "流量。\n是否继续操作？");
        }
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadFiles(false, allowCancel);
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * @return 是否有东西要下载
     */
    private boolean downloadFiles(boolean startPlayAfterFinish, boolean allowCancel) {
        // Starts a new batch: counters reset, a fresh progress dialog is shown, and a new listener
        // replaces downloadListener. Tags run from 1 to n. Progress callbacks are turned off and
        // each task is retried once; tasks run one after another when startPlayAfterFinish is
        // true, otherwise all at once.
        String[] urls = pendingUrls.toArray(new String[pendingUrls.size()]);
        int count = urls.length;
        if (count > 0) {
            totalDownloads = count;
            finishedDownloads = 0;
            errorCount = 0;
            successCount = 0;
            progressDialog = new ProgressDialog2(getActivity(), progressListener, allowCancel);
            progressDialog.setCancelable(false);
            progressDialog.show();
            updateDownloadProgress(finishedDownloads, totalDownloads);

            downloadListener = createDownloadListener(allowCancel);
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);

            List<BaseDownloadTask> tasks = new ArrayList<>();
            String path = null;
            for (int i = 0; i < count; i++) {
                path = FilePathHelper.getCachePath(urls[i]);
                tasks.add(FileDownloader.getImpl().create(urls[i]).setTag(Integer.valueOf(i + 1)).setPath(path, false));
            }

            queueSet.disableCallbackProgressTimes();
            queueSet.setAutoRetryTimes(1);
            if (startPlayAfterFinish) {
                queueSet.downloadSequentially(tasks);
            } else {
                queueSet.downloadTogether(tasks);
            }
            queueSet.start();

            return true;
        } else {
            return false;
        }

    }

    /**
     * Only error, completed, paused and warn move the counters, and only for tasks of the current
     * batch. Paused adds to finishedDownloads without calling checkDownloadFinished.
     */
    private FileDownloadListener createDownloadListener(final boolean allowCancel) {
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFar, int total) {
                if (task.getListener() != downloadListener) {
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFar, int total) {
                super.connected(task, etag, isContinue, soFar, total);
                if (task.getListener() != downloadListener) {
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // An error counts as finished as well as failed, so one failing file does not hold
                // back the end of the batch.
                if (task.getListener() == downloadListener) {
                    errorCount = errorCount + 1;
                    finishedDownloads = finishedDownloads + 1;
                    updateDownloadProgress(finishedDownloads, totalDownloads);
                    checkDownloadFinished(allowCancel);
                }
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFar) {
                super.retry(task, ex, retryingTimes, soFar);
                if (task.getListener() != downloadListener) {
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFar, int total) {
                if (task.getListener() != downloadListener) {
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (task.getListener() == downloadListener) {
                    successCount = successCount + 1;
                    finishedDownloads = finishedDownloads + 1;
                    updateDownloadProgress(finishedDownloads, totalDownloads);
                    checkDownloadFinished(allowCancel);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFar, int total) {
                if (task.getListener() == downloadListener) {
                    finishedDownloads = finishedDownloads + 1;
                    updateDownloadProgress(finishedDownloads, totalDownloads);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                if (task.getListener() == downloadListener) {
                    finishedDownloads = finishedDownloads + 1;
                    updateDownloadProgress(finishedDownloads, totalDownloads);
                    checkDownloadFinished(allowCancel);
                }
            }
        };
    }

    /**
     * Runs once finishedDownloads reaches totalDownloads; with 4 tasks, 3 completions and 1 error
     * make 4. When downloadOnly is false, downloadAll(false) converts the now-cached cells;
     * otherwise the download summary is shown and the dialog closed. showPaidState then refreshes
     * the download-all icon.
     */
    private void checkDownloadFinished(boolean downloadOnly) {
        if (finishedDownloads >= totalDownloads) {
            if (!downloadOnly) {
                downloadAll(false);
            } else {
                showResultDialog(errorCount, successCount);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            showPaidState();
        }
    }

    /**
     * Single download used before a conversion. It marks the row as loading and records the URL in
     * currentUrl or playingUrl, clearing the other. On completion onDone runs on the UI thread
     * only if the matching field still refers to this task.
     */
    private BaseDownloadTask createDownloadTask(int position, final VoiceCell cell, final boolean forPlay,
                                                final Runnable onDone) {
        adapter.clearLoading();
        adapter.setLoadingPosition(position);
        String url = cell.getUrl();
        currentUrl = url;
        if (forPlay) {
            currentUrl = "";
        } else {
            playingUrl = "";
        }
        String path = FilePathHelper.getCachePath(url);
        return FileDownloader.getImpl().create(url).setPath(path, false).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setTag(cell)
                .setListener(new FileDownloadSampleListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                if (isActivityDestroyed()) {
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                LogUtil.i(TAG, "get2 error");
                if (!isActivityDestroyed()) {
                    String msg = "";
                    try {
                        msg = getResources().getString(R.string.download_time_out_check_net);
                    } catch (Resources.NotFoundException ignored) {
                    }
                    showToast(msg);
                    adapter.clearLoading();
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                LogUtil.i(TAG, "get2 completed");
                if (!isActivityDestroyed()) {
                    adapter.clearLoading();
                    // With forPlay the completed path is compared with playingUrl; otherwise
                    // currentUrl is compared with the URL of the cell stored in the tag. A later
                    // tap that changed the field makes this completion skip onDone.
                    if ((forPlay ? !TextUtils.isEmpty(playingUrl) && playingUrl.equals(task.getPath())
                            : currentUrl.equals(((VoiceCell) task.getTag()).getUrl())) && onDone != null) {
                        runOnUiThread(onDone);
                    }
                }
            }
        });
    }

    /**
     * Download for one cell that either plays it (forPlay true) or opens the conversion screen
     * (forPlay false). The cell is kept as the task tag so the completion can read its etype, URL
     * and title.
     */
    private BaseDownloadTask createPlayDownloadTask(final int position, final boolean forPlay) {
        adapter.clearLoading();
        adapter.setLoadingPosition(position);
        final String url = cells.get(position).getUrl();
        String path = FilePathHelper.getCachePath(url);
        VoiceCell cell = cells.get(position);
        currentUrl = url;
        if (forPlay) {
            currentUrl = "";
        } else {
            playingUrl = "";
        }
        return FileDownloader.getImpl().create(url).setPath(path, false).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setTag(cell)
                .setListener(new FileDownloadSampleListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFar, int total) {
                super.pending(task, soFar, total);
                LogUtil.i(TAG, "get2 pending");
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFar, int total) {
                super.connected(task, etag, isContinue, soFar, total);
                LogUtil.i(TAG, "get2 connected");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                LogUtil.i(TAG, "get2 error");
                if (!isActivityDestroyed()) {
                    String msg = "";
                    try {
                        msg = getResources().getString(R.string.download_time_out_check_net);
                    } catch (Resources.NotFoundException ignored) {
                    }
                    Toast.makeText(FunnyVoiceActivity.this, msg, Toast.LENGTH_LONG).show();
                    adapter.clearLoading();
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFar, int total) {
                super.progress(task, soFar, total);
                LogUtil.i(TAG, "get2 progress");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                LogUtil.i(TAG, "get2 completed");
                if (!isActivityDestroyed()) {
                    adapter.clearLoading();
                    // A conversion download opens ConvertVoiceActivity2 only if currentUrl still
                    // names this cell; a play download sets playingUrl and plays the file at once.
                    if (!forPlay) {
                        VoiceCell doneCell = (VoiceCell) task.getTag();
                        if (currentUrl.equals(doneCell.getUrl())) {
                            startConvertActivity(doneCell.getEtype(), doneCell.getUrl(), doneCell.getTitle());
                        }
                    } else if (player != null) {
                        playingUrl = url;
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.reset();
                        try {
                            LogUtil.i(TAG, "get2 completed" + task.getPath());
                            player.setSource(((VoiceCell) task.getTag()).getEtype(), task.getPath());
                            player.prepare();
                            player.play(null, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                            player.deleteTempFile();
                            Toast.makeText(FunnyVoiceActivity.this, "播放出错了,请稍后重试", Toast.LENGTH_LONG).show();
                        }
                        Analytics.onEvent("", String.valueOf(cells.get(position).getTypeId()),
                                String.valueOf(cells.get(position).getId()), "");
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFar, int total) {
                super.paused(task, soFar, total);
                LogUtil.i(TAG, "get2 paused");
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                super.warn(task);
                LogUtil.i(TAG, "get2 warn");
            }
        });
    }

    /**
     * Tapping the cell that is playing only stops it; tapping another cell stops the current one
     * and starts the new one. A cached file that passes verification plays directly; otherwise it
     * is downloaded and played on completion.
     */
    private void playCell(int position) {
        if (player.isPlaying()) {
            player.stop();
            // 再次点击正在播放的条目时只停止
            if (playingUrl.equals(cells.get(position).getUrl())) {
                return;
            }
        }
        playingUrl = cells.get(position).getUrl();
        String url = cells.get(position).getUrl();
        String urlmd5 = cells.get(position).getUrlmd5();
        String path = FilePathHelper.getCachePath(url);
        if (FileUtils.verifyFile(url, urlmd5)) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            try {
                LogUtil.i(TAG, "get2 completed" + path);
                player.setSource(cells.get(position).getEtype(), path);
                player.prepare();
                player.play(null, null);
            } catch (IOException e) {
                e.printStackTrace();
                player.deleteTempFile();
                Toast.makeText(this, "播放出错了,请稍后重试", Toast.LENGTH_LONG).show();
            }
            Analytics.onEvent("", String.valueOf(cells.get(position).getTypeId()),
                    String.valueOf(cells.get(position).getId()), "");
        } else {
            createPlayDownloadTask(position, true).start();
        }
    }

    /**
     * decryptLevel is the cell's etype; from_where 3 and the cached path tell
     * ConvertVoiceActivity2 where its source comes from.
     */
    private void startConvertActivity(int decryptLevel, String url, String name) {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        Intent intent = new Intent(this, ConvertVoiceActivity2.class);
        intent.putExtra("from_where", 3);
        intent.putExtra("source_file_decrypt_level", decryptLevel);
        intent.putExtra("source_file_path", FilePathHelper.getCachePath(url));
        intent.putExtra("source_file_name", name);
        startActivity(intent);
    }

    /**
     * Local broadcast, delivered only to receivers registered in this process.
     */
    private void sendPaySuccessBroadcast(int type, int id) {
        Intent intent = new Intent("com.example.action.pay.success");
        intent.putExtra("key_pack_type", type);
        intent.putExtra("key_pack_id", id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The first 3 cells (positions 0 to 2) are free. Beyond them, an unpaid payType 1 pack opens
     * the pay dialog and an unshared payType 2 pack opens the share dialog; true tells the caller
     * the tap was used for that. Review mode skips the check.
     */
    private boolean checkPay(View view, int position) {
        boolean handled = false;
        // 前 3 条免费试听
        if (!AppFlags.reviewMode && position >= 3) {
            if (payType == 1 && !isPaid) {
                int id = voicePack.getId();
                Float price = voicePack.getPrice();
                String name = voicePack.getName();
                new PayDialog(getActivity(), id, price, name, payChecker, new PayHelper.PayCallback() {
                    @Override
                    public void onSuccess() {
                        if (isActivityDestroyed()) {
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (isActivityDestroyed()) {
                        }
                    }
                }, new PayDialog.PayDismissCallback() {
                    @Override
                    public void onDismiss() {
                    }
                }).show(view);
                handled = true;
            } else if (payType == 2 && !shared) {
                new ShareDialog("FunnyVoiceAct", getActivity(), new ShareDialog.OnShareClickListener() {
                    @Override
                    public void onShareClick(int which) {
                        // Share choices 1 to 5 map to QQ, QZone, WeChat, WeChat Moments and Weibo;
                        // results arrive in shareListener.
                        switch (which) {
                            case 1:
                                ShareUtil.share(FunnyVoiceActivity.this, SHARE_MEDIA.QQ, shareListener);
                                break;
                            case 2:
                                ShareUtil.share(FunnyVoiceActivity.this, SHARE_MEDIA.QZONE, shareListener);
                                break;
                            case 3:
                                ShareUtil.share(FunnyVoiceActivity.this, SHARE_MEDIA.WEIXIN, shareListener);
                                break;
                            case 4:
                                ShareUtil.share(FunnyVoiceActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                                break;
                            case 5:
                                ShareUtil.share(FunnyVoiceActivity.this, SHARE_MEDIA.SINA, shareListener);
                                break;
                            default:
                                break;
                        }
                    }
                }).show(view);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Opened from the unlock tips for payType 2, with the same platform mapping as checkPay.
     */
    private void showShareDialog(View view) {
        new ShareDialog("FunnyVoiceAct", getActivity(), new ShareDialog.OnShareClickListener() {
            @Override
            public void onShareClick(int which) {
                switch (which) {
                    case 1:
                        ShareUtil.share(FunnyVoiceActivity.this, SHARE_MEDIA.QQ, shareListener);
                        break;
                    case 2:
                        ShareUtil.share(FunnyVoiceActivity.this, SHARE_MEDIA.QZONE, shareListener);
                        break;
                    case 3:
                        ShareUtil.share(FunnyVoiceActivity.this, SHARE_MEDIA.WEIXIN, shareListener);
                        break;
                    case 4:
                        ShareUtil.share(FunnyVoiceActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                        break;
                    case 5:
                        ShareUtil.share(FunnyVoiceActivity.this, SHARE_MEDIA.SINA, shareListener);
                        break;
                    default:
                        break;
                }
            }
        }).show(view);
    }

    /**
     * Opened from the unlock tips for payType 1 using the pack fields copied in readIntent; pay
     * status is re-checked in refreshState when the screen resumes.
     */
    private void showPayDialog(View view) {
        new PayDialog(getActivity(), packId, packPrice, packName, payChecker, new PayHelper.PayCallback() {
            @Override
            public void onSuccess() {
                Log.i("pay", "");
                if (isActivityDestroyed()) {
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.i("pay", "");
                if (isActivityDestroyed()) {
                }
            }
        }, new PayDialog.PayDismissCallback() {
            @Override
            public void onDismiss() {
            }
        }).show(view);
    }

    /**
     * Returns hasPay and packId only for type 1 packs that are collected or paid; otherwise the
     * caller gets the default result.
     */
    private void finishWithResult() {
        if (1 == voicePack.getType() && (collected || isPaid)) {
            Intent intent = new Intent();
            intent.putExtra("hasPay", true);
            intent.putExtra("packId", packId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Called on resume, after each page load and after favorites are added. Review mode skips the
     * share and pay checks.
     */
    private void refreshState() {
        List<VoiceFavoFolder> packFolders = folderDao.findByPackId(voicePack.getId());
        if (packFolders != null && !packFolders.isEmpty()) {
            collected = true;
        }
        if (collected) {
            rightTitleView.setText("");
            collectAllIcon.setImageResource(R.drawable.collection_all);
        } else {
            collectAllIcon.setImageResource(R.drawable.collection_all_default);
        }
        updateDownloadIcon();
        if (!AppFlags.reviewMode) {
            updateShareState();
            checkPayState();
        }
    }

    private void updateShareState() {
        // For shared packs, re-reads the share list from preferences before updating the icons, so
        // a share saved by shareListener is picked up.
        if (payType == 2) {
            loadShareState();
            updateAccessViews(shared);
        }
    }

    private void checkPayState() {
        if (payType == 1 && !isPaid) {
            checkPayStatus();
        }
    }

    /**
     * On a match with this pack, the success broadcast is sent even if the screen is gone, while
     * fields and views change only while it is alive. A failure marks the pack unpaid.
     */
    private void checkPayStatus() {
        if (payType == 1 || !isPaid) {
            payChecker.queryPayStatus(packId, new PayHelper.PayStatusCallback() {
                @Override
                public void onSuccess(int paidPackId) {
                    LogUtil.d("pay", "checkPayStatus===onSucess");
                    if (packId == paidPackId) {
                        sendPaySuccessBroadcast(payType, paidPackId);
                    }
                    if (!isActivityDestroyed() && packId == paidPackId) {
                        isPaid = true;
                        updateAccessViews(isPaid);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    LogUtil.d("pay", "checkPayStatus===onFail");
                    if (!isActivityDestroyed()) {
                        isPaid = false;
                        updateAccessViews(isPaid);
                    }
                }
            });
        }
    }

    /**
     * Only payType 2 packs read the share list; other types keep shared as false.
     */
    private void loadShareState() {
        if (payType == 2) {
            readShareList();
            checkShared();
        }
    }

    // 已分享的语音包id以 # 分隔保存
    private void readShareList() {
        // Stored as "12#40#7", which becomes ["12", "40", "7"]; a value without "#" is a single id
        // and an empty value leaves the list empty.
        String saved = (String) PrefsUtil.getValue(this, "sp_key_voice_share", "");
        if (saved != null) {
            sharedPackIds.clear();
            if (!"".equals(saved)) {
                if (saved.contains("#")) {
                    String[] ids = saved.split("#");
                    int length = ids.length;
                    for (int i = 0; i < length; i++) {
                        sharedPackIds.add(ids[i]);
                    }
                } else {
                    sharedPackIds.add(saved);
                }
            }
        }
    }

    /**
     * ["12", "40"] builds "12#40#" and the trailing "#" is cut, saving "12#40". An empty list
     * writes nothing, so the stored value is kept.
     */
    private void saveShareList() {
        if (sharedPackIds != null && sharedPackIds.size() > 0) {
            int size = sharedPackIds.size();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append(sharedPackIds.get(i)).append("#");
            }
            String joined = builder.toString();
            PrefsUtil.putValue(this, "sp_key_voice_share",
                    joined.length() >= 1 ? joined.substring(0, joined.length() - 1) : joined);
        }
    }

    /**
     * Sets shared when this pack's id is in the list. An empty list resets it to false, but a
     * non-empty list without a match leaves the earlier value.
     */
    private void checkShared() {
        int i = 0;
        int size = sharedPackIds.size();
        if (size > 0) {
            for (; i < size; i++) {
                if (String.valueOf(packId).equals(sharedPackIds.get(i))) {
                    shared = true;
                }
            }
        } else {
            shared = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the share SDK, which needs them to report share outcomes to
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult so the caller can learn the pack was paid or
        // collected.
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        int i = 0;
        switch (v.getId()) {
            // The try-listen button collects the whole pack when it is not already collected, with
            // the same busy and empty-list guards as onCollectAllClicked.
            case R.id.btn_try_listener:
                if (!collected) {
                    if (favoriting) {
                        showToast("正在收藏，请稍后重试");
                        break;
                    }
                    if (cells != null && !cells.isEmpty()) {
                        collectWholePack();
                        Analytics.onEvent("", String.valueOf(packId), "");
                        break;
                    }
                    showToast("数据同步中，请稍后重试");
                }
                break;
            case R.id.iv_download_all: {
                // The tag set by updateDownloadIcon tells whether any file is missing; a missing
                // tag reads as 0 and does nothing. startBatchDownload then applies the 3-cell
                // limit while the pack is locked.
                Integer tag = (Integer) v.getTag();
                Integer iconRes = tag == null ? 0 : tag.intValue();
                if (iconRes.intValue() != R.drawable.download
                        && iconRes.intValue() == R.drawable.download_default) {
                    List<VoiceCell> notDownloaded = new ArrayList<>();
                    int size = cells.size();
                    for (; i < size; i++) {
                        VoiceCell cell = cells.get(i);
                        if (!FileUtils.verifyFile(cell.getUrl(), cell.getUrlmd5())) {
                            notDownloaded.add(cell);
                        }
                    }
                    if (notDownloaded.size() > 0) {
                        startBatchDownload(true);
                    }
                }
                break;
            }
            case R.id.iv_collection_all:
                onCollectAllClicked();
                break;
            case R.id.how_to_unlock_tips:
                if (payType == 1) {
                    showPayDialog(v);
                    break;
                }
                if (payType == 2) {
                    showShareDialog(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        adapter.clearLoading();
        super.onDestroy();
    }

    /**
     * Result handler for one convertFile call. The cell is copied from currentCell when the
     * callback is built; success and error can arrive off the main thread, so view work is posted
     * with runOnUiThread.
     */
    class ConvertCallback implements VoiceUtils.VoiceCallback {
        private boolean batch;
        private String name;
        private VoiceCell cell = currentCell;

        public ConvertCallback(boolean batch, String name) {
            this.batch = batch;
            this.name = name;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String path) {
            // Increments doneCount before saving; the entry is stored in each folder of
            // selectedFolderIdsForAdd, which holds one folder in the single-select picker.
            doneCount++;
            if (totalToConvert > 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateConvertProgress(doneCount, totalToConvert);
                    }
                });
            }
            String typeName = voiceType.getName();
            if (selectedFolderIdsForAdd.size() > 0) {
                for (Long folderId : selectedFolderIdsForAdd) {
                    addFavoriteEntry(cell, name, path, typeName, folderId);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The last result closes the run. With totalToConvert 3, the third result
                    // makes doneCount 3 and shows the summary; because doneCount also counts
                    // errors, the total shown includes failed conversions. For a batch the
                    // counters are reset, and after the screen has closed the summary goes to the
                    // notification instead.
                    if (doneCount >= totalToConvert) {
                        VoiceUtils.getInstance(getContext()).setSaving(false);
                        if (!isActivityDestroyed()) {
                            progressBar.setVisibility(View.GONE);
                            progressTips.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                        if (totalToConvert > 1) {
                            if (!isActivityDestroyed()) {
                                showResultDialog(failCount, doneCount);
                            } else {
                                String msg = buildResultMessage(failCount, doneCount);
                                if (notificationBuilder != null) {
                                    updateNotification("", msg);
                                }
                            }
                            totalToConvert = 0;
                            doneCount = 0;
                        }
                    }
                }
            });
        }

        @Override
        public void onError(String error) {
            // An error counts as both done and failed, so the batch still reaches its end; no
            // favorite is saved for it.
            doneCount++;
            failCount++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (doneCount >= totalToConvert) {
                        VoiceUtils.getInstance(getContext()).setSaving(false);
                        if (!isActivityDestroyed()) {
                            progressBar.setVisibility(View.GONE);
                            progressTips.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                        if (totalToConvert > 1) {
                            if (!isActivityDestroyed()) {
                                showResultDialog(failCount, doneCount);
                            } else {
                                String msg = buildResultMessage(failCount, doneCount);
                                if (notificationBuilder != null) {
                                    updateNotification("", msg);
                                }
                            }
                            totalToConvert = 0;
                            doneCount = 0;
                        }
                    }
                }
            });
        }
    }
}
