/*
 * Lets the user pick playlists to back up. onCreate applies the theme, inflates and binds the
 * views, and builds a backup component around this activity to inject the BackupManager. initViews
 * then sets up the list and toolbar, calls backupAll on the manager and wires the button.
 * onPlaylistsLoaded installs a BackupAdapter over the filtered playlists, and the button later
 * hands that adapter's list to backupPlaylists.
 */
package com.elmeno.app.musicplayer.playlistBackup;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.utils.ThemedActivity;
import com.elmeno.app.musicplayer.utils.ui.GMButton;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BackupActivity extends ThemedActivity implements PlaylistsLoadedListener {

    @Inject BackupManager presenter;

    @BindView(R.id.backup_recyclerView) GMRecyclerView backupRecyclerView;
    @BindView(R.id.backup_button) GMButton backupButton;
    @BindView(R.id.backup_toolbar) Toolbar backupToolbar;
    @BindView(R.id.activity_backup) RelativeLayout activityBackup;
    private RecyclerView.Adapter adapter = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so the inflated views pick up its attributes.
        // ButterKnife.bind comes after the layout exists so the bound fields can be found.
        applyTheme();
        setContentView(R.layout.activity_backup_playlist);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The module is given this activity. presenter is set only once injectBackupActivity
        // returns, which is why initViews runs last.
        DaggerBackupComponent.builder()
            .initialize(MusicPlayerApplication.getAppComponent())
            .playlistBackupModule(new PlaylistBackupModule(this))
            .build()
            .injectBackupActivity(this);
        initViews();
    }

    public void initViews() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        backupRecyclerView.setLayoutManager(layoutManager);
        presenter.backupAll();
        setSupportActionBar(backupToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        backupToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(backupRecyclerView.getContext(),
            DividerItemDecoration.VERTICAL);
        backupRecyclerView.addItemDecoration(dividerItemDecoration);

        setupBackupButton();
    }

    private void setupBackupButton() {
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Needs onPlaylistsLoaded to have run first, because adapter is null until then.
                // The whole list goes to the presenter, ticked or not, and the user's choices
                // travel in each Category's selected flag.
                List<Category> playlists = ((BackupAdapter) adapter).getPlaylists();
                presenter.backupPlaylists(playlists);
            }
        });
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {

            case android.R.id.home:
                BackupActivity.this.onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override public void onPlaylistsLoaded(List<Category> playlists) {
        List<Category> trimmedPlaylists = new ArrayList<>();
        for (Category category : playlists) {
            // Media categories and unnamed ones are dropped. From a media category, a playlist
            // named Road and a playlist with no name, only Road is listed.
            if (!category.isMedia() && category.getName() != null) {
                trimmedPlaylists.add(category);
            }
        }
        adapter = (new BackupAdapter(this, trimmedPlaylists));
        backupRecyclerView.setAdapter(adapter);
    }
}
