/*
 * Binds the online theme grid: one cell per ThemeInfo plus a trailing cell that opens the second
 * tab of ThemeTabActivity. The constructor derives a cell size from the screen width, and getView
 * applies it to every cell. Like counts and favorite flags are read from and written to
 * ThemeFavoriteStore on every bind and click, and the ThemeInfo in the list is updated to match.
 * The likeCount and favorite fields are scratch values shared by all cells and click listeners, so
 * they are re-read before each use. release() clears the list it was given.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ThemeLayoutConfig;
import com.welrovan.theme.store.model.ThemeInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import common.theme.util.ThemeFavoriteStore;
import support.cache.MemoryCache;

import java.util.List;

public class LatestThemeAdapter extends BaseAdapter {

    /**
     * Cast from the constructor's Context, so the adapter must be created with an Activity.
     */
    private Activity activity;
    private List<ThemeInfo> themes;
    protected LayoutInflater inflater;
    private int columns;
    private int itemWidth;
    private int itemHeight;
    private int likeCount;
    private Boolean favorite;

    public LatestThemeAdapter(Context act, List<ThemeInfo> themes) {
        this.activity = (Activity) act;
        if (ThemeTabActivity.initialized) {
            this.activity.getResources();
        }

        // The cache built here is not stored.
        new MemoryCache<>(10);
        this.themes = themes;

        columns = activity.getResources().getInteger(R.integer.theme_grid_columns_online);

        // Splits the screen width into columns after removing columns + 1 gaps of 14 dp. For
        // example, screenWidth 1080, density 3 and 3 columns give (1080 - 4 * 14 * 3) / 3 = 304.
        itemWidth = (int) (
                (ThemeLayoutConfig.screenWidth - (columns + 1) * 14
                        * ThemeLayoutConfig.density) / columns);
        // A 304-pixel width gives (int) (1.78 * 304) = 541.
        itemHeight = (int) (1.78f * itemWidth);

        this.inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Recycles every ThemeInfo and empties the list. The list is the same object the caller passed
     * in, so the caller sees it empty. After this call getCount returns 0, and getView must not
     * run again.
     */
    public void release() {

        activity = null;
        inflater = null;
        for (ThemeInfo info : themes) {
            info.recycle();
        }
        themes.clear();
        themes = null;
    }

    @Override
    public int getCount() {

        // one extra cell for the "more themes" entry
        if (themes != null) {
            return themes.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions below themes.size(). The trailing "more" cell has no ThemeInfo
        // behind it.
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.theme_latest_view_item, parent, false);
        }

        LinearLayout descriptionContainer = itemView.findViewById(R.id.description_container);
        final TextView themeName = itemView.findViewById(R.id.theme_name);
        final ImageView likeIcon = itemView.findViewById(R.id.theme_like_icon);
        final TextView likeNumView = itemView.findViewById(R.id.theme_like_num);
        final LinearLayout likeContainer = itemView.findViewById(R.id.theme_like);

        final ImageView image = itemView.findViewById(R.id.image_view);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        image.setLayoutParams(lp);

        // The "more" cell. Where the cell starts a row (position % columns == 0), the description
        // is GONE. Otherwise it is INVISIBLE, so its space still matches the theme cells beside
        // it. For example, with 3 columns and 7 themes, position 7 gives 7 % 3 = 1, so INVISIBLE.
        // With any other column count, the visibility from the recycled view stays as it was.
        if (position == themes.size()) {

            if (columns == 2) {

                if (position % 2 == 0) {
                    descriptionContainer.setVisibility(View.GONE);
                } else if (position % 2 == 1) {
                    descriptionContainer.setVisibility(View.INVISIBLE);
                }
            } else if (columns == 3) {

                if (position % 3 == 0) {
                    descriptionContainer.setVisibility(View.GONE);
                } else if ((position % 3 == 1) || (position % 3 == 2)) {
                    descriptionContainer.setVisibility(View.INVISIBLE);
                }
            }
            Picasso.get().load(R.drawable.theme_latest_more_themes).into(image, null);

            // A new listener replaces whatever the recycled view carried, so a reused theme cell
            // no longer opens a download.
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity instanceof ThemeTabActivity) {
                        ((ThemeTabActivity) activity).switchToTab(1);
                    }
                }
            });
        } else if (position < themes.size()) {
            descriptionContainer.setVisibility(View.VISIBLE);
            final ThemeInfo theme = themes.get(position);

            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only online themes open the download screen. Passing the ThemeInfo as an
                    // extra requires it to be Serializable or Parcelable.
                    if (theme.isOnline) {
                        Intent intent = new Intent(activity,
                                ThemeDownloadActivity.class);
                        intent.putExtra("theme_data", theme);
                        activity.startActivity(intent);
                    }
                }
            });
            // The previous theme's pending load is cancelled and the placeholder goes in first so
            // a recycled cell never shows the previous theme's image while loading or when
            // previewUrl is empty.
            Picasso.get().cancelRequest(image);
            image.setImageResource(R.drawable.theme_default);
            // An OutOfMemoryError while starting the load is caught, and the cell keeps the
            // placeholder.
            try {
                if (!TextUtils.isEmpty(theme.previewUrl)) {
                    RequestCreator load = Picasso.get()
                            .load(theme.previewUrl);
                    load.placeholder(R.drawable.theme_default);
                    load.into(image, null);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                image.setImageResource(R.drawable.theme_default);
            } catch (Exception ignored) {
                image.setImageResource(R.drawable.theme_default);
            }

            themeName.setText(theme.name);
            // The stored count falls back to the theme's own count when nothing is stored.
            likeCount = ThemeFavoriteStore.getLikeCount(activity, theme.name,
                    theme.likeCount);
            favorite = ThemeFavoriteStore.isFavorite(activity,
                    theme.name);
            // A stored count is kept only if it equals the theme's count or is exactly one above
            // it, as after the user's own like. For example, with a theme count of 10, a stored 11
            // is kept, while a stored 13 or 9 is reset to 10 and saved.
            if ((likeCount - theme.likeCount > 1)
                    || (likeCount - theme.likeCount < 0)) {
                likeCount = theme.likeCount;
                ThemeFavoriteStore.setLikeCount(activity,
                        theme.name, likeCount);
            }
            likeNumView.setText("" + likeCount);

            theme.isFavorite = favorite;
            int resId = favorite ? R.drawable.ic_love_selected
                    : R.drawable.ic_love;
            likeIcon.setImageResource(resId);
            likeContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Reads the store again instead of the shared fields, because other cells'
                    // binds overwrite those fields between this cell's bind and the click.
                    likeCount = ThemeFavoriteStore.getLikeCount(activity, theme.name,
                            theme.likeCount);

                    favorite = ThemeFavoriteStore.isFavorite(activity,
                            theme.name);
                    // Toggles the favorite. Adding saves count + 1 and the flag; removing saves
                    // count - 1 and clears the flag.
                    if (!favorite) {
                        ThemeFavoriteStore.addFavorite(activity, theme);
                        likeNumView.setText("" + (likeCount + 1));
                        ThemeFavoriteStore.setLikeCount(activity,
                                theme.name, likeCount + 1);

                        // The ThemeInfo gets the same count as the store. On the next bind the
                        // difference is then 0, so the check above keeps it.
                        theme.likeCount = likeCount + 1;

                        likeIcon.setImageResource(R.drawable.ic_love_selected);

                        ThemeFavoriteStore.setFavorite(activity,
                                theme.name, true);
                        theme.isFavorite = true;

                        // The analytics event is logged only when a theme is favorited, not when
                        // it is unfavorited.
                        MobclickThemeReceiver.logEvent(activity, "theme_click_favorite");
                    } else {
                        ThemeFavoriteStore.removeFavorite(activity, theme);
                        likeNumView.setText("" + (likeCount - 1));
                        ThemeFavoriteStore.setLikeCount(activity,
                                theme.name, likeCount - 1);

                        theme.likeCount = likeCount - 1;

                        likeIcon
                                .setImageResource(R.drawable.ic_love);

                        ThemeFavoriteStore.setFavorite(activity,
                                theme.name, false);
                        theme.isFavorite = false;
                    }
                    Animation animation = AnimationUtils.loadAnimation(
                            activity, R.anim.like_icon_anim);
                    // Plays on both add and remove.
                    likeIcon.startAnimation(animation);
                }
            });

            // Only theme cells set a tag.
            itemView.setTag(theme);
        }

        return itemView;
    }
}
