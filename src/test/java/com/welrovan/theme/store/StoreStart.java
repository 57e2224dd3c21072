/*
 * Builds ThemeTabActivity through setup, blocks on the latest view's loader thread, then pumps the
 * main looper so work posted from that thread reaches the grid. Each grid's adapter is then
 * rendered cell by cell to standard output, first the online grid and then, after a tab switch,
 * the installed grid.
 */
package com.welrovan.theme.store;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.model.ThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: opens the theme store under Robolectric, waits for the feed and prints what each tab
 * shows. Run by the README's start command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Android creates the app's content providers at start; Robolectric leaves that to the host
        context.getContentResolver().acquireContentProviderClient(
                "com.welrovan.plauncher.com.squareup.picasso").close();
        ThemeTabActivity activity = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        ThemeLatestView latestView = activity.findViewById(R.id.latest_view);
        // The loader thread runs the feed fetch; without the join the grid could still hold only
        // its trailing cell when it is printed.
        latestView.loader.join();
        // Ten rounds of 100 ms looper time, each followed by a short real sleep, let results that
        // other threads post to the main looper be run before printing.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        print("Online themes (tab 0)", latestView);
        activity.switchToTab(1);
        print("Installed themes (tab 1)", activity.findViewById(R.id.mine_grid));
    }

    private static void print(String title, GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        System.out.println(title + ": " + (grid.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate and bind a fresh cell, so the like
            // count read below is the one binding produces.
            View cell = adapter.getView(i, null, grid);
            // The last cell of the online adapter is the trailing cell, not a ThemeInfo, so it is
            // printed as a marker and the cast below is skipped.
            if (adapter instanceof LatestThemeAdapter && i == adapter.getCount() - 1) {
                System.out.println("  [more themes]");
                continue;
            }
            ThemeInfo theme = (ThemeInfo) adapter.getItem(i);
            TextView likes = cell.findViewById(R.id.theme_like_num);
            // Online themes print their like count and favourite state; installed themes print
            // their package and whether they are applied.
            System.out.println("  " + theme.name + (theme.isOnline
                    ? "  likes " + likes.getText() + (theme.isFavorite ? "  favourite" : "")
                    : "  " + theme.packageName + (theme.isApplied ? "  applied" : "")));
        }
    }
}
