/*
 * These tests cover the screen for a single favourites folder, with VoiceStoreJobsTest's setup
 * providing the server stub and context. Each test inserts VoiceFavo rows into a folder "Mine"
 * through VoiceFavoManager. It then opens VoiceFavoListActivity with a VoiceInfo extra built from
 * that folder and drives its rows, the title bar's "more" menu, popups and dialogs. Downloads come
 * from the local VoiceServer. await advances the main looper's clock and also sleeps in real time,
 * so both posted callbacks and background download or conversion threads make progress. Assertions
 * check the rendered list and the database together. Tests that convert end by waiting for
 * VoiceUtils to go idle, so no conversion outlives its test.
 */
package org.norletra.newactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.AppApplication;
import org.norletra.R;
import org.norletra.adapter.helper.ItemMoveListener;
import org.norletra.bean.VoiceInfo;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.manager.VoiceTypeManager;
import org.norletra.util.FilePathHelper;
import org.norletra.util.VoiceUtils;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.VoiceServer;

/** One favourites folder: its voices, each job from the screen. */
@RunWith(RobolectricTestRunner.class)
public class VoiceFavoListActivityTest {

    /**
     * These are the expected digests of server voices 1101 and 1102, indexed by voice number minus
     * one. They are stored as each favourite's fileMd5 and compared with the hash of the
     * downloaded file.
     */
    private static final String[] MD5 = {"a39fa08559a6cbd79ec11c7e594a7934", "f709c41846f67800e90260cddc3b3137"};

    private Application app;
    private VoiceFavoFolderManager folders;
    private VoiceFavoManager favos;
    /**
     * The folder every favo() row goes into, and the folder each test opens.
     */
    private VoiceFavoFolder folder;
    /**
     * The target of copies and conversions, which sits at position 2 in the folder picker.
     */
    private VoiceFavoFolder other;

    @Before
    public void setUp() throws Exception {
        // The shared setup must run before AppApplication.getAppContext is read and before any
        // folder is created.
        new VoiceStoreJobsTest().setUp();
        PackJobsTest.downloadService();
        app = (Application) AppApplication.getAppContext();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every fake media source reports a 1000 ms duration and no preparation delay.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        folders = VoiceFavoFolderManager.getInstance(app);
        favos = new VoiceFavoManager(app);
        // "Mine" is created before "Other". In the picker this gives position 1 to "Mine" and
        // position 2 to "Other".
        folder = PackJobsTest.folder("Mine");
        other = PackJobsTest.folder("Other");
    }

    /** A favourite of voice 1101 or 1102 of the server, with the given sort index. */
    private VoiceFavo favo(String title, int voice, float sortIndex) {
        VoiceFavo f = new VoiceFavo();
        f.setTitle(title);
        f.setFolderId(folder.getId());
        // The voice number builds the server file name. For example, voice 2 gives BASE +
        // "voices/1102.wav". Only 1 and 2 are valid, because MD5 has two entries.
        f.setUrl(VoiceServer.BASE + "voices/110" + voice + ".wav");
        f.setFileMd5(MD5[voice - 1]);
        f.setSize(3244L);
        f.setPath("");
        f.setP1("0");
        f.setSortIndex(sortIndex);
        // Each call inserts a new row at once, so a test sets up its folder simply by calling this
        // several times.
        favos.insert(f);
        return f;
    }

    /** Puts the server's file of a favourite in the download cache, as if downloaded before. */
    private static void cache(VoiceFavo f) throws Exception {
        // The target is the cache path the app derives from the URL. Copying the server's own file
        // there makes a later hash or conversion see the real data.
        File file = new File(FilePathHelper.getCachePath(f.getUrl()));
        file.getParentFile().mkdirs();
        // The source is the stub file with the same name, such as 1101.wav. Files.copy throws if
        // the cache file already exists, so cache() can be called once per URL in a test.
        Files.copy(new File("stubs/server/voices/" + new File(f.getUrl()).getName()).toPath(), file.toPath());
    }

    private ActivityController<VoiceFavoListActivity> open(VoiceFavoFolder f) {
        VoiceInfo info = new VoiceInfo();
        // VoiceInfo carries the folder in borrowed fields: the folder id in duration, its name in
        // title and its creator in url. The screen gets them under the key "VFAVFOLDER".
        info.setDuration(f.getId());
        info.setTitle(f.getName());
        info.setUrl(f.getCreator());
        Intent intent = new Intent(app, VoiceFavoListActivity.class).putExtra("VFAVFOLDER", info);
        // setup() runs create, start and resume, so the list is loaded when the controller is
        // returned.
        return Robolectric.buildActivity(VoiceFavoListActivity.class, intent).setup();
    }

    private static RecyclerView list(VoiceFavoListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        // Laying out 480x800 binds the visible rows, which is enough for the four-voice tests.
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static View row(VoiceFavoListActivity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> shown(VoiceFavoListActivity activity) {
        RecyclerView list = list(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(activity, i).findViewById(R.id.tv_text)).getText().toString());
        }
        return titles;
    }

