/*
 * Shows a paged store of voice packs in a list, with counters for favourites and local recordings
 * and a four-step first-run guide. onCreate checks VIP status, builds the recording directory
 * path, wires the views and requests page 1; each load-more scroll requests the next page, and the
 * loading flag keeps only one request in flight. onResume refreshes the favourite count, checks
 * VIP status again and starts a background recording scan, whose result reaches the UI through
 * scanHandler. Tapping a pack opens a detail screen for a result, and a purchase reported back
 * marks the matching packs as paid. The guide steps start one another from their dismiss listeners
 * and share the guideView field.
 */
package org.norletra.newactivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdk.core.util.LogUtil;
import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.dornevex.fragments.MainPageFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.norletra.R;
import org.norletra.adapter.VoicePackAdapter;
import org.norletra.activitis.BaseGetPriceActivity;
import org.norletra.stats.Analytics;
import org.norletra.bean.StepInfo;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.floatwindow.permission.FloatWindowHelper;
import org.norletra.util.PrefsUtil;
import org.norletra.util.ThreadPools;
import org.norletra.pay.VipManager;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;
import org.norletra.voicepack.VoicePackLoader;
import org.norletra.voicepack.callback.VoiceBatchLoadCallback;
import org.norletra.voicepack.model.VoicePack;

/**
 * Handles its own clicks for the favourites, recordings and help entries. The list, adapter,
 * loader and repositories are created in onCreate and must exist before any callback in this class
 * touches them.
 */
public class VoiceStoreActivity extends BaseGetPriceActivity implements View.OnClickListener {

    private static final String TAG = VoiceStoreActivity.class.getSimpleName();

    /**
     * Static and overwritten with the keywords of each non-empty batch;
     * MainPageFragment.searchKeywords is given the same list, so both screens read one shared
     * list.
     */
    public static List searchKeywords = new ArrayList();
    /**
     * The adapter is built on this same list instance, so appending to it and then calling
     * notifyDataSetChanged is what makes new packs appear.
     */
    private List<VoicePack> voicePacks = new ArrayList<>();
    private XRecyclerView recyclerView;
    private TextView noDataTips;
    private VoicePackAdapter adapter;
    private VoicePackLoader voicePackLoader;

    private VoiceFavoFolderManager favoFolderManager;
    /**
     * True while a store request is in flight; loadVoicePacks ignores calls until a callback
     * clears it.
     */
    private boolean loading;
    /**
     * The next page to request. It starts at 1 and only moves forward after a non-empty batch, so
     * after an empty batch the next load-more asks for the same page again.
     */
    private int page = 1;

    private VoiceFavoManager favoRepository;

    private FloatWindowHelper.FloatWindowListener floatListener;
    private boolean isVip;

    private TextView favCountView, recordCountView;

    /**
     * Keeps startScan from starting a second scan while one is still running; scanHandler clears
     * it when the scan ends.
     */
    private boolean scanning = false;
    /**
     * Root folder of the recording scan: the external storage root, then the package name, then a
     * trailing slash.
     */
    private String recordDir;
    /**
     * A CopyOnWriteArrayList, because the pool thread fills it while scanHandler reads its size on
     * the main thread.
     */
    private List<StepInfo> recordFiles;
    private LinearLayout myFavLayout, myRecordLayout, helpEntry;
    private float aspectRatio = 0.72f;
    private LinearLayout helpLayout;
    private ImageView guideFloatImage;

    private ImageView myCollectionIcon;
    private ImageView myRecordIcon;
    private TextView labelUse;
    private TextView labelManyKind;
    private TextView labelFree;
    private Button knowButton;
    private Button againButton;
    private LinearLayout maskOne;
    private LinearLayout maskTwo;
    private LinearLayout myCollectionMask;
    private LinearLayout myRecordMask;
    private FrameLayout firstMaskFrame;
    private FrameLayout lastMaskFrame;
    private LinearLayout lastMaskLayout;
    private LinearLayout lastMaskLayout2;
    private boolean pendingSetup;
    private boolean guideShown;
    /**
     * Set by the "again" button of the last guide step so that the dismiss listener restarts the
     * guide from the first step rather than ending it.
     */
    private boolean pendingHelpGuide;
    /**
     * Holds whichever guide step is showing now; each step's callbacks dismiss it through this
     * field, and every new step replaces it.
     */
    private Guide guideView;
    private View guideTarget;

