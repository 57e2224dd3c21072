/*
 * Checks the theme store end to end under Robolectric against a local HTTP server that stands in
 * for the feed URL from resources. Tests that need feed data call serve before openStore, because
 * the loader starts fetching while the activity is set up. openStore keeps the activity controller
 * in store, and later assertions read views and started intents from it. install registers fake
 * packages with the shadow package manager, and applyMark reads a cell's applied marker by binding
 * that cell afresh.
 */
package com.welrovan.theme.store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welrovan.plauncher.R;
import com.welrovan.theme.store.model.ThemeInfo;

import common.theme.util.ThemeBitmapLoader;
import common.theme.util.ThemeFavoriteStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    /**
     * Like counts of 3, 7 and 5 give the order B, C, A once the themes are sorted by likes in
     * descending order; the preview URLs are relative.
     */
    private static final String FEED = "[{\"name\": \"A\", \"packageName\": \"com.oro.launcher.a\", \"previewUrl\": \"a.png\", \"likeCount\": 3},"
            + "{\"name\": \"B\", \"packageName\": \"com.oro.launcher.b\", \"previewUrl\": \"b.png\", \"likeCount\": 7},"
            + "{\"name\": \"C\", \"packageName\": \"com.oro.launcher.c\", \"previewUrl\": \"c.png\", \"likeCount\": 5}]";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that never call serve, which is why stopServer checks it.
     */
    private HttpServer server;
    private ActivityController<ThemeTabActivity> store;

    @After
    public void stopServer() {
        if (server != null) {
            // A zero delay frees the port at once, and the next test binds the same port from the
            // feed URL.
            server.stop(0);
        }
    }

    @Test
    public void opensOnTabZeroWithTheFeedMostLikesFirst() throws Exception {
        serve(FEED);
        GridView online = openStore(0);
        assertTrue(ThemeTabActivity.initialized);
        assertEquals(View.GONE, store.get().findViewById(R.id.mine_grid).getVisibility());
        // Three feed themes plus the trailing cell.
        assertEquals(4, online.getAdapter().getCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            ThemeInfo theme = (ThemeInfo) online.getAdapter().getItem(i);
            assertTrue(theme.isOnline);
            names[i] = theme.name;
        }
        assertEquals(Arrays.asList("B", "C", "A"), Arrays.asList(names));
        // The relative "b.png" is expected to come back as an absolute URL on localhost at the
        // feed URL's port.
        assertEquals("http://localhost:" + new URL(app.getString(R.string.theme_feed_url)).getPort() + "/b.png",
                ((ThemeInfo) online.getAdapter().getItem(0)).previewUrl);
    }

    @Test
    public void noServerOrABadFeedLeavesTheTrailingCellAlone() throws Exception {
        // The first open happens with nothing listening and the second with a body that is not
        // JSON; either way only the trailing cell remains.
        assertEquals(1, openStore(0).getAdapter().getCount());
        serve("not a feed");
        assertEquals(1, openStore(0).getAdapter().getCount());
    }

    @Test
    public void tappingTheHeartLikesAndUnlikes() throws Exception {
        serve(FEED);
        GridView online = openStore(0);
        View cell = online.getAdapter().getView(0, null, online);
        TextView count = cell.findViewById(R.id.theme_like_num);
        ImageView icon = cell.findViewById(R.id.theme_like_icon);
        // Cell 0 is B, which has 7 likes on the server.
        assertEquals("7", count.getText().toString());

        // The first tap raises the count to 8, stores it, marks B as a favourite and swaps in the
        // selected heart; the second tap undoes all of that.
        cell.findViewById(R.id.theme_like).performClick();
        assertEquals("8", count.getText().toString());
        assertEquals(8, ThemeFavoriteStore.getLikeCount(app, "B", 0));
        assertTrue(ThemeFavoriteStore.isFavorite(app, "B"));
        assertEquals(R.drawable.ic_love_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());

        cell.findViewById(R.id.theme_like).performClick();
        assertEquals("7", count.getText().toString());
        assertEquals(7, ThemeFavoriteStore.getLikeCount(app, "B", 0));
        assertFalse(ThemeFavoriteStore.isFavorite(app, "B"));
        assertEquals(R.drawable.ic_love, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theStoredCountIsKeptOnlyWhenItIsTheServerCountOrOneMore() throws Exception {
        serve(FEED);
        GridView online = openStore(0);
        // Each pair is a stored count and the count expected on screen for B, whose server count
        // is 7. Stored 8 is one more than the server, so it is kept. Stored 9 and stored 6 fall
        // back to 7, and the store is rewritten to match.
        int[][] storedShown = {{8, 8}, {9, 7}, {6, 7}};
        for (int[] pair : storedShown) {
            ThemeFavoriteStore.setLikeCount(app, "B", pair[0]);
            View cell = online.getAdapter().getView(0, null, online);
            assertEquals("" + pair[1], ((TextView) cell.findViewById(R.id.theme_like_num)).getText().toString());
            assertEquals(pair[1], ThemeFavoriteStore.getLikeCount(app, "B", 0));
        }
    }

    @Test
    public void tappingAnOnlineThemeOpensItsDownloadScreenAndTheStorePage() throws Exception {
        serve(FEED);
        GridView online = openStore(0);
        // Cell 0 is B, so the download screen built from the captured intent should show B, and
        // its download button should open the market page for B's package.
        online.getAdapter().getView(0, null, online).findViewById(R.id.image_view).performClick();
        Intent intent = shadowOf(store.get()).getNextStartedActivity();
        assertEquals(ThemeDownloadActivity.class.getName(), intent.getComponent().getClassName());

        ThemeDownloadActivity download = Robolectric.buildActivity(ThemeDownloadActivity.class, intent).setup().get();
        assertEquals("B", ((TextView) download.findViewById(R.id.theme_name)).getText().toString());
        download.findViewById(R.id.download).performClick();
        Intent market = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.oro.launcher.b", market.getDataString());
    }

    @Test
    public void theTrailingCellSwitchesToTheInstalledThemes() throws Exception {
        // No feed is served, so position 0 is the trailing cell; tapping it hides the online grid
        // and shows the installed one.
        GridView online = openStore(0);
        online.getAdapter().getView(0, null, online).findViewById(R.id.image_view).performClick();
        assertEquals(View.GONE, online.getVisibility());
        assertEquals(View.VISIBLE, store.get().findViewById(R.id.mine_grid).getVisibility());
    }

    @Test
    public void tabOneListsBuiltInAndInstalledThemesWithTheAppliedOneMarked() throws Exception {
        // The custom package is expected as a new entry, the package equal to a built-in is not
        // expected to be added twice, and the package outside the theme prefix is not expected to
        // be listed.
        install("com.oro.launcher.custom", "Custom");
        install("com.oro.launcher.o", "Duplicate of a built-in");
        install("com.other.app", "Not a theme");
        app.getSharedPreferences(ThemeApplyActivity.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ThemeApplyActivity.KEY_APPLIED, "com.oro.launcher.o.ios").commit();
        GridView mine = openStore(1);
        // Nine entries are expected: eight built-ins and then Custom at index 8.
        assertEquals(9, mine.getAdapter().getCount());
        assertEquals("Android O", ((ThemeInfo) mine.getAdapter().getItem(0)).name);
        assertEquals("Custom", ((ThemeInfo) mine.getAdapter().getItem(8)).name);
        for (int i = 0; i < 9; i++) {
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, applyMark(mine, i));
        }
    }

    @Test
    public void aThemeWithoutPreviewShowsItsIconOnAColourThatTheApplyScreenGets() throws Exception {
        install("com.oro.launcher.custom", "Custom");
        GridView mine = openStore(1);
        View cell = mine.getAdapter().getView(8, null, mine);
        ImageView pic = cell.findViewById(R.id.mine_theme_pic);
        // A theme without a preview gets a GradientDrawable background in one of the four listed
        // colours; that same colour and the position are expected in the apply intent.
        int color = ((GradientDrawable) pic.getBackground()).getColor().getDefaultColor();
        assertTrue(Arrays.asList(0xff74cdff, 0xffeaf48d, 0xfffec44b, 0xffeaa3ff).contains(color));

        pic.performClick();
        Intent intent = shadowOf(store.get()).getNextStartedActivity();
        assertEquals(ThemeApplyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(color, intent.getSerializableExtra("theme_icon_bg_color"));
        assertEquals(8, intent.getIntExtra("position", -1));
    }

    @Test
    public void aKnownBuiltInThemeShowsItsBundledPreview() throws Exception {
        GridView mine = openStore(1);
        ImageView pic = mine.getAdapter().getView(0, null, mine).findViewById(R.id.mine_theme_pic);
        // The bundled preview arrives asynchronously, so this polls up to 30 rounds of 100 ms
        // looper time until a BitmapDrawable is set.
        for (int i = 0; i < 30 && !(pic.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        Bitmap bitmap = ((BitmapDrawable) pic.getDrawable()).getBitmap();
        assertEquals(R.drawable.theme_preview_android_o, shadowOf(bitmap).getCreatedFromResId());
    }

    @Test
    public void applyingAThemeStoresAndMarksItAndClearsThePreviousMark() throws Exception {
        app.getSharedPreferences(ThemeApplyActivity.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ThemeApplyActivity.KEY_APPLIED, "com.oro.launcher.o.ios").commit();
        GridView mine = openStore(1);
        applyMark(mine, 1); // binds the applied cell, as the grid does when it shows it
        // Position 2 is the built-in S8.
        mine.getAdapter().getView(2, null, mine).findViewById(R.id.mine_theme_pic).performClick();
        Intent intent = shadowOf(store.get()).getNextStartedActivity();

        ThemeApplyActivity apply = Robolectric.buildActivity(ThemeApplyActivity.class, intent).setup().get();
        assertEquals("S8", ((TextView) apply.findViewById(R.id.theme_name)).getText().toString());
        // Applying is expected to store the package, finish the screen and start the store again
        // with a new intent.
        apply.findViewById(R.id.apply).performClick();
        assertTrue(apply.isFinishing());
        assertEquals("com.oro.launcher.o.s8", app.getSharedPreferences(ThemeApplyActivity.PREFS, Context.MODE_PRIVATE)
                .getString(ThemeApplyActivity.KEY_APPLIED, null));

        Intent back = shadowOf(apply).getNextStartedActivity();
        assertEquals(ThemeTabActivity.class.getName(), back.getComponent().getClassName());
        // Delivering that intent to the existing store should move the mark from cell 1 to cell 2
        // when the cells are rebound.
        store.newIntent(back);
        assertEquals(View.VISIBLE, applyMark(mine, 2));
        assertEquals(View.GONE, applyMark(mine, 1));
    }

    @Test
    public void leavingTheStoreReleasesBothAdapters() throws Exception {
        serve(FEED);
        GridView online = openStore(0);
        GridView mine = store.get().findViewById(R.id.mine_grid);
        // After the activity is destroyed, both adapters are expected to report no items.
        store.pause().stop().destroy();
        assertEquals(0, online.getAdapter().getCount());
        assertEquals(0, mine.getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBitmapLoaderGivesNullWhenNothingDecodes() throws Exception {
        assertNull(ThemeBitmapLoader.decodeResource(app.getResources(), 0, 100, 100));
        // scaled down by a power of two while it stays at least the asked size: 90x160 to 45x80
        assertEquals(45, ThemeBitmapLoader.decodeResource(app.getResources(), R.drawable.theme_preview_native, 40, 70).getWidth());
        File notAnImage = File.createTempFile("preview", ".png");
        Files.write(notAnImage.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        assertNull(ThemeBitmapLoader.decodeFile(notAnImage.getPath(), 100, 100));
    }

    private void serve(String feed) throws Exception {
        URL url = new URL(app.getString(R.string.theme_feed_url));
        // The server binds to loopback on the port taken from the feed URL, so the app's own fetch
        // reaches it without any change to its configuration.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] body = feed.getBytes(StandardCharsets.UTF_8);
            // Every request to the feed path gets status 200 with the same fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /**
     * Opens the store as the app does, waits for the feed, and shows the tab: its grid.
     */
    private GridView openStore(int tab) throws Exception {
        // Android creates the app's content providers at start; Robolectric leaves that to the host
        app.getContentResolver().acquireContentProviderClient("com.welrovan.plauncher.com.squareup.picasso").close();
        // setup runs the activity through create, start and resume, and in doing so starts the
        // loader thread.
        store = Robolectric.buildActivity(ThemeTabActivity.class).setup();
        ThemeLatestView online = store.get().findViewById(R.id.latest_view);
        online.loader.join();
        // The loader's result is posted to the main looper, so it is only in the adapter once the
        // looper has been idled.
        shadowOf(getMainLooper()).idle();
        store.get().switchToTab(tab);
        return tab == 0 ? online : store.get().findViewById(R.id.mine_grid);
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // The drawable resolution below registers an 8x8 bitmap for this icon id, so a cell for
        // this package has an icon to draw.
        info.applicationInfo.icon = 0x7f010001;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addDrawableResolution(packageName, info.applicationInfo.icon,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Binding a fresh cell applies the adapter's current applied state, so the visibility returned
     * here is what the grid would show at that position.
     */
    private static int applyMark(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.ic_mine_apply).getVisibility();
    }
}
