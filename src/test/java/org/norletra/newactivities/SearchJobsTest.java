/*
 * These Robolectric tests drive the hot-search screen against the local VoiceServer stub, using
 * the setup and polling helpers imported from VoiceStoreJobsTest and PackJobsTest. Each test
 * builds a HotSearchActivity and runs a search by typing and tapping search, or by tapping a hot
 * tag. It then polls with waitFor until the voice results list holds the expected count, and only
 * after that reads or clicks rendered rows. The row helpers lay each RecyclerView out at a fixed
 * size, because a list that was never laid out has no view holders to read. Static state is shared
 * across tests: the ShareAction share flag, the media info provider and the prefs. The share flag
 * is put back in tearDown.
 */
package org.norletra.newactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.norletra.newactivities.PackJobsTest.folder;
import static org.norletra.newactivities.PackJobsTest.pickFolder;
import static org.norletra.newactivities.PackJobsTest.popup;
import static org.norletra.newactivities.VoiceStoreJobsTest.context;
import static org.norletra.newactivities.VoiceStoreJobsTest.field;
import static org.norletra.newactivities.VoiceStoreJobsTest.waitFor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevex.fragments.MainPageFragment;
import com.umeng.socialize.ShareAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.R;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.player.VoicePlayer;
import org.norletra.util.PrefsUtil;
import org.norletra.util.VoiceUtils;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The search screen: keywords, the hint, history, hot tags and what the results do. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs the store test's setup first. That resets the VoiceUtils singleton, fills the
        // static context, and starts and resets the server, so it must come before anything that
        // reads context.
        new VoiceStoreJobsTest().setUp();
        PackJobsTest.downloadService();
        // Every fake media source reports a 500 ms duration and no preparation delay, so a tapped
        // voice can start playing at once in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        // The share flag is static and one test sets it to true. Without this reset, later tests
        // would see shares complete on their own.
        ShareAction.setShareDone(false);
    }

    private static RecyclerView list(HotSearchActivity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // Measuring and laying out at 480x2000 makes the RecyclerView bind its children. Only rows
        // that fit in that height get a holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static View row(HotSearchActivity activity, int id, int position) {
        // If the position was not laid out, findViewHolderForAdapterPosition returns null and this
        // line throws a NullPointerException.
        return list(activity, id).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(HotSearchActivity activity, int listId, int textId) {
        List<String> texts = new ArrayList<>();
        // The list is measured and laid out again on every pass. Texts come back in adapter order,
        // which is the order the assertions compare.
        for (int i = 0; i < list(activity, listId).getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(activity, listId, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Types the keyword (blank: leaves the box empty) and taps search; waits for the voices found. */
    private static void search(HotSearchActivity activity, String key, int voices) throws Exception {
        ((EditText) activity.findViewById(R.id.et_search)).setText(key);
        activity.findViewById(R.id.tv_search).performClick();
        // Only the voice list is waited on, not the pack list. With voices equal to 0, the wait
        // ends as soon as that list is empty.
        waitFor(() -> list(activity, R.id.rv_relative_cell).getAdapter().getItemCount() == voices);
    }

    @Test
    public void aKeywordFindsPacksAndVoicesAnEmptyBoxSearchesTheHint() throws Exception {
        HotSearchActivity activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        // The keyword "猫" must give exactly one pack, "猫狗", and one voice, "猫叫".
        search(activity, "猫", 1);
        assertEquals(List.of("猫狗"), texts(activity, R.id.rv_relative_pack, R.id.tv_title));
        assertEquals(List.of("猫叫"), texts(activity, R.id.rv_relative_cell, R.id.tv_text));

        // With the box left empty, the hint "机器人" is searched and also written into the box.
        search(activity, "", 2);
        assertEquals("机器人", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
        // The two hint results are passed through a TreeSet, so the check ignores the order they
        // arrive in. Only the sorted content has to match.
        assertEquals(List.of("机器人你好", "机器人再见"), new java.util.TreeSet<>(
                texts(activity, R.id.rv_relative_cell, R.id.tv_text)).stream().toList());
        // History lists the newest first, so the hint search comes before the earlier "猫".
        assertEquals(List.of("机器人", "猫"), texts(activity, R.id.rv_history, R.id.tv_title));
    }

    @Test
    public void historyKeepsTheLastTenNewestFirstAcrossRestartsAndCanBeCleared() throws Exception {
        ActivityController<HotSearchActivity> controller = Robolectric.buildActivity(HotSearchActivity.class).setup();
        // Eleven searches, k0 to k10, go past the ten-entry limit, so k0 drops off. That leaves
        // k10 down to k1. Repeating k5 then moves it to the front with no duplicate: k5, k10, k9,
        // k8, k7, k6, k4, k3, k2, k1.
        for (int i = 0; i <= 10; i++) {
            search(controller.get(), "k" + i, 0);
        }
        search(controller.get(), "k5", 0);
        // The first screen is paused and stopped before a second one is built. The history the new
        // screen shows can therefore only come from what was persisted.
        controller.pause().stop();

        HotSearchActivity again = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        assertEquals(List.of("k5", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2", "k1"),
                texts(again, R.id.rv_history, R.id.tv_title));
        again.findViewById(R.id.tv_clean_history).performClick();
        assertEquals(0, list(again, R.id.rv_history).getAdapter().getItemCount());
        // The fallback "x" would come back if the key were missing. The assertion demands that the
        // key is still there and holds an empty string.
        assertEquals("", PrefsUtil.getValue(context, "sp_key_voice_search_history", "x"));
    }

    @Test
    public void hotTagsFromTheStoreSearch() throws Exception {
        // The static keyword list is emptied first, so the tags on the search screen are only
        // those filled in while the store page loads.
        MainPageFragment.searchKeywords = new ArrayList();
        VoiceStoreActivity store = Robolectric.buildActivity(VoiceStoreActivity.class).setup().get();
        RecyclerView packs = (RecyclerView) store.findViewById(R.id.x_recyclerview);
        waitFor(() -> packs.getAdapter().getItemCount() == 7);

        HotSearchActivity activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        ViewGroup tags = (ViewGroup) activity.findViewById(R.id.id_flowlayout);
        // Child 1 of the flow layout is the tag "猫". Tapping it runs the same search as typing it,
        // so the result matches the keyword test.
        assertEquals("猫", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        waitFor(() -> list(activity, R.id.rv_relative_cell).getAdapter().getItemCount() == 1);
        assertEquals(List.of("猫狗"), texts(activity, R.id.rv_relative_pack, R.id.tv_title));
    }

    @Test
    public void aFoundVoicePlaysConvertsAndGoesToTheDefaultFolder() throws Exception {
        // Creating "Mine" puts it at position 1 of the folder picker, after the default folder,
        // which loadAll returns first.
        VoiceFavoFolder mine = folder("Mine");
        VoiceFavoManager favos = new VoiceFavoManager(context);
        HotSearchActivity activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        search(activity, "大笑", 1);
        // The screen's player is read by reflection from the private field "playerController".
        VoicePlayer player = (VoicePlayer) field(activity, "playerController");

        // The first tap downloads the voice and plays it. The second tap on the same row stops it.
        row(activity, R.id.rv_relative_cell, 0).performClick();
        waitFor(player::isPlaying);
        row(activity, R.id.rv_relative_cell, 0).performClick();
        assertFalse(player.isPlaying());

        // The lock flag on the row opens the convert popup. Converting then asks for a target
        // folder in the picker.
        row(activity, R.id.rv_relative_cell, 0).findViewById(R.id.iv_lock_flag).performClick();
        popup().getContentView().findViewById(R.id.btn_convert).performClick();
        pickFolder(1);
        waitFor(() -> favos.getFavosByFolderId(mine.getId()).size() == 1);
        VoiceFavo copy = favos.getFavosByFolderId(mine.getId()).get(0);
        // The copy's title is the voice's title, a dash, and then the effect's name.
        assertTrue(copy.getTitle().startsWith("大笑-"));
        assertTrue(new File(copy.getPath()).length() > 0);
        // The test waits for the converter to go idle before collecting. Otherwise the conversion
        // would still be running in the steps that follow.
        waitFor(() -> !VoiceUtils.getInstance(context).isBusy());

        Long defaultFolder = VoiceFavoFolderManager.getInstance(context).loadAll().get(0).getId();
        // Collecting stores a favourite with cell id "1101" in the default folder.
        row(activity, R.id.rv_relative_cell, 0).findViewById(R.id.btn_collect).performClick();
        assertEquals("1101", favos.getFavosByFolderId(defaultFolder).get(0).getCellId());
        // The second tap is made only after favoMap holds the new entry. That tap then removes the
        // favourite again.
        waitFor(() -> !((java.util.Map<?, ?>) field(activity, "favoMap")).isEmpty());
        row(activity, R.id.rv_relative_cell, 0).findViewById(R.id.btn_collect).performClick();
        assertTrue(favos.getFavosByFolderId(defaultFolder).isEmpty());
    }

    @Test
    public void aShareLockedPackFoundSecondIsTheOneShared() throws Exception {
        // With the flag set, a share counts as completed straight away, so the share-locked pack
        // can unlock without a real share.
        ShareAction.setShareDone(true);
        HotSearchActivity activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        search(activity, "音", 1);
        // "音" finds several packs. The share-locked one, "游戏语音", sits second, which checks that
        // the shared pack is the tapped row and not the first one.
        assertEquals("游戏语音", texts(activity, R.id.rv_relative_pack, R.id.tv_title).get(1));
        row(activity, R.id.rv_relative_pack, 1).findViewById(R.id.ll_tv_type_parent).performClick();
        popup().getContentView().findViewById(R.id.share_wechat).performClick();
        // Running the main looper lets the posted share callback write to prefs before the value
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("21", PrefsUtil.getValue(context, "sp_key_voice_share", ""));
    }

    @Test
    public void aVoiceStillDownloadingWhenANewSearchStartsStillPlays() throws Exception {
        HotSearchActivity activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        // "笑" finds two voices, and the second one has not been downloaded yet.
        search(activity, "笑", 2);
        VoicePlayer player = (VoicePlayer) field(activity, "playerController");
        // the second voice is still downloading when the next search empties the list
        row(activity, R.id.rv_relative_cell, 1).performClick();
        search(activity, "猫", 1);
        // The list has been replaced by the "猫" result, yet the download started by the earlier
        // tap still ends in playback.
        waitFor(player::isPlaying);
    }
}
