/*
 * Lists the user's favorite folders and lets them be created, renamed and deleted. refreshFolders
 * rebuilds folderItems from favoriteFolderDao, turning each VoiceFavoFolder into a VoiceInfo row
 * with a favorite count taken from favoriteDao. It then copies the rows into displayItems, the
 * list the FolderAdapter was given, and notifies the adapter. A long click on a folder opens a
 * rename/delete menu unless the folder's creator is "sys", and a plain click opens
 * VoiceFavoListActivity with that row's VoiceInfo. Every create, rename or delete ends in
 * refreshFolders, and onResume refreshes as well, plus once more whenever the VIP check changes
 * isLoggedIn.
 */
package org.norletra.newactivities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.norletra.R;
import org.norletra.adapter.FolderAdapter;
import org.norletra.activitis.BaseActivity;
import org.norletra.bean.VoiceInfo;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.pay.VipManager;
import org.norletra.stats.Analytics;
import org.norletra.view.BaseDialog;
import org.norletra.view.PlaceholderView;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;

public class ActivityMyCollection extends BaseActivity {

    private RecyclerView recyclerView;
    private FolderAdapter adapter;

    /**
     * Rows built by refreshFolders, one per folder in the same order as folders, rebuilt from
     * empty on each refresh.
     */
    private List<VoiceInfo> folderItems = new ArrayList<>();
    /**
     * The adapter's backing list: refreshFolders replaces its contents in place with clear and
     * addAll, so the adapter keeps the same list reference.
     */
    private List<VoiceInfo> displayItems = new ArrayList<>();

    /**
     * Last result of favoriteFolderDao.loadAll(). It is used for duplicate-name checks and to map
     * a long-clicked position back to its folder.
     */
    private List<VoiceFavoFolder> folders = new ArrayList<>();
    /**
     * Reassigned for each folder inside refreshFolders, so after a refresh it holds only the
     * favorites of the last folder.
     */
    private List<VoiceFavo> favorites = new ArrayList<>();
    private List<VoiceFavo> pendingFavorites = new ArrayList<>();

    private VoiceFavoManager favoriteDao;
    private VoiceFavoFolderManager favoriteFolderDao;

    /**
     * Holds whichever name dialog was opened last; the anonymous subclasses dismiss themselves
     * through this field.
     */
    private BaseDialog dialog;

    /**
     * Set only by the VIP check in onResume and false until then; while it is false, shared user
     * folders show at most three favorites.
     */
    private boolean isLoggedIn;

    // 显示弹框
    private AlertDialog.Builder dialogBuilder;
    // 弹框
    private AlertDialog alertDialog;

