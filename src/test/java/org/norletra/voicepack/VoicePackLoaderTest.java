/*
 * Calls each VoicePackLoader catalogue method against VoiceServer and checks the models parsed
 * from the server's fixed data. Every call gets a fresh Reply. Reply implements all the loader
 * callback interfaces and stores the main list, the extra list or the error message. await pumps
 * the main looper until one of them arrives. The expected ids, names, prices and counts below are
 * the data VoiceServer serves. setUp starts the server but does not reset it, and makes a new
 * loader for each test.
 */
package org.norletra.voicepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.AppApplication;
import org.norletra.bean.net.BannerAd;
import org.norletra.voicepack.callback.VoiceBatchCallback;
import org.norletra.voicepack.callback.VoiceBatchLoadCallback;
import org.norletra.voicepack.callback.VoiceBatchUpdateCallback;
import org.norletra.voicepack.callback.VoiceListCallback;
import org.norletra.voicepack.callback.VoiceListLoadCallback;
import org.norletra.voicepack.callback.VoiceListUpdateCallback;
import org.norletra.voicepack.model.Category;
import org.norletra.voicepack.model.VoiceCell;
import org.norletra.voicepack.model.VoicePack;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import server.VoiceServer;

/** The catalogue calls, through VoicePackLoader against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoicePackLoaderTest {

    private VoicePackLoader loader;

    @Before
    public void setUp() throws Exception {
        VoiceServer.start();
        loader = new VoicePackLoader(AppApplication.getAppContext());
    }

    @Test
    public void categoriesComeWithHotKeywords() {
        Reply reply = new Reply();
        loader.loadCategories(1, reply);
        reply.await();
        // Three categories; the one at index 1 has id 2. The second list holds the hot keywords.
        assertEquals(3, reply.first.size());
        assertEquals("游戏", ((Category) reply.first.get(1)).getName());
        assertEquals(2, ((Category) reply.first.get(1)).getId());
        assertEquals("机器人", reply.second.get(0));
    }

    @Test
    public void categoryPacksComePageByPage() {
        Reply page1 = new Reply();
        // The arguments are category 1 and page 1. Page 2 of the same category comes back as an
        // empty list, not as an error, which marks the end of paging.
        loader.loadVoicePacks(1, 1, page1);
        page1.await();
        assertEquals(2, page1.first.size());
        VoicePack paid = (VoicePack) page1.first.get(1);
        assertEquals("机器人台词", paid.getName());
        assertEquals(1, paid.getType());
        assertEquals(6f, paid.getPrice(), 0f);
        assertEquals(4, paid.getCount());
        // The pack has type 1 with price 6 and four voices, and is reported as not yet paid.
        assertFalse(paid.isPay());
        Reply page2 = new Reply();
        loader.loadVoicePacks(1, 2, page2);
        page2.await();
        assertTrue(page2.first.isEmpty());
    }

    @Test
    public void packCellsComeWithTheirFiles() {
        Reply reply = new Reply();
        loader.loadVoiceCells(12, 1, reply);
        reply.await();
        assertEquals(4, reply.first.size());
        VoiceCell cell = (VoiceCell) reply.first.get(0);
        assertEquals("机器人你好", cell.getTitle());
        assertEquals(VoiceServer.BASE + "voices/1201.wav", cell.getUrl());
        // The md5 is compared as the exact string the server sends.
        assertEquals("bf1df58e92c3c9fd0c620e3120ee3e72", cell.getUrlmd5());
        // The cell comes back with isCanPlay false.
        assertFalse(cell.isCanPlay());
    }

    @Test
    public void storeListPutsRecommendedFirstThenHigherTypes() {
        Reply reply = new Reply();
        loader.loadStorePacks(1, reply);
        reply.await();
        int[] ids = new int[reply.first.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((VoicePack) reply.first.get(i)).getId();
        // The exact order of ids is fixed here, so any change in sorting by the loader or the
        // server breaks this assertion.
        assertEquals("[22, 11, 21, 12, 31]", java.util.Arrays.toString(ids));
        // The second list of the store reply has three entries.
        assertEquals(3, reply.second.size());
    }

    @Test
    public void bannersCome() {
        Reply reply = new Reply();
        loader.loadBanners(reply);
        reply.await();
        // The first banner has type 1 and carries a link. The second has type 2 and carries a
        // group key instead.
        BannerAd.ResultBean.DataListBean link = (BannerAd.ResultBean.DataListBean) reply.first.get(0);
        BannerAd.ResultBean.DataListBean group = (BannerAd.ResultBean.DataListBean) reply.first.get(1);
        assertEquals(1, link.getType());
        assertEquals(VoiceServer.BASE + "banner.html", link.getLink());
        assertEquals(2, group.getType());
        assertEquals("k7Qx2", group.getQqgroupkey());
    }

    @Test
    public void keywordSearchGivesPacksAndVoices() {
        Reply reply = new Reply();
        loader.searchByKeyword("猫", reply);
        reply.await();
        assertEquals("猫狗", ((VoicePack) reply.first.get(0)).getName());
        assertEquals("猫叫", ((VoiceCell) reply.second.get(0)).getTitle());
        Reply none = new Reply();
        // A keyword with no hits gives two empty lists rather than onError.
        loader.searchByKeyword("zzz", none);
        none.await();
        assertTrue(none.first.isEmpty());
        assertTrue(none.second.isEmpty());
    }

    @Test
    public void serverErrorsReachTheFailurePath() {
        // failNext makes the next request fail, so the first call takes the server-error path. The
        // unknown category 99 takes a second path whose message differs by one character, so the
        // two paths can be told apart.
        VoiceServer.failNext();
        Reply broken = new Reply();
        loader.loadVoicePacks(1, 1, broken);
        broken.await();
        assertEquals("出错了, 请稍后再试", broken.error);
        Reply unknown = new Reply();
        loader.loadVoicePacks(99, 1, unknown);
        unknown.await();
        assertEquals("出错了噢, 请稍后再试", unknown.error);
        // first stays null because onSuccess never ran for this Reply.
        assertNull(unknown.first);
    }

    /** One listener for every loader callback; await idles the main looper until it fires. */
    static class Reply implements VoiceListCallback, VoiceListLoadCallback, VoiceListUpdateCallback,
            VoiceBatchCallback, VoiceBatchLoadCallback, VoiceBatchUpdateCallback {
        /**
         * first is set by every success callback. second is set only by the two-list callbacks.
         * error is set only by onError. done is set by both success and error.
         */
        List first;
        List second;
        String error;
        boolean done;

        public void onSuccess(List list) {
            first = list;
            done = true;
        }

        public void onLoaded(List list) {
            onSuccess(list);
        }

        public void onUpdated(List list) {
            onSuccess(list);
        }

        /**
         * second is stored before onSuccess sets done, so a reply is complete once done is true.
         */
        public void onComplete(List list, List more) {
            second = more;
            onSuccess(list);
        }

        public void onBatchLoaded(List list, List more) {
            onComplete(list, more);
        }

        public void onBatchUpdated(List list, List more) {
            onComplete(list, more);
        }

        public void onError(String message) {
            error = message;
            done = true;
        }

        /**
         * Waits up to 10 s of wall-clock time, idling the main looper and parking 5 ms between
         * checks. If no callback fired, it fails with "no reply".
         */
        void await() {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                java.util.concurrent.locks.LockSupport.parkNanos(5000000);
            }
            assertTrue("no reply", done);
        }
    }
}
