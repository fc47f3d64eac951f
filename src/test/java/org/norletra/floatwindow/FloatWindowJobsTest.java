/*
 * Tests the floating layer over other apps: the small bubble, the large NewVoiceFavoLayout panel,
 * the pay-guide strip and the text-input window, together with the hot-chat screen that turns them
 * on. Windows are found through the shadow WindowManager, whose view list holds every window
 * currently added. Touches are synthetic MotionEvents, and time moves by idling the main looper,
 * with real sleeps where recording, files or the server run on other threads. @Before resets the
 * singletons and the VoiceUtils statics, stops the controller and grants the overlay right. It
 * also makes every MediaPlayer report a 5000 ms length and join players, so a test can ask what is
 * playing.
 */
package org.norletra.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.android.lib.common.util.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.sourceforge.gallarel.wxapi.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.Singletons;
import org.norletra.AppApplication;
import org.norletra.R;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.db.entity.VoiceType;
import org.norletra.floatwindow.service.FloatMonkService;
import org.norletra.floatwindow.view.EditTextFloatWindow;
import org.norletra.floatwindow.view.EditTextFloatWindowLayout;
import org.norletra.floatwindow.view.FloatWindowLayout;
import org.norletra.floatwindow.view.PayGuideFloatWindowLayout;
import org.norletra.floatwindow.view.RecordingAninationFloatWindowLayout;
import org.norletra.floatwindow.view.SmallFloatWindowLayout;
import org.norletra.manager.VoiceTypeManager;
import org.norletra.newactivities.ChangeVoiceTutorialActivity;
import org.norletra.newactivities.HotChatActivity;
import org.norletra.newactivities.NMainActivity;
import org.norletra.newactivities.PackJobsTest;
import org.norletra.newactivities.VoiceTypeActivity;
import org.norletra.pay.VipManager;
import org.norletra.util.FileHasher;
import org.norletra.util.FilePathHelper;
import org.norletra.util.VoiceUtils;
import org.norletra.view.NewVoiceFavoLayout;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import server.VoiceServer;

