/*
 * Shows the user's favorite folders as a drag-sortable list and lets the user create, open and
 * delete folders. Folder rows come from VoiceFavoFolderManager and per-folder favorite counts from
 * VoiceFavoManager. refreshFolders rebuilds the folders and displayInfos lists in place and then
 * notifies SortableFolderAdapter, so index i of both lists describes the same row. Creating or
 * deleting a folder writes through the managers and then calls refreshFolders, which also runs on
 * every resume. A one-time tip dialog appears whenever the fragment becomes visible, until the
 * user confirms it; that confirmation is remembered in preferences.
 */
package com.dornevex.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baseui.activity.ZBaseActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.norletra.R;
import org.norletra.adapter.SortableFolderAdapter;
import org.norletra.adapter.helper.DragStartListener;
import org.norletra.adapter.helper.ItemTouchCallback;
import org.norletra.bean.VoiceInfo;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.newactivities.VoiceFavoListActivity;
import org.norletra.pay.VipManager;
import org.norletra.stats.Analytics;
import org.norletra.util.PrefsUtil;
import org.norletra.view.BaseDialog;
import org.norletra.view.PlaceholderView;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;

public class CollectionFragment extends Fragment {

    private final String TAG = CollectionFragment.class.getSimpleName();
    protected CommonTitleBar titleBar;

    private View rootView;

    private AlertDialog.Builder deleteDialogBuilder;
    private AlertDialog deleteDialog;
    private AlertDialog predownloadDialog;


    private static String PARAM_KEY = "param_key";
    private String param;
    private boolean loginState;
    private ZBaseActivity activity;

    private RecyclerView recyclerView;
    private SortableFolderAdapter adapter;
    private BaseDialog nameInputDialog;

    private VoiceFavoFolderManager folderManager;
    private VoiceFavoManager favoManager;
    /**
     * Scratch list rebuilt on each refresh and then copied into displayInfos.
     */
    private List<VoiceInfo> folderInfos = new ArrayList<>();
    /**
     * Handed to the adapter; entry i describes folders.get(i), because refreshFolders builds both
     * lists in the same loop order.
     */
    private List<VoiceInfo> displayInfos = new ArrayList<>();
    private List<VoiceFavoFolder> folders = new ArrayList<>();
    /**
     * Result of the last loadAll; it is copied into folders only when it is non-empty.
     */
    private List<VoiceFavoFolder> latestFolders = new ArrayList<>();
    /**
     * Overwritten once per folder during a refresh; only its size is used, as that folder's
     * favorite count.
     */
    private List<VoiceFavo> folderItems = new ArrayList<>();
    private List<VoiceFavo> favos = new ArrayList<>();

    private ItemTouchHelper touchHelper;

