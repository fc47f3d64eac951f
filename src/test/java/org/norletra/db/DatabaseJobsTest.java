/*
 * Tests the database-backed managers directly, without any screens. It covers the seeding done on
 * first open, the sort order of voice types, the broadcast that marks every voice liked, and
 * create, reorder, rename and delete for folders and favourites. @Before clears the singletons, so
 * every manager opens a new database. The helpers build entities and turn result lists into ids,
 * names or titles, so a whole order can be checked with a single assertEquals.
 */
package org.norletra.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.Singletons;
import org.norletra.AppApplication;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.db.entity.VoiceType;
import org.norletra.manager.GenderManager;
import org.norletra.manager.VoiceTypeManager;
import org.norletra.voicepack.VoiceFavoFolderManager;
import org.norletra.voicepack.VoiceFavoManager;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseJobsTest {

    private Context context;

    @Before
    public void freshSingletons() throws Exception {
        // The app's singletons outlive a test; each test starts from its own new database.
        Singletons.reset();
        // The context is read after the reset, so the managers built in each test share this
        // test's application.
        context = AppApplication.getAppContext();
    }

    private static List<Object> ids(List<VoiceType> types) {
        List<Object> ids = new ArrayList<>();
        for (VoiceType t : types) ids.add(t.getId());
        return ids;
    }

    private static List<String> names(List<VoiceFavoFolder> folders) {
        List<String> names = new ArrayList<>();
        for (VoiceFavoFolder f : folders) names.add(f.getName());
        return names;
    }

    private static List<String> titles(List<VoiceFavo> favos) {
        List<String> titles = new ArrayList<>();
        for (VoiceFavo f : favos) titles.add(f.getTitle());
        return titles;
    }

    private static VoiceFavoFolder folder(String name) {
        VoiceFavoFolder folder = new VoiceFavoFolder();
        folder.setName(name);
        folder.setCreator("user");
        return folder;
    }

    /**
     * sortIndex is a float, and within a folder the favourites list in ascending sortIndex, as the
     * listing test shows.
     */
    private static VoiceFavo favo(String title, long folderId, float sortIndex) {
        VoiceFavo favo = new VoiceFavo();
        favo.setTitle(title);
        favo.setFolderId(folderId);
        favo.setSortIndex(sortIndex);
        return favo;
    }

    @Test
    public void firstOpenSeedsDefaultFolderAndVoiceListsPerGender() {
        List<VoiceFavoFolder> folders = VoiceFavoFolderManager.getInstance(context).loadAll();
        assertEquals(1, folders.size());
        assertEquals("sys", folders.get(0).getCreator());

        VoiceTypeManager manager = VoiceTypeManager.getInstance(context);
        List<VoiceType> maleVoices = manager.getVoiceTypesByTypeAndGender(1);
        List<VoiceType> maleMixes = manager.getVoiceTypesByTypeAndGender(2);
        GenderManager.getInstance().setGender(GenderManager.GENDER_FEMALE);
        // The idle runs whatever the gender change posted to the main looper before the lists are
        // read again; without it the female lists could still hold the male ids.
        shadowOf(Looper.getMainLooper()).idle();
        List<VoiceType> femaleVoices = manager.getVoiceTypesByTypeAndGender(1);
        List<VoiceType> femaleMixes = manager.getVoiceTypesByTypeAndGender(2);

        assertFalse(maleVoices.isEmpty());
        assertFalse(maleMixes.isEmpty());
        assertFalse(femaleVoices.isEmpty());
        assertFalse(femaleMixes.isEmpty());
        assertNotEquals(ids(maleVoices), ids(femaleVoices));
        assertNotEquals(ids(maleMixes), ids(femaleMixes));
        // The original voice (preset 99999) sorts last.
        assertEquals(99999f, maleVoices.get(maleVoices.size() - 1).getP5(), 0f);
    }

    @Test
    public void twoOriginalVoicesSortByP6LikeOtherTies() {
        VoiceTypeManager manager = VoiceTypeManager.getInstance(context);
        for (String p6 : new String[]{"1", "2"}) {
            VoiceType type = new VoiceType();
            type.setType(77);
            type.setP5(99999);
            type.setP6(p6);
            type.setP7("1");
            manager.insertVoiceType(type);
        }
        assertEquals("2", manager.getVoiceTypesByTypeAndGender(77).get(0).getP6());
    }

    @Test
    public void vipBroadcastLikesEveryVoiceTypeAndNotifies() throws Exception {
        VoiceTypeManager manager = VoiceTypeManager.getInstance(context);
        // A latch is used because the listener may run on another thread; await gives it up to 5 s
        // and returns false if it never fires.
        final CountDownLatch notified = new CountDownLatch(1);
        manager.addListener(new VoiceTypeManager.VoiceTypeListener() {
            @Override
            public void onVoiceTypesChanged() {
                notified.countDown();
            }
        });
        // The listener is added first, so this broadcast, sent with the action string as it
        // stands, is the change it must hear.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("e2fc2de5382ed"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(notified.await(5, TimeUnit.SECONDS));
        // The list is read only after the latch has counted down, so the likes have been written
        // before it is read.
        List<VoiceType> all = manager.getAllVoiceTypes();
        assertFalse(all.isEmpty());
        for (VoiceType type : all) {
            // Every row getAllVoiceTypes returns, of any type, must have like equal to 1.
            assertEquals(1, type.getLike());
        }
    }

    @Test
    public void foldersAreCreatedSortedReorderedRenamedAndDeleted() {
        VoiceFavoFolderManager folders = VoiceFavoFolderManager.getInstance(context);
        VoiceFavoFolder a = folder("a");
        // The value insert returns is stored as the sort index, and the second insert saves the
        // folder again with it. Three names, not four, in loadAll show that the second insert
        // replaced the row rather than adding one.
        a.setSortIndex(folders.insert(a));
        folders.insert(a);
        VoiceFavoFolder b = folder("b");
        b.setSortIndex(folders.insert(b));
        folders.insert(b);
        // The seeded default folder stays first, ahead of user folders a and b.
        assertEquals(Arrays.asList("默认收藏夹", "a", "b"), names(folders.loadAll()));

        // The two sort indices are swapped and each folder is saved with insert. Renaming b to c
        // through update then shows c listed before a.
        float sortA = a.getSortIndex();
        a.setSortIndex(b.getSortIndex());
        b.setSortIndex(sortA);
        folders.insert(a);
        folders.insert(b);
        b.setName("c");
        folders.update(b);
        assertEquals(Arrays.asList("默认收藏夹", "c", "a"), names(folders.loadAll()));

        // Deleting a leaves the default folder and c; the default itself is never deleted here.
        folders.delete(a);
        assertEquals(Arrays.asList("默认收藏夹", "c"), names(folders.loadAll()));
        // The seeded default folder is found, not created again.
        assertEquals(1, folders.getDefaultFolders().size());
        // Asking twice leaves loadAll at two, so the lookup does not add a default folder each
        // time it runs.
        assertEquals(1, folders.getDefaultFolders().size());
        assertEquals(2, folders.loadAll().size());
    }

    @Test
    public void favosAreListedByFolderInSortOrderAndDeleted() {
        long defaultId = VoiceFavoFolderManager.getInstance(context).getDefaultFolders().get(0).getId();
        // The value insert returns is used here as the folder id the favourite "else" points at.
        long otherId = VoiceFavoFolderManager.getInstance(context).insert(folder("x"));
        VoiceFavoManager favos = new VoiceFavoManager(context);
        favos.insert(favo("one", defaultId, 3));
        VoiceFavo two = favo("two", defaultId, 1);
        favos.insert(two);
        favos.insert(favo("three", defaultId, 2));
        favos.insert(favo("else", otherId, 0));
        // Sort indices 3, 1 and 2 list as two, three, one, which is ascending order; "else" is
        // missing because it sits in folder x.
        assertEquals(Arrays.asList("two", "three", "one"), titles(favos.getFavosByFolderId(defaultId)));

        // deleteAll is given the same object that was inserted, and only that favourite goes.
        favos.deleteAll(Arrays.asList(two));
        assertEquals(Arrays.asList("three", "one"), titles(favos.getFavosByFolderId(defaultId)));

        // deleteByFolderId clears one folder only: the favourite in x survives, and its
        // getFavoFolder resolves back to the folder named x.
        favos.deleteByFolderId(defaultId);
        assertTrue(favos.getFavosByFolderId(defaultId).isEmpty());
        List<VoiceFavo> kept = favos.getFavosByFolderId(otherId);
        assertEquals(Arrays.asList("else"), titles(kept));
        assertEquals("x", kept.get(0).getFavoFolder().getName());
    }
}
