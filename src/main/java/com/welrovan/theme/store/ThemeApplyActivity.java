/*
 * Shows one installed theme taken from the intent extras: its name, and its icon on the given
 * background colour. On Apply it records the theme's package in the theme_store preferences and
 * returns the theme, marked as applied, with its grid position. ThemeTabActivity reads that
 * preference when it lists installed themes, and it receives the returned intent in onNewIntent.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.model.ThemeInfo;

/**
 * An installed theme: its name, its icon on the colour the grid gave it, and an Apply button that
 * stores it as applied and hands it back to ThemeTabActivity.
 */
public class ThemeApplyActivity extends Activity {

    /**
     * Shared with ThemeTabActivity, which reads the applied package from this preferences file and
     * key.
     */
    static final String PREFS = "theme_store";
    static final String KEY_APPLIED = "applied_theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_apply_activity);
        final ThemeInfo theme = (ThemeInfo) getIntent().getSerializableExtra("theme_data");
        final int position = getIntent().getIntExtra("position", 0);
        // A missing extra gives null, and then the icon keeps whatever the layout sets.
        Integer color = (Integer) getIntent().getSerializableExtra("theme_icon_bg_color");
        ((TextView) findViewById(R.id.theme_name)).setText(theme.name);
        if (color != null) {
            ImageView icon = findViewById(R.id.image_view);
            try {
                // Throws when the package is no longer installed. The background colour is set
                // only after an icon has been found.
                icon.setImageDrawable(getPackageManager().getApplicationIcon(theme.packageName));
                icon.setBackgroundColor(color);
            } catch (PackageManager.NameNotFoundException e) {
                // no icon to show
            }
        }
        findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so ThemeTabActivity's next read already sees the new package.
                getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                        .putString(KEY_APPLIED, theme.packageName).apply();
                theme.isApplied = true;
                Intent intent = new Intent(ThemeApplyActivity.this, ThemeTabActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing ThemeTabActivity in the task,
                // finishing any activities above it, and delivers this intent to its onNewIntent
                // instead of creating a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("theme_data", theme);
                intent.putExtra("position", position);
                startActivity(intent);
                finish();
            }
        });
    }
}