    private List<String> titles(VoiceFavoFolder f) {
        List<String> titles = new ArrayList<>();
        // These titles come from the database, not the screen. They show what really stays in a
        // folder after a delete or a copy.
        for (VoiceFavo v : favos.getFavosByFolderId(f.getId())) titles.add(v.getTitle());
        return titles;
    }

    /** Lets the downloader, the converter and the main looper run until the condition holds. */
    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        // The loop runs at most 600 rounds. Each round moves the main looper 50 ms forward and
        // sleeps 20 ms of real time for the download and conversion threads.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // If the condition never holds, this assertion fails the test instead of letting it go on
        // with stale state.
        assertTrue(done.getAsBoolean());
    }

    private static PopupWindow popup() {
        // The latest popup from the shadow application is whichever menu or convert panel the last
        // click opened.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void more(VoiceFavoListActivity activity, int item) {
        ((CommonTitleBar) activity.findViewById(R.id.titleBar)).getRightTextView().performClick();
        popup().getContentView().findViewById(item).performClick();
    }

    /** Picks the folder at the position in the folder picker and confirms. */
    private static void pickFolder(int position) {
        // The picker is the latest dialog. Its list is laid out by hand so the row at the given
        // position has a holder to click.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView list = picker.findViewById(R.id.listview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        picker.findViewById(R.id.oktv).performClick();
    }

    @Test
    public void listsVoicesBySortIndexAndPlaysOneAfterDownloadingIt() throws Exception {
        // The rows are inserted out of order, so only the sort index can put "one" first.
        favo("two", 2, 2);
        final VoiceFavo one = favo("one", 1, 1);
        VoiceFavoListActivity activity = open(folder).get();
        assertEquals(Arrays.asList("one", "two"), shown(activity));
        assertEquals("Mine", ((CommonTitleBar) activity.findViewById(R.id.titleBar)).getCenterTextView().getText());

        row(activity, 0).performClick();
        // The voice is downloaded to the cache path its URL maps to, and that file's hash must
        // equal the expected digest.
        final String path = FilePathHelper.getCachePath(one.getUrl());
        await(() -> activity.audioPlayer.isPlaying());
        assertEquals(MD5[0], org.norletra.util.FileHasher.hash(new File(path)));
        // a second tap on the playing voice stops it
        row(activity, 0).performClick();
        assertFalse(activity.audioPlayer.isPlaying());
    }

    @Test
    public void convertsOneWithAnEffectAndCopiesItIntoAnotherFolder() throws Exception {
        VoiceFavo one = favo("one", 1, 1);
        // Caching the file before the screen opens lets conversion start without a download.
        cache(one);
        VoiceFavoListActivity activity = open(folder).get();
        row(activity, 0).findViewById(R.id.btn_go_convert_voice).performClick();
        View convert = popup().getContentView();
        convert.findViewById(R.id.btn_convert).performClick();
        // Position 2 is "Other".
        pickFolder(2);
        await(() -> favos.getFavosByFolderId(other.getId()).size() == 1);

        VoiceFavo copy = favos.getFavosByFolderId(other.getId()).get(0);
        // The expected effect is the first type returned by getVoiceTypesByTypeAndGender(1). The
        // copy's title becomes "one-" plus that effect's name.
        String type = VoiceTypeManager.getInstance(app).getVoiceTypesByTypeAndGender(1).get(0).getName();
        assertEquals("one-" + type, copy.getTitle());
        // The copy keeps the source URL but has its own converted file.
        assertEquals(one.getUrl(), copy.getUrl());
        assertTrue(new File(copy.getPath()).length() > 0);
        // The source folder keeps only its original voice: a conversion copies and never moves.
        assertEquals(Arrays.asList("one"), titles(folder));
        // The test waits for the converter to be idle so it does not run on into the next test.
        await(() -> !VoiceUtils.getInstance(app).isBusy());
    }

    /** From the "more" menu: convert all into the folder "Other", downloading what is missing. */
    private void convertAll(VoiceFavoListActivity activity) throws Exception {
        // Converting from the "more" menu shows an effects panel for the whole folder.
        more(activity, R.id.tv_favo_more_convert);
        // the first voice is downloaded before the effects show
        await(() -> popup().getContentView().findViewById(R.id.btn_convert_all) != null);
        // The convert-all button only exists after the first voice is downloaded, so the click
        // waits for it.
        popup().getContentView().findViewById(R.id.btn_convert_all).performClick();
        // The converted copies go to "Other".
        pickFolder(2);
        // the size warning's buttons have blank labels, so they are hidden: the click goes to them directly
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void downloadsAndConvertsAllWithTheProgressDialog() throws Exception {
        favo("one", 1, 1);
        favo("two", 2, 2);
        VoiceFavoListActivity activity = open(folder).get();
        convertAll(activity);
        // After the warning is accepted, the latest dialog is the progress dialog, and it is
        // showing while work runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(() -> favos.getFavosByFolderId(other.getId()).size() == 2);
        await(() -> !VoiceUtils.getInstance(app).isBusy());

        // The progress dialog closes once every voice is converted and the converter is idle.
        assertFalse(progress.isShowing());
        // each copy keeps its own voice's data
        List<String> urls = new ArrayList<>();
        for (VoiceFavo copy : favos.getFavosByFolderId(other.getId())) urls.add(copy.getUrl());
        assertTrue(urls.contains(VoiceServer.BASE + "voices/1101.wav"));
        assertTrue(urls.contains(VoiceServer.BASE + "voices/1102.wav"));
    }

    @Test
    public void aVoiceThatFailsToDownloadIsCountedOnceInTheResult() throws Exception {
        favo("one", 1, 1);
        favo("two", 2, 2);
        // The third favourite is first inserted as voice 1. Its URL is then switched to a file the
        // server does not have, so its download fails.
        VoiceFavo gone = favo("gone", 1, 3);
        gone.setUrl(VoiceServer.BASE + "voices/9999.wav");
        favos.insert(gone);
        convertAll(open(folder).get());
        await(() -> favos.getFavosByFolderId(other.getId()).size() == 2);
        await(() -> !VoiceUtils.getInstance(app).isBusy());

        TextView result = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The result dialog reports one voice that could not be saved because of its format and
        // two completed. The failure is counted once, not once per step.
        assertEquals("1条语音因格式问题无法保存，共完成2", result.getText().toString());
    }

    @Test
    public void selectsSeveralVoicesAndDeletesThem() {
        favo("one", 1, 1);
        favo("two", 2, 2);
        favo("three", 1, 3);
        VoiceFavoListActivity activity = open(folder).get();
        // Choosing select from the menu shows the check bar, and row taps then toggle selection
        // instead of playing.
        more(activity, R.id.tv_favo_more_select);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_check_root).getVisibility());
        // Rows 0 and 2 are "one" and "three". Confirming deletes both, and the check bar is hidden
        // again.
        row(activity, 0).performClick();
        row(activity, 2).performClick();
        activity.findViewById(R.id.tv_check_ok).performClick();

        assertEquals(Arrays.asList("two"), titles(folder));
        assertEquals(Arrays.asList("two"), shown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_check_root).getVisibility());
    }

    @Test
    public void reorderedVoicesKeepTheirOrderAfterARestart() {
        favo("one", 1, 1);
        favo("two", 2, 2);
        ActivityController<VoiceFavoListActivity> screen = open(folder);
        more(screen.get(), R.id.tv_favo_more_select);
        // the sort handle starts the drag; each step of the drag is a move of the list's adapter
        row(screen.get(), 0).findViewById(R.id.iv_sort).performLongClick();
        ((ItemMoveListener) list(screen.get()).getAdapter()).onItemMove(0, 1);
        assertEquals(Arrays.asList("two", "one"), shown(screen.get()));
        // The screen is destroyed before a new one opens, so the order shown afterwards must come
        // from what was stored.
        screen.pause().stop().destroy();

        assertEquals(Arrays.asList("two", "one"), shown(open(folder).get()));
    }

    @Test
    public void theSelectionFollowsItsVoicesThroughADragAndASwipe() {
        favo("one", 1, 1);
        favo("two", 2, 2);
        favo("three", 1, 3);
        favo("four", 2, 4);
        VoiceFavoListActivity activity = open(folder).get();
        more(activity, R.id.tv_favo_more_select);
        // "one" and "four" are selected.
        row(activity, 0).performClick();
        row(activity, 3).performClick();
        ItemMoveListener adapter = (ItemMoveListener) list(activity).getAdapter();
        // The move gives two, one, three, four. The swipe then removes "two", leaving one, three,
        // four with "one" and "four" still selected, so confirming keeps only "three".
        adapter.onItemMove(0, 1);
        adapter.onItemSwiped(0);
        activity.findViewById(R.id.tv_check_ok).performClick();

        assertEquals(Arrays.asList("three"), titles(folder));
        assertEquals(Arrays.asList("three"), shown(activity));
    }

    @Test
    public void renamesTheFolderButNotTheDefaultOne() {
        VoiceFavoListActivity activity = open(folder).get();
        more(activity, R.id.tv_favo_more_rename);
        // The rename dialog is the latest dialog. Its input starts with the folder's current name.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText input = dialog.findViewById(R.id.et_dialog_input);
        assertEquals("Mine", input.getText().toString());
        input.setText("Ours");
        dialog.findViewById(R.id.btn_dialog_ok).performClick();

        // The new name is written to the database and shown in the title bar.
        assertEquals("Ours", folders.load(folder.getId()).getName());
        assertEquals("Ours", ((CommonTitleBar) activity.findViewById(R.id.titleBar)).getCenterTextView().getText());
        // The first default folder's "more" menu hides rename.
        VoiceFavoListActivity standard = open(folders.getDefaultFolders().get(0)).get();
        ((CommonTitleBar) standard.findViewById(R.id.titleBar)).getRightTextView().performClick();
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.tv_favo_more_rename).getVisibility());
    }
}
