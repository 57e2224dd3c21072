/*
 * Makes a grid of online themes that fills itself. The constructor starts a thread that downloads
 * the feed named by the theme_feed_url string, parses it, and sorts it with ThemeCountComparator.
 * The result is posted back to the UI thread and appended there to the list the adapter shows. The
 * loader thread only builds its own separate list, and the shared list is changed only on the UI
 * thread.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.model.ThemeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * The online themes tab: fetches the theme feed in the background and shows its themes, most
 * likes first, through LatestThemeAdapter.
 */
public class ThemeLatestView extends GridView {

    /**
     * The adapter's backing list. It changes only in the posted runnable, and notifyDataSetChanged
     * follows each change.
     */
    private final List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
    final LatestThemeAdapter adapter;
    /**
     * Started in the constructor, so the fetch begins as soon as the layout inflates this view.
     */
    final Thread loader;

    public ThemeLatestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new LatestThemeAdapter(context, themes);
        setAdapter(adapter);
        final String feedUrl = getResources().getString(R.string.theme_feed_url);
        loader = new Thread(new Runnable() {

            @Override
            public void run() {
                final List<ThemeInfo> loaded = loadThemes(feedUrl);
                // post runs the runnable on the UI thread, the thread on which the adapter's data
                // may change.
                post(new Runnable() {

                    @Override
                    public void run() {
                        themes.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        loader.start();
    }

    /**
     * Reads the feed, a JSON array of themes with name, packageName, previewUrl (relative to the
     * feed) and likeCount. No server or a bad feed gives no themes.
     */
    private List<ThemeInfo> loadThemes(String feedUrl) {
        List<ThemeInfo> loaded = new ArrayList<ThemeInfo>();
        try {
            URL url = new URL(feedUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // The "\\A" delimiter (start of input) makes next() return the whole body as one
                // token. An empty body becomes "", which JSONArray rejects, so no themes are
                // shown.
                Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                JSONArray array = new JSONArray(scanner.hasNext() ? scanner.next() : "");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    ThemeInfo theme = new ThemeInfo();
                    theme.name = item.getString("name");
                    theme.packageName = item.getString("packageName");
                    theme.previewUrl = new URL(url, item.getString("previewUrl")).toString();
                    theme.likeCount = item.getInt("likeCount");
                    theme.isOnline = true;
                    loaded.add(theme);
                }
            } finally {
                // In finally so that the connection is released whether parsing succeeds or
                // throws.
                connection.disconnect();
            }
            Collections.sort(loaded, new ThemeCountComparator(this));
        } catch (Exception e) {
            Log.w("ThemeLatestView", "no themes from " + feedUrl, e);
            // Any failure, even on the last item, discards the themes already parsed, so the grid
            // gets all of the themes or none.
            loaded.clear();
        }
        return loaded;
    }
}