    // 弹出重命名和删除菜单
    private void showFolderMenu(View view, final VoiceFavoFolder folder) {
        // 使用PopupMenu
        PopupMenu popup = new PopupMenu(getActivityContext(), view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_rename:
                        renameFolder(folder);
                        break;
                    case R.id.menu_delete:
                        confirmDeleteFolder(folder);
                        break;
                    default:
                        break;
                }
                // Returning false reports the menu click as not consumed; the chosen action has
                // already run.
                return false;
            }
        });
        popup.inflate(R.menu.popup_my_collection_folder);
        popup.show();
    }

    // 删除收藏夹
    private void deleteFolder(final VoiceFavoFolder folder) {
        // Favorites of the folder are removed by folder id before the folder row itself, so none
        // is left pointing at a deleted id.
        favoriteDao.deleteByFolderId(folder.getId());
        favoriteFolderDao.delete(folder);
        refreshFolders();
        Analytics.onEvent("");
    }

    // 重命名收藏夹
    private void renameFolder(final VoiceFavoFolder folder) {
        showRenameDialog(folder);
    }

    private void confirmDeleteFolder(final VoiceFavoFolder folder) {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("");
        dialogBuilder.setMessage("删除此收藏夹，将会删除这个收藏夹里面的全部内容，确定要删除这个收藏夹吗");
        dialogBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both buttons dismiss through the alertDialog field, which is assigned
                        // before show(), so it refers to this dialog.
                        alertDialog.dismiss();
                        deleteFolder(folder);
                        Toast.makeText(getApplicationContext(), "删除收藏夹成功",Toast.LENGTH_SHORT).show();
                    }
                });

        dialogBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
            }
        });
        dialogBuilder.setCancelable(true);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    // 修改收藏夹名字
    private void showRenameDialog(final VoiceFavoFolder folder) {
        dialog = new PlaceholderView(this) {
            @Override
            protected void onCancel() {
                dialog.dismiss();
            }

            @Override
            protected void onConfirm(String message) {
                // The name is checked first for emptiness, then against every loaded name,
                // including this folder's own current name, so keeping the same name shows the
                // duplicate toast.
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (isNameTaken(message)) {
                        Toast.makeText(getContext(), "跟已有名字重复，请输入一个新名字", Toast.LENGTH_SHORT).show();
                    } else {
                        folder.setName(message);
                        favoriteFolderDao.update(folder);
                        refreshFolders();
                        dialog.dismiss();
                        Analytics.onEvent("");
                    }
                }
            }
        };
        dialog.setTitle("");
        dialog.setTexts("", "");
        dialog.show();
    }

    /**
     * 查询所有{@link VoiceFavoFolder}
     */
    private void refreshFolders() {
        // runOnUiThread runs at once when called on the UI thread and otherwise posts the work
        // there; the DAO reads and the adapter update both happen on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                folders = favoriteFolderDao.loadAll();

                folderItems.clear();
                int size = folders.size();
                for (int i = 0; i < size; i++) {
                    favorites = favoriteDao.getFavosByFolderId(folders.get(i).getId());
                    VoiceInfo voice = new VoiceInfo();
                    // Duration carries the folder id and path carries getP2, so the VoiceInfo
                    // handed to VoiceFavoListActivity identifies its folder.
                    voice.setDuration(folders.get(i).getId());
                    voice.setTitle(folders.get(i).getName());
                    voice.setPath(folders.get(i).getP2());
                    String who = String.valueOf(1);
                    // isShare is true only when getP2 equals "1".
                    boolean isShare = who.equals(folders.get(i).getP2());

                    if (!"sys".equals(folders.get(i).getCreator()) && !isLoggedIn) {
                        // 非默认收藏夹且 isLoggedIn 为 false 时，分享的收藏夹最多显示 3 条
                        if (isShare) {
                            // For example, five favorites show as 3 and two favorites stay 2; once
                            // isLoggedIn becomes true the full five are shown.
                            voice.setCount(Math.min(favorites.size(), 3));
                        } else {
                            voice.setCount(favorites.size());
                        }
                    } else {
                        // 其余情况显示全部数量
                        voice.setCount(favorites.size());
                    }
                    // Url carries the creator, so each row keeps whether its folder is "sys" or
                    // "user".
                    voice.setUrl(folders.get(i).getCreator());
                    folderItems.add(voice);
                }
                displayItems.clear();
                displayItems.addAll(folderItems);
                // A full data-set notification; no item-level change events are sent.
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Exact, case-sensitive comparison against the names in folders as of the last refresh.
     */
    private boolean isNameTaken(String name) {
        int size = folders.size();
        for (int i = 0; i < size; i++) {
            if (name.equals(folders.get(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 绑定新建收藏夹事件，点击后弹框输入收藏夹名字
     */
    private void bindNewFolderButton() {
        findViewById(R.id.new_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewFolderDialog();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new FolderAdapter(this, displayItems);
        adapter.setListener(new FolderAdapter.OnFolderActionListener() {
            @Override
            public boolean onFolderLongClick(View view, int position) {
                // The position indexes folders directly, which matches displayItems because
                // refreshFolders builds the rows in the same order as folders.
                VoiceFavoFolder folderItem = folders.get(position);
                // "sys" marks default folders; returning true marks the long click as consumed
                // after the toast.
                if(folderItem == null || "sys".equals(folderItem.getCreator())) {
                    showToast("默认收藏夹不能删除和重命名");
                    return true;
                }
                showFolderMenu(view, folderItem);
                return false;
            }

            @Override
            public boolean onFolderClick(FolderAdapter.FolderViewHolder holder, int position) {
                // The clicked row's VoiceInfo travels under the key "VFAVFOLDER".
                VoiceInfo folderItem = displayItems.get(position);

                Bundle bundle = new Bundle();
                bundle.putSerializable("VFAVFOLDER", folderItem);
                openActivity(VoiceFavoListActivity.class, bundle);
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 输入新收藏夹名字
     */
    private void showNewFolderDialog() {
        dialog = new PlaceholderView(this) {
            @Override
            protected void onCancel() {
                dialog.dismiss();
            }

            @Override
            protected void onConfirm(String message) {
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (isNameTaken(message)) {
                        Toast.makeText(getContext(), "跟已有名字重复，请输入一个新名字", Toast.LENGTH_SHORT).show();
                    } else {
                        // 创建
                        VoiceFavoFolder newFolder = new VoiceFavoFolder();
                        newFolder.setName(message);
                        // One timestamp fills both creation and update time, stored as a decimal
                        // string of epoch milliseconds.
                        long createTime = System.currentTimeMillis();
                        newFolder.setCreateTime(String.valueOf(createTime));
                        newFolder.setUpdateTime(String.valueOf(createTime));
                        // Creator "user" keeps the folder editable; the long-click handler blocks
                        // only "sys" folders.
                        newFolder.setCreator("user");
                        long id = favoriteFolderDao.insert(newFolder);
                        // 插入成功后以返回的 id 作为排序序号再保存一次
                        if (id > 0) {
                            // For example, an insert returning id 7 sets sort index 7 before
                            // insert is called a second time; a non-positive id skips this step.
                            newFolder.setSortIndex(id);
                            favoriteFolderDao.insert(newFolder);
                        }
                        refreshFolders();
                        dialog.dismiss();
                        Analytics.onEvent("");
                    }
                }
            }
        };
        dialog.setTitle("");
        dialog.setTexts("", "");
        dialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        initTitleBar("");
        // The folder store comes from a shared getInstance, while each activity creates its own
        // favorite store.
        favoriteFolderDao = VoiceFavoFolderManager.getInstance(this);
        favoriteDao = new VoiceFavoManager(this);
        // Both steps follow setContentView so findViewById can find their views. initRecyclerView
        // must create the adapter before the first refreshFolders call, which happens in onResume.
        bindNewFolderButton();
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VipManager vipManager = new VipManager();
        vipManager.checkVip(getActivityContext(), new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isVip) {
                // Refreshes again only when the VIP result differs from the current isLoggedIn, so
                // an unchanged result causes no second rebuild.
                if (isLoggedIn != isVip) {
                    isLoggedIn = isVip;
                    refreshFolders();
                }
            }
        });
        // Refreshes right away with the current isLoggedIn, so the list is up to date each time
        // the screen resumes without waiting for the VIP callback.
        refreshFolders();
    }
}
