/*
 * Checks the sources DAO against the app's real Room database under Robolectric: writes, bulk
 * delete, the selected-source query, LiveData updates after a change, and both converters. Every
 * DAO call goes through off, which runs it on another thread and rethrows the DAO's own exception,
 * because Room rejects queries on the main thread the test runs on. Each test starts with
 * clearAllTables, so no rows from an earlier test remain in the shared database.
 */
package com.welrovan.auto.wallpaper.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.welrovan.auto.wallpaper.room.converter.ComponentNameTypeConverter;
import com.welrovan.auto.wallpaper.room.converter.UserCommandTypeConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class SourceDaoTest {

    private AutoWallpaperDatabase database;
    private SourceDao dao;

    @Before
    public void openDatabase() throws Exception {
        database = AutoWallpaperDatabase.getInstance(RuntimeEnvironment.getApplication());
        dao = database.sourceDao();
        off(() -> {
            database.clearAllTables();
            return null;
        });
    }

    @Test
    public void writesInsertUpdateAndDelete() throws Exception {
        Source source = source("a", true, false);
        source.label = "A";
        source.commands = Arrays.asList("next", "share");
        off(() -> {
            dao.insert(source);
            return null;
        });
        // Reading back gives a list equal to the stored one element by element, which shows the
        // commands survived the column conversion.
        Source read = off(() -> dao.getSource(name("a")));
        assertEquals("A", read.label);
        assertEquals(Arrays.asList("next", "share"), read.commands);

        // The duplicate key aborts the insert. off rethrows the cause, so the SQLite constraint
        // exception reaches this catch, while the AssertionError thrown by fail is not caught and
        // fails the test.
        try {
            off(() -> {
                dao.insert(source("a", false, false));
                return null;
            });
            fail("a second insert of the same name must throw");
        } catch (SQLiteConstraintException expected) {
        }
        // The failed insert leaves the first row untouched: there is still one row, and it is
        // still selected.
        assertEquals(1, off(() -> dao.getAllSources()).size());
        assertTrue(off(() -> dao.getSource(name("a"))).selected);

        source.label = "B";
        source.selected = false;
        off(() -> {
            // source still carries the name a, so this update changes that row's label and
            // selected flag.
            dao.update(source);
            return null;
        });
        read = off(() -> dao.getSource(name("a")));
        assertEquals("B", read.label);
        assertFalse(read.selected);

        off(() -> {
            dao.delete(source);
            return null;
        });
        // getSource gives null for a name that has no row.
        assertNull(off(() -> dao.getSource(name("a"))));
    }

    @Test
    public void deleteByComponentNamesRemovesOnlyTheNamedRows() throws Exception {
        off(() -> {
            for (String n : new String[]{"a", "b", "c"}) {
                dao.insert(source(n, false, false));
            }
            dao.deleteByComponentNames(new ComponentName[]{name("a"), name("c")});
            return null;
        });
        // Only b remains, so the list holds exactly its name.
        assertEquals(Arrays.asList(name("b")), off(() -> dao.getComponentNames()));
    }

    @Test
    public void readsTheSelectedSourceWithTheSmallestName() throws Exception {
        // An empty table gives a null selected source.
        assertNull(off(() -> dao.getSelectedSource()));
        off(() -> {
            dao.insert(source("c", true, false));
            dao.insert(source("a", false, false));
            dao.insert(source("b", true, false));
            return null;
        });
        // a is not selected, and c sorts after b, so b is picked even though c was inserted first.
        // An unknown name gives null.
        assertEquals(name("b"), off(() -> dao.getSelectedSource()).componentName);
        assertNull(off(() -> dao.getSource(name("unknown"))));
    }

    @Test
    public void observeNetworkSourcesEmitsSelectedNetworkRowsAfterEachChange() throws Exception {
        off(() -> {
            dao.insert(source("a", true, true));
            dao.insert(source("b", false, true));
            dao.insert(source("c", true, false));
            return null;
        });
        // Observation starts after the inserts; the query runs once an observer attaches.
        LiveData<List<Source>> network = dao.observeNetworkSources();
        List<List<ComponentName>> emitted = new ArrayList<>();
        // observeForever must be called on the main thread, which is the thread the test runs on.
        // Each emission is stored as a list of component names.
        network.observeForever(sources -> {
            List<ComponentName> names = new ArrayList<>();
            for (Source s : sources) {
                names.add(s.componentName);
            }
            emitted.add(names);
        });
        // settle lets the background query finish and post its result. Only the last emission is
        // checked, because the number of emissions is not fixed.
        settle();
        // Of the three rows, only a is selected and wants the network: b is not selected, and c
        // does not want the network.
        assertEquals(Arrays.asList(name("a")), emitted.get(emitted.size() - 1));

        off(() -> {
            // Making b selected is a write to sources, so the query runs again and its last
            // emission holds a and b.
            dao.update(source("b", true, true));
            return null;
        });
        settle();
        assertEquals(Arrays.asList(name("a"), name("b")), emitted.get(emitted.size() - 1));
    }

    @Test
    public void convertersRoundTripAndKeepNull() {
        ComponentName component = name("a");
        assertEquals(component, ComponentNameTypeConverter.toComponentName(
                ComponentNameTypeConverter.fromComponentName(component)));
        assertNull(ComponentNameTypeConverter.fromComponentName(null));
        assertNull(ComponentNameTypeConverter.toComponentName(null));

        // The quotes and the comma show that the value is escaped as JSON rather than simply
        // joined.
        List<String> commands = Arrays.asList("next", "a \"quoted\", name");
        assertEquals(commands, UserCommandTypeConverter.toUserCommands(
                UserCommandTypeConverter.fromUserCommands(commands)));
        assertNull(UserCommandTypeConverter.fromUserCommands(null));
        assertNull(UserCommandTypeConverter.toUserCommands(null));
    }

    // Room refuses queries on the main thread, where a Robolectric test runs
    private static <T> T off(Callable<T> call) throws Exception {
        // Each call gets a new single-thread executor. get waits for the result, and unwrapping
        // the ExecutionException lets tests catch the DAO's own exception type.
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (java.util.concurrent.ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /**
     * Twenty rounds of running the main looper's pending tasks, with 10 ms pauses (about 200 ms in
     * all), give background queries time to post their results.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Builds distinct keys in one package whose order follows the given suffix: a, b, c.
     */
    private static ComponentName name(String source) {
        return new ComponentName("com.welrovan.sources", "com.welrovan.sources." + source);
    }

    /**
     * Sets only the two flags the queries filter on; every other field keeps its default.
     */
    private static Source source(String source, boolean selected, boolean network) {
        Source value = new Source(name(source));
        value.selected = selected;
        value.wantsNetworkAvailable = network;
        return value;
    }
}
