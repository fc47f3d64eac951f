/*
 * Exercises the favourite-folder screen through its views, with singletons reset before each test.
 * Data is seeded through VoiceFavoFolderManager and VoiceFavoManager. The activity is then driven
 * by clicks, long-presses, popup-menu picks and name dialogs. Each step is checked both in stored
 * folders and in the RecyclerView rows. After any action that posts work, the main looper must be
 * drained before asserting.
 */
package org.norletra.newactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.Singletons;
import org.norletra.AppApplication;
import org.norletra.R;
import org.norletra.bean.VoiceInfo;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** My collection: the favourite folders, each job from the screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyCollectionTest {

    private Context context;

    @Before
    public void freshSingletons() throws Exception {
        Singletons.reset();
        context = AppApplication.getAppContext();
    }

    private static void idle() {
        // Drains everything queued on the main looper so posted UI and data updates land before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition would return null. The 480×800 box fits the few rows
        // used here.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Types a name into the latest name dialog and presses its OK button. */
    private static void enterName(String name) {
        // The name dialog is found as the most recent dialog and searched through its decor view,
        // where its input and OK button live.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(name);
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        idle();
    }

    private static void pickMenu(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the listener registered on the latest popup with the item looked up by id, as a
        // tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    private List<String> folderNames() {
        List<String> names = new ArrayList<>();
        // loadAll lists the default folder first, which the list assertions and the get(1) below
        // rely on.
        for (VoiceFavoFolder f : VoiceFavoFolderManager.getInstance(context).loadAll()) names.add(f.getName());
        return names;
    }

    @Test
    public void listsCreatesRenamesDeletesAndOpensFolders() {
        long defaultId = VoiceFavoFolderManager.getInstance(context).getDefaultFolders().get(0).getId();
        VoiceFavoManager favos = new VoiceFavoManager(context);
        // Two favourites in the default folder give the "2" in the row's size text and the count
        // carried by the open intent.
        for (String title : new String[]{"a", "b"}) {
            VoiceFavo favo = new VoiceFavo();
            favo.setTitle(title);
            favo.setFolderId(defaultId);
            favos.insert(favo);
        }
        ActivityMyCollection activity = Robolectric.buildActivity(ActivityMyCollection.class).setup().get();
        // Draining the looper after setup lets the adapter receive its folders before rows are
        // read.
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals("默认收藏夹", rowText(list, 0, R.id.folder_name));
        assertEquals("2条语音", rowText(list, 0, R.id.tv_size));

        // a new folder: an empty name is refused, a new one is stored and listed
        activity.findViewById(R.id.new_folder).performClick();
        enterName("");
        // An empty name only shows the toast. The folder list stays unchanged, so the next call
        // enters a valid name.
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        enterName("Mine");
        assertEquals(Arrays.asList("默认收藏夹", "Mine"), folderNames());
        assertEquals("Mine", rowText(list, 1, R.id.folder_name));
        assertEquals("0条语音", rowText(list, 1, R.id.tv_size));

        // the default folder has no rename/delete menu
        row(list, 0).performLongClick();
        assertEquals("默认收藏夹不能删除和重命名", ShadowToast.getTextOfLatestToast());

        // rename from the long-press menu
        row(list, 1).performLongClick();
        pickMenu(R.id.menu_rename);
        enterName("Ours");
        assertEquals(Arrays.asList("默认收藏夹", "Ours"), folderNames());
        assertEquals("Ours", rowText(list, 1, R.id.folder_name));

        // delete from the long-press menu, after the confirmation (its button label is blank, so the
        // button is hidden; the click goes to it directly)
        VoiceFavo kept = new VoiceFavo();
        // Index 1 is the renamed folder because the default one always lists first. A favourite
        // placed there lets the delete be checked for removing its contents too.
        kept.setFolderId(VoiceFavoFolderManager.getInstance(context).loadAll().get(1).getId());
        favos.insert(kept);
        row(list, 1).performLongClick();
        pickMenu(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("默认收藏夹"), folderNames());
        assertTrue(favos.getFavosByFolderId(kept.getFolderId()).isEmpty());
        // The adapter shrinks to the default folder only, matching the stored list.
        assertEquals(1, list.getAdapter().getItemCount());

        // a tap opens the folder
        row(list, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceFavoListActivity.class.getName(), opened.getComponent().getClassName());
        // The opened folder travels as a VoiceInfo extra. The folder id sits in its duration
        // field, "sys" in its url, and the favourite count in its count field.
        VoiceInfo folder = (VoiceInfo) opened.getSerializableExtra("VFAVFOLDER");
        assertEquals(defaultId, folder.getDuration());
        assertEquals("sys", folder.getUrl());
        assertEquals(2, folder.getCount());
    }
}
