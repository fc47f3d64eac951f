/*
 * Search screen for voice packs and single voice clips. A keyword from the box, a hot-word tag or
 * the history list runs VoicePackLoader.searchByKeyword, and the returned packs and cells fill two
 * RecyclerViews while three panels switch between the initial, result and error states. Locked
 * items go through PayDialog (type 1) or a share dialog (type 2). A finished share appends the
 * pack id to sharedIds, while a finished payment only records a pending row that onResume later
 * confirms with PayHelper.queryPayStatus before marking items paid and sending a local broadcast.
 * Tapping a cell plays its cached file or downloads it first through FileDownloader. The lock
 * action leads through ConvertDialog and a folder picker to a VoiceUtils conversion whose output
 * is stored as a VoiceFavo, and favourites of the first folder are mirrored in favoMap for the
 * collect toggle.
 */
package org.norletra.newactivities;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdk.core.util.LogUtil;
import com.common.app.config.AppFlags;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dornevex.fragments.MainPageFragment;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.norletra.R;
import org.norletra.activitis.BaseGetPriceActivity;
import org.norletra.adapter.FavoFolderAdapter;
import org.norletra.adapter.SearchHistoryAdapter;
import org.norletra.adapter.VoiceListAdapter2;
import org.norletra.adapter.VoicePackAdapter;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.db.entity.VoiceType;
import org.norletra.manager.PayHelper;
import org.norletra.pay.VipManager;
import org.norletra.pay2.PayDialog;
import org.norletra.player.CompletionListener;
import org.norletra.player.VoicePlayer;
import org.norletra.stats.Analytics;
import org.norletra.util.BoundedList;
import org.norletra.util.FilePathHelper;
import org.norletra.util.FileUtils;
import org.norletra.util.InputMethodUtils;
import org.norletra.util.PrefsUtil;
import org.norletra.util.ShareUtil;
import org.norletra.util.ThreadPools;
import org.norletra.util.VoiceUtils;
import org.norletra.view.ConvertDialog;
import org.norletra.view.PlaceholderView;
import org.norletra.view.ShareDialog;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;
import org.norletra.voicepack.VoicePackLoader;
import org.norletra.voicepack.callback.VoiceBatchUpdateCallback;
import org.norletra.voicepack.model.VoiceCell;
import org.norletra.voicepack.model.VoicePack;

/**
 * Inherited helpers such as fetchPrice, setTitleText, getActivity, getActivityContext,
 * isActivityDestroyed and showToast come from the base class. onCreate must wire views, adapters,
 * DAOs and the player before any list callback fires, because the handlers use those fields
 * directly.
 */
public class HotSearchActivity extends BaseGetPriceActivity {

    private static final String TAG = HotSearchActivity.class.getSimpleName();


    /**
     * The code switches these three panels so one of them shows at a time: searchInitView after
     * clearing, searchSuccessView while results load or show, searchErrorView when a search
     * returns nothing or fails.
     */
    LinearLayout searchInitView;
    LinearLayout searchSuccessView;
    FrameLayout searchErrorView;
    TextView noVoiceText;
    TextView noPackText;


    RecyclerView historyList;
    RecyclerView packListView;
    RecyclerView cellListView;
    ImageView clearEditButton;
    ImageView searchIcon;
    EditText searchEdit;
    TextView searchButton;
    private SearchHistoryAdapter historyAdapter;
    LinearLayout voiceResultLayout;
    LinearLayout packResultLayout;
    TextView tipsText;
    TextView cancelText;

    private ProgressBar loadingProgress;
    private TextView progressTips;

    /**
     * Remote URL of the cell whose download should lead to conversion once finished. Download
     * completion handlers compare against it, so a later selection supersedes an earlier pending
     * download; it is emptied when the latest download was for playback.
     */
    protected String currentUrl = "";
    /**
     * Remote URL of the cell last started by playCell or by a playback download; playCell compares
     * it to stop and return when the same cell is tapped again. A conversion download empties it.
     */
    protected String playingUrl = "";

    /**
     * Recent keywords, newest last, because search() removes an existing copy and appends; created
     * with the argument 10, persisted in onStop and emptied by the clean-history button.
     */
    private BoundedList<String> searchHistory = new BoundedList<>(10);

    private PayHelper payChecker;
    /**
     * Set asynchronously by the VIP check in onCreate, so it stays false until that callback
     * arrives.
     */
    private boolean checkPassed;

    /**
     * Row indexes whose PayDialog reported success, or -1 for none. onResume passes them to the
     * pay checks; only the clear-text button resets them, so every later resume queries the same
     * row again.
     */
    private int pendingPackPos = -1;
    private int pendingCellPos = -1;


    private List<VoicePack> packList = new ArrayList<>();
    private VoicePackAdapter packAdapter;


    private List<VoiceCell> cellList = new ArrayList<>();
    private VoiceListAdapter2 cellAdapter;

    /**
     * Pack ids, kept as decimal strings, that were unlocked by sharing; the list is handed to both
     * adapters, reloaded from PrefsUtil in onResume and written back after each successful share.
     */
    private List<String> sharedIds = new ArrayList<>();


    private VoicePackLoader searchManager;

    private TagFlowLayout tagLayout;


    /**
     * Callback for every share started from this screen; only onResult changes state, the other
     * three methods just log.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA arg0) {
            Log.i("share", "onCancel=====");
        }

        @Override
        public void onError(SHARE_MEDIA arg0, Throwable arg1) {
            Log.i("share", "onError=====");
        }

        @Override
        public void onResult(SHARE_MEDIA arg0) {
            Log.i("share", "onResult=====");
            // shareCellId was set by whichever share button opened the dialog, so the id recorded
            // is the one chosen last; repeated shares append the id again. Broadcast type 2 marks
            // a share unlock, against type 1 for payment.
            sharedIds.add(String.valueOf(shareCellId));
            cellAdapter.notifyDataSetChanged();
            packAdapter.notifyDataSetChanged();
            saveSharedIds();
            sendPaySuccess(2, shareCellId);
        }

        @Override
        public void onStart(SHARE_MEDIA arg0) {
            Log.i("share", "start=====");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so a share that went through another app can
        // report back to shareListener; the superclass call runs first.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_search);
        setTitleText("");
        initViews();
        payChecker = new PayHelper(this, "4001");
        searchManager = new VoicePackLoader(this);

        // Both DAOs must be set before loadFavoFolders, which uses favoFolderDao on a pool thread
        // and then favoCellDao and cellAdapter on the UI thread.
        favoCellDao = new VoiceFavoManager(this);
        favoFolderDao = VoiceFavoFolderManager.getInstance(this);

        loadFavoFolders();

        // The VIP answer arrives in a callback; for a non-VIP result it calls the inherited
        // fetchPrice with null and the literal "1018", otherwise nothing further happens.
        VipManager vipManager4 = new VipManager();
        vipManager4.checkVip(getActivityContext(), new VipManager.VipCallback() {
            @Override
            public void onResult(boolean b) {
                checkPassed = b;
                if (!checkPassed)
                    fetchPrice(null, "1018");
            }
        });
        // The player is created last; playCell calls playerController without a null check, so it
        // depends on this having run.
        initPlayer();

    }


    /**
     * Binds the panel, result and progress views and makes the cancel text finish the activity,
     * then builds the search box, hot tags, history list and the two result lists; search() later
     * needs both result adapters to exist.
     */
    private void initViews() {
        searchInitView = findViewById(R.id.search_init);
        searchSuccessView = findViewById(R.id.search_success);
        searchErrorView = findViewById(R.id.search_error);

        noVoiceText = findViewById(R.id.tv_no_such_voice);
        noPackText = findViewById(R.id.tv_no_such_pack);

        voiceResultLayout = findViewById(R.id.root_search_relative_voice);
        packResultLayout = findViewById(R.id.root_search_relative_pack);

        tipsText = findViewById(R.id.tv_tips);

        cancelText = findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadingProgress = findViewById(R.id.progressBar);
        progressTips = findViewById(R.id.tv_progress_tips);


        initSearchSection();
        initPackSection();


    }