/** The floating window over other apps and the hot-chat screen that switches it on. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowJobsTest {

    private Context context;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void freshSingletons() throws Exception {
        // VoiceUtils is added to the reset so its static instance is rebuilt, but its other
        // statics need the manual clearing below.
        Singletons.reset(VoiceUtils.class);
        // VoiceUtils keeps its state and listeners in statics that outlive a test.
        field(VoiceUtils.class, "playing").setBoolean(null, false);
        ((List<?>) field(VoiceUtils.class, "listeners").get(null)).clear();
        ((AtomicBoolean) field(FloatWindowController.class, "running").get(FloatWindowController.getInstance())).set(false);
        context = AppApplication.getAppContext();
        // This makes the settings shadow report the overlay right as granted, so the float code
        // may add its windows.
        ShadowSettings.setCanDrawOverlays(true);
        // Every data source claims 5000 ms of length with no preparation delay, so the players
        // never parse the files, which are only zeros.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The create listener sees every player the app constructs, including ones made deep
        // inside VoiceUtils.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<View> windows() {
        // The shadow of the window service lists every view currently added to it; removed views
        // drop out of the list.
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /**
     * Returns the first added window of the given class, or null when none is shown; tests use
     * null to prove a window closed.
     */
    private <T extends View> T window(Class<T> type) {
        for (View v : windows()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static void touch(View v, int action, float y) {
        // A single event at x 5 and the given y, with down time and event time both 0, so handlers
        // that time a press see none elapse.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
    }

    /** A tap as the float windows see it: down and up at one spot. */
    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 5);
        touch(v, MotionEvent.ACTION_UP, 5);
        idle();
    }

    private static void click(View panel, int id) {
        panel.findViewById(id).performClick();
        idle();
    }

    private static void clickRow(View panel, int list, int position) {
        RecyclerView rv = panel.findViewById(list);
        // The list is measured and laid out by hand at 400 × 800 so its view holders exist;
        // without a layout, findViewHolderForAdapterPosition returns null and the click throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 800);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private void makeVip() {
        // Two values go into VipManager's prefs: true under its alternate key, and the current
        // time under its name with "1" appended. Together they are what the VIP tests rely on.
        PrefsUtil.put(context, VipManager.getPrefsName(), VipManager.getPrefsAltName(), true);
        PrefsUtil.put(context, VipManager.getPrefsName(), VipManager.getPrefsName() + "1", System.currentTimeMillis());
    }

    /** Starts the float service as the controller does and taps its bubble open. */
    private NewVoiceFavoLayout openPanel() {
        // The controller's start request is only recorded, so FloatMonkService is created here,
        // and that adds the bubble the tap then opens.
        FloatWindowController.getInstance().startFloatWindow(context);
        Robolectric.buildService(FloatMonkService.class).create();
        tap(window(SmallFloatWindowLayout.class).findViewById(R.id.iv_click));
        return window(NewVoiceFavoLayout.class);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, each a 20 ms sleep and a looper drain, about 6 s in all. The
        // final assert makes a timeout fail with the condition still false.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean playing(String path) {
        for (MediaPlayer p : players) {
            ShadowMediaPlayer shadow = shadowOf(p);
            // Only players in the STARTED state count. A null path matches any of them; otherwise
            // the data source must equal one built from the path.
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED
                    && (path == null || shadow.getDataSource().equals(DataSource.toDataSource(path)))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hotChatSwitchStartsTheBubbleWhichOpensThePanelAndStopsBoth() {
        // The VIP state is set first so the switch starts the service; the non-VIP test shows it
        // opens pay instead.
        makeVip();
        HotChatActivity hotChat = Robolectric.buildActivity(HotChatActivity.class).setup().get();
        Switch vipSwitch = hotChat.findViewById(R.id.vip_switch);
        vipSwitch.performClick();
        idle();
        Intent started = shadowOf(hotChat.getApplication()).getNextStartedService();
        assertEquals(FloatMonkService.class.getName(), started.getComponent().getClassName());
        // The service is only recorded as started, so it is created here to show the bubble; the
        // panel stays closed until the tap.
        ServiceController<FloatMonkService> service = Robolectric.buildService(FloatMonkService.class, started).create();
        SmallFloatWindowLayout bubble = window(SmallFloatWindowLayout.class);
        assertNotNull(bubble);
        assertNull(window(NewVoiceFavoLayout.class));

        tap(bubble.findViewById(R.id.iv_click));
        assertNotNull(window(NewVoiceFavoLayout.class));

        vipSwitch.performClick();
        idle();
        Intent stopped = shadowOf(hotChat.getApplication()).getNextStoppedService();
        assertEquals(FloatMonkService.class.getName(), stopped.getComponent().getClassName());
        // The stop is only recorded too, so destroy runs by hand, and that is what removes both
        // the bubble and the panel.
        service.destroy();
        assertNull(window(SmallFloatWindowLayout.class));
        assertNull(window(NewVoiceFavoLayout.class));
    }

    @Test
    public void mainScreenReopensTheFloatWindowLeftOn() {
        // key_is_last_visit set to true marks the float window as left on. The main screen's setup
        // may start several services, so the whole queue is drained into a list and searched.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_is_last_visit", true).apply();
        Robolectric.buildActivity(NMainActivity.class).setup();
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(FloatMonkService.class.getName()));
    }

    @Test
    public void theEndOfTheFreeHalfHourClosesTheFloatWindowAndTurnsTheHotChatSwitchOff() {
        makeVip();
        HotChatActivity hotChat = Robolectric.buildActivity(HotChatActivity.class).setup().get();
        Switch vipSwitch = hotChat.findViewById(R.id.vip_switch);
        vipSwitch.performClick();
        idle();
        assertTrue(vipSwitch.isChecked());
        // The VIP has lapsed and the free half-hour is used up.
        PrefsUtil.put(context, VipManager.getPrefsName(), VipManager.getPrefsAltName(), false);
        // Saving 30 × 60 × 1000 = 1,800,000 ms of use spends the free half-hour. Opening the panel
        // then stops the controller and flips the switch on the still-open hot-chat screen off.
        FloatWindowController.getInstance().saveFloatUseTime(context, 30 * 60 * 1000L);
        openPanel();
        assertFalse(FloatWindowController.getInstance().isRunning());
        assertFalse(vipSwitch.isChecked());
    }

    @Test
    public void nonVipSwitchGoesToPayAndStartsNothing() throws Exception {
        VoiceServer.start();
        VoiceServer.reset();
        HotChatActivity hotChat = Robolectric.buildActivity(HotChatActivity.class).setup().get();
        ((Switch) hotChat.findViewById(R.id.vip_switch)).performClick();
        Intent pay = null;
        // The non-VIP answer arrives off the main thread, so the test polls up to 300 × 20 ms for
        // the pay screen.
        for (int i = 0; i < 300 && pay == null; i++) {
            Thread.sleep(20);
            idle();
            pay = shadowOf(hotChat).getNextStartedActivity();
        }
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Nothing was asked to start, and the controller is still off.
        assertNull(shadowOf(hotChat.getApplication()).getNextStartedService());
        assertFalse(FloatWindowController.getInstance().isRunning());
    }

    @Test
    public void theRecordingOverlayShowsTheLevelTheMicrophoneHears() throws Exception {
        // Every sample the recorder reads is the byte held here, first 0x70, then 0x30. The meter
        // is expected to drop from the level-5 drawable to the level-2 one as the signal weakens.
        AtomicInteger sample = new AtomicInteger(0x70);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) sample.get());
                return size;
            }
        });
        NMainActivity main = Robolectric.buildActivity(NMainActivity.class).setup().get();
        View area = main.findViewById(R.id.ll_touch_record);
        // Pressing the record area adds the recording overlay at once, so it can be found before
        // any idle.
        touch(area, MotionEvent.ACTION_DOWN, 5);
        View meter = window(RecordingAninationFloatWindowLayout.class).findViewById(R.id.dm_rl_bg);
        // 100 ms of real time lets the recording thread read samples, and 100 ms of looper time
        // lets the meter update on the main thread.
        Thread.sleep(100);
        idleFor(100);
        assertEquals(R.drawable.yuyin_voice_5, shadowOf(meter.getBackground()).getCreatedFromResId());
        sample.set(0x30);
        Thread.sleep(100);
        idleFor(100);
        assertEquals(R.drawable.yuyin_voice_2, shadowOf(meter.getBackground()).getCreatedFromResId());
        touch(area, MotionEvent.ACTION_UP, 5);
    }

    @Test
    public void hotChatEntriesAndTheGuideFromTheMixer() {
        // This extra marks the screen as opened from the mixer. The screen then lays two guide
        // views over its decor view, one after the other.
        Intent fromMixer = new Intent(context, HotChatActivity.class).putExtra("is_from_convertactivity2", true);
        HotChatActivity hotChat = Robolectric.buildActivity(HotChatActivity.class, fromMixer).setup().get();
        idle();
        ViewGroup decor = (ViewGroup) hotChat.getWindow().getDecorView();
        // The newest child of the decor view is the guide on show; tapping it removes it and
        // brings up the tutorial guide.
        View switchGuide = decor.getChildAt(decor.getChildCount() - 1);
        tap(switchGuide);
        assertNull(switchGuide.getParent());
        View tutorialGuide = decor.getChildAt(decor.getChildCount() - 1);
        tutorialGuide.findViewById(R.id.btn_i_know).performClick();
        assertNull(tutorialGuide.getParent());

        hotChat.findViewById(R.id.voicetype_layout).performClick();
        Intent voiceTypes = shadowOf(hotChat).getNextStartedActivity();
        assertEquals(VoiceTypeActivity.class.getName(), voiceTypes.getComponent().getClassName());
        // The voice row opens VoiceTypeActivity with voice_type 1, and the mix row opens the same
        // screen with voice_type 2.
        assertEquals(1, voiceTypes.getIntExtra("voice_type", 0));
        hotChat.findViewById(R.id.hunxiang_layout).performClick();
        assertEquals(2, shadowOf(hotChat).getNextStartedActivity().getIntExtra("voice_type", 0));
        hotChat.findViewById(R.id.operguide_layout).performClick();
        assertEquals(ChangeVoiceTutorialActivity.class.getName(),
                shadowOf(hotChat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countdownChosenOnHotChatIsTheOneThePanelWaits() {
        HotChatActivity hotChat = Robolectric.buildActivity(HotChatActivity.class).setup().get();
        hotChat.findViewById(R.id.countdown_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 of the countdown dialog is expected to mean a 3 s wait: nothing plays at 2900 ms,
        // and the file plays by 2900 + 200 = 3100 ms.
        shadowOf(dialog).clickOnItem(3);
        idle();

        NewVoiceFavoLayout panel = openPanel();
        File wav = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/a.wav");
        writeWav(wav);
        // setPlayState points the panel at the WAV as a local voice, so the play button starts
        // from this file.
        panel.setPlayState(NewVoiceFavoLayout.MODE_LOCAL_VOICE, 0, wav.getPath(), "a");
        click(panel, R.id.ll_to_play);
        idleFor(2900);
        assertFalse(playing(wav.getPath()));
        idleFor(200);
        assertTrue(playing(wav.getPath()));
    }

    private static void writeWav(File file) {
        // Writes 1044 zero bytes, creating parent folders first. The shadow players take their
        // length from the provider set in @Before, not from this data.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1044]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void recordPlayThroughLikedVoiceChangeVoiceAndSaveUpToTheFreeCap() throws Exception {
        // Every sample read is the byte 3, so the recording holds a steady signal rather than
        // nothing.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 3);
                return size;
            }
        });
        NewVoiceFavoLayout panel = openPanel();
        // The panel opens on the collection; back from the records leads to the recorder.
        click(panel, R.id.ll_my_record);
        tap(panel.findViewById(R.id.iv_back));
        View recordLayout = panel.findViewById(R.id.recordlayout);
        assertEquals(View.VISIBLE, recordLayout.getVisibility());
        touch(recordLayout, MotionEvent.ACTION_DOWN, 5);
        // 300 ms of real time lets the recording thread write samples, and 1500 ms of looper time
        // passes for the hold before the finger is lifted.
        Thread.sleep(300);
        idleFor(1500);
        touch(recordLayout, MotionEvent.ACTION_UP, 5);
        idle();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_play_layout_root).getVisibility());
        // 44 bytes is the size of a bare WAV header, so a longer file means the samples were
        // written.
        assertTrue(new File(VoiceUtils.getInstance(context).getRecordingPath()).length() > 44);

        click(panel, R.id.ll_to_play);
        // 2100 ms is past the 2 s default countdown that the collection test measures.
        idleFor(2100);
        assertTrue(VoiceUtils.getInstance(context).isPlaying());
        // Playing a voice marks the current voice as liked.
        assertEquals(1, NewVoiceFavoLayout.getCurrentVoice().getLike());
        VoiceUtils.stopPlaying();

        String before = text(panel, R.id.tv_biansheng_leixing);
        // The change-voice button moves to another voice type, as the new label shows, and that
        // voice is liked too.
        click(panel, R.id.ll_bian_sheng);
        assertFalse(before.equals(text(panel, R.id.tv_biansheng_leixing)));
        assertEquals(1, NewVoiceFavoLayout.getCurrentVoice().getLike());

        click(panel, R.id.ll_save);
        // Saved files land in the input file's folder, named starting with the current voice's
        // name and ending in .wav; saving runs in the background, hence waitFor.
        File saved = new File(VoiceUtils.getInputPath()).getParentFile();
        waitFor(() -> saved.list((d, n) -> n.startsWith(NewVoiceFavoLayout.getCurrentVoice().getName())
                && n.endsWith(".wav")).length == 1);
        // The count lives in the app's own PrefsUtil under sp_key_save_count, not in the library
        // PrefsUtil that makeVip uses.
        assertEquals(1, org.norletra.util.PrefsUtil.getValue(context, "sp_key_save_count", 0));

        // The thirtieth free save was the last: the strip says so, then closes by itself.
        org.norletra.util.PrefsUtil.putValue(context, "sp_key_save_count", 30);
        // The earlier save must be finished before the next press, or that press would land while
        // VoiceUtils is still busy.
        waitFor(() -> !VoiceUtils.getInstance(context).isBusy());
        click(panel, R.id.ll_save);
        // At a count of 30, a non-VIP save opens the pay-guide strip instead of saving; 3100 ms
        // later the strip is gone and the count is still 30.
        assertNotNull(window(PayGuideFloatWindowLayout.class));
        idleFor(3100);
        assertNull(window(PayGuideFloatWindowLayout.class));
        assertEquals(30, org.norletra.util.PrefsUtil.getValue(context, "sp_key_save_count", 0));
    }

    @Test
    public void vipCyclesTheLikedMixes() {
        makeVip();
        VoiceTypeManager types = VoiceTypeManager.getInstance(context);
        // The first seeded mix is marked liked and saved. For a VIP, one click selects it and the
        // next clears the mix to null.
        VoiceType mix = types.getVoiceTypesByTypeAndGender(2).get(0);
        mix.setLike(1);
        types.updateVoiceType(mix);
        NewVoiceFavoLayout panel = openPanel();
        click(panel, R.id.ll_hun_xianag);
        assertEquals(mix.getName(), text(panel, R.id.tv_hunxiang_leixing));
        assertEquals(mix.getId(), NewVoiceFavoLayout.getCurMix().getId());
        click(panel, R.id.ll_hun_xianag);
        assertNull(NewVoiceFavoLayout.getCurMix());
    }

    @Test
    public void myRecordsListsTheAppsWavFilesAndPlaysOne() throws Exception {
        // The records list shows the WAV files under convertfile in the app's folder on external
        // storage; it fills in the background, hence waitFor.
        File wav = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/convertfile/x.wav");
        writeWav(wav);
        NewVoiceFavoLayout panel = openPanel();
        click(panel, R.id.ll_my_record);
        RecyclerView list = panel.findViewById(R.id.myRecordList_new);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        clickRow(panel, R.id.myRecordList_new, 0);
        assertTrue(playing(null));
    }

    private VoiceFavo favo(long folderId, String title) throws Exception {
        VoiceFavo favo = new VoiceFavo();
        favo.setFolderId(folderId);
        favo.setTitle(title);
        // The URL only serves as the key for the cache path; the WAV is written there, and its
        // hash is stored as fileMd5, so the file is already on disk.
        favo.setUrl("http://127.0.0.1/" + title + ".wav");
        favo.setP1("0");
        File cached = new File(FilePathHelper.getCachePath(favo.getUrl()));
        writeWav(cached);
        favo.setFileMd5(FileHasher.hash(cached));
        new VoiceFavoManager(context).insert(favo);
        return favo;
    }

    @Test
    public void myCollectionListsFoldersSearchesAndPlaysAVoiceAfterTheCountdown() throws Exception {
        VoiceFavoFolderManager folders = VoiceFavoFolderManager.getInstance(context);
        VoiceFavoFolder folder = new VoiceFavoFolder();
        folder.setName("funny");
        folder.setCreator("user");
        long id = folders.insert(folder);
        favo(id, "cat");
        VoiceFavo dog = favo(id, "dog");
        NewVoiceFavoLayout panel = openPanel();
        click(panel, R.id.ll_my_collection);
        RecyclerView folderList = panel.findViewById(R.id.favoFolderList_new);
        // The folder list shows every stored folder, the seeded default included.
        assertEquals(folders.loadAll().size(), folderList.getAdapter().getItemCount());

        // A search that finds no folder leaves the next search a folder search.
        click(panel, R.id.tv_key_word_folder);
        ((EditText) window(EditTextFloatWindowLayout.class).findViewById(R.id.float_edit_text)).setText("zzz");
        tap(window(EditTextFloatWindowLayout.class).findViewById(R.id.tv_ok));
        click(panel, R.id.tv_key_word_folder);
        EditTextFloatWindowLayout editor = window(EditTextFloatWindowLayout.class);
        ((EditText) editor.findViewById(R.id.float_edit_text)).setText("fun");
        tap(editor.findViewById(R.id.tv_ok));
        // Submitting closes the input window, and "fun" leaves only the folder named funny.
        assertNull(window(EditTextFloatWindowLayout.class));
        assertEquals(1, folderList.getAdapter().getItemCount());

        clickRow(panel, R.id.favoFolderList_new, 0);
        // With a folder open, the same search row filters its favourites, so "do" leaves only dog.
        assertEquals(2, ((RecyclerView) panel.findViewById(R.id.favoList_new)).getAdapter().getItemCount());
        click(panel, R.id.tv_key_word);
        editor = window(EditTextFloatWindowLayout.class);
        ((EditText) editor.findViewById(R.id.float_edit_text)).setText("do");
        tap(editor.findViewById(R.id.tv_ok));
        assertEquals(1, ((RecyclerView) panel.findViewById(R.id.favoList_new)).getAdapter().getItemCount());

        clickRow(panel, R.id.favoList_new, 0);
        // Tapping dog starts a 2 s countdown: nothing plays at 1900 ms, and dog's cached file
        // plays by 2100 ms.
        idleFor(1900);
        assertFalse(playing(null));
        idleFor(200);
        assertTrue(playing(FilePathHelper.getCachePath(dog.getUrl())));
    }

    @Test
    public void afterAFolderAndTheRecordsTheCollectionShowsTheFoldersAgain() {
        NewVoiceFavoLayout panel = openPanel();
        // In a fresh store, row 0 is the default folder. Leaving through the records tab and
        // coming back must show the folder list, not that folder's favourites.
        clickRow(panel, R.id.favoFolderList_new, 0);
        click(panel, R.id.ll_my_record);
        click(panel, R.id.ll_my_collection);
        assertTrue(panel.findViewById(R.id.favoFolderList_new).isShown());
        assertFalse(panel.findViewById(R.id.favoList_new).isShown());
    }

    @Test
    public void fromTheTextPartTheRecordsAndTheFoldersTabsHideIt() {
        NewVoiceFavoLayout panel = openPanel();
        click(panel, R.id.ll_type_text);
        click(panel, R.id.ll_my_record);
        // Leaving the text part for either tab must hide the text root and show that tab's list.
        assertFalse(panel.findViewById(R.id.fl_tts_root).isShown());
        assertTrue(panel.findViewById(R.id.myRecordList_new).isShown());
        click(panel, R.id.ll_type_text);
        click(panel, R.id.ll_my_collection);
        assertFalse(panel.findViewById(R.id.fl_tts_root).isShown());
        assertTrue(panel.findViewById(R.id.favoFolderList_new).isShown());
    }

    @Test
    public void aVoiceSentFromTheMixerOpensThePanelOnItsPlayButtonWithBack() {
        FloatWindowController.getInstance().startFloatWindow(context);
        Robolectric.buildService(FloatMonkService.class).create();
        // The broadcast names the source mode and a file path, and it opens the panel straight on
        // its play button with the back arrow shown.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ACTION_DIALOG_OPEN_BIG_FLOAT")
                .putExtra("intent_key_mWhereTheSource", NewVoiceFavoLayout.MODE_TYPE_VOICE)
                .putExtra("intent_key_file_path", VoiceUtils.getInputPath()));
        idle();
        NewVoiceFavoLayout panel = window(NewVoiceFavoLayout.class);
        assertTrue(panel.findViewById(R.id.ll_to_play).isShown());
        assertTrue(panel.findViewById(R.id.iv_back).isShown());
    }

    /** Whether all of v lies inside its window. */
    private static boolean wholeInWindow(View v) {
        Rect r = new Rect();
        // getGlobalVisibleRect clips to the window, so a rectangle smaller than the view's own
        // size means part of it is cut off.
        return v.isShown() && v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.width() == v.getWidth();
    }

    @Test
    public void theTextToSpeechControlsFitThePanel() {
        NewVoiceFavoLayout panel = openPanel();
        click(panel, R.id.ll_type_text);
        for (int id : new int[]{R.id.tts_text, R.id.tts_radioLocal, R.id.tts_btn_person_select, R.id.tts_yusu,
                R.id.tts_pitch, R.id.tts_play, R.id.tts_btn_bian_sheng}) {
            assertTrue(wholeInWindow(panel.findViewById(id)));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePayGuideStripFitsItsValueInputAndItsTipInFortyDp() {
        PayGuideFloatWindow strip = new PayGuideFloatWindow(context);
        // The speed type shows a value input and an OK button, and both must lie fully inside the
        // window.
        strip.showWithCallbackAndValue(null, PayGuideFloatWindowLayout.TYPE_SPEED);
        idle();
        PayGuideFloatWindowLayout view = window(PayGuideFloatWindowLayout.class);
        assertTrue(wholeInWindow(view.findViewById(R.id.et_change)));
        assertTrue(wholeInWindow(view.findViewById(R.id.btn_change_ok)));
        strip.resetLayout();
        strip.showText("转换需要一些时间");
        idle();
        TextView msg = view.findViewById(R.id.tv_msg);
        // After resetLayout and showText, the message's text layout must be no taller than the
        // view minus its top and bottom padding, so no line is clipped.
        assertTrue(msg.getLayout().getHeight() <= msg.getHeight() - msg.getTotalPaddingTop() - msg.getTotalPaddingBottom());
    }

    @Test
    public void textToSpeechWritesAFileAndOpensItInThePanel() throws Exception {
        // The path is fixed when the class loads, under the first test's storage.
        File out = new File((String) field(NewVoiceFavoLayout.class, "ttsFilePath").get(null));
        out.getParentFile().mkdirs();
        NewVoiceFavoLayout panel = openPanel();
        click(panel, R.id.ll_type_text);
        click(panel, R.id.tts_text);
        EditTextFloatWindowLayout editor = window(EditTextFloatWindowLayout.class);
        ((EditText) editor.findViewById(R.id.float_edit_text)).setText("hello");
        tap(editor.findViewById(R.id.tv_ok));
        assertEquals("hello", text(panel, R.id.tts_text));
        click(panel, R.id.tts_play);
        // 44 bytes is a bare WAV header, so a longer file means speech was written. The panel then
        // switches from the text part to its play layout.
        assertTrue(out.length() > 44);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_play_layout_root).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.fl_tts_root).getVisibility());
    }

    @Test
    public void nonVipMoreEffectsAndTheEndOfTheFreeHalfHourGoToPay() {
        NewVoiceFavoLayout panel = openPanel();
        // As a non-VIP, the more-effects label opens pay with refer 2001.
        click(panel, R.id.tv_label_vip_more_effect);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2001", pay.getStringExtra("refer"));

        // Advancing the looper clock 30 minutes ends the free half-hour. That opens pay with refer
        // 20022 and closes the panel, but leaves the bubble.
        idleFor(30 * 60 * 1000L);
        pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("20022", pay.getStringExtra("refer"));
        assertNull(window(NewVoiceFavoLayout.class));
        assertNotNull(window(SmallFloatWindowLayout.class));
    }

    @Test
    public void theOldModeBubbleMovesWhileShownAndIgnoresMovesOnceGone() {
        FloatWindowManager.moveWindow(context, 10, 20);
        FloatWindowManager.show(context);
        // After show, the bubble's layout params hold x 10. The calls after destroy have no assert
        // and pass as long as they do not throw.
        FloatWindowManager.moveWindow(context, 10, -1);
        assertEquals(10, ((WindowManager.LayoutParams) window(FloatWindowLayout.class).getLayoutParams()).x);
        FloatWindowManager.destroy();
        FloatWindowManager.moveWindow(context, 30, 30);
        FloatWindowManager.resizeWindow(context, 60, 60);
    }

    /** The app's context, but the system refuses its first window, as it does without the overlay right. */
    private Context refusingFirstWindow() {
        WindowManager real = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        AtomicBoolean refused = new AtomicBoolean();
        // A dynamic proxy wraps the real window manager, and compareAndSet makes only the first
        // addView throw. Every later call, the second addView included, reaches the real manager.
        WindowManager wm = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView") && refused.compareAndSet(false, true)) {
                        throw new WindowManager.BadTokenException("permission denied for window type");
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        // The real call's exception is unwrapped, so callers see its own type
                        // rather than InvocationTargetException.
                        throw e.getCause();
                    }
                });
        return new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                // Only the window service is swapped; every other service comes from the app
                // context.
                return Context.WINDOW_SERVICE.equals(name) ? wm : super.getSystemService(name);
            }
        };
    }

    @Test
    public void aPanelOrStripTheSystemRefusedOnceShowsOnTheNextTry() {
        NewVoiceFloatWindow panel = new NewVoiceFloatWindow(refusingFirstWindow());
        // show reports false when the system refused the window and true on the next try, after
        // which the window is really added.
        assertFalse(panel.show());
        assertTrue(panel.show());
        assertNotNull(window(NewVoiceFavoLayout.class));
        PayGuideFloatWindow strip = new PayGuideFloatWindow(refusingFirstWindow());
        assertFalse(strip.show());
        assertTrue(strip.show());
        assertNotNull(window(PayGuideFloatWindowLayout.class));
    }

    private static void touch(View v, int action, float raw, float inView) {
        // The raw coordinates drive window moves, while setLocation sets the position the view
        // sees inside itself.
        MotionEvent e = MotionEvent.obtain(0, 0, action, raw, raw, 0);
        e.setLocation(inView, inView);
        v.dispatchTouchEvent(e);
    }

    /** A drag from (5, 5) to (100, 100), the window following the finger. */
    private static void drag(View v) {
        // The raw position moves from 5 to 100. The up event's in-view spot is back at 5, yet the
        // gesture must count as a drag, not a tap.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        touch(v, MotionEvent.ACTION_MOVE, 100, 100);
        touch(v, MotionEvent.ACTION_UP, 100, 5);
        idle();
    }

    @Test
    public void draggingTheBubbleOrAStripByItsButtonMovesItAndPressesNothing() {
        FloatWindowController.getInstance().startFloatWindow(context);
        Robolectric.buildService(FloatMonkService.class).create();
        SmallFloatWindowLayout bubble = window(SmallFloatWindowLayout.class);
        drag(bubble.findViewById(R.id.iv_click));
        // 95 is the raw distance moved, 100 − 5, and the panel stayed closed, so the drag did not
        // count as a tap.
        assertEquals(95, ((WindowManager.LayoutParams) bubble.getLayoutParams()).x);
        assertNull(window(NewVoiceFavoLayout.class));

        new PayGuideFloatWindow(context).show();
        drag(window(PayGuideFloatWindowLayout.class).findViewById(R.id.tv_ok));
        // Dragging the strip's OK button opens no pay screen, and dragging the input window's OK
        // button calls neither callback.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AtomicBoolean pressed = new AtomicBoolean();
        new EditTextFloatWindow(context).show(new EditTextFloatWindowLayout.EditCallback() {
            @Override
            public void onSubmit(String text) {
                pressed.set(true);
            }

            @Override
            public void onCancel() {
                pressed.set(true);
            }
        }, "");
        drag(window(EditTextFloatWindowLayout.class).findViewById(R.id.tv_ok));
        assertFalse(pressed.get());
    }

    @Test
    public void aFavouriteTappedAgainWhileItDownloadsIsNotPlayed() throws Exception {
        VoiceServer.start();
        PackJobsTest.downloadService();
        VoiceFavo favo = new VoiceFavo();
        favo.setFolderId(VoiceFavoFolderManager.getInstance(context).loadAll().get(0).getId());
        favo.setTitle("far");
        // The favourite points at the local server and nothing is cached. The first tap starts a
        // download, and the second lands while it runs.
        favo.setUrl(VoiceServer.BASE + "voices/1101.wav");
        favo.setP1("0");
        new VoiceFavoManager(context).insert(favo);
        NewVoiceFavoLayout panel = openPanel();
        clickRow(panel, R.id.favoFolderList_new, 0);
        clickRow(panel, R.id.favoList_new, 0);
        clickRow(panel, R.id.favoList_new, 0);
        File cached = new File(FilePathHelper.getCachePath(favo.getUrl()));
        // The download finishes once the cached file exists; 3 s more on the looper clock still
        // finds nothing playing.
        waitFor(cached::exists);
        idleFor(3000);
        assertFalse(playing(null));
    }

    @Test
    public void myRecordsListsManyFilesSharingTheirTimes() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/convertfile");
        for (int i = 0; i < 100; i++) {
            File wav = new File(dir, String.format("r%03d.wav", i));
            writeWav(wav);
            // The files share three modification times, i % 3 seconds apart; for example, r004
            // gets the base time plus 1000 ms. The list must still show all 100 despite the ties.
            wav.setLastModified(1_600_000_000_000L + i % 3 * 1000);
        }
        NewVoiceFavoLayout panel = openPanel();
        click(panel, R.id.ll_my_record);
        RecyclerView list = panel.findViewById(R.id.myRecordList_new);
        waitFor(() -> list.getAdapter().getItemCount() == 100);
    }

    @Test
    public void aVipSeesTheConvertLabelOnItsFavourites() throws Exception {
        // The favourite is stored with a cached file in the default folder before the VIP state is
        // set and the panel opens.
        favo(VoiceFavoFolderManager.getInstance(context).getDefaultFolders().get(0).getId(), "cat");
        makeVip();
        NewVoiceFavoLayout panel = openPanel();
        click(panel, R.id.ll_my_collection);
        clickRow(panel, R.id.favoFolderList_new, 0);
        RecyclerView favos = panel.findViewById(R.id.favoList_new);
        // The favourites list is laid out by hand, as in clickRow, so the row at position 0 has a
        // view holder to inspect.
        favos.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        favos.layout(0, 0, 400, 800);
        assertEquals(View.VISIBLE, favos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_convert).getVisibility());
    }
}
