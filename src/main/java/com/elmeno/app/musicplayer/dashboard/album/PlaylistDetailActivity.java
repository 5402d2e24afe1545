/*
 * Shows a playlist detail screen: ButterKnife binds the layout's views in onCreate, then initViews
 * sets the toolbar as action bar with an up button and the playlists title, and gives the recycler
 * view its empty and loading views. onActivityResult puts an image returned under request code 0
 * onto the adapter item at the returned position.
 */
package com.elmeno.app.musicplayer.dashboard.album;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.playlist.PlaylistAdapter;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.utils.ThemedActivity;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

public class PlaylistDetailActivity extends ThemedActivity {
    @BindView(R.id.activity_playlist_detail)
    FrameLayout activityPlaylistDetail;
    @BindView(R.id.playlist_detail_recyclerView)
    GMRecyclerView playlistDetailRecyclerView;
    @BindView(R.id.loadingView)
    LinearLayout loadingView;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    private RecyclerView.Adapter adapter = null;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_detail);
        // Must sit between setContentView and initViews: the bound fields stay null until bind
        // runs, and initViews dereferences them.
        ButterKnife.bind(this);
        initViews();
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar-backed bar only after setSupportActionBar
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.playlists));
        playlistDetailRecyclerView.setEmptyView(emptyView);
        playlistDetailRecyclerView.setLoadingView(loadingView);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for request code 0 with returned data and a set adapter, which must be a
        // PlaylistAdapter for the cast below.
        if (requestCode == 0 && data != null && adapter != null) {
            // Apply the picked image to the playlist at the returned position
            Uri imagePath = data.getData();
            // A missing "position" extra defaults to 0, so the first item receives the image.
            int position = data.getIntExtra("position", 0);
            Category category = ((PlaylistAdapter) adapter).getItems().get(position);
            category.setTempImage(imagePath);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes the screen and consumes the event; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
