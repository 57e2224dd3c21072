/*
 * Runs the theme store screen. It records the display size for the grids, then builds two tabs
 * that switch by visibility: the ThemeLatestView, which loads itself, and a grid of installed
 * themes fed by MineThemeAdapter. The installed list is built once, from string-array resources,
 * the package manager and the applied package stored by ThemeApplyActivity. When that activity
 * returns through CLEAR_TOP and SINGLE_TOP, onNewIntent hands the changed theme and its position
 * to the adapter. onDestroy releases both adapters.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ThemeLayoutConfig;
import com.welrovan.theme.store.model.ThemeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The theme store: tab 0 shows the online themes, tab 1 the installed ones.
 */
public class ThemeTabActivity extends Activity {

    /**
     * Becomes true once ThemeLayoutConfig holds real display values. Being static, it stays true
     * for the rest of the process.
     */
    public static boolean initialized;

    private View tabOnline;
    private View tabMine;
    private ThemeLatestView latestView;
    private GridView mineGrid;
    private MineThemeAdapter mineAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the grids size their cells from these, so they are set before the layout is inflated
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ThemeLayoutConfig.screenWidth = metrics.widthPixels;
        ThemeLayoutConfig.density = metrics.density;
        initialized = true;

        setContentView(R.layout.theme_tab_activity);
        tabOnline = findViewById(R.id.tab_online);
        tabMine = findViewById(R.id.tab_mine);
        latestView = findViewById(R.id.latest_view);
        mineGrid = findViewById(R.id.mine_grid);
        mineAdapter = new MineThemeAdapter(this, loadInstalledThemes());
        mineGrid.setAdapter(mineAdapter);

        tabOnline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchToTab(0);
            }
        });
        tabMine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchToTab(1);
            }
        });
        switchToTab(0);
    }

    /**
     * Selects and shows exactly one tab view. Any value other than 0 or 1 deselects and hides
     * both.
     */
    public void switchToTab(int tab) {
        tabOnline.setSelected(tab == 0);
        tabMine.setSelected(tab == 1);
        latestView.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        mineGrid.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The built-in themes, then every installed "com.oro.launcher." package that is not one of
     * them; the one stored as applied is marked.
     */
    private List<ThemeInfo> loadInstalledThemes() {
        String applied = getSharedPreferences(ThemeApplyActivity.PREFS, MODE_PRIVATE)
                .getString(ThemeApplyActivity.KEY_APPLIED, null);
        String[] packages = getResources().getStringArray(R.array.builtin_theme_packages);
        String[] names = getResources().getStringArray(R.array.builtin_theme_names);
        List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
        // The two arrays are read index by index, so the names array must be at least as long as
        // packages, or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < packages.length; i++) {
            themes.add(installedTheme(packages[i], names[i], applied));
        }
        PackageManager pm = getPackageManager();
        // Built-in packages are skipped below, so a built-in theme that is also installed appears
        // once, under its resource name.
        List<String> builtIn = Arrays.asList(packages);
        // Flag 0 asks for no extra package details; only the package name and the applicationInfo
        // label are read.
        for (PackageInfo pi : pm.getInstalledPackages(0)) {
            if (pi.packageName.startsWith("com.oro.launcher.") && !builtIn.contains(pi.packageName)) {
                themes.add(installedTheme(pi.packageName,
                        pi.applicationInfo.loadLabel(pm).toString(), applied));
            }
        }
        return themes;
    }

    private static ThemeInfo installedTheme(String packageName, String name, String applied) {
        ThemeInfo theme = new ThemeInfo();
        theme.packageName = packageName;
        theme.name = name;
        // Because packageName is compared against applied, a null applied value (nothing stored
        // yet) gives false instead of throwing.
        theme.isApplied = packageName.equals(applied);
        return theme;
    }

    /**
     * ThemeApplyActivity comes back here with the applied theme and its position.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without theme_data leaves the grid as it is. A missing position defaults to 0.
        ThemeInfo theme = (ThemeInfo) intent.getSerializableExtra("theme_data");
        if (theme != null) {
            mineAdapter.updateTheme(intent.getIntExtra("position", 0), theme);
        }
    }

    @Override
    protected void onDestroy() {
        // latestView's adapter is reached through its package-visible field, since the view is
        // built by the layout rather than here.
        latestView.adapter.release();
        mineAdapter.release();
        super.onDestroy();
    }
}
