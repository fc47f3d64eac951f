/*
 * Exercises the voice-pack screen under Robolectric: playing, converting and favouriting single
 * voices, collecting or downloading a whole pack, and the pay and share locks on packs after their
 * first voices. Each test opens FunnyVoiceActivity with a VoicePack parsed by Gson from a short
 * JSON literal and waits until its list holds the pack's voices plus two further rows. Setup
 * reuses VoiceStoreJobsTest's setup and its context, field and waitFor helpers, resets the share
 * flag, connects the downloader's service in-process, and gives every media source 500 ms. Most
 * checks wait for the VoiceFavo store, the popups and dialogs, and the VoiceUtils converter to
 * settle, because downloads and conversions finish on other threads.
 */
package org.norletra.newactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.norletra.newactivities.VoiceStoreJobsTest.context;
import static org.norletra.newactivities.VoiceStoreJobsTest.field;
import static org.norletra.newactivities.VoiceStoreJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.umeng.socialize.ShareAction;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.R;
import org.norletra.adapter.VoiceCellAdapter;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.db.entity.VoiceType;
import org.norletra.manager.VoiceTypeManager;
import org.norletra.player.VoicePlayer;
import org.norletra.util.FilePathHelper;
import org.norletra.util.FileUtils;
import org.norletra.util.VoiceUtils;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;
import org.norletra.voicepack.model.VoicePack;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.VoiceServer;

/** The voice-pack screen: play, convert, favourite, collect, download and the locks. */
@RunWith(RobolectricTestRunner.class)
public class PackJobsTest {

    /**
     * Pack 11 is free (type 0) with 2 voices; its voices are cells 1101 and 1102, the pack id
     * times 100 plus the voice's index.
     */
    static final String FREE = "{id:11,name:'笑声音效',type:0,count:2}";
    /**
     * Pack 12 has type 1, a price of 6 and 4 voices, the case the locks apply to.
     */
    static final String PAID = "{id:12,name:'机器人台词',type:1,price:6,count:4}";
    private VoiceFavoManager favos;

    @Before
    public void setUp() throws Exception {
        // Runs VoiceStoreJobsTest's setup so both suites start from the same server and database
        // state.
        new VoiceStoreJobsTest().setUp();
        // Leaves sharing unfinished unless a test turns it on, so no screen unlocks by accident.
        ShareAction.setShareDone(false);
        downloadService();
        // A short 500 ms duration lets played voices finish quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // A fresh manager for each test, used to read back what the screen stored.
        favos = new VoiceFavoManager(context);
    }

