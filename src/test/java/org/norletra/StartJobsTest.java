/*
 * Tests the start, main, settings, help, feedback and about screens. Each test builds an activity
 * with Robolectric, clicks its views, and checks the intent it started, the dialog or toast it
 * showed, or the state it left in the managers. @Before gives every test new singletons,
 * ForegroundServiceManager included. Tests that reach the network start the local VoiceServer and
 * reset it. Because replies arrive on other threads, these tests alternate real sleeps with
 * main-looper idles until the expected result shows.
 */
package org.norletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.youth.banner.Banner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.activitis.AboutActivity;
import org.norletra.activitis.SplishActivity;
import org.norletra.db.entity.VoiceType;
import org.norletra.manager.ForegroundServiceManager;
import org.norletra.manager.GenderManager;
import org.norletra.manager.VoiceTypeManager;
import org.norletra.newactivities.BannerAdWebActivity;
import org.norletra.newactivities.ChangeVoiceTutorialActivity;
import org.norletra.newactivities.FeedbackActivity;
import org.norletra.newactivities.HelpFirstActivity;
import org.norletra.newactivities.HotChatActivity;
import org.norletra.newactivities.NMainActivity;
import org.norletra.newactivities.NoFloatWindowActivity;
import org.norletra.newactivities.PickGenderActivity;
import org.norletra.newactivities.SettingsActivity;
import org.norletra.newactivities.UseProblemActivity;
import org.norletra.newactivities.VoiceStoreActivity;
import org.norletra.newactivities.WebActivity;
import org.norletra.services.ForegroundService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.VoiceServer;

