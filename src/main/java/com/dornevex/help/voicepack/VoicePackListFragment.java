/*
 * Shows a paged list of voice packs for one category and opens a tapped pack in
 * FunnyVoiceActivity. Pages come from VoicePackLoader as the user scrolls, gated by a loading flag
 * and a page counter. Rows can also buy a pack through PayDialog or unlock it by sharing through
 * ShareDialog. Share results, local pay-success broadcasts and a recheck in onResume update the
 * packs and refresh the adapter. The packs list belongs to the fragment and is handed to the
 * adapter, so every change must be followed by notifyDataSetChanged. Setup runs in lifecycle
 * order: onAttach reads the arguments, onCreate builds the loader, onCreateView builds the views
 * and registers the receiver, onViewCreated loads page 1, and onActivityCreated creates PayHelper.
 */
package com.dornevex.help.voicepack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baseui.activity.ZBaseActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dornevex.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.norletra.R;
import org.norletra.adapter.VoicePackAdapter;
import org.norletra.manager.PayHelper;
import org.norletra.pay2.PayDialog;
import org.norletra.util.ShareUtil;
import org.norletra.view.ShareDialog;
import org.norletra.voicepack.VoicePackLoader;
import org.norletra.voicepack.callback.VoiceListUpdateCallback;
import org.norletra.newactivities.FunnyVoiceActivity;
import org.norletra.voicepack.model.VoicePack;

public class VoicePackListFragment extends Fragment {
    private final String tag = VoicePackListFragment.class.getSimpleName();

    /**
     * newInstance writes the title under this key and onAttach reads it back.
     */
    private static String ARG_TITLE = "param_title";

    /**
     * newInstance writes the category id under this key and onAttach reads it back.
     */
    private static String ARG_ID = "param_id";

    private String title;
    private int categoryId;

    XRecyclerView recyclerView;
    View rootView;

    private VoicePackLoader packLoader;
    private PayHelper payManager;

    private VoicePackAdapter adapter;

    /**
     * The receiver is created with the fragment. onCreateView registers it and onDestroyView
     * unregisters it, so it only receives while the view exists.
     */
    private PayResultReceiver receiver = new PayResultReceiver();

    private ZBaseActivity baseActivity;

    private MainActivity mainActivity;

    /**
     * This flag is true while a page request is in flight. It keeps the retry tap and load-more
     * from starting overlapping requests.
     */
    private boolean loading;

    private TextView tipsView;

    public static VoicePackListFragment newInstance(String title, int categoryId) {
        VoicePackListFragment fragment = new VoicePackListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Holds the position whose PayDialog reported success, or -1 when there is none. onResume
     * passes it to checkPayStatus.
     */
    private int pendingPosition = -1;

    public static int initialPosition = -1;

    private void registerReceiver2() {
        // The action string must match the one the sender broadcasts. LocalBroadcastManager
        // delivers only inside this app's process.
        IntentFilter intentFilter = new IntentFilter("com.example.action.pay.success");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * The tips view also works as a retry button: a tap hides the list, shows a loading message
     * and requests the current page again.
     */
    private void initViews(View view) {
        tipsView = view.findViewById(R.id.main_page_tv_tips);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.setVisibility(View.GONE);
                tipsView.setText("正在获取数据...");
                tipsView.setVisibility(View.VISIBLE);
                loadPacks();
            }
        });

