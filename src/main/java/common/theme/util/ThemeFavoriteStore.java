/*
 * Keeps favourite state in the theme_favorite preferences in two forms: per-name keys made of a
 * prefix plus the theme name, and one string set of favourite names. Separate methods write the
 * two forms, so keeping both in step means calling setFavorite together with addFavorite or
 * removeFavorite.
 */
package common.theme.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrovan.theme.store.model.ThemeInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Like counts and favourite flags per theme name, and the set of favourite themes, in
 * SharedPreferences.
 */
public class ThemeFavoriteStore {

    private static final String PREFS = "theme_favorite";
    private static final String FAVORITES = "favorites";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getLikeCount(Context context, String name, int defaultCount) {
        // For the name "Blue" the key is like_count_Blue; a null name gives like_count_null, so
        // all null names share one key.
        return prefs(context).getInt("like_count_" + name, defaultCount);
    }

    public static void setLikeCount(Context context, String name, int count) {
        prefs(context).edit().putInt("like_count_" + name, count).apply();
    }

    public static boolean isFavorite(Context context, String name) {
        return prefs(context).getBoolean("favorite_" + name, false);
    }

    public static void setFavorite(Context context, String name, boolean favorite) {
        prefs(context).edit().putBoolean("favorite_" + name, favorite).apply();
    }

    public static void addFavorite(Context context, ThemeInfo theme) {
        updateFavorites(context, theme.name, true);
    }

    public static void removeFavorite(Context context, ThemeInfo theme) {
        updateFavorites(context, theme.name, false);
    }

    private static void updateFavorites(Context context, String name, boolean add) {
        // Copied into a new HashSet because the set returned by getStringSet must not be modified,
        // and storing a fresh set makes apply record the change.
        Set<String> favorites = new HashSet<String>(prefs(context).getStringSet(FAVORITES, new HashSet<String>()));
        if (add) {
            favorites.add(name);
        } else {
            // Adding a name already present, or removing an absent one, leaves the set unchanged,
            // but the set is still written.
            favorites.remove(name);
        }
        prefs(context).edit().putStringSet(FAVORITES, favorites).apply();
    }
}
