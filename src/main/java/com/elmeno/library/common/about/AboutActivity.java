/*
 * Shows an About screen themed by the caller: the intent supplies the theme name, the version text
 * and, optionally, a licences flag. onCreate sets the theme, inflates the layout, reads the
 * licence extra and binds views and click handlers. It then sets the toolbar up as an
 * up-navigating action bar. The licence link opens a dialog whose text depends on the licences
 * extra, and the privacy link opens the policy page in an in-app web view.
 */
package com.elmeno.library.common.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.library.common.theme.ThemeResolver;
import com.thefinestartist.finestwebview.FinestWebView;

public class AboutActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView licenceLink;
    private TextView privacyLink;
    private TextView versionInfo;
    private int licenceContent;
    private boolean showLicences = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String version = intent.getStringExtra("version_code");
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(ThemeResolver.resolveTheme(this,intent.getStringExtra("app_theme")));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Fills licenceContent and showLicences, which the licence dialog built in bindViews reads
        // on each click.
        readLicenceExtra();
        bindViews();
        setSupportActionBar(toolbar);

        if(getSupportActionBar() !=null){

            getSupportActionBar().setTitle(R.string.about);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        }



        versionInfo.setText(version);
    }

    private void readLicenceExtra() {
        licenceContent = R.string.open_source_content;

        // Any non-null licences value, whatever its text, switches to the second licence text and
        // makes the dialog show the extra attribution entry.
        if (getIntent() != null && getIntent().getStringExtra("licences") != null) {
            showLicences = true;
            licenceContent = R.string.mp_open_source_content;
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        licenceLink = (TextView) findViewById(R.id.aboutOpenSourceLicence);
        privacyLink = (TextView) findViewById(R.id.aboutPrivacyPolicy);
        versionInfo = (TextView) findViewById(R.id.aboutVersionInfo);

        licenceLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                // A new dialog view is inflated on every click, so the visibility change below
                // never carries over between dialogs.
                View contentView = getLayoutInflater().inflate(R.layout.dialog_licenses, null);
                builder.setView(contentView);
                if(showLicences){
                    TextView lastfm = (TextView) contentView.findViewById(R.id.lastFmImage);
                    // The attribution entry becomes visible and clickable only when the licences
                    // extra was present, and it opens an external site in the in-app web view.
                    lastfm.setVisibility(View.VISIBLE);
                    lastfm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new FinestWebView.Builder(AboutActivity.this).show("https://www.last.fm");
                        }
                    });
                }
                TextView licenceText = (TextView) contentView.findViewById(R.id.licensesText);
                licenceText.setText(licenceContent);

                builder.setView(contentView)
                        .setTitle(R.string.open_source_license_title)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FinestWebView.Builder(AboutActivity.this)
                        .show(getString(R.string.privacy_policy_link));
            }
        });
    }

}
