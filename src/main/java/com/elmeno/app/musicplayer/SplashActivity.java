/*
 * Launch screen that records a per-day launch count in the database and decides whether the user
 * counts as frequent and has not yet rated the app. It then makes sure storage permissions are
 * granted and opens the dashboard after a short delay. onCreate injects the DAO session and loads
 * the default preferences before calling updateLaunchStats, which needs both. updateLaunchStats
 * ends by either checking permissions or opening the dashboard directly. checkPermissions requests
 * any missing permissions with code 666, and onRequestPermissionsResult opens the dashboard only
 * when every one was granted.
 */
package com.elmeno.app.musicplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.MusicPlayer;
import com.elmeno.app.musicplayer.db.MusicPlayerDao;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * En ilk acilan activity.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Filled by the injection in onCreate and null before it.
     */
    DaoSession daoSession;
    SharedPreferences preferences;

    /**
     * Both flags feed the isFrequentUser extra. They keep these defaults if the launch-stats
     * database work throws.
     */
    boolean frequentUser = false;
    boolean notRated = true;
    private boolean permissionsGranted = false;
    private List<String> missingPermissions = new ArrayList<>();

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void onCreate(Bundle savedInstanceState) {
        c.a.a_2.b("super");
        super.onCreate(savedInstanceState);
        c.a.a_2.b("MusicPlayerApplication.getApplicationComponent().inject(this);");
        // Injection must come before updateLaunchStats, which reads daoSession.
        MusicPlayerApplication.getAppComponent().inject(this);

        c.a.a_2.b("setContentView(R.layout.activity_splash);");
        setContentView(R.layout.activity_splash);

        c.a.a_2.b("TextView bottom = (TextView) findViewById(R.id.splashBottomText);");
        TextView bottom = (TextView) findViewById(R.id.splashBottomText);

        c.a.a_2.b("pref = PreferenceManager.getDefaultSharedPreferences(this);");
        // Must be set before updateLaunchStats, which reads the userRated key from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        c.a.a_2.b("rateMusicPlayer();");
        // This call also starts the permission check or the dashboard launch. The rest of onCreate
        // still runs, because the dashboard start is posted with a delay and the permission
        // request is asynchronous.
        updateLaunchStats();

        String model = Build.MODEL;

        c.a.a_2.b("bottom.setText(Html.fromHtml(getString(R.string.splash_bottom, model)));");
        // The device model fills the format argument of splash_bottom, and the result is parsed as
        // HTML.
        bottom.setText(Html.fromHtml(getString(R.string.splash_bottom, model)));
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        MobileAds.initialize(this);
    }

    private void updateLaunchStats() {
        Date time = new Date(System.currentTimeMillis());
        // Keeps one row per calendar day: the date string goes in the path column and that day's
        // launch count in position. For example, the second launch on a day turns position 1 into
        // 2.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        String currentDate = sdf.format(time);

        try {
            MusicPlayer unique = daoSession.getMusicPlayerDao().queryBuilder()
                    .where(MusicPlayerDao.Properties.Path.eq(currentDate), new WhereCondition[0]).unique();
            if (unique != null) {
                unique.setPosition(unique.getPosition() + 1);
                daoSession.getMusicPlayerDao().update(unique);
            } else {
                MusicPlayer musicPlayer = new MusicPlayer();
                musicPlayer.setPath(currentDate);
                musicPlayer.setPosition(1L);
                daoSession.getMusicPlayerDao().insert(musicPlayer);
            }
            long count = daoSession.getMusicPlayerDao().queryBuilder().count();
            // count covers every row in the table. With one row per day, launches on three
            // different days mark the user as frequent.
            if ((int) count >= 3)
                frequentUser = true;
            String rated = preferences.getString("userRated", "");
            // Only the values good and bad clear notRated. An empty value sets it to true, and any
            // other value leaves it unchanged.
            if (!rated.isEmpty()) {
                if ("good".equals(rated)) {
                    notRated = false;
                } else if ("bad".equals(rated)) {
                    notRated = false;
                }
            } else {
                notRated = true;
            }
        } catch (Exception e) {
        }
        // API 21 and below go straight to the dashboard; API 22 and up go through checkPermissions
        // first.
        if (Build.VERSION.SDK_INT > 21) {
            checkPermissions();
        } else {
            openDashboard();
        }
    }

    private void checkPermissions() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // 666 is the request code that onRequestPermissionsResult matches. If nothing is missing,
        // the dashboard opens at once.
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    missingPermissions.toArray(new String[missingPermissions.size()]),
                    666);
        } else {
            openDashboard();
        }
    }


    public void openDashboard() {
        Handler handler = new Handler();
        // The Handler is bound to the thread that calls openDashboard. The start is delayed by 500
        // ms so the splash stays visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, DashboardMusicActivity.class);
                // The extra is true only for a frequent user who has not rated, for example
                // launches on three days with no userRated value. finish removes the splash from
                // the back stack.
                i.putExtra("isFrequentUser", frequentUser && notRated);
                SplashActivity.this.startActivity(i);
                SplashActivity.this.finish();
            }
        }, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 666: {
                // If request is cancelled, the result arrays are empty.
                permissionsGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                    }
                }
                break;
            }
        }
        // For any other request code the flag keeps its previous value. On refusal a toast is
        // shown and the splash stays open without asking again.
        if(permissionsGranted)
            openDashboard();
        else {
            Toast.makeText(this, R.string.need_permission, Toast.LENGTH_SHORT).show();
        }
    }
}