        setupRecyclerView(view);
    }

    /**
     * The position is a direct index into packs; callers have already adjusted the adapter
     * position.
     */
    private void openPackAt(View view, int position) {
        VoicePack voicePack = packs.get(position);
        openPack(voicePack);
    }

    private void unregisterReceiver2() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Returns early when no packs are loaded or no payment is pending. The server is queried only
     * for a type 1 pack or an unpaid one, so a paid pack of type 2 skips the query. Both callbacks
     * stop if the activity is already destroyed.
     */
    private void checkPayStatus(int position) {
        if (packs.size() <= 0 || position == -1) {
            return;
        }
        int type = packs.get(position).getType();
        boolean payed = packs.get(position).isPay();
        if (type == 1 || !payed) {
            final int id = packs.get(position).getId();
            payManager.queryPayStatus(id, new PayHelper.PayStatusCallback() {
                @Override
                public void onSuccess(int payId) {
                    com.android.sdk.core.util.LogUtil.d("pay", "checkPayStatus===onSucess");
                    if (baseActivity.isActivityDestroyed())
                        return;
                    // The id returned by the callback is compared with the id that was queried, so
                    // only that pack is marked paid.
                    if (id == payId) {
                        packs.get(position).setPay(true);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(int id, String msg) {
                    com.android.sdk.core.util.LogUtil.d("pay", "checkPayStatus===onFail");
                    if (baseActivity.isActivityDestroyed())
                        return;
                }
            });
        }
    }

    private void setupRecyclerView(View view) {
        // The host must be a MainActivity. The adapter receives the ids of packs that are already
        // shared.
        List<String> sharedPackIds = ((MainActivity) getActivity()).getVoiceShares();
        adapter = new VoicePackAdapter(getContext(), packs, sharedPackIds);

        adapter.setListener(new VoicePackAdapter.OnPackActionListener() {
            @Override
            public void onTryClick(View view, VoicePackAdapter.VoicePackViewHolder holder, int position) {
                // The adapter position is shifted down by one, with 0 clamped to 0. For example,
                // positions 0 and 1 both open packs[0], and position 3 opens packs[2].
                int pos = position == 0 ? 0 : position - 1;
                openPackAt(holder.root, pos);
            }

            @Override
            public boolean onPackLongClick(View view, int position) {
                if (position != 0) {
                    int pos = position - 1;
                }
                return false;
            }


            @Override
            public void onPackClick(View view, int position) {
                int pos = position == 0 ? 0 : position - 1;
                openPackAt(view, pos);
            }

            @Override
            public void onShareUnlockClick(View view, int position) {
                // The position is saved for shareListener, which reads it only after the share
                // finishes. It is used there without the minus-one shift applied to taps.
                clickedPosition = position;
                ShareDialog shareDialog = new ShareDialog("FragmentAll", getActivity(), new ShareDialog.OnShareClickListener() {
                    @Override
                    public void onShareClick(int item) {
                        // Dialog items 1 to 5 map to QQ, Qzone, WeChat, WeChat Moments and Weibo.
                        // Any other item value shares nothing.
                        switch (item) {
                            case 1:
                                ShareUtil.share(getActivity(), SHARE_MEDIA.QQ, shareListener);
                                break;
                            case 2:
                                ShareUtil.share(getActivity(), SHARE_MEDIA.QZONE, shareListener);
                                break;
                            case 3:
                                ShareUtil.share(getActivity(), SHARE_MEDIA.WEIXIN, shareListener);
                                break;
                            case 4:
                                ShareUtil.share(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                                break;
                            case 5:
                                ShareUtil.share(getActivity(), SHARE_MEDIA.SINA, shareListener);
                                break;
                        }
                    }
                });
                shareDialog.show(view);
            }

            @Override
            public void onPayClick(View view, final int position) {
                // The position is used directly as an index into packs.
                VoicePack pack = packs.get(position);
                final int id = pack.getId();
                Float price = pack.getPrice();
                String name = pack.getName();
                PayDialog payDialog = new PayDialog(getActivity(), id, price, name, payManager, new PayHelper.PayCallback() {
                    @Override
                    public void onSuccess() {
                        if (baseActivity.isActivityDestroyed())
                            return;
                        // Only the position is recorded here; the paid state is confirmed later by
                        // checkPayStatus when the fragment resumes.
                        pendingPosition = position;
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (baseActivity.isActivityDestroyed())
                            return;
                    }
                }, new PayDialog.PayDismissCallback() {
                    @Override
                    public void onDismiss() {

                    }
                });

                payDialog.show(view);
            }
        });

        recyclerView = view.findViewById(R.id.main_page_rv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so after the first page only load-more and the tips retry
        // trigger loads.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadPacks();
            }
        });
    }

    /**
     * This is the next page to request, starting at 1. It advances only when a non-empty page
     * arrives, so a failed or empty page is retried with the same number.
     */
    private int page = 1;

    /**
     * Returns at once while a load is in flight. Otherwise it sets loading and requests the page
     * for categoryId. Both callbacks clear the flag and call loadMoreComplete so the footer stops
     * spinning, but they skip everything if the activity is destroyed.
     */
    private void loadPacks() {
        if (!loading) {
            loading = true;
            packLoader.loadVoicePacks(categoryId, page, new VoiceListUpdateCallback() {
                @Override
                public void onError(String msg) {
                    //刷新失败
                    com.android.sdk.core.util.LogUtil.i(tag, "onFail " + msg);
                    if (baseActivity.isActivityDestroyed())
                        return;

                    loading = false;
                    recyclerView.loadMoreComplete();
                    // Only a failure on the first page swaps the list for the error tips; a
                    // failure on a later page keeps the rows already shown.
                    if (page == 1) {
                        recyclerView.setVisibility(View.GONE);
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setText("获取数据失败，请稍后再试");
                    }
                }

                @Override
                public void onUpdated(List data) {
                    com.android.sdk.core.util.LogUtil.i(tag, "get2 " + data);
                    if (baseActivity.isActivityDestroyed())
                        return;
                    loading = false;
                    recyclerView.loadMoreComplete();
                    // A null or empty result leaves both page and the list unchanged. For example,
                    // after pages 1 and 2 have loaded, page is 3, and an empty reply keeps it at
                    // 3.
                    if (data != null && data.size() > 0) {
                        page++;
                        tipsView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        packs.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    int clickedPosition;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // PayHelper is created here; the pay dialog and checkPayStatus use it.
        payManager = new PayHelper(getActivity(), "3001");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (ZBaseActivity) context;
        // The host must be both a ZBaseActivity and a MainActivity, or a cast throws. Without
        // arguments, categoryId stays 0 unless setCategoryId is called.
        mainActivity = (MainActivity) context;
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(ARG_TITLE);
            categoryId = bundle.getInt(ARG_ID);
        } else {
            title = "";
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is created before onViewCreated starts the first load.
        packLoader = new VoicePackLoader(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_all, null);
        initViews(rootView);
        // This registration is paired with the unregister call in onDestroyView.
        registerReceiver2();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // recyclerView is released and nulled only here, in onDestroy.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        unregisterReceiver2();
        super.onDestroyView();
    }

    /**
     * After a successful share, the clicked pack's id is recorded as shared through MainActivity
     * and the list is redrawn. Errors, cancels and the start event are only logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.i("share", "onResult=====");
            int packId = packs.get(clickedPosition).getId();
            ((MainActivity) getActivity()).addVoiceShareAndSave(String.valueOf(packId));
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.i("share", "onError=====");

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.i("share", "onCancel=====");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.i("share", "start=====");
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the pack stored by a successful PayDialog; a value of -1 makes checkPayStatus
        // return without doing anything.
        checkPayStatus(pendingPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The adapter holds this same list instance, so it is only ever added to and never replaced.
     * Because it is initialised with the object, it exists before setupRecyclerView runs.
     */
    private List<VoicePack> packs = new ArrayList<>();

    /**
     * Replaces the category read from the arguments; only loads started after this call use the
     * new value.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page loads only once the views exist, because the load callbacks touch
        // recyclerView and tipsView.
        loadPacks();
    }

    protected void openPack(VoicePack pack) {
        // A null pack shows a toast instead of opening the activity.
        if (pack == null) {
            Toast.makeText(getContext().getApplicationContext(), "出错了，请稍后再试...", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getContext(), FunnyVoiceActivity.class);
        // The pack is passed under the key "VPACK", which the receiving activity must read.
        intent.putExtra("VPACK", pack);
        startActivity(intent);
    }

    /**
     * Handles pay-success broadcasts that carry a pack id; -1 means the id is missing and nothing
     * happens. A matching type 1 pack is marked paid, and a matching type 2 pack is recorded as
     * shared through MainActivity. Other types are ignored. The loop does not stop at the first
     * match, so every pack with that id is updated.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int payPackId = intent.getIntExtra("key_pack_id", -1);
            if (payPackId != -1 && packs != null && packs.size() > 0) {
                int size = packs.size();
                for (int i = 0; i < size; i++) {
                    VoicePack voicePack = packs.get(i);

                    if (voicePack.getType() == 1) {
                        if (voicePack.getId() == payPackId) {
                            voicePack.setPay(true);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (voicePack.getType() == 2) {
                        if (voicePack.getId() == payPackId) {
                            ((MainActivity) getActivity()).addVoiceShareAndSave(String.valueOf(payPackId));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
