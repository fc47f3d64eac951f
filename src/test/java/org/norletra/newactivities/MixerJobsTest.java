/*
 * Drives the voice-changing flow under Robolectric: recording by holding the main screen's record
 * area, rendering that recording in the mixer through a voice and an effect into output.wav,
 * saving through the converting screen, managing the recordings list, and liking voice types for
 * the floating panel. The helpers write a one-second 16-bit mono WAV as the input recording, read
 * a finished WAV's frame count back from its header, and poll the main looper so work on pool
 * threads can post its results. Before each test the VoiceUtils singleton is reset. openMixer then
 * recreates it before reading its input path, writes the recording and inserts a neutral voice,
 * and only after that builds the activity, so the gallery lists that voice on setup.
 */
package org.norletra.newactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.sourceforge.gallarel.wxapi.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.Singletons;
import org.norletra.AppApplication;
import org.norletra.R;
import org.norletra.db.entity.VoiceType;
import org.norletra.manager.VoiceTypeManager;
import org.norletra.util.PrefsUtil;
import org.norletra.util.VoiceUtils;
import org.norletra.view.NewVoiceFavoLayout;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

/** Recording, the mixer (ConvertVoiceActivity2), the converting screen, the recordings and the voice types. */
@RunWith(RobolectricTestRunner.class)
public class MixerJobsTest {

    /**
     * Application context, fetched again after every reset so each test reads the current app
     * instance.
     */
    private Context context;

    @Before
    public void freshSingletons() throws Exception {
        // Clears the VoiceUtils instance so paths and the recording flag from an earlier test do
        // not carry over; tests call getInstance again before using it.
        Singletons.reset(VoiceUtils.class);
        context = AppApplication.getAppContext();
    }

