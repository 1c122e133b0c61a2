/*
 * Screen that shows the about text with clickable links, using the app's chosen locale and
 * background colour. The locale is applied again on resume and after configuration changes. The Up
 * arrow behaves like Back.
 */
package com.tordelix.tzevaadom.Settings;

import app.theme.ThemeUtils;

import app.locale.AppLocale;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import com.tordelix.tzevaadom.R;

import androidx.appcompat.app.AppCompatActivity;

public class About extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppLocale.applyLocale(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.about_title));
        setContentView(R.layout.about);
        ThemeUtils.applyTheme(this, R.color.backgroundColor);
        ((TextView) findViewById(R.id.textView_about)).setMovementMethod(LinkMovementMethod.getInstance());
        // While this screen is in front, the hardware volume keys adjust the alarm stream rather
        // than media.
        setVolumeControlStream(AudioManager.STREAM_ALARM);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is handled as Back, but the call still falls through to super, so other items
            // keep their default handling.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The locale is applied again on each resume as well as in onCreate and after
        // configuration changes.
        AppLocale.applyLocale(this);
    }

    @Override
    public final void onConfigurationChanged(Configuration conf)
    {
        super.onConfigurationChanged(conf);
        AppLocale.applyLocale(this);
    }
}
