/*
 * Binds the grid of the user's own themes and picks each cell's picture from several sources in
 * turn. For an offline theme, it first shows a preview drawable from the theme's package or that
 * package's app icon on a colored background. That image is then replaced by a local preview file,
 * a remote preview URL, or a built-in drawable matched by package name. Decoded previews, icons
 * and colors are cached per package name for the adapter's lifetime. Drawing an applied theme
 * records it, so updateTheme can clear that flag when another theme is applied.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ThemeLayoutConfig;
import com.welrovan.theme.store.model.ThemeInfo;
import com.welrovan.theme.store.util.ThemeDeviceUtil;
import com.welrovan.theme.store.util.ThemeFileUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import common.theme.util.ThemeBitmapLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MineThemeAdapter extends BaseAdapter {

    private Context context;
    /**
     * One-element slot per package name. loadPreviewBitmap and loadCachedBitmap share it, so
     * whichever decodes first supplies the bitmap for that package.
     */
    private HashMap<String, Bitmap[]> bitmapCache;
    private HashMap<String, Bitmap> iconCache;
    /**
     * Each package's color is drawn once and then reused, so a cell keeps its color across
     * redraws. The color is also sent to ThemeApplyActivity.
     */
    private HashMap<String, Integer> colorCache;
    /**
     * Each package gets one of these colors at random.
     */
    private final Integer[] ICON_BG_COLORS = new Integer[]{0xff74cdff,
            0xffeaf48d, 0xfffec44b, 0xffeaa3ff};
    private int columns;
    private int itemWidth;
    private int itemHeight;
    private List<ThemeInfo> themes;
    protected LayoutInflater inflater;
    private PackageManager packageManager;
    /**
     * Nothing here assigns this field again, so remote loads use HIGH priority.
     */
    private boolean loadLowPriority = false;

    /**
     * -1 until a cell with isApplied set has been drawn. It is assigned together with
     * selectedTheme.
     */
    private int selectedPosition = -1;
    private ThemeInfo selectedTheme;

    /**
     * Drawable names tried in this order when the theme package declares no usable theme_preview1
     * string.
     */
    public static final String[] PREVIEW_NAMES = new String[]{
            "theme_preview1", "theme_preview", "preview", "preview1",
            "themepreview"};

    public MineThemeAdapter(Context act, List<ThemeInfo> themes) {
        this.context = act;
        this.bitmapCache = new HashMap<String, Bitmap[]>();
        this.iconCache = new HashMap<String, Bitmap>();
        this.colorCache = new HashMap<String, Integer>();
        packageManager = act.getPackageManager();
        this.themes = themes;

        this.inflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        columns = this.context.getResources().getInteger(
                R.integer.theme_grid_columns_latest);

        // Tablets get at least 3 columns, whatever the resource says.
        if (ThemeDeviceUtil.isTablet(context)) {
            columns = Math.max(3, columns);
        }
        // Same sizing as the online grid. For example, a 1080-pixel width at density 3 with 3
        // columns gives 304 by 541.
        itemWidth = (int) ((ThemeLayoutConfig.screenWidth - (columns + 1)
                * 14 * ThemeLayoutConfig.density) / columns);
        itemHeight = (int) (1.78f * itemWidth);

    }

    /**
     * Recycles and empties the caller's list. The bitmap, icon and color caches are left as they
     * are.
     */
    public void release() {
        this.context = null;
        this.inflater = null;
        for (ThemeInfo info : themes) {
            info.recycle();
        }
        themes.clear();
        themes = null;
    }

    @Override
    public int getCount() {
        if (themes != null) {
            return themes.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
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

            itemView = inflater.inflate(R.layout.mine_theme_view_item, parent,
                    false);
        }
        // Position must be below themes.size(). This adapter has no extra trailing cell.
        final ThemeInfo theme = themes.get(position);
        ImageView thumbImage = itemView
                .findViewById(R.id.mine_theme_pic);
        ViewGroup.LayoutParams lp = thumbImage.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        thumbImage.setLayoutParams(lp);

        TextView tv = itemView.findViewById(R.id.mine_theme_name);
        RelativeLayout applyContainer = itemView.findViewById(R.id.ic_mine_apply);

        // The apply overlay gets the thumbnail's exact size, so it covers the picture.
        lp = applyContainer.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        applyContainer.setLayoutParams(lp);

        try {
            // Clears a colored background left from the icon fallback in a recycled cell.
            thumbImage.setBackgroundDrawable(null);
            if (!theme.isOnline) {
                Bitmap bitmap = loadPreviewBitmap(theme.packageName);

                // Stops a pending remote load, so it cannot overwrite the package preview set
                // below.
                Picasso.get()
                        .cancelRequest(thumbImage);
                Bitmap iconBitmap = null;
                if (bitmap != null) {
                    thumbImage.setScaleType(ScaleType.FIT_XY);
                    thumbImage.setImageBitmap(bitmap);
                } else {
                    // no preview image: fall back to the app icon on a colored background
                    iconBitmap = iconCache.get(theme.packageName);
                    // A cached icon skips the package manager lookup.
                    if (iconBitmap == null) {
                        try {
                            if (packageManager != null) {
                                PackageInfo pi = packageManager.getPackageInfo(
                                        theme.packageName, 0);
                                ApplicationInfo info = null;
                                if (pi != null) {
                                    info = pi.applicationInfo;
                                    if (info != null) {
                                        Drawable drawable = info
                                                .loadIcon(packageManager);
                                        if (drawable != null) {
                                            // An icon that is not a BitmapDrawable throws
                                            // ClassCastException here. The empty catch swallows
                                            // it, and the cell gets theme_default.
                                            iconBitmap = ((BitmapDrawable) drawable)
                                                    .getBitmap();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    if (iconBitmap != null) {
                        Integer color = colorCache.get(theme.packageName);
                        if (color == null) {
                            // Math.random() is below 1, so the index is always between 0 and 3.
                            color = ICON_BG_COLORS[(int) (Math.random() * ICON_BG_COLORS.length)];
                            colorCache.put(theme.packageName, color);
                        }
                        // mutate() gives this cell its own state, so the color below does not
                        // recolor every other cell drawn from rect_color_bg.
                        thumbImage.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.rect_color_bg).mutate());
                        GradientDrawable drawable = (GradientDrawable) thumbImage
                                .getBackground();
                        drawable.setColor(color);
                        thumbImage.setImageBitmap(iconBitmap);
                        thumbImage.setScaleType(ScaleType.CENTER);
                        iconCache.put(theme.packageName, iconBitmap);
                    } else {
                        thumbImage.setImageResource(R.drawable.theme_default);
                    }
                }

            }

            // This chain can replace the image set above. A readable local file wins for offline
            // themes; otherwise any non-null previewUrl is loaded, even for an offline theme.
            if (ThemeFileUtil.fileExists(theme.previewPath)
                    && !theme.isOnline) {
                Picasso.get()
                        .cancelRequest(thumbImage);
                thumbImage.setScaleType(ScaleType.FIT_CENTER);
                showLocalPreview(thumbImage, theme, position);
            } else if (theme.previewUrl != null) {
                RequestCreator load;
                thumbImage.setScaleType(ScaleType.FIT_CENTER);
                load = Picasso.get()
                        .load(theme.previewUrl);
                load.placeholder(R.drawable.theme_default);

                // The placeholder shows at once, replacing the package preview set earlier.
                load.priority(loadLowPriority ? Picasso.Priority.LOW
                        : Picasso.Priority.HIGH);
                load.into(thumbImage, null);
            } else {
                RequestCreator load = null;
                Picasso.get()
                        .cancelRequest(thumbImage);
                // A null packageName makes this switch throw NullPointerException, which the catch
                // below turns into theme_default. For a package not listed, load stays null and
                // the image chosen earlier remains.
                switch (theme.packageName) {
                    case "com.oro.launcher.o":
                        thumbImage.setScaleType(ScaleType.FIT_CENTER);
                        load = Picasso.get()
                                .load(context.getResources().getIdentifier("theme_preview_android_o", "drawable", context.getPackageName()));
                        load.placeholder(R.drawable.theme_default);
                        break;
                    case "com.oro.launcher.o.ios":
                        thumbImage.setScaleType(ScaleType.FIT_CENTER);
                        load = Picasso.get()
                                .load(context.getResources().getIdentifier("theme_preview_android_ios", "drawable", context.getPackageName()));

                        load.placeholder(R.drawable.theme_default);
                        break;
                    case "com.oro.launcher.o.s8":
                        thumbImage.setScaleType(ScaleType.FIT_CENTER);
                        load = Picasso.get()
                                .load(context.getResources().getIdentifier("theme_preview_android_s8", "drawable", context.getPackageName()));

                        load.placeholder(R.drawable.theme_default);
                        break;
                    case "com.oro.launcher.o.s8_no_unity":
                        thumbImage.setScaleType(ScaleType.FIT_CENTER);
                        load = Picasso.get()
                                .load(context.getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", context.getPackageName()));

                        load.placeholder(R.drawable.theme_default);
                        break;
                    case "com.oro.launcher.o.teardrop":
                        thumbImage.setScaleType(ScaleType.FIT_CENTER);
                        load = Picasso.get()
                                .load(context.getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", context.getPackageName()));

                        load.placeholder(R.drawable.theme_default);
                        break;
                    case "com.oro.launcher.o.round":
                        thumbImage.setScaleType(ScaleType.FIT_CENTER);
                        load = Picasso.get()
                                .load(context.getResources().getIdentifier("theme_preview_android_o_round", "drawable", context.getPackageName()));

                        load.placeholder(R.drawable.theme_default);
                        break;
                    case "com.oro.launcher.o.square":
                        thumbImage.setScaleType(ScaleType.FIT_CENTER);
                        load = Picasso.get()
                                .load(context.getResources().getIdentifier("theme_preview_android_square", "drawable", context.getPackageName()));

                        load.placeholder(R.drawable.theme_default);
                        break;
                    case "com.oro.launcher.Native":
                        thumbImage.setScaleType(ScaleType.FIT_CENTER);
                        load = Picasso.get()
                                .load(context.getResources().getIdentifier("theme_preview_native", "drawable", context.getPackageName()));

                        load.placeholder(R.drawable.theme_default);
                        break;
                    default:
                        break;
                }
                if (load != null) {
                    load.into(thumbImage, null);
                }
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            thumbImage.setImageResource(R.drawable.theme_default);
        } catch (Exception ignored) {
            thumbImage.setImageResource(R.drawable.theme_default);
        }

        thumbImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        ThemeApplyActivity.class);
                intent.putExtra("theme_data", theme);
                // The adapter position is passed on, matching the position updateTheme takes.
                intent.putExtra("position", position);
                // Null when this package never took the icon fallback. Integer resolves to the
                // Serializable overload, so null passes through.
                intent.putExtra("theme_icon_bg_color",
                        colorCache.get(theme.packageName));
                context.startActivity(intent);
            }
        });
        tv.setText(theme.name);
        // The tag here is the package name, unlike the online grid, which tags with the ThemeInfo.
        itemView.setTag(theme.packageName);

        // The last applied cell drawn becomes the one updateTheme will clear.
        if (theme.isApplied) {
            applyContainer.setVisibility(View.VISIBLE);
            selectedPosition = position;
            selectedTheme = theme;
        } else {

            applyContainer.setVisibility(View.GONE);
        }

        return itemView;
    }

    /**
     * Returns the preview drawable of the theme's own package, decoded once and cached in its
     * slot. Returns null when the list was released.
     */
    private Bitmap loadPreviewBitmap(String themePackage) {
        Bitmap[] bitmapSlot = bitmapCache.get(themePackage);

        Context themeContext = null;

        if (bitmapSlot == null) {
            if (themes != null) {
                try {
                    // CONTEXT_IGNORE_SECURITY lets this app read the other package's resources.
                    themeContext = context.createPackageContext(themePackage,
                            Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    // For a package that is not installed, the lookup falls back to this app's own
                    // resources.
                    themeContext = context;
                }

                if (themeContext == null) {
                    return null;
                }
                // The slot is stored before decoding. If the decode below gives null, later calls
                // find the slot without a fresh context and return null without retrying.
                bitmapSlot = new Bitmap[1];
                bitmapCache.put(themePackage, bitmapSlot);
            } else {
                return null;
            }
        }
        // the theme's context is only resolved on the first lookup of a package
        if (bitmapSlot[0] == null && themeContext != null) {
            Resources res = themeContext.getResources();
            // A string resource named theme_preview1 can name the drawable. If that named drawable
            // is missing, previewId becomes 0 and the fixed names are tried.
            int previewId = res.getIdentifier("theme_preview1", "string",
                    themeContext.getPackageName());
            if (previewId > 0) {
                String preview1Name = res.getString(previewId);
                previewId = res.getIdentifier(preview1Name, "drawable",
                        themeContext.getPackageName());
            }
            if (previewId == 0) {

                for (int i = 0; i < PREVIEW_NAMES.length; i++) {

                    previewId = res.getIdentifier(PREVIEW_NAMES[i],
                            "drawable", themeContext.getPackageName());
                    if (previewId > 0) {

                        break;
                    }
                }
            }
            // previewId can still be 0 here when no name matched.
            bitmapSlot[0] = ThemeBitmapLoader.decodeResource(res,
                    previewId, itemWidth, itemHeight);
        }
        return bitmapSlot[0];
    }

    /**
     * Decodes the local preview file into the package's shared slot. If loadPreviewBitmap already
     * filled the slot, the file is not read.
     */
    private Bitmap loadCachedBitmap(int position, String path) {
        String themePackage = themes.get(position).packageName;
        Bitmap[] bitmapSlot = bitmapCache.get(themePackage);
        if (bitmapSlot == null) {
            bitmapSlot = new Bitmap[1];
            bitmapCache.put(themePackage, bitmapSlot);
        }

        if (bitmapSlot[0] == null) {
            bitmapSlot[0] = ThemeBitmapLoader.decodeFile(path,
                    itemWidth, itemHeight);
            // A file that fails to decode is deleted. On later draws fileExists is then false, and
            // getView falls back to the URL or built-in branch.
            if (bitmapSlot[0] == null) {
                try {
                    File file = new File(path);
                    file.delete();
                } catch (Exception e) {
                    // do nothing in case exception
                }
            }
        }
        return bitmapSlot[0];
    }

    /**
     * Only OutOfMemoryError is handled here. Other exceptions reach getView's catch.
     */
    private void showLocalPreview(ImageView thumbImage, ThemeInfo theme,
                                  int position) {
        try {
            Bitmap bitmap = loadCachedBitmap(position, theme.previewPath);
            if (bitmap == null) {
                thumbImage.setImageResource(R.drawable.theme_default);
                ThemeFileUtil.deleteFile(theme.previewPath);
            } else {
                thumbImage.setImageDrawable(new BitmapDrawable(bitmap));
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            thumbImage.setImageResource(R.drawable.theme_default);
        }
    }

    /**
     * Stores the theme at position if the index is below the size. Then, if the last applied theme
     * seen is at another position, it clears isApplied on it, writes that theme back to its old slot
     * and redraws.
     */
    public void updateTheme(int position, ThemeInfo theme) {
        // A position at or beyond the list size ignores the new theme, but the old applied theme
        // is still cleared.
        if (theme != null && position < themes.size()) {
            themes.set(position, theme);
        }

        // For example, with the applied theme at 2, updateTheme(5, t) stores t at 5, clears
        // isApplied on the theme from 2 and redraws. The redraw then records 5 if t is applied.
        // selectedPosition itself is not reset here.
        if (selectedPosition != -1 && selectedPosition != position) {
            selectedTheme.isApplied = false;

            themes.set(selectedPosition, selectedTheme);
        }
        notifyDataSetChanged();
    }

}
