/*
 * Restores playlists from backup files the user ticks. onCreate follows the same order as the
 * backup screen, and initViews fills the list at once with the MusicFolder entries from
 * findBackupFiles, wrapped in a RestoreAdapter. On a tap of the restore button, each checked file
 * is parsed with Gson into a Category and written as a new playlist through MediaPlaylists.
 * Success ends with a toast and an IndexedSong event on the bus, while the first failure stops the
 * loop. onPlaylistsLoaded plays no part in filling this screen.
 */
package com.elmeno.app.musicplayer.playlistBackup;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.MusicFolder;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ThemedActivity;
import com.elmeno.app.musicplayer.utils.models.IndexedSong;
import com.elmeno.app.musicplayer.utils.ui.GMButton;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

public class RestoreActivity extends ThemedActivity implements PlaylistsLoadedListener {

    @Inject BackupManager presenter;
    @Inject RxBus eventBus;

    @BindView(R.id.restore_recyclerView)
    GMRecyclerView restoreRecyclerView;
    @BindView(R.id.restore_button)
    GMButton restoreButton;
    @BindView(R.id.restore_toolbar)
    Toolbar restoreToolbar;
    @BindView(R.id.activity_restore) RelativeLayout activityRestore;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.restore_playlisttxt)
    TextView restorePlaylisttxt;
    private RecyclerView.Adapter adapter = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        setContentView(R.layout.activity_restore_playlist);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        DaggerBackupComponent.builder()
                .initialize(MusicPlayerApplication.getAppComponent())
                .playlistBackupModule(new PlaylistBackupModule(this))
                .build()
                .injectRestoreActivity(this);
        initViews();
    }

    public void initViews() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        restoreRecyclerView.setLayoutManager(layoutManager);
        loadPlaylists();
        setSupportActionBar(restoreToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        restoreToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(restoreRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        restoreRecyclerView.addItemDecoration(dividerItemDecoration);
        setupRestoreButton();

    }

    private void setupRestoreButton() {
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // The checked entries are read at click time, so ticks made since the list loaded
                // count. The adapter is already set here because loadPlaylists runs in initViews.
                List<MusicFolder> confirmedPlaylists = ((RestoreAdapter) adapter).getCheckedPlaylists();
                // With nothing ticked, only the select_playlist toast appears and no file is
                // opened.
                if(confirmedPlaylists.size() >= 1) {

                    for(MusicFolder musicFolder : confirmedPlaylists) {

                        Gson gson = new Gson();

                        Category playlist;
                        FileReader reader = null;
                        try {
                            reader = new FileReader(musicFolder.getPath());
                            // Gson returns null when the file holds no JSON at all, for example an
                            // empty file, and that case counts as a failed restore.
                            playlist = gson.fromJson(reader, Category.class);
                            if (playlist == null) {
                                Toast.makeText(RestoreActivity.this, R.string.restore_failed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Playlists are created one at a time, so a failure on a later file
                            // leaves earlier ones in place. With three ticked files and the second
                            // missing, the first is restored, a failure toast shows, and the third
                            // is never read.
                            MediaPlaylists.createPlaylist(getContentResolver(), playlist.getName(), playlist.getSongs());

                        } catch (FileNotFoundException | JsonParseException e) {
                            e.printStackTrace();
                            Toast.makeText(RestoreActivity.this, R.string.restore_failed, Toast.LENGTH_SHORT).show();
                            // Returning skips the success toast and the bus event, but the finally
                            // block still closes the reader.
                            return;
                        } finally {
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    Toast.makeText(RestoreActivity.this, R.string.restore_success, Toast.LENGTH_SHORT).show();
                    // Sent once per click, and only after every checked file was restored.
                    eventBus.send(new IndexedSong(6));
                } else {
                    Toast.makeText(RestoreActivity.this, R.string.select_playlist, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Required by PlaylistsLoadedListener. The restore list is filled by loadPlaylists instead.
     */
    @Override public void onPlaylistsLoaded(List<Category> playlists) {
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
            boolean retValue;

            switch (item.getItemId()) {

                case android.R.id.home:
                    RestoreActivity.this.onBackPressed();
                    retValue = true;
                    break;
                default:
                    retValue = super.onOptionsItemSelected(item);
                    break;
            }
            return retValue;
    }

    private void loadPlaylists() {
        // The paths of these MusicFolder entries are the files the restore button later opens and
        // parses.
        List<MusicFolder> backupPlaylists = presenter.findBackupFiles();
        adapter = (new RestoreAdapter(this, backupPlaylists));
        restoreRecyclerView.setAdapter(adapter);
    }
}