    /**
     * The argument is stored in the fragment's arguments Bundle, so it survives recreation;
     * onAttach reads it back.
     */
    public static CollectionFragment newInstance(String param) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_KEY, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ZBaseActivity or this cast throws ClassCastException; the reference
        // is later used for runOnUiThread in refreshFolders.
        activity = (ZBaseActivity) context;
        param = getArguments().getString(PARAM_KEY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both managers need a Context, so they are created here rather than at field
        // initialisation.
        folderManager = VoiceFavoFolderManager.getInstance(getContext());
        favoManager = new VoiceFavoManager(getContext());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the container.
        rootView = View.inflate(getContext(), R.layout.fragment_collection, null);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps a showing dialog from outliving the view. If the tip dialog is
        // closed this way, its preference flag is not written, so the tip returns the next time
        // the fragment becomes visible.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (predownloadDialog != null && predownloadDialog.isShowing()) {
            predownloadDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login result is only stored in loginState; refreshFolders runs immediately without
        // waiting for this callback.
        new VipManager().checkVip(getContext(), new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isLogin) {
                if (loginState != isLogin) {
                    loginState = isLogin;
                }
            }
        });
        // Reloading on every resume picks up folder changes made while another screen was on top.
        refreshFolders();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after the super call, so the tip check runs only on a change to
        // visible.
        if (getUserVisibleHint()) {
            checkPredownloadTips();
        }
    }

    private void checkPredownloadTips() {
        // The flag defaults to false, so the tip keeps appearing until the positive button stores
        // true.
        boolean tipsShown = (boolean) PrefsUtil.getValue(getContext(), "sp_key_had_show_predownload_tips", false);
        if (!tipsShown) {
            showPredownloadTips();
        }

    }

    private void setupViews(View view) {
        setupTitleBar(view, "");
        setupRecycler(view);
    }

    private void setupTitleBar(View view, String title) {
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.getCenterTextView().setText(title);
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // right button of the title bar
                if (action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    showCreateFolderDialog();
                }
            }
        });
    }

    private void deleteFolder(VoiceFavoFolder folder) {
        // The folder's favorites are removed before the folder row, and the list is reloaded only
        // after both deletions.
        favoManager.deleteByFolderId(folder.getId());
        folderManager.delete(folder);
        refreshFolders();
        Analytics.onEvent("");
    }

    private void showPredownloadTips() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("");
        dialogBuilder.setMessage(getString(R.string.dialog_predownlod_pack_tips));
        dialogBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PrefsUtil.putValue(getContext(), "sp_key_had_show_predownload_tips", true);
            }
        });
        // Not cancelable, so back and outside taps do nothing; only the positive button closes it
        // and records the flag.
        dialogBuilder.setCancelable(false);
        predownloadDialog = dialogBuilder.create();
        predownloadDialog.show();
    }

    private void setupRecycler(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // The drag listener forwards to touchHelper, which is only assigned at the end of this
        // method; drags can start only after setup finishes, so the field is set by then.
        adapter = new SortableFolderAdapter(getContext(), displayInfos, folders, new DragStartListener() {
            @Override
            public void onDragStart(RecyclerView.ViewHolder holder) {
                touchHelper.startDrag(holder);
            }
        });
        adapter.setListener(new SortableFolderAdapter.OnSortableFolderListener() {
            @Override
            public boolean onFolderLongClick(View view, final int position) {
                // position indexes folders directly. A null entry or a creator of "sys" is treated
                // as the default folder: it shows a toast and skips the delete confirmation.
                VoiceFavoFolder folder = folders.get(position);
                if (folder == null || "sys".equals(folder.getCreator())) {
                    showToast("默认收藏夹不能删除");
                    return true;
                } else {
                    confirmDeleteFolder(folder);
                    return false;
                }
            }

            @Override
            public boolean onFolderClick(SortableFolderAdapter.SortableFolderViewHolder holder, int position) {
                // The VoiceInfo built in refreshFolders is passed whole under "VFAVFOLDER"; its
                // duration field carries the folder id.
                VoiceInfo folderInfo = displayInfos.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("VFAVFOLDER", folderInfo);
                openActivity(VoiceFavoListActivity.class, bundle);
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        // The touch helper is created and attached only after the adapter is installed, because
        // ItemTouchCallback wraps that adapter.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void confirmDeleteFolder(final VoiceFavoFolder folder) {
        // A new builder and dialog are made on each long click, replacing the previous dialog held
        // in deleteDialog.
        deleteDialogBuilder = new AlertDialog.Builder(getContext());
        deleteDialogBuilder.setTitle("");
        deleteDialogBuilder.setMessage("删除此收藏夹，将会删除这个收藏夹里面的全部内容，确定要删除这个收藏夹吗");
        deleteDialogBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // deleteDialog is assigned before show(), so it refers to this dialog whenever a
                // button is pressed.
                deleteDialog.dismiss();
                deleteFolder(folder);
                Toast.makeText(getContext(), "删除收藏夹成功", Toast.LENGTH_SHORT).show();
            }
        });
        deleteDialogBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDialog.dismiss();
            }
        });
        // Cancelable, so back or an outside tap closes the dialog without deleting anything.
        deleteDialogBuilder.setCancelable(true);
        deleteDialog = deleteDialogBuilder.create();
        deleteDialog.show();
    }

    private void showCreateFolderDialog() {
        nameInputDialog = new PlaceholderView(getContext()) {
            @Override
            protected void onCancel() {
                nameInputDialog.dismiss();
            }

            @Override
            protected void onConfirm(String msg) {
                // An empty or duplicate name only shows a toast and leaves the dialog open; only a
                // successful save dismisses it.
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
                } else if (folderNameExists(msg)) {
                    Toast.makeText(getContext(), "跟已有名字重复，请输入一个新名字", Toast.LENGTH_SHORT).show();
                } else {
                    VoiceFavoFolder folder = new VoiceFavoFolder();
                    folder.setName(msg);
                    // The same millisecond value is used for both create and update times, stored
                    // as a decimal string.
                    long createTime = System.currentTimeMillis();
                    folder.setCreateTime(String.valueOf(createTime));
                    folder.setUpdateTime(String.valueOf(createTime));
                    folder.setCreator("user");
                    // The first insert returns the row id. If the id is positive, it is copied
                    // into sortIndex and the folder is inserted again carrying it. A non-positive
                    // id skips that second write, but the list still refreshes and the dialog
                    // still closes.
                    long id = folderManager.insert(folder);
                    if (id > 0) {
                        folder.setSortIndex(id);
                        folderManager.insert(folder);
                    }
                    refreshFolders();
                    nameInputDialog.dismiss();
                    Analytics.onEvent("");
                }
            }
        };
        nameInputDialog.setTitle("");
        nameInputDialog.setTexts("", "");
        nameInputDialog.show();

    }

    /**
     * Exact, case-sensitive match against the currently loaded folders, so "Work" and "work" both
     * pass.
     */
    private boolean folderNameExists(String name) {
        int size = folders.size();
        for (int i = 0; i < size; i++) {
            if (name.equals(folders.get(i).getName())) {
                return true;
            }
        }
        return false;
    }

    private void refreshFolders() {
        // The body runs on the UI thread, immediately if already on it, so the database reads
        // below happen on that thread too.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                latestFolders = folderManager.loadAll();
                // An empty result leaves folders, displayInfos and the adapter exactly as they
                // were.
                if (latestFolders.size() > 0) {
                    folders.clear();
                    folders.addAll(latestFolders);

                    folderInfos.clear();
                    int count = folders.size();
                    for (int i = 0; i < count; i++) {
                        // The favorites of each folder are loaded only to count them.
                        folderItems = favoManager.getFavosByFolderId(folders.get(i).getId());
                        VoiceInfo info = new VoiceInfo();
                        // VoiceInfo serves as the row model: duration holds the folder id, title
                        // the name, path the P2 value, count the number of favorites and url the
                        // creator.
                        info.setDuration(folders.get(i).getId());
                        info.setTitle(folders.get(i).getName());
                        info.setPath(folders.get(i).getP2());
                        info.setCount(folderItems.size());
                        info.setUrl(folders.get(i).getCreator());
                        folderInfos.add(info);
                    }

                    displayInfos.clear();
                    displayInfos.addAll(folderInfos);
                    // The adapter is notified only after both lists have been fully rebuilt.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A null bundle starts the activity without extras.
     */
    protected void openActivity(Class<?> pClass, Bundle bundle) {
        Intent intent = new Intent(getContext(), pClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
