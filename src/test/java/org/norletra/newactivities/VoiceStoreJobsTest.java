/*
 * These tests cover the voice store screen, and the file also holds the helpers the other screen
 * tests import: setUp, context, waitFor and field. setUp resets the VoiceUtils singleton, fills
 * the static context, and starts and resets the VoiceServer stub, so every test begins from the
 * same server data. The tests poll with waitFor while FileDownloader callbacks reach the main
 * looper. They read private activity state by reflection and check which screens were opened
 * through Robolectric's started-intent shadows.
 */
package org.norletra.newactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.Singletons;
import org.norletra.AppApplication;
import org.norletra.R;
import org.norletra.util.PrefsUtil;
import org.norletra.util.VoiceUtils;
import org.norletra.voicepack.model.VoicePack;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import server.VoiceServer;

/** The voice store: packs page by page, its tiles and its first-visit guide. */
@RunWith(RobolectricTestRunner.class)
public class VoiceStoreJobsTest {

    /**
     * This is static so other test classes can read it after calling this class's setUp.
     */
    static Context context;

    @Before
    public void setUp() throws Exception {
        // The singleton is reset so no VoiceUtils instance from an earlier test, with its context
        // and busy state, is reused.
        Singletons.reset(VoiceUtils.class);
        context = AppApplication.getAppContext();
        // start is called in every test. reset returns the stub to its initial data, for example
        // clearing paid packs.
        VoiceServer.start();
        VoiceServer.reset();
    }

    /**
     * The loop runs up to 500 rounds of 20 ms real sleep plus 20 ms of main-looper time. The final
     * assertion fails the test if the condition is still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // FileDownloader posts its callbacks to the main thread with a short delay
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField only looks at the runtime class itself. A field declared in a
            // superclass is not found and ends in an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View guideMask(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The guide draws its mask as the last child of the decor view. Any other top child means
        // the guide is not showing, and null is returned.
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return top.getClass().getName().endsWith("MaskView") ? top : null;
    }

    private static String next(Activity activity) {
        // The looper is drained first, so a start posted by the click is recorded. With nothing
        // started, getComponent throws a NullPointerException.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void packsComePageByPageTilesOpenTheirScreensGuideShowsOnce() throws Exception {
        VoiceStoreActivity store = Robolectric.buildActivity(VoiceStoreActivity.class).setup().get();
        RecyclerView packs = (RecyclerView) store.findViewById(R.id.x_recyclerview);
        // header + 5 packs + the load-more footer
        waitFor(() -> packs.getAdapter().getItemCount() == 7);

        // At the end of the list the next page is asked for; the server has no second page.
        assertEquals(2, field(store, "page"));
        packs.scrollToPosition(6);
        // The list is laid out at its own size after scrolling, so the footer is bound before the
        // idle scroll state triggers the load.
        packs.measure(View.MeasureSpec.makeMeasureSpec(packs.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(packs.getHeight(), View.MeasureSpec.EXACTLY));
        packs.layout(packs.getLeft(), packs.getTop(), packs.getRight(), packs.getBottom());
        packs.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(true, field(store, "loading"));
        waitFor(() -> Boolean.FALSE.equals(field(store, "loading")));
        // The empty second page leaves page and the item count unchanged.
        assertEquals(2, field(store, "page"));
        assertEquals(7, packs.getAdapter().getItemCount());

        // The first visit walks through the four guide steps; "I know" ends it for good.
        for (int step = 0; step < 3; step++) {
            guideMask(store).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            ShadowLooper.idleMainLooper();
        }
        guideMask(store).findViewById(R.id.btn_i_know).performClick();
        assertNull(guideMask(store));
        // The pref stores that the guide was finished. The store opened at the end reads it and
        // shows no mask.
        assertEquals(true, PrefsUtil.getValue(context, "sp_key_vs_show_guide", false));

        store.findViewById(R.id.myfavll).performClick();
        assertEquals(ActivityMyCollection.class.getName(), next(store));
        store.findViewById(R.id.myrecordll).performClick();
        assertEquals(MyVoiceActivity.class.getName(), next(store));
        store.findViewById(R.id.helpll).performClick();
        assertEquals(WebActivity.class.getName(), next(store));
        ((ViewGroup) store.findViewById(R.id.titleBar)).getChildAt(1).performClick();
        assertEquals(HotSearchActivity.class.getName(), next(store));
        // Position 0 is the header, so position 2 is the second pack.
        packs.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals("笑声音效", ((VoicePack) open.getSerializableExtra("VPACK")).getName());

        Activity again = Robolectric.buildActivity(VoiceStoreActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(guideMask(again));
    }

    @Test
    public void aPackPaidOnItsScreenLosesItsPriceInTheStore() throws Exception {
        VoiceStoreActivity store = Robolectric.buildActivity(VoiceStoreActivity.class).setup().get();
        RecyclerView packs = (RecyclerView) store.findViewById(R.id.x_recyclerview);
        waitFor(() -> packs.getAdapter().getItemCount() == 7);
        // Position 4 is opened for a result, so the store can learn from the pack screen's result
        // that it was paid.
        packs.findViewHolderForAdapterPosition(4).itemView.performClick();
        ShadowActivity.IntentForResult open = shadowOf(store).getNextStartedActivityForResult();
        ActivityController<FunnyVoiceActivity> pack = Robolectric.buildActivity(FunnyVoiceActivity.class, open.intent).setup();
        VoiceServer.markPaid(12);
        // Pausing and resuming makes the pack screen check the server again after the pack is
        // marked paid.
        pack.pause().resume();
        waitFor(() -> Boolean.TRUE.equals(field(pack.get(), "isPaid")));
        pack.get().onBackPressed();

        // Robolectric does not deliver results between activities, so the pack screen's result
        // code and intent are handed back to the store here.
        shadowOf(store).receiveResult(open.intent, shadowOf(pack.get()).getResultCode(), shadowOf(pack.get()).getResultIntent());
        // The price label of the paid pack must end up hidden.
        waitFor(() -> packs.findViewHolderForAdapterPosition(4) != null
                && packs.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_type).getVisibility() == View.GONE);
    }

    @Test
    public void manyRecordingsOfTheSameFewTimesAreAllCounted() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        dir.mkdirs();
        // a long list with only four times among its files: a sort notices an order that is not consistent
        Random random = new Random(1);
        for (int i = 0; i < 512; i++) {
            File f = new File(dir, "r" + i + ".wav");
            f.createNewFile();
            f.setLastModified(1_600_000_000_000L + random.nextInt(4) * 1000L);
        }
        VoiceStoreActivity store = Robolectric.buildActivity(VoiceStoreActivity.class).setup().get();
        TextView count = (TextView) store.findViewById(R.id.recordCount);
        // The record counter must show all 512 files even though most share a timestamp.
        waitFor(() -> "512".equals(count.getText().toString()));
    }
}
