/*
 * Hosts the library tabs in a pager, the navigation drawer and the player controls, and turns
 * launch intents and presenter callbacks into screen changes or rxBus events. readExtras stores a
 * song to play and a share request in pendingSong and shareWhenConnected; onServiceConnected
 * consumes both when rxBus reports a ServiceConnectedEvent, or at once from onNewIntent when a
 * song is already current or pending. presenter.subscribe and the rxBus subscription are made in
 * onCreate and released in onDestroy, so the two methods must stay paired.
 */
package com.elmeno.app.musicplayer.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.artistdetail.ArtistDetailActivity;
import com.elmeno.app.musicplayer.base.BaseMusicActivity;
import com.elmeno.app.musicplayer.cutterlist.CutterListActivity;
import com.elmeno.app.musicplayer.dashboard.albums.AlbumsFragment;
import com.elmeno.app.musicplayer.dashboard.artist.ArtistFragment;
import com.elmeno.app.musicplayer.dashboard.folder.FolderFragment;
import com.elmeno.app.musicplayer.dashboard.genre.GenreFragment;
import com.elmeno.app.musicplayer.dashboard.playlist.PlaylistFragment;
import com.elmeno.app.musicplayer.dashboard.radio.RadioFragment;
import com.elmeno.app.musicplayer.dashboard.song.SonglistFragment;
import com.elmeno.app.musicplayer.imean.ui.login.iMeanLoginActivity;
import com.elmeno.app.musicplayer.list.ListMusicActivity;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.playlistBackup.BackupActivity;
import com.elmeno.app.musicplayer.playlistBackup.RestoreActivity;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.models.PlaylistEntry;
import com.elmeno.app.musicplayer.utils.models.ServiceConnectedEvent;
import com.elmeno.app.musicplayer.preference.SettingsActivity;
import com.elmeno.app.musicplayer.search.SearchActivity;
import com.elmeno.app.musicplayer.utils.models.IndexedSong;
import com.elmeno.app.musicplayer.sleeptimer.TimerActivity;
import com.elmeno.app.musicplayer.utils.models.PlaySongEvent;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMScrollViewPager;
import com.elmeno.app.musicplayer.utils.ui.GMTabLayout;
import com.elmeno.library.common.about.AboutActivity;
import com.elmeno.library.common.feedback.FeedbackActivity;

import java.util.Collections;

import java.net.URI;

import butterknife.ButterKnife;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The main screen: the library tabs in a pager, the navigation drawer and the player sheet.
 */
