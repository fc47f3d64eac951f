package org.norletra.newactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.norletra.newactivities.VoiceStoreJobsTest.field;
import static org.norletra.newactivities.VoiceStoreJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.R;
import org.norletra.player.VoicePlayer;
import org.norletra.util.FilePathHelper;
import org.norletra.util.FileUtils;
import org.norletra.voicepack.model.VoicePack;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.VoiceServer;

/** The voice-pack screen: play, convert, favourite, collect, download and the locks. */
@RunWith(RobolectricTestRunner.class)
public class PackJobsTest {

    @Before
    public void setUp() throws Exception {
        new VoiceStoreJobsTest().setUp();
        downloadService();
    }

    /** The host's part: FileDownloader binds its download service, which runs here in-process. */
    static void downloadService() {
        // made once: a second service would take over the downloader's message flow
        if (com.liulishuo.filedownloader.FileDownloader.getImpl().isServiceConnected()) return;
        Context context = VoiceStoreJobsTest.context;
        Intent intent = new Intent(context, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get().onBind(intent);
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), binder);
    }

    static String url(int cell) {
        return VoiceServer.BASE + "voices/" + cell + ".wav";
    }

    /** A playable cached copy of the voice, as the player sees it. */
    static void playable(int cell) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FilePathHelper.getCachePath(url(cell))),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    static FunnyVoiceActivity open(String pack, int cells) throws Exception {
        Intent intent = new Intent().putExtra("VPACK", new Gson().fromJson(pack, VoicePack.class));
        FunnyVoiceActivity activity = Robolectric.buildActivity(FunnyVoiceActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.x_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == cells + 2);
        return activity;
    }

    static void tapRow(FunnyVoiceActivity activity, int row) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.x_recyclerview);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tapDownloadsChecksAndPlaysTapAgainStops() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.liulishuo.filedownloader.util.FileDownloadLog.NEED_LOG = true;
        playable(1101);
        FunnyVoiceActivity activity = open("{id:11,name:'Laugh track',type:0,count:2}", 2);
        VoicePlayer player = (VoicePlayer) field(activity, "player");

        tapRow(activity, 1);
        waitFor(() -> FileUtils.verifyFile(url(1101), "a39fa08559a6cbd79ec11c7e594a7934"));
        waitFor(player::isPlaying);

        tapRow(activity, 1);
        assertFalse(player.isPlaying());
    }
}