    private void initSearchSection() {
        initSearchBox();
        initTags();
        initHistorySection();
    }


    private void initHistorySection() {
        initHistoryList();
        findViewById(R.id.tv_clean_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored string as well as the in-memory list, because
                // saveSearchHistory writes nothing for an empty list and would otherwise leave the
                // old value in place.
                PrefsUtil.putValue(HotSearchActivity.this, "sp_key_voice_search_history", "");
                searchHistory.clear();
                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initHistoryList() {
        historyList = findViewById(R.id.rv_history);
        // History is loaded before the adapter is created, so the first layout already shows the
        // stored keywords.
        loadSearchHistory();

        historyAdapter = new SearchHistoryAdapter(this, searchHistory);
        historyAdapter.setItemListener(new SearchHistoryAdapter.ItemListener() {
            @Override
            public void onTryClick(View v, SearchHistoryAdapter.ViewHolder viewHolder, int position) {

            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                return false;
            }

            @Override
            public void onItemClick(View v, int position) {
                // A history entry fills the box and reruns the search, which also moves that
                // keyword to the newest end of the list.
                String key = searchHistory.get(position);
                searchEdit.setText(key);
                search(key);

            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        historyList.setLayoutManager(manager);
        historyList.setAdapter(historyAdapter);

    }


    /**
     * Reverses saveSearchHistory by splitting on '#' and Uri-decoding each piece. Example:
     * "a%20b#c%23d" becomes "a b" and "c#d". A value without '#' is one entry, an empty value
     * leaves the list untouched, and String.split drops trailing empty pieces, so a stray final
     * '#' adds nothing.
     */
    private void loadSearchHistory() {
        String path = (String) PrefsUtil.getValue(this, "sp_key_voice_search_history", "");
        if (path != null && !"".equals(path)) {
            if (path.contains("#")) {
                String[] idArr = path.split("#");
                for (String id : idArr) {
                    searchHistory.add(Uri.decode(id));
                }
            } else {
                searchHistory.add(Uri.decode(path));
            }
        }
    }

    /**
     * Joins Uri-encoded entries with '#' and strips the final separator. Uri.encode escapes '#',
     * so "c#d" is stored as "c%23d" and cannot be mistaken for a separator: ["a b", "c#d"] gives
     * "a%20b#c%23d". Nothing is written when the list is empty.
     */
    private void saveSearchHistory() {
        if (searchHistory != null && searchHistory.size() > 0) {
            int count = searchHistory.size();
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < count; i++) {
                buffer.append(Uri.encode(searchHistory.get(i))).append("#");
            }
            String temp = buffer.toString();
            if (temp.length() >= 1) {
                temp = temp.substring(0, temp.length() - 1);
            }
            PrefsUtil.putValue(this, "sp_key_voice_search_history", temp);
        }
    }


    private void initPackSection() {
        initPackList();
        initCellList();
    }


    /**
     * Pack rows open the detail screen on click, start a share on the share-unlock button and a
     * PayDialog on the pay button. A successful payment only remembers the row in pendingPackPos;
     * the paid flag is set later in onResume after the server query confirms it.
     */
    private void initPackList() {
        packAdapter = new VoicePackAdapter(this, packList, sharedIds);
        packAdapter.setHeaderOffset(false);
        packAdapter.setListener(new VoicePackAdapter.OnPackActionListener() {
            @Override
            public void onTryClick(View v, VoicePackAdapter.VoicePackViewHolder viewHolder, int position) {

            }

            @Override
            public boolean onPackLongClick(View v, int position) {
                return false;
            }

            @Override
            public void onPackClick(View v, int position) {
                VoicePack pack = packList.get(position);
                openPackDetail(pack);
            }

            @Override
            public void onShareUnlockClick(View v, int position) {
                // shareCellId must be set before the dialog opens, because shareListener.onResult
                // reads it when the share finishes.
                shareCellId = packList.get(position).getId();
                showShareDialog(v);
            }

            @Override
            public void onPayClick(View v, final int position) {
                final int packId = packList.get(position).getId();
                Float price = packList.get(position).getPrice();
                String packName = packList.get(position).getName();

                PayDialog payDialog = new PayDialog(getActivity(), packId, price, packName, payChecker, new PayHelper.PayCallback() {
                    @Override
                    public void onSuccess() {
                        // A destroyed activity records no position, so onResume never queries a
                        // row for it.
                        if (!isActivityDestroyed()) {
                            pendingPackPos = position;
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        if (isActivityDestroyed()) return;
                    }
                }, new PayDialog.PayDismissCallback() {
                    @Override
                    public void onDismiss() {

                    }
                });

                payDialog.show(v);
            }
        });

        packListView = findViewById(R.id.rv_relative_pack);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        packListView.setLayoutManager(manager);
        // Nested scrolling is turned off so this list does not run its own nested scroll inside
        // the shared result container.
        packListView.setNestedScrollingEnabled(false);
        packListView.setAdapter(packAdapter);

    }


    private void initCellList() {
        cellListView = findViewById(R.id.rv_relative_cell);
        cellAdapter = new VoiceListAdapter2(this, cellList, sharedIds);
        // Cell rows gate play, lock and collect on one rule. With AppFlags.reviewMode set
        // everything is open; type 1 needs isCanPlay or isPay, type 2 needs isCanPlay or the pack
        // id in sharedIds, and any other type is open. A locked row opens showPayOrShare with the
        // cell's type id as the pack id, and type 2 passes price 0.
        cellAdapter.setListener(new VoiceListAdapter2.VoiceListener() {
            @Override
            public void onItemClick(final VoiceListAdapter2.VoiceViewHolder viewHolder, final int position) {
                VoiceCell cell = cellList.get(position);
                // reviewMode skips every type check and plays directly.
                if (AppFlags.reviewMode) {
                    playCell(position);
                    return;
                }
                int ft = cell.getType();
                if (ft == 1) {//金币
                    if (cell.isCanPlay() || cell.isPay()) {
                        playCell(position);
                    } else {
                        showPayOrShare(viewHolder.itemView, position, ft, cell.getTypeId(), cell.getPrice(), cell.getVoiceTypeName());
                    }
                } else if (ft == 2) {//分享
                    if (cell.isCanPlay() || isShared(cell.getTypeId())) {
                        playCell(position);
                    } else {
                        showPayOrShare(viewHolder.itemView, position, ft, cell.getTypeId(), 0, cell.getVoiceTypeName());
                    }
                } else {
                    playCell(position);
                }
            }

            @Override
            public boolean isConvertible() {
                // Decides for the whole list from the first cell only: the list counts as
                // convertible when that cell's etype is 0.
                VoiceCell cell = cellList.get(0);
                return cell.getEtype() == 0;
            }

            @Override
            public boolean isUnlocked(int cachedIndex) {
                // True when the row at cachedIndex can play, is paid, or belongs to a shared pack;
                // -1 or an empty list gives false. The local named needPay holds the unlocked
                // result.
                boolean needPay = false;
                if (cachedIndex == -1 || cellList.size() <= 0) {
                    return false;
                }
                boolean b1 = cellList.get(cachedIndex).isCanPlay();
                boolean b2 = cellList.get(cachedIndex).isPay();
                boolean b3 = isShared(cellList.get(cachedIndex).getTypeId());
                needPay = b1 || b2 || b3;
                return needPay;
            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                return false;
            }

            @Override
            public void onLockClick(final View v, final int position) {

                // Same gating as onItemClick, but an unlocked cell leads to conversion. If the
                // cached file at FilePathHelper.getCachePath passes the md5 check, ConvertDialog
                // opens at once; otherwise downloadCell fetches it and the Runnable opens the
                // dialog only if this cell is still current. currentCell is set because
                // ConvertListener reads it when saving the result.
                final VoiceCell cell = cellList.get(position);
                int pt = cell.getType();
                if (AppFlags.reviewMode) {
                    if (FileUtils.verifyFile(cell.getUrl(), cell.getUrlmd5())) {
                        final int etype = cell.getEtype();
                        final String path = FilePathHelper.getCachePath(cell.getUrl());
                        final String title = cell.getTitle();
                        currentCell = cell;
                        showConvertDialog(etype, path, title, v);
                        return;
                    } else {
                        // The Runnable checks isActivityDestroyed again because the download can
                        // finish after the screen closed; start() is needed since downloadCell
                        // only builds the task.
                        downloadCell(position, cell, false, new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityDestroyed()) return;
                                final int etype = cell.getEtype();
                                final String path = FilePathHelper.getCachePath(cell.getUrl());
                                final String title = cell.getTitle();
                                currentCell = cell;
                                showConvertDialog(etype, path, title, v);
                            }
                        }).start();

                        return;
                    }
                } else if (pt == 1) {
                    if (cell.isCanPlay() || cell.isPay()) {
                        if (FileUtils.verifyFile(cell.getUrl(), cell.getUrlmd5())) {
                            final int etype = cell.getEtype();
                            final String path = FilePathHelper.getCachePath(cell.getUrl());
                            final String title = cell.getTitle();
                            currentCell = cell;
                            showConvertDialog(etype, path, title, v);
                        } else {
                            downloadCell(position, cell, false, new Runnable() {
                                @Override
                                public void run() {
                                    if (isActivityDestroyed()) return;
                                    final int etype = cell.getEtype();
                                    final String path = FilePathHelper.getCachePath(cell.getUrl());
                                    final String title = cell.getTitle();
                                    currentCell = cell;
                                    showConvertDialog(etype, path, title, v);
                                }
                            }).start();
                        }
                    } else {
                        showPayOrShare(v, position, pt, cell.getTypeId(), cell.getPrice(), cell.getVoiceTypeName());
                    }

                } else if (pt == 2) {
                    if (cell.isCanPlay() || isShared(cell.getTypeId())) {

                        if (FileUtils.verifyFile(cell.getUrl(), cell.getUrlmd5())) {
                            final int etype = cell.getEtype();
                            final String path = FilePathHelper.getCachePath(cell.getUrl());
                            final String title = cell.getTitle();
                            currentCell = cell;
                            showConvertDialog(etype, path, title, v);
                        } else {
                            downloadCell(position, cell, false, new Runnable() {
                                @Override
                                public void run() {
                                    if (isActivityDestroyed()) return;
                                    final int etype = cell.getEtype();
                                    final String path = FilePathHelper.getCachePath(cell.getUrl());
                                    final String title = cell.getTitle();
                                    currentCell = cell;
                                    showConvertDialog(etype, path, title, v);
                                }
                            }).start();
                        }

                    } else {
                        showPayOrShare(v, position, pt, cell.getTypeId(), 0, cell.getVoiceTypeName());
                    }
                } else {
                    if (FileUtils.verifyFile(cell.getUrl(), cell.getUrlmd5())) {
                        final int etype = cell.getEtype();
                        final String path = FilePathHelper.getCachePath(cell.getUrl());
                        final String title = cell.getTitle();
                        currentCell = cell;
                        showConvertDialog(etype, path, title, v);
                    } else {
                        downloadCell(position, cell, false, new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityDestroyed()) return;
                                final int etype = cell.getEtype();
                                final String path = FilePathHelper.getCachePath(cell.getUrl());
                                final String title = cell.getTitle();
                                currentCell = cell;
                                showConvertDialog(etype, path, title, v);
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onCollectClick(VoiceListAdapter2.VoiceViewHolder viewHolder, int position) {
                // Toggles membership in the first folder. favoMap holds that folder's favourites
                // keyed like cellKey, so an absent key adds the cell and a present key deletes
                // every matching VoiceFavo and reloads. Locked cells open the pay or share dialog
                // instead, under the same rule as onItemClick.
                VoiceCell cell = cellList.get(position);
                if (AppFlags.reviewMode) {
                    List<VoiceFavo> favos = favoMap.get(cellKey(cell));
                    if (favos == null || favos.isEmpty()) {
                        addCellToDefaultFolder(position);
                        return;
                    }

                    // deleteAll removes every entry under the key, so duplicates inserted earlier
                    // go together; loadFavos then rebuilds favoMap and the adapter's favourite
                    // marks.
                    favoCellDao.deleteAll(favos);
                    showToast("已从默认收藏夹删除");
                    Long folderId = favoFolders.get(0).getId();
                    loadFavos(folderId);
                    return;

                }
                int ft = cell.getType();
                if (ft == 1) {//金币
                    if (cell.isCanPlay() || cell.isPay()) {
                        List<VoiceFavo> favos = favoMap.get(cellKey(cell));
                        if (favos == null || favos.isEmpty()) {
                            addCellToDefaultFolder(position);
                            return;
                        }

                        favoCellDao.deleteAll(favos);
                        showToast("已从默认收藏夹删除");
                        Long folderId = favoFolders.get(0).getId();
                        loadFavos(folderId);
                    } else {
                        showPayOrShare(viewHolder.itemView, position, ft, cell.getTypeId(), cell.getPrice(), cell.getVoiceTypeName());
                    }
                } else if (ft == 2) {//分享
                    if (cell.isCanPlay() || isShared(cell.getTypeId())) {
                        List<VoiceFavo> favos = favoMap.get(cellKey(cell));
                        if (favos == null || favos.isEmpty()) {
                            addCellToDefaultFolder(position);
                            return;
                        }

                        favoCellDao.deleteAll(favos);
                        showToast("已从默认收藏夹删除");
                        Long folderId = favoFolders.get(0).getId();
                        loadFavos(folderId);
                    } else {
                        showPayOrShare(viewHolder.itemView, position, ft, cell.getTypeId(), 0, cell.getVoiceTypeName());
                    }
                } else {
                    List<VoiceFavo> favos = favoMap.get(cellKey(cell));
                    if (favos == null || favos.isEmpty()) {
                        addCellToDefaultFolder(position);
                        return;
                    }

                    favoCellDao.deleteAll(favos);
                    showToast("已从默认收藏夹删除");
                    Long folderId = favoFolders.get(0).getId();
                    loadFavos(folderId);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        cellListView.setLayoutManager(manager);
        cellListView.setNestedScrollingEnabled(false);
        cellListView.setAdapter(cellAdapter);
    }

    /**
     * Linear scan comparing strings, since sharedIds stores ids as text. Example: with ["7", "12"]
     * and cellId 12, String.valueOf(12) is "12" and matches the second entry. An empty or null
     * list gives false.
     */
    private boolean isShared(int cellId) {
        if (sharedIds == null || sharedIds.size() <= 0) {
            return false;
        }
        int size = sharedIds.size();
        for (int i = 0; i < size; i++) {
            if (sharedIds.get(i).equals(String.valueOf(cellId))) {
                return true;
            }
        }
        return false;
    }


    /**
     * The text watcher shows the clear icon only for non-empty text and warns at 12 or more
     * characters without cutting the text; the keyboard search key and the search button both call
     * searchFromInput.
     */
    private void initSearchBox() {
        clearEditButton = findViewById(R.id.iv_clear_edittext);
        searchIcon = findViewById(R.id.iv_search);
        searchEdit = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.tv_search);


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() <= 0) {
                    clearEditButton.setVisibility(View.GONE);
                } else {
                    clearEditButton.setVisibility(View.VISIBLE);
                }
                if (s.length() >= 12) {
                    Toast.makeText(HotSearchActivity.this.getActivityContext(), "最多只能输入12个字符哟...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // IME_NULL covers an Enter key press, which reports no IME action, so hardware
                // Enter also searches.
                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_NULL) {
                    searchFromInput();
                    handled = true;
                }
                return handled;
            }
        });


        clearEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing returns to the initial panel and drops both pending positions, so
                // onResume stops querying payments made from the previous results; the result
                // lists themselves are left as they are.
                searchEdit.setText("");
                clearEditButton.setVisibility(View.GONE);
                searchSuccessView.setVisibility(View.GONE);

                searchErrorView.setVisibility(View.GONE);

                searchInitView.setVisibility(View.VISIBLE);
                pendingPackPos = -1;
                pendingCellPos = -1;
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                searchFromInput();
            }
        });

    }

    /**
     * An empty box searches for the hint text and then puts the hint into the box; that setText
     * runs afterTextChanged, which shows the clear icon.
     */
    private void searchFromInput() {
        if (searchEdit.getText().length() <= 0) {
            String key = searchEdit.getHint().toString();
            search(key);
            searchEdit.setText(searchEdit.getHint().toString());
        } else {
            String key = searchEdit.getText().toString();
            search(key);
        }
    }

    private void initTags() {
        // Copies MainPageFragment.searchKeywords into an array once, since initTags runs only from
        // onCreate, so keywords added later do not appear on this screen. Each tag inflates
        // R.layout.tv into a TextView.
        final String[] strings = (String[]) MainPageFragment.searchKeywords.toArray(new String[MainPageFragment.searchKeywords.size()]);

        tagLayout = findViewById(R.id.id_flowlayout);
        final LayoutInflater inflater = LayoutInflater.from(this);
        TagAdapter<String> adapter = new TagAdapter<String>(strings) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView tv = (TextView) inflater.inflate(R.layout.tv, tagLayout, false);
                tv.setText(t);
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {

            }

            @Override
            public void unSelected(int position, View view) {

            }
        };

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tag tap fills the box and searches; returning true consumes the click so the
                // layout does not toggle a selection.
                HotSearchActivity.this.searchEdit.setText(strings[position]);
                search(strings[position]);
                return true;
            }
        });
        tagLayout.setAdapter(adapter);
    }

    /**
     * Hides the keyboard, shows the result panel and empties both lists before the request, so old
     * results disappear while new ones load. The history step moves an existing keyword to the
     * end: with [x, y, z], searching y gives [x, z, y], and a new keyword is appended.
     */
    private void search(String key) {
        Toast.makeText(getActivityContext(), "", Toast.LENGTH_SHORT).show();

        //隐藏键盘
        InputMethodUtils.hideKeyboard(searchEdit);
        searchEdit.clearFocus();

        searchErrorView.setVisibility(View.GONE);

        searchInitView.setVisibility(View.GONE);
        searchSuccessView.setVisibility(View.VISIBLE);

        packList.clear();
        packAdapter.notifyDataSetChanged();

        cellList.clear();
        cellAdapter.notifyDataSetChanged();

        //搜索历史
        int oldIndex = -1;
        int size = searchHistory.size();
        for (int i = 0; i < size; i++) {
            if (searchHistory.get(i).equals(key)) {
                oldIndex = i;
                break;
            }
        }
        if (oldIndex != -1) {
            searchHistory.removeAt(oldIndex);
        }
        searchHistory.add(key);
        historyAdapter.notifyDataSetChanged();

        searchManager.searchByKeyword(key, new VoiceBatchUpdateCallback() {
            @Override
            public void onBatchUpdated(List packs, List cells) {
                // Results arriving after the activity is finishing or destroyed are ignored,
                // because the views may already be gone.
                if (isDestroyed() || isFinishing()) return;

                // Each result type independently shows its list or its empty text; the error panel
                // replaces everything only when both results are empty or null.
                if (packs != null && packs.size() > 0) {
                    packList.clear();
                    packList.addAll(packs);
                    packAdapter.notifyDataSetChanged();
                    packResultLayout.setVisibility(View.VISIBLE);
                    noPackText.setVisibility(View.GONE);
                    packListView.setVisibility(View.VISIBLE);

                } else {
                    packResultLayout.setVisibility(View.GONE);
                    noPackText.setVisibility(View.VISIBLE);
                    packListView.setVisibility(View.GONE);

                }

                if (cells != null && cells.size() > 0) {
                    cellList.clear();
                    cellList.addAll(cells);
                    cellAdapter.notifyDataSetChanged();
                    voiceResultLayout.setVisibility(View.VISIBLE);
                    noVoiceText.setVisibility(View.GONE);
                    cellListView.setVisibility(View.VISIBLE);

                } else {
                    voiceResultLayout.setVisibility(View.GONE);
                    noVoiceText.setVisibility(View.VISIBLE);
                    cellListView.setVisibility(View.GONE);
                }

                if ((packs == null || packs.size() <= 0) && (cells == null || cells.size() <= 0)) {
                    tipsText.setText("未搜索到相关内容");
                    searchErrorView.setVisibility(View.VISIBLE);

                    searchInitView.setVisibility(View.GONE);
                    searchSuccessView.setVisibility(View.GONE);

                }
            }

            @Override
            public void onError(String error) {
                if (isDestroyed() || isFinishing()) return;

                // Falls back to an empty tip if the string resource is missing, so the error panel
                // still appears.
                String tips = "";
                try {
                    tips = getResources().getString(R.string.search_time_out_check_net);
                } catch (Resources.NotFoundException e) {

                }
                tipsText.setText(tips);
                searchErrorView.setVisibility(View.VISIBLE);

                searchInitView.setVisibility(View.GONE);
                searchSuccessView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Asks the server whether the cell's pack was paid after PayDialog reported success; the
     * parameter shadows the field of the same name. It returns early only when the type is not 1
     * and the cell is already marked paid. A confirmed matching id marks the cell paid and every
     * pack whose id equals the cell's typeId: a cell with typeId 12 also unlocks the pack row with
     * id 12.
     */
    private void checkPayForCell(final int pendingCellPos) {
        if (cellList.size() <= 0 || pendingCellPos == -1) {
            return;
        }


        final int type = cellList.get(pendingCellPos).getType();
        final boolean needPay = cellList.get(pendingCellPos).isPay();
        if (!(type == 1 || !needPay)) {
            return;
        }

        final int typeId = cellList.get(pendingCellPos).getTypeId();
        payChecker.queryPayStatus(typeId, new PayHelper.PayStatusCallback() {
            @Override
            public void onSuccess(int packId) {
                LogUtil.i("pay", "checkPayStatus===onSucess");
                if (typeId == packId) {
                    // The broadcast goes out before the destroyed check, so listeners elsewhere
                    // learn of the payment even if this screen is gone.
                    sendPaySuccess(1, packId);
                }
                if (HotSearchActivity.this.isActivityDestroyed() || typeId != packId) return;
                cellList.get(pendingCellPos).setPay(true);
                cellAdapter.notifyDataSetChanged();
                int size = packList.size();
                for (int i = 0; i < size; i++) {
                    if (packList.get(i).getId() == typeId) {
                        packList.get(i).setPay(true);
                        packAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String result) {
                LogUtil.i("pay", "checkPayStatus===onFail");
                if (HotSearchActivity.this.isActivityDestroyed()) return;
            }
        });
    }

    /**
     * Mirror of checkPayForCell for a pack row. After a confirmed payment for packId it marks the
     * row paid and every cell whose typeId equals packId, so cells from that pack unlock without a
     * new search; the early-return rule and the broadcast order are the same.
     */
    private void checkPayForPack(final int pendingPackPos) {
        if (packList.size() <= 0 || pendingPackPos == -1) {
            return;
        }


        final int type = packList.get(pendingPackPos).getType();
        final boolean needPay = packList.get(pendingPackPos).isPay();
        if (!(type == 1 || !needPay)) {
            return;
        }

        final int packId = packList.get(pendingPackPos).getId();
        payChecker.queryPayStatus(packId, new PayHelper.PayStatusCallback() {
            @Override
            public void onSuccess(int packId1) {
                LogUtil.i("pay", "checkPayStatus===onSucess");
                if (packId == packId1) {
                    sendPaySuccess(1, packId1);
                }
                if (HotSearchActivity.this.isActivityDestroyed() || packId != packId1) return;
                packList.get(pendingPackPos).setPay(true);
                packAdapter.notifyDataSetChanged();
                int size = cellList.size();
                for (int i = 0; i < size; i++) {
                    if (cellList.get(i).getTypeId() == packId1) {
                        cellList.get(i).setPay(true);
                        cellAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String result) {
                LogUtil.i("pay", "checkPayStatus===onFail");
                if (HotSearchActivity.this.isActivityDestroyed()) return;
            }
        });
    }


    /**
     * Stores sharedIds joined with '#', last separator removed: ["7", "12"] becomes "7#12". The
     * ids are plain numbers, so no encoding is applied; an empty list writes nothing.
     */
    private void saveSharedIds() {
        if (sharedIds != null && sharedIds.size() > 0) {
            int count = sharedIds.size();
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < count; i++) {
                buffer.append(sharedIds.get(i)).append("#");
            }
            String temp = buffer.toString();
            if (temp.length() >= 1) {
                temp = temp.substring(0, temp.length() - 1);
            }
            PrefsUtil.putValue(this, "sp_key_voice_share", temp);
        }

    }

    /**
     * Rebuilds the list from storage on every resume: null keeps the current list, an empty string
     * clears it, and otherwise the value is split on '#'. It runs before the pay checks so
     * isShared honours shares persisted earlier.
     */
    private void loadSharedIds() {
        String sids = (String) PrefsUtil.getValue(this, "sp_key_voice_share", "");
        if (sids == null) {
            return;
        }
        sharedIds.clear();
        if ("".equals(sids)) {
            return;
        }

        if (sids.contains("#")) {
            String[] idArr = sids.split("#");
            for (String id : idArr) {
                sharedIds.add(id);
            }
        } else {
            sharedIds.add(sids);
        }
    }


    /**
     * Local broadcast, delivered only inside this app process, carrying type 1 for payment or 2
     * for share together with the pack id.
     */
    private void sendPaySuccess(int type, int packId) {
        Intent intent = new Intent("com.example.action.pay.success");
        intent.putExtra("key_pack_type", type);
        intent.putExtra("key_pack_id", packId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    PlaceholderView newFolderDialog;


    /**
     * Deletes the player's temporary file each time playback completes; the play paths also delete
     * it when preparing fails.
     */
    protected void initPlayer() {
        playerController = new VoicePlayer(new CompletionListener() {
            @Override
            public void onCompletion() {
                playerController.deleteTempFile();
            }
        });
    }

    /**
     * Builds the download for a playable row. With usePlayer true, currentUrl is emptied so no
     * pending conversion fires, and completion plays the file at task.getPath() and sets
     * playingUrl to the remote URL. With false, playingUrl is emptied and completion opens
     * ConvertVoiceActivity2 only if currentUrl still matches. The caller must call start() on the
     * returned task.
     */
    protected BaseDownloadTask downloadForPlay(final int position, final boolean usePlayer) {
        cellAdapter.stopAnimation();
        cellAdapter.setSelectedPosition(position);
        final String remoteUrl = cellList.get(position).getUrl();
        String localUrl = FilePathHelper.getCachePath(remoteUrl);
        final VoiceCell cell = cellList.get(position);
        currentUrl = remoteUrl;
        if (usePlayer) {
            currentUrl = "";
        } else {
            playingUrl = "";
        }

        return FileDownloader.getImpl()
                .create(remoteUrl)
                .setPath(localUrl, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(cell).setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "get2 pending");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "get2 connected");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "get2 progress");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "get2 paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        LogUtil.d(TAG, "get2 error");
                        if (isActivityDestroyed()) return;
                        String tips = "";
                        try {
                            tips = getResources().getString(R.string.download_time_out_check_net);
                        } catch (Resources.NotFoundException ex) {

                        }
                        Toast.makeText(HotSearchActivity.this, tips, Toast.LENGTH_SHORT).show();
                        HotSearchActivity.this.cellAdapter.stopAnimation();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        LogUtil.d(TAG, "get2 warn");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        LogUtil.d(TAG, "get2 completed");
                        // Stops the row animation first; the analytics event sits after the try
                        // block, so it is sent even when preparing playback failed.
                        if (isActivityDestroyed()) return;
                        HotSearchActivity.this.cellAdapter.stopAnimation();
                        if (!usePlayer) {
                            VoiceCell cell = (VoiceCell) task.getTag();
                            if (currentUrl.equals(cell.getUrl())) {
                                openConvertActivity(cell.getEtype(), cell.getUrl(), cell.getTitle());
                            }
                        } else {
                            if (playerController == null) {
                                return;
                            }
                            HotSearchActivity.this.playingUrl = remoteUrl;
                            if (playerController.isPlaying()) {
                                playerController.stop();
                            }
                            playerController.reset();
                            try {
                                LogUtil.d(TAG, "get2 completed" + task.getPath());
                                playerController.setSource(((VoiceCell) task.getTag()).getEtype(), task.getPath());
                                playerController.prepare();
                                playerController.play(null, null);

                            } catch (IOException e) {
                                e.printStackTrace();
                                playerController.deleteTempFile();
                                Toast.makeText(HotSearchActivity.this, "播放出错了,请稍后重试", Toast.LENGTH_LONG).show();
                            }
                            Analytics.onEvent("", String.valueOf(cell.getTypeId()), String.valueOf(cell.getId()), "");
                        }

                    }
                });
    }

    /**
     * Like downloadForPlay, but hands completion to a caller-supplied Runnable. The cell travels
     * as the task tag, so completion can compare its URL with currentUrl: if another cell was
     * picked meanwhile, currentUrl changed and the Runnable is skipped. Every call in this class
     * passes usePlayer false.
     */
    private BaseDownloadTask downloadCell(int position, VoiceCell cell, final boolean usePlayer, final Runnable onDownloaded) {
        cellAdapter.stopAnimation();
        cellAdapter.setSelectedPosition(position);
        String remoteUrl = cell.getUrl();
        currentUrl = remoteUrl;
        if (usePlayer) {
            currentUrl = "";
        } else {
            playingUrl = "";
        }
        String localUrl = FilePathHelper.getCachePath(remoteUrl);

        return FileDownloader.getImpl()
                .create(remoteUrl)
                .setPath(localUrl, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(cell).setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                        if (isActivityDestroyed()) return;
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        LogUtil.d(TAG, "get2 error");
                        if (isActivityDestroyed()) return;
                        String tips = "";
                        try {
                            tips = getResources().getString(R.string.download_time_out_check_net);
                        } catch (Resources.NotFoundException ex) {

                        }
                        showToast(tips);
                        HotSearchActivity.this.cellAdapter.stopAnimation();
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        LogUtil.d(TAG, "get2 completed");
                        if (isActivityDestroyed()) return;
                        HotSearchActivity.this.cellAdapter.stopAnimation();
                        // 只在下载的仍是当前选中的声音时才继续
                        boolean stillCurrent = usePlayer
                                ? !TextUtils.isEmpty(playingUrl) && playingUrl.equals(task.getPath())
                                : currentUrl.equals(((VoiceCell) task.getTag()).getUrl());
                        if (stillCurrent && onDownloaded != null) {
                            // runOnUiThread posts the Runnable to the main thread, or runs it at
                            // once if already there, because it opens a dialog.
                            runOnUiThread(onDownloaded);
                        }
                    }
                });
    }

    /**
     * A tap on the cell already playing stops it and returns, giving play and stop on the same
     * row; a tap on another cell stops the current one and continues. The cached file plays if its
     * md5 verifies, otherwise downloadForPlay fetches it and plays on completion.
     */
    private void playCell(final int cachedPosition) {
        if (playerController.isPlaying()) {
            playerController.stop();
            if (playingUrl.equals(cellList.get(cachedPosition).getUrl())) {
                return;
            }
        }
        playingUrl = cellList.get(cachedPosition).getUrl();
        String url = cellList.get(cachedPosition).getUrl();
        String md5 = cellList.get(cachedPosition).getUrlmd5();
        String path = FilePathHelper.getCachePath(url);
        if (FileUtils.verifyFile(url, md5)) {
            if (playerController.isPlaying()) {
                playerController.stop();
            }
            playerController.reset();
            try {
                LogUtil.d(TAG, "get2 completed" + path);
                playerController.setSource(cellList.get(cachedPosition).getEtype(), path);
                playerController.prepare();
                playerController.play(null, null);

            } catch (IOException e) {
                e.printStackTrace();
                playerController.deleteTempFile();
                Toast.makeText(HotSearchActivity.this, "播放出错了,请稍后重试", Toast.LENGTH_LONG).show();
            }
            Analytics.onEvent("", String.valueOf(cellList.get(cachedPosition).getTypeId()), String.valueOf(cellList.get(cachedPosition).getId()), "");
            return;
        } else {
            downloadForPlay(cachedPosition, true).start();
        }
    }


    /**
     * Maps channel numbers 1 to 5 to the SHARE_MEDIA targets QQ, QZONE, WEIXIN, WEIXIN_CIRCLE and
     * SINA; any other channel does nothing. The caller sets shareCellId before opening.
     */
    private void showShareDialog(final View anchor) {
        ShareDialog dialog = new ShareDialog("HotSearchAct", getActivity(), new ShareDialog.OnShareClickListener() {
            @Override
            public void onShareClick(int channel) {
                switch (channel) {
                    case 1:
                        ShareUtil.share(HotSearchActivity.this, SHARE_MEDIA.QQ, shareListener);
                        break;
                    case 2:
                        ShareUtil.share(HotSearchActivity.this, SHARE_MEDIA.QZONE, shareListener);
                        break;
                    case 3:
                        ShareUtil.share(HotSearchActivity.this, SHARE_MEDIA.WEIXIN, shareListener);
                        break;
                    case 4:
                        ShareUtil.share(HotSearchActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                        break;
                    case 5:
                        ShareUtil.share(HotSearchActivity.this, SHARE_MEDIA.SINA, shareListener);
                        break;
                }
            }
        });
        dialog.show(anchor);
    }


    /**
     * Pack id that shareListener.onResult records; set by the pack share button or by
     * showPayOrShare when a channel is chosen.
     */
    private int shareCellId;

    /**
     * Returns true when it showed a dialog, PayDialog for type 1 and a share dialog for type 2,
     * and false for any other type, when nothing appears. Here shareCellId is set inside the
     * channel handler, so it changes only once a channel is picked. Paying records the row in
     * pendingCellPos for the onResume check.
     */
    private boolean showPayOrShare(final View anchor, final int position, final int type,
                                   final int packId, float price, String packName) {
        boolean needPay = false;
        //先金币，再分享
        if (type == 1) {
            PayDialog payDialog = new PayDialog(getActivity(), packId, price, packName, payChecker,
                    new PayHelper.PayCallback() {
                        @Override
                        public void onSuccess() {
                            if (!HotSearchActivity.this.isActivityDestroyed()) {
                                pendingCellPos = position;
                            }
                        }

                        @Override
                        public void onFailure(String result) {
                            if (HotSearchActivity.this.isActivityDestroyed()) return;
                        }
                    }, new PayDialog.PayDismissCallback() {
                @Override
                public void onDismiss() {

                }
            });
            payDialog.show(anchor);
            needPay = true;
        } else if (type == 2) {
            ShareDialog dialog = new ShareDialog("HotSearchAct", getActivity(), new ShareDialog.OnShareClickListener() {
                @Override
                public void onShareClick(int channel) {
                    shareCellId = packId;
                    switch (channel) {
                        case 1:
                            ShareUtil.share(HotSearchActivity.this, SHARE_MEDIA.QQ, shareListener);
                            break;
                        case 2:
                            ShareUtil.share(HotSearchActivity.this, SHARE_MEDIA.QZONE, shareListener);
                            break;
                        case 3:
                            ShareUtil.share(HotSearchActivity.this, SHARE_MEDIA.WEIXIN, shareListener);
                            break;
                        case 4:
                            ShareUtil.share(HotSearchActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                            break;
                        case 5:
                            ShareUtil.share(HotSearchActivity.this, SHARE_MEDIA.SINA, shareListener);
                            break;
                    }
                }
            });
            dialog.show(anchor);
            needPay = true;
        }
        return needPay;
    }

    /**
     * Stops playback, then starts ConvertVoiceActivity2 with the cached local path derived from
     * url rather than the remote URL, plus etype as the decrypt level and the title.
     */
    protected void openConvertActivity(int etype, String url, String title) {
        if (playerController != null && playerController.isPlaying()) {
            playerController.stop();
        }
        Intent intent = new Intent(HotSearchActivity.this, ConvertVoiceActivity2.class);
        intent.putExtra("from_where", 3);
        intent.putExtra("source_file_decrypt_level", etype);
        intent.putExtra("source_file_path", FilePathHelper.getCachePath(url));
        intent.putExtra("source_file_name", title);
        startActivity(intent);

    }

    /**
     * Passes the pack object as the "VPACK" extra, which needs VoicePack to be Parcelable or
     * Serializable; a null pack only shows an error toast.
     */
    protected void openPackDetail(VoicePack pack) {
        if (pack == null) {
            Toast.makeText(getActivityContext().getApplicationContext(), "出错了，请稍后再试...", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, FunnyVoiceActivity.class);
            intent.putExtra("VPACK", pack);
            startActivity(intent);
        }
    }

    /**
     * Replaces selectedFolderIds with the first folder's id, the same set the folder dialog and
     * ConvertListener use, inserts the cell, then reloads folders; loadFavoFolders rebuilds
     * favoMap afterwards so the collect mark updates.
     */
    private void addCellToDefaultFolder(final int position) {
        if (isFinishing() || isDestroyed()) return;
        Long folderId = favoFolders.get(0).getId();
        selectedFolderIds.clear();
        selectedFolderIds.add(folderId);

        List<VoiceCell> cells = new ArrayList<>();
        cells.add(cellList.get(position));
        addCellsToFolders(cells, selectedFolderIds);
        showToast("");
        loadFavoFolders();
    }


    //以下代码为了实现语音收藏===========================

    private VoiceFavoFolderManager favoFolderDao;
    private VoiceFavoManager favoCellDao;
    private FavoFolderAdapter folderAdapter;

    /**
     * Folders from the DAO; index 0 serves as the default folder for the collect toggle,
     * addCellToDefaultFolder and the picker's preselection. loadFavoFolders replaces the list
     * object, while the new-folder dialog refills it in place.
     */
    private List<VoiceFavoFolder> favoFolders = new ArrayList<>();

    /**
     * Folder ids chosen for saving, shared by the folder dialog, the new-folder dialog,
     * addCellToDefaultFolder and ConvertListener.onSuccess, which saves one favourite per id.
     */
    final Set<Long> selectedFolderIds = new HashSet<>();
    private List<VoiceFavo> favoList = new ArrayList<>();

    /**
     * Favourites of the last loaded folder grouped by "packId_cellId"; several entries share a key
     * when the same cell was added more than once.
     */
    private Map<String, List<VoiceFavo>> favoMap = new HashMap<>();

    @NonNull
    private String favoKey(VoiceFavo favo) {
        // Uses the same format as cellKey so lookups match: a favourite with pack id "12" and cell
        // id "345" and a cell with typeId 12 and id 345 both give "12_345".
        return favo.getPackId() + "_" + favo.getCellId();
    }

    private String cellKey(VoiceCell cell) {
        return cell.getTypeId() + "_" + cell.getId();
    }


    /**
     * Loads folders on a pool thread and fills folderNames, then switches to the UI thread to load
     * the first folder's favourites, because loadFavos touches cellAdapter. favoFolders is
     * reassigned from the worker thread.
     */
    private void loadFavoFolders() {
        ThreadPools.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                favoFolders = favoFolderDao.loadAll();
                int count = favoFolders.size();

                folderNames = new String[count];
                for (int i = 0; i <= count - 1; i++) {
                    folderNames[i] = favoFolders.get(i).getName();
                    LogUtil.i("FunnyVoiceActivity", "" + favoFolders.get(i).getName() + "222");
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Long folderId = favoFolders.get(0).getId();
                        loadFavos(folderId);
                    }
                });
            }
        });
    }

    /**
     * A folder id of -1 loads favourites from all folders; a null result keeps the previous
     * favoList. The map is rebuilt from scratch each time before the adapter gets the whole list,
     * and the DAO queries run on the calling thread.
     */
    private void loadFavos(Long folderId) {
        List<VoiceFavo> dbData;
        if (-1 == folderId) {
            dbData = favoCellDao.loadAll();
        } else {
            dbData = favoCellDao.getFavosByFolderId(folderId);
        }
        if (dbData != null) {
            favoList.clear();
            favoList.addAll(dbData);
        }


        favoMap.clear();
        for (VoiceFavo favo : favoList) {
            List<VoiceFavo> list = favoMap.get(favoKey(favo));
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(favo);
            favoMap.put(favoKey(favo), list);
        }

        cellAdapter.updateFavorites(favoList);
        cellAdapter.notifyDataSetChanged();
    }


    /**
     * Creates one VoiceFavo per cell per folder: two cells into three folders gives six entries.
     * Each stores the remote URL with an empty path and the cell's etype in P1. After the first
     * insert returns a positive row id, the entry is inserted again with sortIndex set to that id.
     */
    private void addCellsToFolders(List<VoiceCell> data, Set<Long> selectedIds) {

        int size = data.size();
        for (Long folderId : selectedIds) {

            for (int i = 0; i <= size - 1; i++) {
                VoiceCell cell = data.get(i);
                VoiceFavo voiceFavo = new VoiceFavo();
                voiceFavo.setTitle(cell.getTitle());
                voiceFavo.setCreator("user");
                long currentTime = System.currentTimeMillis();
                voiceFavo.setCreateTime(String.valueOf(currentTime));
                voiceFavo.setUpdateTime(String.valueOf(currentTime));
                voiceFavo.setFolderId(folderId);

                voiceFavo.setPath("");
                voiceFavo.setUrl(cell.getUrl());
                voiceFavo.setPackId(String.valueOf(cell.getTypeId()));
                voiceFavo.setCellId(String.valueOf(cell.getId()));
                voiceFavo.setFileMd5(cell.getUrlmd5());
                voiceFavo.setSize(cell.getSize());
                voiceFavo.setPackName(cell.getVoiceTypeName());
                voiceFavo.setP1(String.valueOf(cell.getEtype()));

                long cellId = favoCellDao.insert(voiceFavo);
                if (cellId > 0) {
                    voiceFavo.setSortIndex(cellId);
                    favoCellDao.insert(voiceFavo);
                }
            }
        }
    }


    /**
     * Folder names in favoFolders order, rebuilt by loadFavoFolders on its worker thread.
     */
    String[] folderNames;


    protected VoicePlayer playerController;


    ConvertListener convertCallback;

    /**
     * Conversions requested and finished in the current run; showFavFolderDialog sets 1 and 0,
     * ConvertListener increments the done count and resets both to 0 once it reaches the total.
     */
    private int convertTotal;
    private int convertDone;


    /**
     * Cell and voice type of the conversion in progress, set by the lock handler and by
     * ConvertDialog.onConvert and read by ConvertListener.onSuccess when saving the result.
     */
    VoiceCell currentCell;
    VoiceType currentVoiceType;

    /**
     * Stops playback, uses the cell list as anchor when none is given, and on a chosen voice type
     * stores it and moves to the folder picker; batch conversion does nothing here.
     */
    private void showConvertDialog(final int etype, final String url, final String name, View anchor) {
        if (playerController != null && playerController.isPlaying()) {
            playerController.stop();
        }
        if (anchor == null) {
            anchor = cellListView;
        }
        new ConvertDialog(true, "HotSearchAct", getActivity(), this, etype, url, name, new ConvertDialog.ConvertListener() {
            @Override
            public void onConvert(VoiceType voiceType) {
                currentVoiceType = voiceType;
                showFavFolderDialog(false, etype, url, name);
            }

            @Override
            public void onBatchConvert(VoiceType voiceType) {

            }
        }).show(anchor);

    }

    /**
     * Single-choice folder picker: the first folder starts selected, tapping another replaces the
     * selection and tapping the selected one empties it. OK with nothing selected only warns;
     * otherwise it closes the dialog and, unless saveOnly, starts one conversion whose result
     * ConvertListener saves into each selected folder.
     */
    private void showFavFolderDialog(final boolean saveOnly, final int etype, final String url, final String name) {
        if (isActivityDestroyed()) return;
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = View.inflate(this, R.layout.dialog_addfav_select, null);
        dialog.setView(view);
        dialog.show();

        TextView oktv = view.findViewById(R.id.oktv);
        LinearLayout addFavLayout = view.findViewById(R.id.addfav);
        RecyclerView listView = view.findViewById(R.id.listview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // A new adapter each time the dialog opens, bound to favoFolders; the new-folder dialog
        // refreshes it through this field.
        folderAdapter = new FavoFolderAdapter(this, favoFolders);
        selectedFolderIds.clear();

        if (!favoFolders.isEmpty()) {
            selectedFolderIds.add(favoFolders.get(0).getId());
        }

        folderAdapter.selectIds(selectedFolderIds);
        folderAdapter.setListener(new FavoFolderAdapter.FavoFolderListener() {
            @Override
            public void onItemClick(FavoFolderAdapter.FavoFolderViewHolder viewHolder, int position) {
                VoiceFavoFolder folder = favoFolders.get(position);
                if (selectedFolderIds.contains(folder.getId())) {
                    //取消选中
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
            public boolean onItemLongClick(View v, int position) {
                return false;
            }

            @Override
            public void onCollectClick(FavoFolderAdapter.FavoFolderViewHolder viewHolder, int position) {
                VoiceFavoFolder folder = favoFolders.get(position);
                if (selectedFolderIds.contains(folder.getId())) {
                    //取消选中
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

        addFavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewFolderDialog();
            }
        });

        oktv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean checked = selectedFolderIds.size() > 0;
                if (!checked) {
                    Toast.makeText(getActivityContext(), "您还没选择收藏夹", Toast.LENGTH_LONG).show();
                } else {
                    dialog.dismiss();

                    if (!saveOnly) {
                        convertTotal = 1;
                        convertDone = 0;
                        startConvert(currentVoiceType, url, name, etype);
                    }
                }
            }

        });
    }


    /**
     * Shows the progress text when a single conversion is requested, stops any VoiceUtils
     * playback, and hands the file to VoiceUtils.convertFile with a new ConvertListener holding
     * the title used to name the favourite.
     */
    private void startConvert(VoiceType voiceType, String sourcePath, String fileName, int etype) {
        if (convertTotal == 1) {
            loadingProgress.setVisibility(View.VISIBLE);
            progressTips.setVisibility(View.VISIBLE);
            progressTips.setText("正在转换中，请稍后...");
        }

        if (VoiceUtils.getInstance(getActivityContext()).isPlaying()) {
            VoiceUtils.stopPlaying();
        }

        convertCallback = new ConvertListener(false, fileName);
        VoiceUtils.getInstance(getActivity()).convertFile(fileName, sourcePath, etype, voiceType, null, convertCallback);

    }


    /**
     * Rejects an empty or duplicate name, inserts the folder, then adds its id to
     * selectedFolderIds without clearing it, so the previously chosen folder stays selected too.
     * The list and the picker's adapter refresh on the UI thread; folderAdapter exists because
     * this dialog opens only from the folder picker.
     */
    private void showNewFolderDialog() {
        if (newFolderDialog != null) {
            newFolderDialog.dismiss();
        }
        newFolderDialog = new PlaceholderView(this) {
            @Override
            protected void onCancel() {
                Analytics.onEvent("");
                newFolderDialog.dismiss();
            }

            @Override
            protected void onConfirm(String text) {
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                boolean exists = folderNameExists(text);
                if (exists) {
                    Toast.makeText(getContext(), "跟已有名字重复，请输入一个新名字", Toast.LENGTH_SHORT).show();
                    return;
                }
                VoiceFavoFolder folder = new VoiceFavoFolder();
                folder.setName(text);
                long currentTime = System.currentTimeMillis();
                folder.setCreateTime(String.valueOf(currentTime));
                folder.setUpdateTime(String.valueOf(currentTime));
                folder.setCreator("user");
                // Like the favourites, the folder is inserted again with sortIndex set to the
                // returned row id.
                long folderId = favoFolderDao.insert(folder);
                if (folderId > 0) {
                    folder.setSortIndex(folderId);
                    favoFolderDao.insert(folder);
                }

                selectedFolderIds.add(folderId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        favoFolders.clear();
                        favoFolders.addAll(favoFolderDao.loadAll());
                        folderAdapter.selectIds(selectedFolderIds);
                        folderAdapter.notifyDataSetChanged();
                    }
                });
                newFolderDialog.dismiss();
            }
        };
        newFolderDialog.setTitle("");
        newFolderDialog.setTexts("", "");
        newFolderDialog.show();
    }


    /**
     * Exact, case-sensitive comparison against the loaded folders, so "Work" and "work" count as
     * different names.
     */
    private boolean folderNameExists(String text) {
        int size = favoFolders.size();
        //判断文件夹名字是否已存在
        for (int i = 0; i < size; i++) {
            if (text.equals(favoFolders.get(i).getName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // History is written here on each stop; search() only changes the in-memory list.
        saveSearchHistory();
    }

    /**
     * Callback for VoiceUtils.convertFile. onSuccess counts the finished file, saves a favourite
     * for each selected folder using currentCell and the name of currentVoiceType, and once
     * convertDone reaches convertTotal hides the progress views on the UI thread. Saving happens
     * before the destroyed check, so the result is stored even after the screen closed.
     */
    class ConvertListener implements VoiceUtils.VoiceCallback {

        private boolean isDir;
        private String title;


        public ConvertListener(boolean isDir, String title) {
            this.isDir = isDir;
            this.title = title;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String newPath) {
            convertDone++;
            if (convertTotal > 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            String typeName = currentVoiceType.getName();
            //如果勾选了收藏，就把文件插入文件夹
            if (selectedFolderIds.size() > 0) {
                for (Long folderId : selectedFolderIds) {
                    saveFavo(currentCell, title, newPath, typeName, folderId);
                }
            }

            if (HotSearchActivity.this.isActivityDestroyed()) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (convertDone >= convertTotal) {
                        loadingProgress.setVisibility(View.GONE);
                        progressTips.setVisibility(View.GONE);
                        Toast.makeText(getActivityContext(), "", Toast.LENGTH_SHORT).show();
                        convertTotal = 0;
                        convertDone = 0;
                    }
                }
            });
        }

        @Override
        public void onError(String errorInfo) {
            // Hides the progress views but leaves both counters unchanged.
            if (HotSearchActivity.this.isActivityDestroyed()) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgress.setVisibility(View.GONE);
                    progressTips.setVisibility(View.GONE);
                    Toast.makeText(getActivityContext(), "", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Stores a converted file: the title becomes the given title, or the cell title when empty,
     * plus "-" and the voice type name, and the path is the new local file. The cell id is the
     * current time in milliseconds, so each converted copy gets its own favoMap key instead of
     * matching the source cell. P1 is "0" here, whereas addCellsToFolders stores the cell's etype.
     */
    private void saveFavo(VoiceCell cell, String title, String newPath, String typeName, Long folderId) {
        VoiceFavo voiceFavo = new VoiceFavo();
        voiceFavo.setTitle((TextUtils.isEmpty(title) ? cell.getTitle() : title) + "-" + typeName);
        voiceFavo.setCreator("user");
        long currentTime = System.currentTimeMillis();
        voiceFavo.setCreateTime(String.valueOf(currentTime));
        voiceFavo.setUpdateTime(String.valueOf(currentTime));
        voiceFavo.setFolderId(folderId);

        voiceFavo.setPath(newPath);
        voiceFavo.setUrl(cell.getUrl());
        voiceFavo.setPackId(String.valueOf(cell.getTypeId()));
        voiceFavo.setCellId(String.valueOf(System.currentTimeMillis()));
        voiceFavo.setCellName(cell.getTitle());
        voiceFavo.setFileMd5(cell.getUrlmd5());
        voiceFavo.setSize(cell.getSize());
        voiceFavo.setPackName(cell.getVoiceTypeName());
        voiceFavo.setP1(String.valueOf(0));

        long cellId = favoCellDao.insert(voiceFavo);
        if (cellId > 0) {
            voiceFavo.setSortIndex(cellId);
            favoCellDao.insert(voiceFavo);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops, resets and releases the player and stops the row animation before the superclass
        // teardown; most callbacks arriving later check isActivityDestroyed or isDestroyed and
        // return.
        if (playerController != null) {
            if (playerController.isPlaying()) {
                playerController.stop();
            }
            playerController.reset();
            playerController.release();
        }
        cellAdapter.stopAnimation();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads shared ids first, then confirms any payment whose dialog reported success, so
        // the adapters redraw with both share and pay state current.
        loadSharedIds();
        checkPayForPack(pendingPackPos);
        checkPayForCell(pendingCellPos);
    }

}