public class DashboardMusicActivity extends BaseMusicActivity implements DashboardView,
        NavigationView.OnNavigationItemSelectedListener {
    /** The radio service's address, which station images and relative stream addresses are under. */
    public static final String RADIO_URL_KEY = "radio_url";
    public static final String RADIO_URL = "http://mobile.radyokulesi.net/lr/";

    Toolbar toolbar;
    GMTabLayout tabLayout;
    GMScrollViewPager viewPager;
    CoordinatorLayout activityDasboard;
    ProgressBar seekBar;
    LinearLayout container;
    GMImageView buttonPlayFav;
    GMImageView buttonPlayPrev;
    GMImageView buttonPlayNext;
    RelativeLayout playerNavigation;
    NavigationView navView;
    DrawerLayout drawerLayout;
    LinearLayout firstTimeLayout;

    DashboardPresenter presenter;

    /**
     * rxBus subscription made in onCreate; it is cancelled in onDestroy so that events stop
     * reaching a destroyed activity.
     */
    private Subscription serviceSubscription;
    /**
     * Song handed in by an intent, waiting to be queued; onServiceConnected clears it once it has
     * been sent, so a later connection does not queue it again.
     */
    private Song pendingSong;
    /**
     * Set again from every intent's isShare extra, and cleared only when a share has actually been
     * made.
     */
    private boolean shareWhenConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so that the inflated layout picks it up.
        applyTheme();
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        // rootView is set after the views are bound and before super.onCreate, so it is already
        // set when the base class's onCreate runs.
        rootView = activityDasboard;
        super.onCreate(savedInstanceState);
        // Injection runs before presenter is used by presenter.subscribe further down.
        DaggerDashboardComponent.builder().baseComponent(getAppComponent())
                .dashboardModule(new DashboardModule(this)).build().inject(this);

        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer indicator to the drawer's current open or closed
        // state.
        toggle.syncState();
        navView.setNavigationItemSelectedListener(this);

        DashboardPagerAdapter pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(SonglistFragment.newInstance());
        pagerAdapter.addFragment(PlaylistFragment.newInstance());
        pagerAdapter.addFragment(AlbumsFragment.newInstance());
        pagerAdapter.addFragment(ArtistFragment.newInstance());
        pagerAdapter.addFragment(GenreFragment.newInstance());
        pagerAdapter.addFragment(FolderFragment.newInstance());
        pagerAdapter.addFragment(RadioFragment.newInstance());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Titles are matched to tabs by index, so this array must follow the order of the
        // addFragment calls above: entry 0 names SonglistFragment and entry 6 names RadioFragment.
        int[] titles = {R.string.tab_songs, R.string.playlists, R.string.tab_albums, R.string.tab_artists,
                R.string.tab_genres, R.string.tab_folders, R.string.tab_radio};
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }

        // The flag defaults to true, so the first-time hint shows until it is tapped once; the tap
        // stores false and hides it.
        boolean firstTime = preferences.getBoolean("isFirstTime", true);
        firstTimeLayout.setVisibility(firstTime ? View.VISIBLE : View.GONE);
        firstTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.edit().putBoolean("isFirstTime", false).apply();
                firstTimeLayout.setVisibility(View.GONE);
            }
        });

        // The user's last visit, read by DailyNotificationJob's absence rule.
        preferences.edit().putLong("getLastOpenedTime", System.currentTimeMillis()).apply();
        presenter.subscribe();
        // Only ServiceConnectedEvent is acted on; every other event on the bus passes through
        // untouched.
        serviceSubscription = rxBus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof ServiceConnectedEvent) {
                    onServiceConnected();
                }
            }
        });
        initPlayerControls();
        // The launching intent is read here; onNewIntent reads any intent that arrives later.
        readExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the one the
        // activity was created with.
        setIntent(intent);
        readExtras(intent);
        // When a song is already playing or one was just handed in, the pending work runs now
        // instead of waiting for another ServiceConnectedEvent.
        if (playbackController.getCurrentSong() != null || pendingSong != null) {
            onServiceConnected();
        }
    }

    /**
     * What the starters ask for: a rating from a frequent user, the player from the playback
     * notification, a share of the current song, or a song to play from the daily notification.
     */
    private void readExtras(Intent intent) {
        if (intent.getBooleanExtra("isFrequentUser", false)) {
            askRating();
        }
        if (intent.getBooleanExtra("openIntent", false)) {
            expandPlayer();
        }
        // A missing extra reads as false, so an intent without isShare cancels any share still
        // waiting.
        shareWhenConnected = intent.getBooleanExtra("isShare", false);
        Song song = intent.getParcelableExtra("song");
        if (song != null) {
            pendingSong = song;
            // The notification that carried the song is dismissed; a missing id defaults to -1.
            NotificationManagerCompat.from(this).cancel(intent.getIntExtra("notificationID", -1));
        }
    }

    private void onServiceConnected() {
        if (pendingSong != null) {
            // The song becomes a one-song queue starting at index 0, and the entry is sent on
            // rxBus together with that song.
            PlayerQueue queue = new PlayerQueue();
            queue.addSongs(Collections.singletonList(pendingSong), 0);
            rxBus.send(new PlaylistEntry(queue, pendingSong));
            pendingSong = null;
        }
        // With no current song the flag stays set, so the share is attempted again on the next
        // connection.
        if (shareWhenConnected && playbackController.getCurrentSong() != null) {
            shareWhenConnected = false;
            shareSong(playbackController.getCurrentSong());
        }
    }

    private void askRating() {
        // The answer is stored under userRated as "good" or "bad"; closing the dialog without
        // pressing a button stores nothing.
        new AlertDialog.Builder(this).setTitle(R.string.rate_title).setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_good, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putString("userRated", "good").apply();
                    }
                })
                .setNegativeButton(R.string.rate_bad, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putString("userRated", "bad").apply();
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        presenter.unsubscribe();
        // Both subscriptions are released before super.onDestroy, so no callback arrives during
        // teardown.
        serviceSubscription.unsubscribe();
        super.onDestroy();
    }

    /** Back closes the navigation drawer first, when it is open. */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer is closed for every item, even one the switch does not handle; default
        // returns false.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.nav_receive:
                // Shows the transfer utility's receive dialog, passing null for both of its other
                // arguments.
                com.lanlazo.sdk.transfer.TransferUtils.showDialog(this, null, null);
                return true;
            case R.id.nav_cutter:
                startActivity(new Intent(this, CutterListActivity.class));
                return true;
            case R.id.nav_backup:
                startActivity(new Intent(this, BackupActivity.class));
                return true;
            case R.id.nav_restore:
                startActivity(new Intent(this, RestoreActivity.class));
                return true;
            case R.id.nav_imean:
                startActivity(new Intent(this, iMeanLoginActivity.class));
                return true;
            case R.id.nav_about:
                // The player credits Last.fm, so the licences extra is given.
                startActivity(new Intent(this, AboutActivity.class).putExtra("version_code", versionName())
                        .putExtra("app_theme", themeName).putExtra("licences", "lastfm"));
                return true;
            case R.id.nav_feedback:
                startActivity(new Intent(this, FeedbackActivity.class)
                        .putExtra("app_name", getString(R.string.app_name)).putExtra("app_theme", themeName));
                return true;
            case R.id.nav_sleep_timer:
                startActivity(new Intent(this, TimerActivity.class));
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns null when the package lookup fails; that null is still sent as the version_code
     * extra.
     */
    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Turns page swiping in the pager on or off.
     */
    public void setSwipeEnabled(boolean enabled) {
        viewPager.setCanScroll(enabled);
    }

    /**
     * Plays a radio station through the player service: its stream address (a relative one is
     * taken under the radio service's address), its name, its id and its index in the station
     * list, from which next and previous step in radio mode.
     */
    public void playRadio(String url, String title, String id, int index) {
        // The base address comes from preferences under RADIO_URL_KEY and falls back to RADIO_URL.
        // URI.resolve keeps an absolute url unchanged, appends a relative one such as "a/b" to the
        // base path ending in /lr/, and makes one starting with "/" replace the whole path. A url
        // with characters that URI does not allow, such as a space, throws
        // IllegalArgumentException.
        String base = preferences.getString(RADIO_URL_KEY, RADIO_URL);
        rxBus.send(new PlaySongEvent(URI.create(base).resolve(url).toString(), title, id, index));
    }

    @Override
    public void showItem(Parcelable item, ImageView container, int type) {
        Intent intent;
        // An Album opens ArtistDetailActivity under the "artist" key; any other item opens
        // ListMusicActivity with the item and the type passed as list_data and list_type.
        if (item instanceof Album) {
            intent = new Intent(this, ArtistDetailActivity.class);
            intent.putExtra("artist", item);
        } else {
            intent = new Intent(this, ListMusicActivity.class);
            intent.putExtra("list_data", item);
            intent.putExtra("list_type", type);
        }
        startActivity(intent);
    }

    @Override
    public void onPlaybackError() {
        Toast.makeText(this, R.string.next_song_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemSelected(int position, Parcelable item) {
        // The pager switches to the chosen page before the presenter records the item in the
        // history.
        viewPager.setCurrentItem(position);
        presenter.recordHistory(item);
    }

    @Override
    public void onPositionChanged(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onShuffleChanged(boolean enable) {
        setShuffle(enable);
    }

    @Override
    public void onLibraryChanged() {
        // The library changed (a scan ended): every tab reloads, on the main thread, after the
        // scanner's work queued there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rxBus.send(new IndexedSong(8));
            }
        });
    }

    @Override
    public void onFavoritesChanged() {
        // A favourite changed: the playlists tab counts its smart lists again.
        rxBus.send(new IndexedSong(6));
    }

    @Override
    public void onSongsRewritten() {
        // Songs were rewritten (tags, a scan): the sheet shows the player's queue again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The queue view is refreshed only while a current song exists; with nothing
                // playing there is no queue to show again.
                if (playbackController.getCurrentSong() != null) {
                    playbackController.refreshQueueView();
                }
            }
        });
    }
}
