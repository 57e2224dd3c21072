/*
 * Walks the sources DAO through a fixed script, printing each step's results and any LiveData
 * emissions between steps. Three observers are attached first, on the main thread. Each step runs
 * its calls on a new thread, waits for that thread, then runs the main looper, so emissions caused
 * by a step print under its title.
 */
package com.welrovan.auto.wallpaper.room;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The sources database example: opens the app's database under Robolectric and prints what each
 * call gives. Run by the README's example command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SourcesExample {

    @Test
    public void example() throws Exception {
        final SourceDao dao = AutoWallpaperDatabase.getInstance(RuntimeEnvironment.getApplication()).sourceDao();
        final LiveData<List<Source>> all = dao.observeAllSources();
        final LiveData<List<Source>> network = dao.observeNetworkSources();
        final LiveData<Source> selected = dao.observeSelectedSource();
        all.observeForever(sources -> System.out.println("  observeAllSources -> " + names(sources)));
        network.observeForever(sources -> System.out.println("  observeNetworkSources -> " + names(sources)));
        selected.observeForever(source -> System.out.println("  observeSelectedSource -> " + name(source)));
        // Room refuses queries on the main thread, where this runs: the calls go on another one
        step("observe the three LiveData", () -> {
        });
        // featured and gallery are both selected; because "featured" sorts before "gallery", the
        // selected source is featured. Only featured is both selected and wants the network.
        step("insert featured (selected, wants the network), gallery (selected), unsplash", () -> {
            dao.insert(source("featured", true, true, "archive"));
            dao.insert(source("gallery", true, false));
            dao.insert(source("unsplash", false, true, "next", "share"));
        });
        // The key already exists, so the insert throws and gallery keeps its first values. The
        // test expects the exception to be SQLiteConstraintException.
        step("insert gallery again", () -> {
            try {
                dao.insert(source("gallery", false, false));
            } catch (RuntimeException e) {
                System.out.println("  insert threw " + e.getClass().getSimpleName());
            }
        });
        // unsplash becomes selected and its commands become [next], so the network view now holds
        // featured and unsplash.
        step("update unsplash: selected", () -> dao.update(source("unsplash", true, true, "next")));
        step("reads", () -> {
            Source unsplash = dao.getSource(name("unsplash"));
            System.out.println("  getSource(unsplash) -> " + name(unsplash) + ", commands " + unsplash.commands);
            // getComponentNames prints ComponentName's own toString form, not just the class part.
            System.out.println("  getComponentNames -> " + dao.getComponentNames());
            System.out.println("  getAllSources -> " + names(dao.getAllSources()));
            System.out.println("  getSelectedSource -> " + name(dao.getSelectedSource()));
        });
        step("delete featured", () -> dao.delete(source("featured", false, false)));
        step("deleteByComponentNames gallery, unsplash", () ->
                dao.deleteByComponentNames(new ComponentName[]{name("gallery"), name("unsplash")}));
        step("reads", () -> {
            System.out.println("  getAllSources -> " + names(dao.getAllSources()));
            System.out.println("  getSelectedSource -> " + name(dao.getSelectedSource()));
        });
    }

    /**
     * The join makes the calls finish before the looper runs, so each step's LiveData output
     * prints after its own title.
     */
    private static void step(String title, Runnable calls) throws Exception {
        System.out.println(title);
        Thread thread = new Thread(calls);
        thread.start();
        thread.join();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static ComponentName name(String source) {
        return new ComponentName("com.welrovan.sources", "com.welrovan.sources." + source);
    }

    private static Source source(String source, boolean selected, boolean network, String... commands) {
        Source value = new Source(name(source));
        value.label = source;
        value.selected = selected;
        value.wantsNetworkAvailable = network;
        // With no commands given this is an empty list, not null.
        value.commands = Arrays.asList(commands);
        return value;
    }

    /**
     * Prints only the class part, and "null" for a missing source, so an absent selected row shows
     * as null.
     */
    private static String name(Source source) {
        return source == null ? "null" : source.componentName.getClassName();
    }

    private static String names(List<Source> sources) {
        StringBuilder names = new StringBuilder("[");
        for (Source source : sources) {
            // A comma goes before every name except the first: the builder holds only "[" until
            // the first name is added.
            names.append(names.length() > 1 ? ", " : "").append(name(source));
        }
        return names.append("]").toString();
    }
}
