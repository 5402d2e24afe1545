package com.elmeno.app.musicplayer.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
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
import com.elmeno.app.musicplayer.dashboard.song.SonglistFragment;
import com.elmeno.app.musicplayer.list.ListMusicActivity;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.playlistBackup.BackupActivity;
import com.elmeno.app.musicplayer.playlistBackup.RestoreActivity;
import com.elmeno.app.musicplayer.preference.SettingsActivity;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMScrollViewPager;
import com.elmeno.app.musicplayer.utils.ui.GMTabLayout;

import butterknife.ButterKnife;

/**
 * The main screen: the library tabs in a pager, the navigation drawer and the player sheet.
 */
public class DashboardMusicActivity extends BaseMusicActivity implements DashboardView,
        NavigationView.OnNavigationItemSelectedListener {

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        rootView = activityDasboard;
        super.onCreate(savedInstanceState);
        DaggerDashboardComponent.builder().baseComponent(getAppComponent())
                .dashboardModule(new DashboardModule(this)).build().inject(this);

        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navView.setNavigationItemSelectedListener(this);

        DashboardPagerAdapter pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(SonglistFragment.newInstance());
        pagerAdapter.addFragment(PlaylistFragment.newInstance());
        pagerAdapter.addFragment(AlbumsFragment.newInstance());
        pagerAdapter.addFragment(ArtistFragment.newInstance());
        pagerAdapter.addFragment(GenreFragment.newInstance());
        pagerAdapter.addFragment(FolderFragment.newInstance());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        int[] titles = {R.string.tab_songs, R.string.playlists, R.string.tab_albums, R.string.tab_artists,
                R.string.tab_genres, R.string.tab_folders};
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }

        boolean firstTime = preferences.getBoolean("isFirstTime", true);
        firstTimeLayout.setVisibility(firstTime ? View.VISIBLE : View.GONE);
        firstTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.edit().putBoolean("isFirstTime", false).apply();
                firstTimeLayout.setVisibility(View.GONE);
            }
        });

        presenter.subscribe();
        initPlayerControls();
    }

    @Override
    protected void onDestroy() {
        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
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
            default:
                return false;
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        viewPager.setCanScroll(enabled);
    }

    @Override
    public void showItem(Parcelable item, ImageView container, int type) {
        Intent intent;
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
        viewPager.setCurrentItem(position);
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
    public void onNext() {
    }

    @Override
    public void onPlaybackStateChanged() {
    }

    @Override
    public void onQueueCleared() {
    }
}