/** The app's start, settings, help, feedback and about screens, each job from its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The application context is read after the reset, so it is the one the fresh managers are
     * built on.
     */
    private Context context;

    @Before
    public void freshSingletons() throws Exception {
        // ForegroundServiceManager is added to the default list because the settings test reads
        // its enabled flag.
        Singletons.reset(ForegroundServiceManager.class);
        context = AppApplication.getAppContext();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock, so work posted
        // by click handlers is done before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view, drains the main looper, and returns the next activity intent the screen
     * started, or null when it started none.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // getNextStartedActivity consumes the intent, so each call sees only intents not yet read.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<Long> ids(List<VoiceType> types) {
        List<Long> ids = new ArrayList<>();
        for (VoiceType t : types) ids.add(t.getId());
        return ids;
    }

    /**
     * The intent must name a component; an implicit intent would make getComponent return null and
     * this line throw.
     */
    private static String opened(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * The splash screen starts its next screen after a delay on the looper clock, so it is tested
     * by advancing that clock, not by waiting.
     */
    @Test
    public void firstLaunchPicksGenderThenLaterLaunchesGoStraightToMain() {
        SplishActivity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
        // Advancing the clock 3 s lets the splash's delayed start run; if the splash waited
        // longer, pick would be null and opened would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent pick = shadowOf(splash).getNextStartedActivity();
        assertEquals(PickGenderActivity.class.getName(), opened(pick));

        PickGenderActivity picker = Robolectric.buildActivity(PickGenderActivity.class, pick).setup().get();
        Intent main = click(picker, R.id.ll_i_am_girl);
        assertEquals(NMainActivity.class.getName(), opened(main));
        // The choice reaches the main screen as the gender extra and is also stored in
        // GenderManager, which the later splash reads.
        assertEquals(GenderManager.GENDER_FEMALE, main.getIntExtra("gender", -1));
        assertFalse(GenderManager.getInstance().isMale());
        assertTrue(picker.isFinishing());

        // No reset runs between the two splashes, so the stored gender from the pick above is what
        // sends this one straight to the main screen.
        SplishActivity later = Robolectric.buildActivity(SplishActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(NMainActivity.class.getName(), opened(shadowOf(later).getNextStartedActivity()));
    }

    @Test
    public void mainScreenShowsServerBannersAndFixedTilesThatOpenTheirScreens() throws Exception {
        // The server is started and then reset, so this test's banners and VIP answer come from a
        // fresh server state.
        VoiceServer.start();
        VoiceServer.reset();
        NMainActivity main = Robolectric.buildActivity(NMainActivity.class).setup().get();
        Banner banner = main.findViewById(R.id.banner);
        ImageView first = null;
        // Until the banner image is drawn and the VIP check has answered.
        for (int i = 0; i < 100 && (first == null || first.getDrawable() == null
                || main.findViewById(R.id.iv_vip).isShown()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            first = (ImageView) banner.getChildAt(0);
        }
        // The server's link and QQ-group banners, then the two fixed tiles.
        assertEquals(Arrays.asList(VoiceServer.BASE + "cover.png", VoiceServer.BASE + "cover.png",
                String.valueOf(R.drawable.reliao1), String.valueOf(R.drawable.reliao0)), main.bannerImages);
        assertEquals(4, banner.getChildCount());
        assertNotNull(first.getDrawable());
        // The server's VIP check answers not VIP: no badge.
        assertFalse(main.findViewById(R.id.iv_vip).isShown());
        // Each banner child is clicked in turn, and each click's intent is read at once, before
        // the next click can queue another.
        banner.getChildAt(0).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerAdWebActivity.class.getName(), opened(link));
        assertEquals(VoiceServer.BASE + "banner.html", link.getStringExtra("url"));
        assertEquals("资讯", link.getStringExtra("toolbarTitle"));
        banner.getChildAt(1).performClick();
        // The second banner opens a view intent; only the end of its data string is compared, with
        // the key as it stands.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("k7Qx2"));
        banner.getChildAt(2).performClick();
        assertEquals(HotChatActivity.class.getName(), opened(shadowOf(main).getNextStartedActivity()));
        banner.getChildAt(3).performClick();
        assertEquals(VoiceStoreActivity.class.getName(), opened(shadowOf(main).getNextStartedActivity()));

        // The fixed tiles each open one screen, and the check is the class name of the intent from
        // click.
        assertEquals(HotChatActivity.class.getName(), opened(click(main, R.id.ll_hot_chat)));
        assertEquals(VoiceStoreActivity.class.getName(), opened(click(main, R.id.ll_voice_store)));
        assertEquals(HelpFirstActivity.class.getName(), opened(click(main, R.id.ll_fresh_tutorial)));
        assertEquals(FeedbackActivity.class.getName(), opened(click(main, R.id.ll_feedback)));
        assertEquals(SettingsActivity.class.getName(), opened(click(main, R.id.settingsicon)));
    }

    @Test
    public void settingsChangeGenderNotificationUpdateRateAboutHelp() {
        VoiceTypeManager voiceTypes = VoiceTypeManager.getInstance(context);
        // The type-1 voice ids are read before the switch, under the gender a fresh store starts
        // with, so they can be compared afterwards.
        List<Long> maleVoices = ids(voiceTypes.getVoiceTypesByTypeAndGender(1));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        click(settings, R.id.swith_gender_layout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the gender dialog turns out to be the female choice, as the isMale check after
        // it shows.
        shadowOf(dialog).clickOnItem(1);
        idle();
        assertFalse(GenderManager.getInstance().isMale());
        // After the switch, the same type-1 query returns different ids, so the voice list follows
        // the gender.
        assertNotEquals(maleVoices, ids(voiceTypes.getVoiceTypesByTypeAndGender(1)));

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // No idle is needed here: the enabled flag and the started-service queue are both set by
        // the time performClick returns.
        settings.findViewById(R.id.notification_switch).performClick();
        assertTrue(ForegroundServiceManager.getInstance().isEnabled());
        Intent started = shadowOf(settings.getApplication()).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService calls, so the service is built and created here;
        // its onCreate is what posts the one notification counted next.
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, started).create();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The row, not the switch, is clicked the second time, and it turns the service off just
        // as well.
        click(settings, R.id.notification_layout);
        assertFalse(ForegroundServiceManager.getInstance().isEnabled());
        Intent stopped = shadowOf(settings.getApplication()).getNextStoppedService();
        assertEquals(ForegroundService.class.getName(), stopped.getComponent().getClassName());
        // The stop is only recorded, too, so destroy is called by hand; that removes the
        // notification and leaves zero.
        service.destroy();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // The upgrade stand-in has none: no new-version flag, nothing opens.
        assertNull(click(settings, R.id.update_layout));
        assertFalse(settings.findViewById(R.id.newversion_flag).isShown());
        Intent rate = click(settings, R.id.comment_layout);
        // The rating row opens the market details page for this app's own package name.
        assertEquals("market://details?id=" + context.getPackageName(), rate.getDataString());
        assertEquals(AboutActivity.class.getName(), click(settings, R.id.about_layout).getComponent().getClassName());
        assertEquals(HelpFirstActivity.class.getName(), click(settings, R.id.help_layout).getComponent().getClassName());
    }

    /** Opens the row's page as the web screen does, and returns its title and the URL it loads. */
    private static String[] openRow(Class<? extends Activity> screen, int row) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        Intent intent = click(activity, row);
        // The intent the row started is handed to a real WebActivity, which takes its title and
        // URL from it; the shadow web view only records the last URL it was asked to load.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        CommonTitleBar titleBar = web.findViewById(R.id.titleBar);
        WebView page = web.findViewById(R.id.web_view);
        return new String[]{titleBar.getCenterTextView().getText().toString(), shadowOf(page).getLastLoadedUrl()};
    }

    @Test
    public void helpFaqTutorialAndNoFloatWindowRowsOpenTheirPages() {
        // Each pair is the title bar text and the loaded URL, and both are compared as literal
        // strings rather than built from VoiceServer.BASE.
        String[] help = openRow(HelpFirstActivity.class, R.id.allow_background_run_layout);
        assertEquals("悬浮窗自动关闭? 开启允许后台运行", help[0]);
        assertEquals("http://203.0.113.10:8999/yyb/1015.html", help[1]);
        String[] faq = openRow(UseProblemActivity.class, R.id.mei_shengyin_wufa_bofang_layout);
        assertEquals("没声音/无法播放", faq[0]);
        assertEquals("http://203.0.113.10:8999/yyb/1013.html", faq[1]);
        assertEquals("http://203.0.113.10:8999/yyb/video_2005.html",
                openRow(ChangeVoiceTutorialActivity.class, R.id.qq_change_voice_layout)[1]);
        String[] noFloat = openRow(NoFloatWindowActivity.class, R.id.other_phone_layout);
        assertEquals("悬浮窗不显示", noFloat[0]);
        assertEquals("http://203.0.113.1:8999/yyb/1012.html", noFloat[1]);

        // openRow does not hand back its activity, so a new help screen is built for the row that
        // opens a screen rather than a web page.
        Activity help2 = Robolectric.buildActivity(HelpFirstActivity.class).setup().get();
        assertEquals(NoFloatWindowActivity.class.getName(),
                click(help2, R.id.no_floatwindow_layout).getComponent().getClassName());
    }

    @Test
    public void feedbackIsStoredByTheServerAndTheResultShows() throws Exception {
        VoiceServer.start();
        VoiceServer.reset();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        // An empty form is refused on the spot with a toast and no dialog; the single stored
        // record checked below shows this attempt sent nothing.
        feedback.findViewById(R.id.submit_btn).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("No sound after saving");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("me@example.com");
        feedback.findViewById(R.id.submit_btn).performClick();
        // The submit is answered off the main thread, so the test waits up to 100 × 50 ms of real
        // time, idling in between, for the result dialog.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // stored returns one map of form fields per request the server kept for that path; a size
        // of 1 means only the filled-in form arrived.
        List<Map<String, String>> stored = VoiceServer.stored("feedback/submit");
        assertEquals(1, stored.size());
        assertEquals("No sound after saving", stored.get(0).get("content"));
        assertEquals("me@example.com", stored.get(0).get("contact"));
    }

    @Test
    public void aboutShowsTheVersionAndCopiesTheId() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version label is compared with the literal text v2.0.
        assertEquals("v2.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.copy_gongzhonghao_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the gongzhonghao_id string resource into the first item of the
        // clipboard's primary clip.
        assertEquals(about.getString(R.string.gongzhonghao_id),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
