/*
 * Drives MainActivity's four tabs under Robolectric against the local VoiceServer: the home tab's
 * banners, categories, pack paging and share or pay unlocks, the favourite-folder tab, the "me"
 * tab's switches and links, and the help tab's web pages. Helpers select a tab on the ViewPager,
 * idle the main looper and read the next started activity, so every click is checked only after
 * its queued work has run. Tab and pack pages are found by the tag FragmentPagerAdapter gives its
 * pages, and waitFor polls for results that arrive from the server. Process-wide singletons, the
 * server and the share outcome are reset before each test so no state carries over.
 */
package com.dornevex.activities;

import static net.sourceforge.gallarel.wxapi.PayActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevex.help.voicepack.VoicePackListFragment;
import com.keleman.activity.LoginActivity;
import com.umeng.socialize.ShareAction;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.youth.banner.Banner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.Singletons;
import org.norletra.AppApplication;
import org.norletra.R;
import org.norletra.activitis.AboutActivity;
import org.norletra.adapter.helper.ItemMoveListener;
import org.norletra.bean.VoiceInfo;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.floatwindow.FloatWindowController;
import org.norletra.floatwindow.service.FloatMonkService;
import org.norletra.manager.ForegroundServiceManager;
import org.norletra.manager.GenderManager;
import org.norletra.newactivities.FunnyVoiceActivity;
import org.norletra.newactivities.HelpFirstActivity;
import org.norletra.newactivities.HotSearchActivity;
import org.norletra.newactivities.VoiceFavoListActivity;
import org.norletra.newactivities.WebActivity;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;
import org.norletra.voicepack.model.VoicePack;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import server.VoiceServer;

