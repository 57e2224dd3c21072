/*
 * Shows an online theme passed in the theme_data extra: its name, and its preview loaded by
 * Picasso with a default image until the preview arrives. A Download button opens a market URI for
 * the theme's package.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrovan.plauncher.R;
import com.welrovan.theme.store.model.ThemeInfo;

/**
 * An online theme: its name and preview, and a Download button that opens its app-store page.
 */
public class ThemeDownloadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_download_activity);
        final ThemeInfo theme = (ThemeInfo) getIntent().getSerializableExtra("theme_data");
        ((TextView) findViewById(R.id.theme_name)).setText(theme.name);
        // previewUrl is already absolute, because ThemeLatestView resolves it against the feed
        // URL.
        Picasso.get().load(theme.previewUrl).placeholder(R.drawable.theme_default)
                .into((ImageView) findViewById(R.id.image_view));
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + theme.packageName)));
            }
        });
    }
}