    /**
     * This is created along with the activity, so it is bound to the main looper and handleMessage
     * runs on the UI thread after a background scan posts its message.
     */
    Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When the scan finds nothing, the counter keeps whatever text it already had.
            if (recordFiles.size() > 0) {
                recordCountView.setText(String.valueOf(recordFiles.size()));
            }
            // Clearing the flag here, after the UI update, lets the next onResume start a fresh
            // scan.
            scanning = false;
        }
    };
    private List<VoiceFavoFolder> favoFolders = new ArrayList<>();
    private List<VoiceFavo> favos = new ArrayList<>();


    /**
     * First guide step. It highlights the target in a circle, and its dismiss listener opens the
     * record step on myCollectionMask, so each step highlights the view handed on by the step
     * before it.
     */
    private void showCollectionGuide(View target) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(target)
                .setAlpha(150)
                .setHighTargetGraphStyle(Component.CIRCLE)
                .setHighTargetPadding(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showRecordGuide(myCollectionMask);
            }
        });
        builder.addComponent(new org.norletra.guide.step.VoiceStoreStepOne(new org.norletra.guide.GuideCallback() {
            @Override
            public void onIKnow() {
                guideView.dismiss();
            }

            @Override
            public void onStepClick(View view) {
                onIKnow();
            }

            @Override
            public void onAgain() {
            }
        }));
        guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(VoiceStoreActivity.this);
    }

    /**
     * position is already an index into voicePacks; the adapter listener converts it before
     * calling here.
     */
    private void onPackSelected(View view, int position) {
        VoicePack pack = voicePacks.get(position);
        openVoicePack(pack);
        Analytics.onEvent("", String.valueOf(pack.getId()));
    }


    /**
     * A null pack only shows a toast. Otherwise the pack is passed as the "VPACK" extra, and
     * request code 1 sends the result to the case 1 branch of onActivityResult.
     */
    protected void openVoicePack(VoicePack pack) {
        if (pack == null) {
            Toast.makeText(getActivity().getApplicationContext(), "出错了，请稍后再试...", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, FunnyVoiceActivity.class);
        intent.putExtra("VPACK", pack);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void initTitleBar(String type) {
        titleBar = findViewById(R.id.titleBar);
        titleBar.getCenterTextView().setText(type);
        // The left button closes the screen, and the right button opens the hot-search screen and
        // records an analytics event.
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();
                } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    startActivity(new Intent(VoiceStoreActivity.this, HotSearchActivity.class));
                    Analytics.onEvent("");
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    // The child screen reports a purchase with "hasPay" and the bought pack's id
                    // in "packId". A missing id reads as -1 and is ignored.
                    boolean result = data.getBooleanExtra("hasPay", false);
                    if (result) {
                        int paidId = data.getIntExtra("packId", -1);
                        if (paidId != -1) {
                            int len = voicePacks.size();
                            for (int i = 0; i < len; i++) {
                                // The loop checks every pack and marks each one whose id matches,
                                // calling notifyDataSetChanged once per match.
                                if (voicePacks.get(i).getId() == paidId) {
                                    voicePacks.get(i).setPay(true);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // The collection and record entries open their own screens, and the help entry opens a web
        // page.
        switch (v.getId()) {
            case R.id.myfavll:
                openActivity(ActivityMyCollection.class);
                break;
            case R.id.myrecordll:
                openActivity(MyVoiceActivity.class);
                break;

            case R.id.helpll:
                openWebPage("http://203.0.113.10:8999/yyb/1016.html", "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_store);
        initTitleBar("");
        // The VIP result arrives in a callback. Only a user who is not VIP goes on to fetch a
        // price, with the code passed here.
        VipManager vipManager = new VipManager();
        vipManager.checkVip(getActivity(), new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isVip) {
                VoiceStoreActivity.this.isVip = isVip;
                if (!VoiceStoreActivity.this.isVip)
                    fetchPrice(null, "1019");
            }
        });

        guideShown = (boolean) PrefsUtil.getValue(this, "sp_key_vs_show_guide", false);
        String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String packagename = this.getPackageName() + "/";
        recordDir = externalDir + packagename;
        // The list must exist before onResume calls startScan, which clears and refills it.
        recordFiles = new CopyOnWriteArrayList<>();

        // initViews must come before loadVoicePacks, because the load callbacks use recyclerView,
        // noDataTips and the adapter set up there.
        initViews();
        favoFolderManager = VoiceFavoFolderManager.getInstance(this);
        voicePackLoader = new VoicePackLoader(this);
        favoRepository = new VoiceFavoManager(this);
        loadVoicePacks();
    }


    /**
     * Walks dir through a FileFilter used only for its side effects: accepted files are added to
     * stepInfos and the returned array is thrown away. The list is then sorted newest first. Each
     * recursive call sorts the whole shared list, and the outermost call sorts last, so the final
     * order covers all levels.
     */
    private void scanRecordFiles(List<StepInfo> stepInfos, File dir) {
        Log.e("filename", dir.getName());
        dir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                // 如果是文件夹，递归遍历寻找以.wav结尾的文件
                String filename = file.getName();
                // These two names are accepted by the filter but are not added to the list, so
                // they never count as recordings.
                if ("input.wav".equalsIgnoreCase(filename) || "output.wav".equalsIgnoreCase(filename))
                    return true;
                // Only names with no dot at all reach the directory branch, so a folder whose name
                // contains a dot is not entered.
                int lastSepIndex = filename.lastIndexOf('.');
                if (lastSepIndex != -1) {
                    String suffix = filename.substring(lastSepIndex);
                    // The suffix keeps its dot, so for "a.WAV" it is ".WAV" and matches
                    // case-insensitively.
                    if (".wav".equalsIgnoreCase(suffix) || "".equalsIgnoreCase(suffix)) {
                        StepInfo info = new StepInfo();
                        info.setTitle(file.getAbsolutePath());
                        info.setHint(file.getName());
                        // The record reuses StepInfo fields: title holds the full path, hint the
                        // file name, endTime the last-modified time and startTime the file size in
                        // bytes.
                        info.setEndTime(file.lastModified());
                        info.setStartTime(file.length());
                        stepInfos.add(info);
                        return true;
                    }
                } else if (file.isDirectory()) {
                    scanRecordFiles(stepInfos, file);
                }
                return false;
            }
        });

        // 按修改时间倒序排列
        Object[] arr = stepInfos.toArray();
        List li = Arrays.asList(arr);
        @SuppressWarnings("unchecked")
        Comparator cp = new Comparator() {

            // Orders by endTime in descending order, so times 300, 100 and 200 sort as 300, 200,
            // 100. Nulls go last and equal times compare as 0.
            public int compareInfo(StepInfo a, StepInfo b) {
                int ret = 0;
                if (a == null) {
                    ret = 1;
                } else if (b == null) {
                    ret = -1;
                } else if (a.getEndTime() > b.getEndTime()) {
                    ret = -1;
                } else if (a.getEndTime() < b.getEndTime()) {
                    ret = 1;
                }
                return ret;
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareInfo((StepInfo) lhs, (StepInfo) rhs);
            }
        };
        @SuppressWarnings("unchecked")
        List<StepInfo> list = (List<StepInfo>) li;
        Collections.sort(list, cp);
        stepInfos.clear();
        stepInfos.addAll(list);
    }

    /**
     * Second guide step. It keeps its target in guideTarget, and its dismiss listener goes on to
     * the title step on myRecordMask.
     */
    private void showRecordGuide(View target) {
        guideTarget = target;
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(target)
                .setAlpha(150)
                .setHighTargetGraphStyle(Component.CIRCLE)
                .setHighTargetPadding(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showTitleGuide(myRecordMask);
            }
        });
        builder.addComponent(new org.norletra.guide.step.VoiceStoreStepTwo(new org.norletra.guide.GuideCallback() {
            @Override
            public void onIKnow() {
                guideView.dismiss();
            }

            @Override
            public void onStepClick(View view) {
                onIKnow();
            }

            @Override
            public void onAgain() {

            }
        }));
        guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(VoiceStoreActivity.this);
    }

    /**
     * Third guide step. Its dismiss listener opens the final step on the title bar.
     */
    private void showTitleGuide(View target) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(target)
                .setAlpha(150)
                .setHighTargetGraphStyle(Component.CIRCLE)
                .setHighTargetPadding(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showHelpGuide(titleBar);
            }
        });
        builder.addComponent(new org.norletra.guide.step.VoiceStoreStepThree(new org.norletra.guide.GuideCallback() {
            @Override
            public void onIKnow() {
                guideView.dismiss();
            }

            @Override
            public void onStepClick(View view) {
                onIKnow();
            }

            @Override
            public void onAgain() {

            }
        }));
        guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(VoiceStoreActivity.this);
    }

    private void showHelpGuide(View target) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(target)
                .setAlpha(150)
                .setHighTargetGraphStyle(Component.CIRCLE)
                .setHighTargetPadding(0)
                .setOverlayTarget(true)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            // The flag is cleared before the restart, so a later dismissal without "again" ends
            // the guide.
            @Override
            public void onDismiss() {
                // 选择“再看一次”时从头开始引导
                if (pendingHelpGuide) {
                    pendingHelpGuide = false;
                    showCollectionGuide(helpLayout);
                }
            }
        });
        builder.addComponent(new org.norletra.guide.step.VoiceStoreStepFour(new org.norletra.guide.GuideCallback() {
            @Override
            public void onIKnow() {
                if (guideView != null) guideView.dismiss();
                // This is the only place the guide is marked as seen, so leaving the screen
                // partway through shows the guide again on the next launch.
                PrefsUtil.putValue(VoiceStoreActivity.this, "sp_key_vs_show_guide", true);
            }

            @Override
            public void onStepClick(View view) {

            }

            @Override
            public void onAgain() {
                pendingHelpGuide = true;
                if (guideView != null) guideView.dismiss();
            }
        }));
        builder.setAutoDismiss(false);
        guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(VoiceStoreActivity.this);
    }


    /**
     * Requests the current page from the loader unless a request is already in flight. Both
     * callbacks return early if the activity is going away, before touching views.
     */
    private void loadVoicePacks() {
        if (!loading) {
            loading = true;
            voicePackLoader.loadStorePacks(page, new VoiceBatchLoadCallback() {
                @Override
                public void onError(String message) {
                    LogUtil.d(TAG, "onFail " + message);
                    if (isDestroyed() || isFinishing())
                        return;
                    loading = false;

                    recyclerView.loadMoreComplete();
                    // An error on the first page hides the list and shows the empty tip; on later
                    // pages the error only ends the load-more footer, so the packs already shown
                    // stay.
                    if (page == 1) {
                        recyclerView.setVisibility(View.GONE);
                        noDataTips.setText("");
                        noDataTips.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onBatchLoaded(List list, List keywords) {
                    if (list == null) {
                        LogUtil.d(TAG, "get1 null ");
                    } else {
                        LogUtil.d(TAG, "get1 " + list.size());
                    }
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    loading = false;
                    recyclerView.loadMoreComplete();
                    // A null batch has already reset loading and the footer, so scrolling can ask
                    // for the same page again.
                    if (list == null)
                        return;
                    if (list.size() > 0) {
                        // Example: page 1 returns 20 packs, so page becomes 2 and the next
                        // load-more asks for page 2.
                        page++;

                        noDataTips.setVisibility(View.GONE);
                        voicePacks.addAll(list);
                        adapter.notifyDataSetChanged();
                        VoiceStoreActivity.searchKeywords = MainPageFragment.searchKeywords = keywords;
                    }
                }
            });
        }

    }

    /**
     * Finds views, attaches the adapter to voicePacks and enables load-more only. Mask views are
     * looked up, and the guide scheduled, only while the guide has not been shown.
     */
    private void initViews() {
        myFavLayout = findViewById(R.id.myfavll);
        myRecordLayout = findViewById(R.id.myrecordll);
        helpEntry = findViewById(R.id.helpll);
        myCollectionIcon = findViewById(R.id.iv_my_collection);
        myRecordIcon = findViewById(R.id.iv_my_record);
        favCountView = findViewById(R.id.favCount);
        recordCountView = findViewById(R.id.recordCount);

        myFavLayout.setOnClickListener(this);
        myRecordLayout.setOnClickListener(this);
        helpEntry.setOnClickListener(this);
        noDataTips = findViewById(R.id.tv_nodata_tips);
        helpLayout = findViewById(R.id.ll_help);
        adapter = new VoicePackAdapter(this, voicePacks);
        adapter.setListener(new VoicePackAdapter.OnPackActionListener() {
            @Override
            public void onTryClick(View view, VoicePackAdapter.VoicePackViewHolder holder, int position) {
                // The adapter position is moved back by one to index voicePacks, with 0 kept at 0.
                // So position 3 maps to pack 2, and positions 0 and 1 both map to pack 0.
                int index = position == 0 ? 0 : position - 1;
                onPackSelected(holder.root, index);

            }

            @Override
            public void onShareUnlockClick(View view, int position) {

            }

            @Override
            public void onPayClick(View view, int position) {

            }

            @Override
            public void onPackClick(View view, int position) {
                int index = position == 0 ? 0 : position - 1;
                onPackSelected(view, index);
            }

            @Override
            public boolean onPackLongClick(View view, int position) {
                return false;
            }
        });

        recyclerView = findViewById(R.id.x_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadVoicePacks();
            }
        });
        if (!guideShown) {
            initMaskViews();
            // Posting to helpLayout delays the first step until after layout, so the target view
            // has real bounds to highlight.
            helpLayout.post(new Runnable() {
                @Override
                public void run() {
                    showCollectionGuide(helpLayout);
                }
            });
        }

    }

    /**
     * These are only looked up when the guide will run, so outside the guide they stay null.
     */
    private void initMaskViews() {
        firstMaskFrame = findViewById(R.id.fl_mask_first);
        maskOne = findViewById(R.id.mask_one);
        maskTwo = findViewById(R.id.mask_two);
        lastMaskFrame = findViewById(R.id.fl_mask_last);
        lastMaskLayout = findViewById(R.id.ll_mask_last);
        lastMaskLayout2 = findViewById(R.id.ll_mask_last_2);
        guideFloatImage = findViewById(R.id.iv_guide_float_window);
        labelUse = findViewById(R.id.tv_label_use);
        knowButton = findViewById(R.id.btn_i_know);
        againButton = findViewById(R.id.btn_once_again);
        labelManyKind = findViewById(R.id.tv_label_many_kind);
        labelFree = findViewById(R.id.tv_label_free);
        myCollectionMask = findViewById(R.id.mask_my_collection);
        myRecordMask = findViewById(R.id.mask_my_record);
    }

    private void afterGuide() {
    }

    @Override
    protected void onDestroy() {
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
        // The listener is removed from the singleton helper when one has been registered.
        if (floatListener != null) {
            FloatWindowHelper.getInstance().removeListener(floatListener);
        }
        super.onDestroy();
    }

    /**
     * Runs after onCreate and again on every return to the screen, so the counters and the VIP
     * flag are refreshed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // isVip holds the result of the last VIP check. A VIP user counts every favourite in the
        // repository; everyone else goes through the per-folder rule in updateFavoCount.
        if (isVip) {
            long count = favoRepository.count();
            favCountView.setText(String.valueOf(count));
        } else {
            updateFavoCount();
        }
        VipManager vipManager = new VipManager();
        vipManager.checkVip(this, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isVip) {
                // The check answers later, so the activity may already be closing when it returns.
                if (isDestroyedOrFinishing())
                    return;
                VoiceStoreActivity.this.isVip = isVip;
                adapter.setFlagEnabled(isVip);
            }
        });
        // Each resume rescans the recording folder unless a scan is still running.
        startScan();
        if (pendingSetup) {
            pendingSetup = false;
            afterGuide();
        }

    }

    /**
     * Loads all folders and their favourites and totals them. A folder whose p2 is "1" and whose
     * creator is not "sys" counts a flat 3 whatever it holds; every other folder counts its real
     * size.
     */
    private void updateFavoCount() {
        // runOnUiThread runs this block straight away when already on the UI thread, so the
        // database reads happen on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int counts = 0;
                favoFolders = favoFolderManager.loadAll();

                for (int i = 0, limit = favoFolders.size(); i < limit; i++) {
                    favos = favoRepository.getFavosByFolderId(favoFolders.get(i).getId());
                    // Example: folder A has p2 "1", creator "user" and 10 favourites, so it adds
                    // 3; folder B has p2 "1", creator "sys" and 5 favourites, so it adds 5; folder
                    // C has p2 "0" and 2 favourites, so it adds 2. The total is 10.
                    if (String.valueOf(1).equals(favoFolders.get(i).getP2())) {
                        if (!"sys".equals(favoFolders.get(i).getCreator())) {
                            counts = counts + 3;
                        } else {
                            counts = counts + favos.size();
                        }
                    } else {
                        counts = counts + favos.size();
                    }
                }
                final int total = counts;
                // The count is set through post, so it is applied on a later pass of the main
                // loop.
                favCountView.post(new Runnable() {
                    @Override
                    public void run() {
                        favCountView.setText(String.valueOf(total));
                    }
                });
            }
        });

    }

    /**
     * The scan runs on the shared pool, and the empty message to scanHandler hands the result back
     * to the main thread.
     */
    private void startScan() {
        if (!scanning) {
            scanning = true;
            ThreadPools.getCommonPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The list is cleared first, so each scan rebuilds it from scratch instead of
                    // adding to the last result.
                    recordFiles.clear();
                    scanRecordFiles(recordFiles, new File(recordDir));
                    scanHandler.sendEmptyMessage(0);
                }
            });
        }
    }
}