/** The home, favourite-folder, "me" and help tabs, each job run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    /**
     * The application that started services, popups, the clipboard and preferences are read from;
     * set fresh before every test.
     */
    private Application app;

    /**
     * Resets state that would otherwise carry across tests in the same process: the
     * foreground-service manager, the float controller's running flag, the server's stored
     * requests and the share outcome.
     */
    @Before
    public void freshSingletons() throws Exception {
        Singletons.reset(ForegroundServiceManager.class);
        // The float controller is process-wide: a float window an earlier test left on is off again.
        Field running = FloatWindowController.class.getDeclaredField("running");
        // The flag is private, so reflection reaches it and clears it in place on the shared
        // instance.
        running.setAccessible(true);
        ((AtomicBoolean) running.get(FloatWindowController.getInstance())).set(false);
        app = (Application) AppApplication.getAppContext();
        VoiceServer.start();
        // Clearing the server's stored requests lets tests assert that a list such as "user/login"
        // starts empty.
        VoiceServer.reset();
        // Shares answer as not done by default; the home test sets true only when it wants an
        // unlock.
        ShareAction.setShareDone(false);
    }

    /**
     * Runs everything queued on the main looper, so clicks, fragment transactions and posted
     * callbacks have taken effect before anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Looks a tab's fragment up by the tag FragmentPagerAdapter gives its pages,
     * "android:switcher:<pager id>:<index>"; the result is null until that page has been created.
     */
    private static Fragment tabFragment(MainActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_tab_pager + ":" + index);
    }

    /**
     * Selects the tab, idles so the pager creates its fragment, and returns that fragment's view;
     * the tests use 0 for home, 1 for folders, 2 for help and 3 for "me".
     */
    private static View tab(MainActivity main, int index) {
        ((ViewPager) main.findViewById(R.id.main_tab_pager)).setCurrentItem(index);
        idle();
        return tabFragment(main, index).getView();
    }

    /**
     * Returns the next activity the click started, or null when it started none; each call takes
     * that intent off the shadow's queue, so a later call will not see it again.
     */
    private static Intent click(MainActivity main, View view) {
        view.performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static View row(RecyclerView list, int position) {
        // Throws a NullPointerException when the row is not laid out yet, which is why callers
        // wait for the view holder first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static VoicePackListFragment packPage(MainActivity main, int category) throws Exception {
        // Pack pages sit in a pager nested inside the home tab, so they are found in that
        // fragment's child manager rather than the activity's.
        final FragmentManager pages = tabFragment(main, 0).getChildFragmentManager();
        final String tag = "android:switcher:" + R.id.viewpager + ":" + category;
        // Waits for both the fragment and its view, since the inner pager may not have created the
        // page yet.
        waitFor(() -> pages.findFragmentByTag(tag) != null && pages.findFragmentByTag(tag).getView() != null);
        return (VoicePackListFragment) pages.findFragmentByTag(tag);
    }

    /** The page's pack list, once its first page is shown (the list's row 0 is its header). */
    private static RecyclerView packList(VoicePackListFragment page, final int packs) throws Exception {
        final RecyclerView list = page.getView().findViewById(R.id.main_page_rv);
        // Row 0 is the header, so with two packs they sit at rows 1 and 2, and a bound holder at
        // position 2 means both are shown.
        waitFor(() -> list.findViewHolderForAdapterPosition(packs) != null);
        return list;
    }

    private static boolean loading(VoicePackListFragment page) {
        try {
            // Reads the page's private loading flag by reflection, so the test can see a page
            // request start and finish; a renamed field surfaces as an IllegalStateException.
            Field f = VoicePackListFragment.class.getDeclaredField("loading");
            f.setAccessible(true);
            return f.getBoolean(page);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean locked(RecyclerView list, int position) {
        // A pack counts as locked while its tv_type badge is visible and as unlocked once it is
        // hidden or gone.
        return row(list, position).findViewById(R.id.tv_type).getVisibility() == View.VISIBLE;
    }

    @Test
    public void homeListsBannersAndCategoryPacksAndOpensSearchPackShareAndPay() throws Exception {
        MainActivity main = open();
        View home = tab(main, 0);
        final Banner banner = home.findViewById(R.id.banner);
        // Polls until the banner holds the children built from the server's reply, which arrives
        // after the activity is set up.
        waitFor(() -> banner.getChildCount() == 4);
        final TabLayout categories = home.findViewById(R.id.tablayout);
        // The category tabs also come from the server; category 1 is the page whose rows 1 and 2
        // are the share-locked and paid packs used below.
        waitFor(() -> categories.getTabCount() == 3);
        assertEquals("游戏", categories.getTabAt(1).getText().toString());

        final VoicePackListFragment funnyPage = packPage(main, 0);
        RecyclerView funny = packList(funnyPage, 2);
        assertEquals("笑声音效", text(row(funny, 1), R.id.tv_title));
        assertEquals("机器人台词", text(row(funny, 2), R.id.tv_title));
        // At the end of the list page 2 is asked for; it is empty, and page 1 is not added twice:
        // still the header, two packs and the footer.
        funny.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The idle scroll at the end of the list sets loading at once, before the reply for page 2
        // has arrived.
        assertTrue(loading(funnyPage));
        waitFor(() -> !loading(funnyPage));
        assertEquals(4, funny.getAdapter().getItemCount());

        assertEquals(HotSearchActivity.class.getName(),
                click(main, home.findViewById(R.id.main_page_search)).getComponent().getClassName());
        // Clicking a pack row opens FunnyVoiceActivity with the VoicePack passed as a Serializable
        // under "VPACK".
        Intent pack = click(main, row(funny, 1));
        assertEquals(FunnyVoiceActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals("笑声音效", ((VoicePack) pack.getSerializableExtra("VPACK")).getName());

        // A share-to-unlock pack: the share stand-in answers cancelled, and the pack stays locked.
        final RecyclerView games = packList(packPage(main, 1), 2);
        // Tapping the lock area of row 1 opens a share popup, read back as the application's
        // latest PopupWindow.
        row(games, 1).findViewById(R.id.ll_tv_type_parent).performClick();
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_qq).performClick();
        idle();
        // A share that is not done records nothing in the activity's share list and leaves the
        // badge shown.
        assertTrue(main.getVoiceShares().isEmpty());
        assertTrue(locked(games, 1));
        ShareAction.setShareDone(true);
        row(games, 1).findViewById(R.id.ll_tv_type_parent).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_wechat).performClick();
        idle();
        // With sharing now reported done, the WeChat share records exactly one entry, printed as
        // "[21]".
        assertEquals("[21]", main.getVoiceShares().toString());
        // The badge is hidden only after the share is recorded, so the unlock is polled rather
        // than asserted at once.
        waitFor(() -> !locked(games, 1));

        // A paid pack opens the pay dialog, and without a payment it stays locked.
        row(games, 2).findViewById(R.id.ll_tv_type_parent).performClick();
        // Row 2 is a paid pack, and its popup is recognised as the pay dialog by its
        // pay_type_list.
        PopupWindow pay = shadowOf(app).getLatestPopupWindow();
        assertTrue(pay.isShowing());
        assertNotNull(pay.getContentView().findViewById(R.id.pay_type_list));
        assertTrue(locked(games, 2));

        // After a restart the shared pack is still unlocked.
        MainActivity again = open();
        RecyclerView gamesAgain = packList(packPage(again, 1), 2);
        // A second activity must show the same locks, so the unlock outlives the activity that
        // recorded it.
        assertFalse(locked(gamesAgain, 1));
        assertTrue(locked(gamesAgain, 2));
    }

    @Test
    public void aPackPageWhoseFirstLoadFailedShowsItsPacksAfterTheTipIsTapped() throws Exception {
        MainActivity main = open();
        final Banner banner = tab(main, 0).findViewById(R.id.banner);
        waitFor(() -> banner.getChildCount() == 4);
        // Both category pages finish their first loads first, so the failure set next falls on the
        // new page's first request and not on theirs.
        packList(packPage(main, 0), 2);
        packList(packPage(main, 1), 2);
        VoiceServer.failNext();
        VoicePackListFragment page = VoicePackListFragment.newInstance("搞笑", 1);
        // The extra page is added straight into the activity's content view, outside the home
        // pager, so its first load is the one that fails.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final TextView tips = page.getView().findViewById(R.id.main_page_tv_tips);
        waitFor(() -> "获取数据失败，请稍后再试".equals(tips.getText().toString()));
        // Tapping the failure tip retries; failNext fails a single request, so the retry succeeds,
        // the tip hides and the list shows.
        tips.performClick();
        RecyclerView list = packList(page, 2);
        assertEquals(View.GONE, tips.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    private static RecyclerView folderList(MainActivity main, int folders) throws Exception {
        final RecyclerView list = tab(main, 1).findViewById(R.id.recyclerview);
        // Waits until the adapter holds exactly that many folders and the last row is laid out, so
        // row(list, i) works for every folder.
        waitFor(() -> list.getAdapter().getItemCount() == folders && list.findViewHolderForAdapterPosition(folders - 1) != null);
        return list;
    }

    /**
     * Opens the new-folder dialog from the title bar, types the name and confirms; a toast or a
     * new row then shows the outcome.
     */
    private static void createFolder(MainActivity main, String name) {
        ViewGroup titleBar = tab(main, 1).findViewById(R.id.titleBar);
        titleBar.getChildAt(1).performClick(); // the title bar's right button
        // The input dialog is taken as the latest dialog shown, so nothing else may open a dialog
        // between the click and this line.
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_dialog_input)).setText(name);
        input.findViewById(R.id.btn_dialog_ok).performClick();
        idle();
    }

    @Test
    public void favouriteFoldersAreCountedCreatedReorderedDeletedAndOpened() throws Exception {
        // The default folder, with one voice in it.
        VoiceFavoFolder standard = VoiceFavoFolderManager.getInstance(app).getDefaultFolders().get(0);
        // The voice is inserted straight through VoiceFavoManager, so the default folder's row
        // must count it as one.
        VoiceFavo favo = new VoiceFavo();
        favo.setTitle("one");
        favo.setFolderId(standard.getId());
        new VoiceFavoManager(app).insert(favo);

        MainActivity main = open();
        ((ViewPager) main.findViewById(R.id.main_tab_pager)).setCurrentItem(1);
        idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = folderList(main, 1);
        assertEquals(standard.getName(), text(row(list, 0), R.id.folder_name));
        assertEquals("1条语音", text(row(list, 0), R.id.tv_size));

        // An empty name and a name equal to the default folder's are both refused with a toast and
        // add no folder.
        createFolder(main, "");
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        createFolder(main, standard.getName());
        assertEquals("跟已有名字重复，请输入一个新名字", ShadowToast.getTextOfLatestToast());
        createFolder(main, "mine");
        list = folderList(main, 2);
        // The new folder is placed after the default one and starts with zero voices.
        assertEquals("0条语音", text(row(list, 1), R.id.tv_size));

        // A drag moves "mine" to the top, and the order is kept after a restart.
        ((ItemMoveListener) list.getAdapter()).onItemMove(1, 0);
        // A fresh activity reloads the folders, so the moved order must have been stored and not
        // only shown.
        main = open();
        list = folderList(main, 2);
        assertEquals("mine", text(row(list, 0), R.id.folder_name));

        // The default folder is not deleted; "mine" is, after a confirmation.
        row(list, 1).performLongClick();
        // After the move the default folder is row 1, and a long press on it is refused with a
        // toast.
        assertEquals("默认收藏夹不能删除", ShadowToast.getTextOfLatestToast());
        row(list, 0).performLongClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the confirmation is accepted only the default folder is left.
        list = folderList(main, 1);
        assertEquals(standard.getName(), text(row(list, 0), R.id.folder_name));

        // Opening a folder passes it as a VoiceInfo under "VFAVFOLDER", and its title is the
        // folder's name.
        Intent opened = click(main, row(list, 0));
        assertEquals(VoiceFavoListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(standard.getName(),
                ((VoiceInfo) opened.getSerializableExtra("VFAVFOLDER")).getTitle());
    }

    private static List<String> startedServices(Application app) {
        List<String> names = new ArrayList<>();
        // Drains every service start recorded on the application so far, so a later call sees only
        // the starts made after this one.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void meTabLogsInSetsGenderNotificationFloatWindowCountdownAndOpensItsPages() throws Exception {
        // Overlay permission is granted first, so the visit to "me" starts FloatMonkService
        // instead of showing the no-permission toast.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = open();
        View me = tab(main, 3);
        // The float window is switched on at the first visit, and the switch turns it off.
        assertTrue(startedServices(app).contains(FloatMonkService.class.getName()));
        me.findViewById(R.id.vip_layout).performClick();
        // The vip_layout row toggles the float window: the first click stops the service that the
        // visit started.
        assertEquals(FloatMonkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        me.findViewById(R.id.vip_layout).performClick();
        // Switching it back on starts the service exactly once, since the list was drained just
        // before.
        assertEquals("[" + FloatMonkService.class.getName() + "]", startedServices(app).toString());

        Intent login = click(main, me.findViewById(R.id.i_center_layout));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        me.findViewById(R.id.swith_gender_layout).performClick();
        // Item 1 of the gender list makes GenderManager report not male.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertFalse(GenderManager.getInstance().isMale());

        // The manager was reset before the test, so one click turns the notification on.
        me.findViewById(R.id.notification_switch).performClick();
        assertTrue(ForegroundServiceManager.getInstance().isEnabled());

        // The countdown is stored in seconds under the key the float window reads.
        me.findViewById(R.id.countdown_layout).performClick();
        AlertDialog countdown = ShadowAlertDialog.getLatestAlertDialog();
        // The chosen item is stored only when the positive button is pressed, and the row's text
        // then shows the same value.
        shadowOf(countdown).clickOnItem(3);
        countdown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.key_countdown), null));
        assertEquals("3", text(me, R.id.countdown_text));

        assertEquals(HelpFirstActivity.class.getName(), click(main, me.findViewById(R.id.help_layout)).getComponent().getClassName());
        // Checking for updates starts no activity.
        assertNull(click(main, me.findViewById(R.id.update_layout)));
        // Rating opens a market link built from this app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), click(main, me.findViewById(R.id.comment_layout)).getDataString());
        assertEquals(AboutActivity.class.getName(), click(main, me.findViewById(R.id.about_layout)).getComponent().getClassName());
        // Share: with no app to take the text, it is copied.
        ((ViewGroup) me.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only a word the shared text contains is matched, not the whole text.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("推荐"));

        me.findViewById(R.id.vip_layout).performClick(); // off again: the float controller outlives the test

    }

    @Test
    public void theMeTabIsMadeOnlyWhenShown() {
        MainActivity main = open();
        // The "me" fragment does not exist until its page is selected, and the no-permission toast
        // appears only then, because overlays are not granted in this test.
        assertNull(tabFragment(main, 3));
        assertFalse(ShadowToast.showedToast("没有悬浮窗权限"));
        tab(main, 3);
        assertTrue(ShadowToast.showedToast("没有悬浮窗权限"));
    }

    @Test
    public void helpRowsOpenTheWebScreenWithTheirPagesAndTitles() {
        MainActivity main = open();
        View help = tab(main, 2);
        // The seven help rows in screen order; row i is expected to load page 100(i+1).html, from
        // 1001 to 1007, with titles[i] in its title bar.
        int[] rows = {R.id.shiyong_wenti_layout, R.id.biansheng_jiaocheng_layout, R.id.yu_yin_ku_hua_yang_layout,
                R.id.no_floatwindow_layout, R.id.allow_background_run_layout, R.id.social_layout,
                R.id.real_people_biansheng_layout};
        String[] titles = {"悬浮窗自动关闭怎么办", "无悬浮窗怎么办", "如何通过悬浮窗使用语音包", "如何在吃鸡游戏中使用",
                "如何在王者荣耀中使用", "如何在社交应用里使用", "如何开启悬浮窗"};
        for (int i = 0; i < rows.length; i++) {
            Intent intent = click(main, help.findViewById(rows[i]));
            // The started intent is passed to a real WebActivity, so the title and the loaded URL
            // come from the activity's own handling of the extras.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertEquals(titles[i], ((CommonTitleBar) web.findViewById(R.id.titleBar)).getCenterTextView().getText().toString());
            assertEquals("http://203.0.113.10:8999/yyb/100" + (i + 1) + ".html",
                    shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }
}