    /**
     * The host's part: Robolectric binds no service by itself, so the downloader's service is made
     * in-process once and handed over. Robolectric drops the main looper's queue after each test, and
     * with it a batch of callbacks the downloader would wait for forever: each goes on its own instead.
     */
    public static void downloadService() {
        FileDownloader.disableAvoidDropFrame();
        // The binding is set up only once; later tests reuse the connected service.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            Class<? extends Service> service = FileDownloadService.SeparateProcessService.class;
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                    Robolectric.buildService(service).create().get().onBind(new Intent(app, service)));
        }
    }

    static String url(int cell) {
        // Voice files are served as "voices/<cell>.wav" under the test server's base.
        return VoiceServer.BASE + "voices/" + cell + ".wav";
    }

    static VoiceFavoFolder folder(String name) {
        VoiceFavoFolderManager folders = VoiceFavoFolderManager.getInstance(context);
        VoiceFavoFolder f = new VoiceFavoFolder();
        f.setName(name);
        f.setCreator("user");
        // The sort index is taken from the value insert returns.
        f.setSortIndex(folders.insert(f));
        folders.insert(f);
        // Returned so tests can read the folder's id once it is stored.
        return f;
    }

    static FunnyVoiceActivity open(String pack, int cells) throws Exception {
        return screen(pack, cells).get();
    }

    static ActivityController<FunnyVoiceActivity> screen(String pack, int cells) throws Exception {
        // Gson parses the unquoted keys and single quotes of the literals, since its fromJson
        // reads leniently.
        Intent intent = new Intent().putExtra("VPACK", new Gson().fromJson(pack, VoicePack.class));
        ActivityController<FunnyVoiceActivity> screen = Robolectric.buildActivity(FunnyVoiceActivity.class, intent).setup();
        RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.x_recyclerview);
        // The list holds two rows besides the voices; voice n sits at position n, so row 1 is cell
        // 1101 and row 2 is cell 1102.
        waitFor(() -> list.getAdapter().getItemCount() == cells + 2);
        return screen;
    }

    static View row(FunnyVoiceActivity activity, int row) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.x_recyclerview);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private static boolean unlocked(FunnyVoiceActivity activity, int row) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.x_recyclerview);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        // A voice counts as unlocked when its collect button is visible; a row without a holder
        // counts as locked.
        return holder != null && holder.itemView.findViewById(R.id.btn_collect).getVisibility() == View.VISIBLE;
    }

    static PopupWindow popup() {
        // The latest popup of the whole application, whichever view opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a row of the folder dialog, then OK. */
    static void pickFolder(int position) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView list = picker.findViewById(R.id.listview);
        // Measuring and laying out the dialog's list makes it create view holders, without which
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        picker.findViewById(R.id.oktv).performClick();
    }

    /** The download warning's buttons have blank labels, so they are hidden: the click goes to them directly. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posts, so the download or batch actually starts.
        ShadowLooper.idleMainLooper();
    }

    private Set<String> urlsIn(VoiceFavoFolder folder) {
        Set<String> urls = new HashSet<>();
        // A set, so repeated copies of one voice count once.
        for (VoiceFavo f : favos.getFavosByFolderId(folder.getId())) urls.add(f.getUrl());
        return urls;
    }

    @Test
    public void tapDownloadsChecksAndPlaysTapAgainStops() throws Exception {
        FunnyVoiceActivity activity = open(FREE, 2);
        // The screen's player, read through the shared field helper, to see whether a voice is
        // sounding.
        VoicePlayer player = (VoicePlayer) field(activity, "player");

        row(activity, 1).performClick();
        // The first tap downloads the voice before it plays, so the test waits until playing
        // starts.
        waitFor(player::isPlaying);
        assertTrue(FileUtils.verifyFile(url(1101), "a39fa08559a6cbd79ec11c7e594a7934"));

        row(activity, 1).performClick();
        // A second tap on the playing row stops it straight away, with no waiting.
        assertFalse(player.isPlaying());
    }

    @Test
    public void convertsOneVoiceWithAnEffectIntoTheChosenFolder() throws Exception {
        VoiceFavoFolder mine = folder("Mine");
        FunnyVoiceActivity activity = open(FREE, 2);
        // The lock flag on a voice row opens the convert popup.
        row(activity, 1).findViewById(R.id.iv_lock_flag).performClick();
        waitFor(() -> popup() != null);
        popup().getContentView().findViewById(R.id.btn_convert).performClick();
        // Row 1 of the picker is the "Mine" folder made above, after the folder at row 0.
        pickFolder(1);
        waitFor(() -> favos.getFavosByFolderId(mine.getId()).size() == 1);

        VoiceFavo copy = favos.getFavosByFolderId(mine.getId()).get(0);
        String type = VoiceTypeManager.getInstance(context).getVoiceTypesByTypeAndGender(1).get(0).getName();
        // The copy's title is the voice's title, a dash, then the first voice type of gender 1.
        assertEquals("大笑-" + type, copy.getTitle());
        assertEquals(url(1101), copy.getUrl());
        assertTrue(new File(copy.getPath()).length() > 0);
        // Waits for the converter to be free so no conversion is still running into the next test.
        waitFor(() -> !VoiceUtils.getInstance(context).isBusy());
    }

    @Test
    public void heartAddsAndRemovesTheVoiceInTheDefaultFolder() throws Exception {
        FunnyVoiceActivity activity = open(FREE, 2);
        // The first stored folder is taken as the default that the heart saves to.
        Long defaultFolder = VoiceFavoFolderManager.getInstance(context).loadAll().get(0).getId();
        // The heart needs the screen's folder list, which loads after the screen opens.
        waitFor(() -> !((List<?>) field(activity, "folders")).isEmpty());
        row(activity, 2).findViewById(R.id.btn_collect).performClick();
        List<VoiceFavo> added = favos.getFavosByFolderId(defaultFolder);
        assertEquals(1, added.size());
        // Row 2 is the pack's second voice, cell 1102.
        assertEquals("1102", added.get(0).getCellId());

        // The second tap removes the voice only once the screen knows it as favourited.
        waitFor(() -> !((java.util.Map<?, ?>) field(activity, "favosByCell")).isEmpty());
        row(activity, 2).findViewById(R.id.btn_collect).performClick();
        assertTrue(favos.getFavosByFolderId(defaultFolder).isEmpty());
    }

    @Test
    public void collectsTheWholePackAsANewFolder() throws Exception {
        FunnyVoiceActivity activity = open(FREE, 2);
        activity.findViewById(R.id.iv_collection_all).performClick();
        // Collecting the whole pack creates a folder linked to pack id 11 and named after the
        // pack.
        waitFor(() -> !VoiceFavoFolderManager.getInstance(context).findByPackId(11).isEmpty());
        VoiceFavoFolder folder = VoiceFavoFolderManager.getInstance(context).findByPackId(11).get(0);
        assertEquals("笑声音效", folder.getName());
        // Both voices of the pack land in that folder, after a wait since they are added
        // asynchronously.
        waitFor(() -> urlsIn(folder).size() == 2);
    }

    @Test
    public void downloadsAllVoicesOfThePack() throws Exception {
        FunnyVoiceActivity activity = open(FREE, 2);
        // Downloading all asks for confirmation first, and confirm() accepts it.
        activity.findViewById(R.id.iv_download_all).performClick();
        confirm();
        // the batch may already be done when confirm() returns: the screen's own progress dialog, not the latest one
        Dialog progress = (Dialog) field(activity, "progressDialog");
        assertTrue(ShadowDialog.getShownDialogs().contains(progress));
        waitFor(() -> !progress.isShowing());
        // Both voices of the pack are checked through FileUtils.verifyFile after the batch.
        assertTrue(FileUtils.verifyFile(url(1101), "a39fa08559a6cbd79ec11c7e594a7934"));
        assertTrue(FileUtils.verifyFile(url(1102), "f709c41846f67800e90260cddc3b3137"));
    }

    @Test
    public void convertsAllWithTheProgressDialogEachUnderItsOwnVoice() throws Exception {
        VoiceFavoFolder mine = folder("Mine");
        FunnyVoiceActivity activity = open(FREE, 2);
        row(activity, 1).findViewById(R.id.iv_lock_flag).performClick();
        waitFor(() -> popup() != null);
        popup().getContentView().findViewById(R.id.btn_convert_all).performClick();
        // Converting all goes to the "Mine" folder at row 1, after the download warning is
        // confirmed.
        pickFolder(1);
        confirm();
        // the batch may already be done when confirm() returns: the screen's own progress dialog, not the latest one
        Dialog progress = (Dialog) field(activity, "progressDialog");
        assertTrue(ShadowDialog.getShownDialogs().contains(progress));
        // Each voice becomes its own favourite, so two URLs reach the folder.
        waitFor(() -> urlsIn(mine).size() == 2);
        waitFor(() -> !VoiceUtils.getInstance(context).isBusy());
        assertFalse(progress.isShowing());
    }

    @Test
    public void voicesAfterTheFirstThreeOfALockedPackOpenPayOrShare() throws Exception {
        FunnyVoiceActivity paid = open(PAID, 4);
        // Row 4 is the fourth voice, past the first three, so tapping it opens the pay popup.
        row(paid, 4).performClick();
        assertNotNull(popup().getContentView().findViewById(R.id.pay_type_list));
        assertTrue(popup().isShowing());

        // A type 2 pack locks the same rows behind sharing instead of paying.
        FunnyVoiceActivity shared = open("{id:21,name:'游戏语音',type:2,count:4}", 4);
        row(shared, 4).performClick();
        assertNotNull(popup().getContentView().findViewById(R.id.share_qq));
    }

    @Test
    public void aShareUnlocksTheOpenScreen() throws Exception {
        // Sharing reports success, so a share click should count as done.
        ShareAction.setShareDone(true);
        FunnyVoiceActivity activity = open("{id:21,name:'游戏语音',type:2,count:4}", 4);
        row(activity, 4).performClick();
        // Sharing from the lock popup unlocks the locked row on the open screen, without reopening
        // it.
        popup().getContentView().findViewById(R.id.share_wechat).performClick();
        waitFor(() -> unlocked(activity, 4));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_try_listener).getVisibility());
    }

    @Test
    public void aPaymentUnlocksTheOpenScreen() throws Exception {
        ActivityController<FunnyVoiceActivity> screen = screen(PAID, 4);
        assertFalse(unlocked(screen.get(), 4));
        // The server now treats pack 12 as paid; pausing and resuming makes the screen look again.
        VoiceServer.markPaid(12);
        screen.pause().resume();
        waitFor(() -> unlocked(screen.get(), 4));
    }

    @Test
    public void theScreenShowsTheVipPrice() throws Exception {
        FunnyVoiceActivity activity = open(FREE, 2);
        TextView tip = (TextView) activity.findViewById(R.id.tv_vip_price_tips);
        // The VIP price tip fills in after the screen has loaded it.
        waitFor(() -> tip.getText().toString().contains("8.8"));
    }

    @Test
    public void convertAllOnALockedPackTakesItsFirstThreeVoices() throws Exception {
        VoiceFavoFolder mine = folder("Mine");
        // Pack 22 has type 1 and 4 voices, so converting all takes only cells 2201 to 2203.
        FunnyVoiceActivity activity = open("{id:22,name:'大佬语录',type:1,price:3,count:4}", 4);
        row(activity, 1).findViewById(R.id.iv_lock_flag).performClick();
        waitFor(() -> popup() != null);
        popup().getContentView().findViewById(R.id.btn_convert_all).performClick();
        pickFolder(1);
        confirm();
        waitFor(() -> !VoiceUtils.getInstance(context).isBusy() && urlsIn(mine).size() == 3);
        // The fourth voice, cell 2204, must stay out of the folder.
        assertFalse(urlsIn(mine).contains(url(2204)));
    }

    @Test
    public void theConvertPopupListsTheCurrentGendersVoiceTypes() throws Exception {
        FunnyVoiceActivity activity = open(FREE, 2);
        row(activity, 1).findViewById(R.id.iv_lock_flag).performClick();
        waitFor(() -> popup() != null);
        ListView types = popup().getContentView().findViewById(R.id.lv_voice_types);
        List<String> names = new ArrayList<>();
        // The popup's list items are plain voice type names.
        for (int i = 0; i < types.getCount(); i++) names.add((String) types.getItemAtPosition(i));
        List<String> expected = new ArrayList<>();
        // The expected list is every voice type of gender 1, in the manager's order.
        for (VoiceType t : VoiceTypeManager.getInstance(context).getVoiceTypesByTypeAndGender(1)) expected.add(t.getName());
        assertEquals(expected, names);
    }

    /** From a voice's convert popup: convert all into the folder at row 1, confirming the download. */
    private static void convertAll(FunnyVoiceActivity activity) throws Exception {
        row(activity, 1).findViewById(R.id.iv_lock_flag).performClick();
        waitFor(() -> popup() != null);
        popup().getContentView().findViewById(R.id.btn_convert_all).performClick();
        pickFolder(1);
        confirm();
    }

    /** A damaged copy of the voice in the download cache: the downloader takes it as done, the check refuses it. */
    private static void damaged(int cell) throws Exception {
        // The file is placed where the downloader caches this URL, so it counts as already
        // downloaded.
        File file = new File(FilePathHelper.getCachePath(url(cell)));
        file.getParentFile().mkdirs();
        // A single byte, far too short to pass the file check.
        Files.write(file.toPath(), new byte[] {1});
    }

    @Test
    public void convertAllOnALockedPackOfTwoVoicesTakesBoth() throws Exception {
        VoiceFavoFolder mine = folder("Mine");
        // A locked pack of two voices lies under the three-voice limit, so both are converted.
        convertAll(open("{id:31,name:'猫狗',type:1,price:3,count:2}", 2));
        waitFor(() -> !VoiceUtils.getInstance(context).isBusy() && urlsIn(mine).size() == 2);
    }

    @Test
    public void convertAllWithOneVoiceMissingFreesTheConverterWhenDone() throws Exception {
        VoiceFavoFolder mine = folder("Mine");
        // Only cell 1102 is damaged, so just cell 1101 is converted, and the converter must still
        // become free afterwards.
        damaged(1102);
        convertAll(open(FREE, 2));
        waitFor(() -> urlsIn(mine).size() == 1);
        waitFor(() -> !VoiceUtils.getInstance(context).isBusy());
    }

    @Test
    public void convertAllWithEveryVoiceMissingClosesItsProgress() throws Exception {
        folder("Mine");
        // With both voices damaged nothing converts, yet the progress dialog must close and the
        // converter become free.
        damaged(1101);
        damaged(1102);
        FunnyVoiceActivity activity = open(FREE, 2);
        convertAll(activity);
        Dialog progress = (Dialog) field(activity, "progressDialog");
        waitFor(() -> !progress.isShowing() && !VoiceUtils.getInstance(context).isBusy());
    }

    @Test
    public void aFolderMadeInTheSeveralFoldersPickerIsTheOneSavedTo() throws Exception {
        FunnyVoiceActivity activity = open(FREE, 2);
        waitFor(() -> !((List<?>) field(activity, "folders")).isEmpty());
        // no control of the screen turns the check mode on: the list's adapter is told directly
        VoiceCellAdapter adapter = (VoiceCellAdapter) field(activity, "adapter");
        adapter.setCheckMode(true);
        // Checks position 0, which the test expects to be cell 1101.
        adapter.checkPosition(0);
        activity.findViewById(R.id.tv_check_ok).performClick();
        ShadowLooper.idleMainLooper();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Opens the dialog for naming a new folder from within the picker.
        picker.findViewById(R.id.addfav).performClick();
        View name = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) name.findViewById(R.id.et_dialog_input)).setText("New");
        name.findViewById(R.id.btn_dialog_ok).performClick();
        // Runs the posted work so the new folder reaches the picker before OK is pressed.
        ShadowLooper.idleMainLooper();
        // OK saves the checked voices to the folder chosen in the picker, which must be the one
        // just made.
        picker.findViewById(R.id.oktv).performClick();

        List<VoiceFavoFolder> all = VoiceFavoFolderManager.getInstance(context).loadAll();
        // The new folder is the last one loadAll returns.
        VoiceFavoFolder made = all.get(all.size() - 1);
        assertEquals("New", made.getName());
        waitFor(() -> urlsIn(made).equals(Set.of(url(1101))));
    }
}