    static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on pool threads posts back to it). */
    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Checks once before waiting, so a condition that already holds costs no sleep.
        boolean done = condition.call();
        // At most 1000 rounds of a 10 ms sleep plus an idle, about ten seconds of wall time; if
        // the condition still fails, assertTrue fails the test.
        for (int i = 0; i < 1000 && !done; i++) {
            Thread.sleep(10);
            idle();
            done = condition.call();
        }
        assertTrue(done);
    }

    /** One second of a 440 Hz tone, 16-bit mono 44.1 kHz: the recording the mixer starts from. */
    static void writeRecording(String path) throws IOException {
        int frames = 44100;
        // 44 header bytes plus 2 bytes per frame: 44 + 88200 = 88244 bytes in all.
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus 88200 data
        // bytes.
        b.put("RIFF".getBytes()).putInt(36 + frames * 2).put("WAVE".getBytes());
        // A 16-byte fmt chunk, format 1 (PCM), 1 channel.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        // Sample rate 44100, byte rate 44100 × 2 = 88200, block align 2, 16 bits per sample.
        b.putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(frames * 2);
        for (int i = 0; i < frames; i++) {
            // Amplitude 8000 stays well inside the 16-bit range of ±32767, so the sine never
            // clips.
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100)));
        }
        // The recording folder may not exist yet on a fresh test run.
        new File(path).getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
            // Truncates any older, longer file so the length is exactly 44 plus the data size,
            // which frames() relies on to treat the file as finished.
            f.setLength(0);
            f.write(b.array());
        }
    }

    /** Frames of a finished WAV, or -1 while it is still being written. */
    static int frames(File wav) throws IOException {
        // A file of 44 bytes or less holds at most the header, so no sample has been written yet.
        if (wav.length() <= 44) {
            return -1;
        }
        byte[] header = new byte[44];
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            f.readFully(header);
        }
        // Offset 40 holds the data chunk size in the canonical 44-byte header that writeRecording
        // also produces.
        int data = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(40);
        // Only an exact length match counts as finished; for example 88200 data bytes in an
        // 88244-byte file give 44100 frames, while a partly written file gives -1.
        return wav.length() == 44 + data ? data / 2 : -1;
    }

    private static View itemNamed(RecyclerView list, String name) {
        // Searches only the children currently laid out, so it returns null for an item scrolled
        // out of view or absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.id_index_gallery_item_text);
            if (name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A voice of the SoundTouch path (P6 "1"), first in the gallery (P5 1), neutral: tempo 1, 0 semitones, speed 1. */
    private void addSoundTouchVoice() {
        VoiceType type = new VoiceType();
        type.setName("st");
        type.setIcon("1");
        type.setType(1);
        type.setCreator(1);
        type.setP1(50);
        type.setP2(10);
        type.setP3(50);
        type.setPitch(50);
        type.setRate(25);
        type.setTempo(3);
        type.setP5(1);
        type.setP6("1");
        type.setP7("1");
        // Inserted before the activity is built, so the gallery lists "st" when setup runs.
        VoiceTypeManager.getInstance(context).insertVoiceType(type);
    }

    private ConvertVoiceActivity2 openMixer() throws Exception {
        // Recreates the singleton cleared in freshSingletons before its input path is read.
        VoiceUtils.getInstance(context);
        writeRecording(VoiceUtils.getInputPath());
        addSoundTouchVoice();
        // setup runs create, start and resume, so both galleries are populated when the activity
        // is returned.
        return Robolectric.buildActivity(ConvertVoiceActivity2.class).setup().get();
    }

    @Test
    public void voiceAndRateAreRenderedAndTheRateGoesToTheFloatWindow() throws Exception {
        ConvertVoiceActivity2 mixer = openMixer();
        final File output = new File(new File(VoiceUtils.getInputPath()).getParent(), "output.wav");
        // Gives the media player a 1000 ms entry for output.wav, so preparing the rendered file
        // succeeds under the shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(output.getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecyclerView effects = mixer.findViewById(R.id.id_recyclerview_horizontal_hunxiang);
        // Chooses the first effect; the voice click below then starts the render.
        effects.getChildAt(0).performClick();
        itemNamed((RecyclerView) mixer.findViewById(R.id.id_recyclerview_horizontal_bianying), "st").performClick();
        // Waits until output.wav is complete, not merely present, since frames() returns -1
        // mid-write.
        await(() -> frames(output) > 0);
        final int neutral = frames(output);
        // The neutral voice should keep the length, within 441 frames, which is 1% of 44100.
        assertEquals(44100, neutral, 441);
        assertEquals("st", ConvertVoiceActivity2.currentVoice.getName());
        assertNotNull(ConvertVoiceActivity2.currentEffect);

        final List<Integer> sent = new ArrayList<>();
        // Records every rate broadcast; -1 marks a broadcast that lacks the "rateChange" extra.
        LocalBroadcastManager.getInstance(mixer).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getIntExtra("rateChange", -1));
            }
        }, new IntentFilter("com.archie.action.RATE_CHANGE"));
        SeekBar rate = mixer.findViewById(R.id.seekbar_rate);
        rate.setProgress(75);
        // setProgress does not end a drag, so the listener's stop callback is called directly, as
        // a finished touch would.
        shadowOf(rate).getOnSeekBarChangeListener().onStopTrackingTouch(rate);
        // rate 75 raises the speed from 1 to 1.1: the rendered voice is that much shorter
        await(() -> frames(output) > 0 && frames(output) < neutral * 0.95);
        // 44100 / 1.1 is about 40091 frames, again within 441.
        assertEquals(44100 / 1.1, frames(output), 441);
        // LocalBroadcastManager delivers through the main looper, so the queue is run before
        // reading what was received.
        idle();
        assertEquals(75, (int) sent.get(0));
    }

    @Test
    public void saveConvertsToAFileAndCountsTowardTheFreeCap() throws Exception {
        ConvertVoiceActivity2 mixer = openMixer();
        // Saving starts the converting screen and raises the stored save count from 0 to 1.
        mixer.findViewById(R.id.ll_save).performClick();
        Intent converting = shadowOf(mixer).getNextStartedActivity();
        assertEquals(VoiceConvertingActivity.class.getName(), converting.getComponent().getClassName());
        assertEquals(1, PrefsUtil.getValue(context, "sp_key_save_count", 0));

        // The converting screen is built from the exact intent the mixer sent, so it gets the
        // mixer's extras.
        VoiceConvertingActivity screen = Robolectric.buildActivity(VoiceConvertingActivity.class, converting)
                .setup().get();
        // The alert dialog appears only after the conversion has finished.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        File[] files = new File(new File(VoiceUtils.getInputPath()).getParent()).listFiles(
                (dir, name) -> name.endsWith("c.wav"));
        assertEquals(1, files.length);
        // With the neutral voice the saved file keeps all 44100 frames.
        assertEquals(44100, frames(files[0]));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MyVoiceActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the 30th free save was the last: the next one opens the pay page
        PrefsUtil.putValue(context, "sp_key_save_count", 30);
        // With the count at 30, saving shows a dialog instead of converting; its positive button
        // opens the pay page.
        mixer.findViewById(R.id.ll_save).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PayActivity.class.getName(),
                shadowOf(mixer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCustomPresetBecomesAVoiceTypeInTheGallery() throws Exception {
        ConvertVoiceActivity2 mixer = openMixer();
        final RecyclerView voices = mixer.findViewById(R.id.id_recyclerview_horizontal_bianying);
        itemNamed(voices, "st").performClick();
        // Opens the naming dialog for a preset based on the chosen voice; OK keeps the suggested
        // name, which the test expects to be "st0".
        mixer.findViewById(R.id.tv_save_custom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // The new preset is saved off the main thread and appears in the gallery afterwards.
        await(() -> itemNamed(voices, "st0") != null);
        VoiceType custom = null;
        for (VoiceType t : VoiceTypeManager.getInstance(context).getAllVoiceTypes()) {
            if ("st0".equals(t.getName())) {
                custom = t;
            }
        }
        // The copy is marked with creator 2 while keeping the source voice's P6 of "1".
        assertEquals(2, custom.getCreator());
        assertEquals("1", custom.getP6());
    }

    @Test
    public void deletingACustomVoiceBeforeTheChosenOneKeepsTheChosenOne() throws Exception {
        VoiceType mine = new VoiceType();
        mine.setName("mine");
        mine.setIcon("1");
        mine.setType(1);
        mine.setCreator(2);
        mine.setP5(1);
        // P5 1 and P6 "2": shown before "st"
        mine.setP6("2");
        mine.setP7("1");
        VoiceTypeManager.getInstance(context).insertVoiceType(mine);
        ConvertVoiceActivity2 mixer = openMixer();
        RecyclerView voices = mixer.findViewById(R.id.id_recyclerview_horizontal_bianying);
        itemNamed(voices, "st").performClick();
        // A long press opens the item's popup menu, which holds the delete entry.
        itemNamed(voices, "mine").performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow popup is not clicked on screen, so its listener is called with the delete
        // item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        idle();
        // Deleting an item listed before "st" shifts positions, yet the chosen voice must stay
        // "st".
        assertEquals("st", ConvertVoiceActivity2.currentVoice.getName());
    }

    @Test
    public void theWaitPanelStaysHiddenWhenTheScreenComesBackAfterTheSave() throws Exception {
        ConvertVoiceActivity2 mixer = openMixer();
        mixer.findViewById(R.id.ll_save).performClick();
        ActivityController<VoiceConvertingActivity> screen = Robolectric.buildActivity(VoiceConvertingActivity.class,
                shadowOf(mixer).getNextStartedActivity()).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Pausing and resuming acts as if the user left the screen and came back while the result
        // dialog was showing.
        screen.pause().resume();
        // Six seconds lets any delayed task that could show the wait panel run before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, screen.get().findViewById(R.id.ll_oprator).getVisibility());
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are both 0, x is fixed at 5 and the meta state is 0; only the
        // action and y vary.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
    }

    @Test
    public void holdingTheRecordAreaRecordsAndReleasingOpensTheMixer() throws Exception {
        // The counter returned by VoiceUtilsTest.feedOneSecond tracks how many bytes the fake
        // microphone has handed over.
        AtomicInteger fed = org.norletra.util.VoiceUtilsTest.feedOneSecond();
        NMainActivity main = Robolectric.buildActivity(NMainActivity.class).setup().get();
        View area = main.findViewById(R.id.ll_touch_record);
        touch(area, MotionEvent.ACTION_DOWN, 5);
        // 88200 bytes is one second of 16-bit mono at 44.1 kHz.
        await(() -> fed.get() >= 88200);
        // Advances the clock two seconds so the press counts as longer than a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(area, MotionEvent.ACTION_UP, 5);
        assertEquals(ConvertVoiceActivity2.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Two bytes per frame, so the saved recording must hold exactly half the bytes fed.
        assertEquals(fed.get() / 2, frames(new File(VoiceUtils.getInstance(context).getRecordingPath())));

        // a press shorter than a second is refused
        touch(area, MotionEvent.ACTION_DOWN, 5);
        // No clock time passes between down and up, so this press lasts zero seconds.
        touch(area, MotionEvent.ACTION_UP, 5);
        // sliding up off the area cancels
        touch(area, MotionEvent.ACTION_DOWN, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // y = -500 lies far above the area, which counts as sliding off it.
        touch(area, MotionEvent.ACTION_MOVE, -500);
        touch(area, MotionEvent.ACTION_UP, -500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity already consumed the first mixer start above, so null proves
        // neither later press opened anything.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(false, VoiceUtils.getInstance(context).isRecording());
    }

    @Test
    public void aMicrophoneThatGivesNothingFailsTheRecordingInsteadOfOpeningTheMixer() {
        // Every read returns 0 bytes, so the recorder never gets any sound.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return 0;
            }
        });
        NMainActivity main = Robolectric.buildActivity(NMainActivity.class).setup().get();
        View area = main.findViewById(R.id.ll_touch_record);
        touch(area, MotionEvent.ACTION_DOWN, 5);
        // The mask shows as soon as the press starts, before any sound arrives.
        assertEquals(View.VISIBLE, main.findViewById(R.id.recoding_mask).getVisibility());
        // two seconds without sound: the recorder counts as failed, the tip shows, then all closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        touch(area, MotionEvent.ACTION_UP, 5);
        assertEquals(View.GONE, main.findViewById(R.id.recoding_mask).getVisibility());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(false, VoiceUtils.getInstance(context).isRecording());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that returns the root itself when it matches, and null when nothing
        // in the tree has that type.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void menu(ListView list, int row, int item) {
        // Opens the row's own popup button, then calls the listener of the newest PopupMenu with
        // the wanted item.
        list.getChildAt(row).findViewById(R.id.popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void recordingsAreListedPlayedRenamedAndDeleted() throws Exception {
        VoiceUtils.getInstance(context);
        // The name ends in "c.wav", like files the converting screen saves.
        File saved = new File(new File(VoiceUtils.getInputPath()).getParent(), "st-200101-000000c.wav");
        writeRecording(saved.getPath());
        // The raw input recording is written as well, yet the list must show only the saved one.
        writeRecording(VoiceUtils.getInputPath());
        // Every media source reports 1000 ms, so any file can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity screen = Robolectric.buildActivity(MyVoiceActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_recordings);
        assertEquals(1, list.getAdapter().getCount());

        menu(list, 0, R.id.menu_play);
        // The adapter itself reports whether a recording is playing.
        assertTrue(((org.norletra.adapter.RecordingAdapter) list.getAdapter()).isPlaying());

        menu(list, 0, R.id.menu_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename dialog's text field is found by type, since the test holds no reference to
        // it.
        find(rename.getWindow().getDecorView(), EditText.class).setText("mine");
        ((android.support.v7.app.AlertDialog) rename).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The renamed file is expected one folder above the saved one, as "mine.wav", with the old
        // file gone.
        File renamed = new File(saved.getParentFile().getParentFile(), "mine.wav");
        assertTrue(renamed.exists() && !saved.exists());
        assertEquals("mine", ((TextView) list.getChildAt(0).findViewById(R.id.voice_title)).getText().toString());

        menu(list, 0, R.id.menu_delete);
        // Delete removes the file from disk and its row from the adapter.
        assertTrue(!renamed.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aRecordingPlayedToItsEndIsReleasedWhenAnotherIsPlayed() throws Exception {
        VoiceUtils.getInstance(context);
        File dir = new File(VoiceUtils.getInputPath()).getParentFile();
        writeRecording(new File(dir, "a.wav").getPath());
        writeRecording(new File(dir, "b.wav").getPath());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Collects every player as it is created, in order, so the first one can be checked later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ListView list = Robolectric.buildActivity(MyVoiceActivity.class).setup().get().findViewById(R.id.lv_recordings);
        menu(list, 0, R.id.menu_play);
        // 1500 ms is past the 1000 ms duration, so the first recording plays to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        menu(list, 1, R.id.menu_play);
        // Starting the second recording must release the finished first player, leaving it in the
        // END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void likingAVoiceTypeIsStoredAndTheFloatPanelCyclesThroughIt() throws Exception {
        NewVoiceFavoLayout panel = new NewVoiceFavoLayout(context);
        // The panel is placed in a live activity so it is attached and can hear like changes.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(panel);
        idle();
        Intent intent = new Intent(context, VoiceTypeActivity.class).putExtra("voice_type", 1);
        Activity screen = Robolectric.buildActivity(VoiceTypeActivity.class, intent).setup().get();
        // Only voices of type 1 are compared, matching the "voice_type" extra the screen was
        // opened with.
        List<VoiceType> voices = VoiceTypeManager.getInstance(context).getVoiceTypesByTypeAndGender(1);
        int liked = 0;
        int pick = -1;
        // Counts the voices already liked and remembers the first one that is not; the test
        // assumes at least one is unliked.
        for (int i = 0; i < voices.size(); i++) {
            if (voices.get(i).getLike() == 1) {
                liked++;
            } else if (pick < 0) {
                pick = i;
            }
        }
        final String name = voices.get(pick).getName();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        list.findViewHolderForAdapterPosition(pick).itemView.findViewById(R.id.selectView).performClick();
        // The like is stored at once, reread here through the manager.
        assertEquals(1, VoiceTypeManager.getInstance(context).getVoiceTypesByTypeAndGender(1).get(pick).getLike());

        // the panel hears of the change and rebuilds its list: a round goes through the liked ones
        await(() -> {
            panel.findViewById(R.id.ll_bian_sheng).performClick();
            return name.equals(NewVoiceFavoLayout.getCurrentVoice().getName());
        });
        Set<String> round = new HashSet<>();
        // liked + 1 clicks make one full round over the liked voices plus the one just liked;
        // liked + 1 distinct names prove each appears once.
        for (int i = 0; i <= liked; i++) {
            panel.findViewById(R.id.ll_bian_sheng).performClick();
            round.add(NewVoiceFavoLayout.getCurrentVoice().getName());
        }
        assertEquals(liked + 1, round.size());
    }
}
