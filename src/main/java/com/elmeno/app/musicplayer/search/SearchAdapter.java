/*
 * Shows the search results of a Library in one RecyclerView list, mixing section header rows with
 * result rows for four lists: songs, playlists, albums and categories. The four counts taken in
 * the constructor drive everything. getItemViewType maps a position to a section by comparing it
 * with running sums of the counts, onCreateViewHolder picks a header or row layout by whether that
 * type is even or odd, and onBindViewHolder subtracts the earlier counts to index into the
 * matching list. Taps only send events on the RxBus, for subscribers elsewhere to act on.
 */
package com.elmeno.app.musicplayer.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Library;
import com.elmeno.app.musicplayer.utils.IconResolver;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.AlbumItem;
import com.elmeno.app.musicplayer.utils.models.AlbumView;
import com.elmeno.app.musicplayer.utils.models.ArtistView;
import com.elmeno.app.musicplayer.utils.models.IndexEvent;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.ScrollState;
import com.elmeno.app.musicplayer.utils.models.SongView;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;

/**
 * Adapter for search results, grouped under song, album, artist and playlist headers.
 */

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The counts are set once in the constructor and never updated, so section boundaries stay
     * those of the Library at construction even though binding reads its lists again.
     */
    private int songCount = 0;
    private int albumCount = 0;
    private int artistCount = 0;
    private int playlistCount = 0;
    private Library searchResults;
    private RxBus eventBus;

    public SearchAdapter(Library searchResults, RxBus eventBus) {
        this.searchResults = searchResults;
        this.eventBus = eventBus;
        this.songCount = searchResults.getSongs().size();
        // The pairing is albumCount with playlists, artistCount with albums and playlistCount with
        // categories; binding and both click handlers use the same pairing, so changing one place
        // alone shifts every later section.
        this.albumCount = searchResults.getPlaylists().size();
        this.artistCount = searchResults.getAlbums().size();
        this.playlistCount = searchResults.getCategories().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Stays null for any view type not listed below, and that null is what gets returned.
            RecyclerView.ViewHolder itemHolder = null;
            View itemView = null;

            // Odd types are result rows and even types 0 to 6 are section headers, each header
            // type being one less than its section's row type.
            switch (viewType) {
                case 1:
                case 3:
                case 5:
                case 7:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searched_song, parent, false);
                    itemHolder = new ViewHolder(itemView);
                    break;
                case 0:
                case 2:
                case 4:
                case 6:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searched_header, parent, false);
                    itemView.bringToFront();
                    itemHolder = new ViewHolderHeader(itemView);
                    break;
            }

            return itemHolder;
        }

    @Override
    public int getItemViewType(int position) {

        // Each header takes the first slot of its own section's count rather than an extra
        // position. Example with counts 3, 2, 2, 2: position 0 is type 0, 1 and 2 are 1, 3 is 2, 4
        // is 3, 5 is 4, 6 is 5, 7 is 6 and 8 is 7. Positions past the summed counts give -1. The
        // first test wins, so position 0 is always type 0.
        if (position == 0)
            return 0;
        else if (position < songCount)
            return 1;
        else if (position == songCount)
            return 2;
        else if (position < songCount + albumCount)
            return 3;
        else if (position == songCount + albumCount)
            return 4;
        else if (position < songCount + albumCount + artistCount)
            return 5;
        else if (position == songCount + albumCount + artistCount)
            return 6;
        else if (position < songCount + albumCount + artistCount + playlistCount)
            return 7;
        else
            return -1;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
            // Uses the type the holder was created with, which RecyclerView keeps in step with
            // getItemViewType for this position.
            switch (holder.getItemViewType()) {
                // Each header click sends a fixed IndexEvent: 0 for the song header, 2 for the
                // playlist-count header, 3 for the album-count header and 1 for the category
                // header.
                case 0:
                    ((ViewHolderHeader)holder).layoutHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            eventBus.send(new IndexEvent(0));
                        }
                    });
                    // A count above 1 means at least one result row follows the header, since the
                    // header uses the section's first slot; with a count of 1 the section is the
                    // header alone, so the not-found text is shown.
                    if(songCount>1)
                    ((ViewHolderHeader)holder).searchedHeader.setText(R.string.song);
                    else
                    ((ViewHolderHeader)holder).searchedHeader.setText(R.string.songs_not_found);

                    ((ViewHolderHeader)holder).headerIcon.setImageResource(IconResolver.getIconResource(1));

                    break;
                // Song rows index getSongs() by the raw adapter position, because the song section
                // starts at position 0.
                case 1:
                    ((ViewHolder)holder).searchedSongName.setText(searchResults.getSongs().get(position).getTitle());
                    ((ViewHolder)holder).searchedSongArtist.setText(searchResults.getSongs().get(position).getArtist());
                    break;
                case 2:
                    ((ViewHolderHeader)holder).layoutHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            eventBus.send(new IndexEvent(2));
                        }
                    });
                    if(albumCount>1)
                        ((ViewHolderHeader)holder).searchedHeader.setText(R.string.album);
                    else
                        ((ViewHolderHeader)holder).searchedHeader.setText(R.string.albums_not_found);

                    ((ViewHolderHeader)holder).headerIcon.setImageResource(IconResolver.getIconResource(2));
                    break;
                // Playlist rows subtract songCount; with counts 3, 2, 2, 2, position 4 reads
                // playlist index 1.
                case 3:
                    ((ViewHolder)holder).searchedSongName.setText(searchResults.getPlaylists().get(position - songCount).getTitle());
                    ((ViewHolder)holder).searchedSongArtist.setText(searchResults.getPlaylists().get(position - songCount).getArtist());

                    break;
                case 4:
                    ((ViewHolderHeader)holder).layoutHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            eventBus.send(new IndexEvent(3));
                        }
                    });
                    if(artistCount>1)
                        ((ViewHolderHeader)holder).searchedHeader.setText(R.string.artist);
                    else
                        ((ViewHolderHeader)holder).searchedHeader.setText(R.string.artists_not_found);

                    ((ViewHolderHeader)holder).headerIcon.setImageResource(IconResolver.getIconResource(3));
                    break;
                // Album rows subtract songCount and albumCount, so position 6 reads album index 1
                // with the same counts, and only getName() is shown while the second line is
                // hidden.
                case 5:
                    ((ViewHolder)holder).searchedSongName.setText(searchResults.getAlbums().get(position- songCount - albumCount).getName());

                    ((ViewHolder)holder).searchedSongArtist.setVisibility(View.GONE);
                    break;
                case 6:
                    ((ViewHolderHeader)holder).layoutHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            eventBus.send(new IndexEvent(1));
                        }
                    });
                    if(playlistCount>1)
                        ((ViewHolderHeader)holder).searchedHeader.setText(R.string.playlist);
                    else
                        ((ViewHolderHeader)holder).searchedHeader.setText(R.string.playlist_not);

                    ((ViewHolderHeader)holder).headerIcon.setImageResource(IconResolver.getIconResource(4));
                    break;
                // Category rows subtract all three earlier counts: position 8 gives 8 - 3 - 2 - 2
                // = category index 1.
                case 7:
                    ((ViewHolder)holder).searchedSongName.setText(searchResults.getCategories().get(position - songCount- albumCount - artistCount).getName());
                    break;
            }


            // Only result rows get click listeners. Both handlers capture the position from this
            // bind call and read the holder's type again at click time, using the same offsets as
            // the switch above.
            if (holder instanceof ViewHolder) {

                ((ViewHolder) holder).searchPropertiesImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The properties icon sends an event carrying the item and the tapped
                        // view: SongView with true for songs, AlbumView for playlists, ArtistView
                        // for albums and AlbumItem for categories.
                        if (holder.getItemViewType() == 1) {
                            eventBus.send(new SongView(searchResults.getSongs().get(position), v, true));
                        } else if (holder.getItemViewType() == 3) {
                            eventBus.send(new AlbumView(searchResults.getPlaylists().get(position - songCount), v));
                        } else if (holder.getItemViewType() == 5) {
                            eventBus.send(new ArtistView(searchResults.getAlbums().get(position - songCount - albumCount), v));
                        } else if (holder.getItemViewType() == 7) {
                            eventBus.send(new AlbumItem(searchResults.getCategories().get(position - songCount - albumCount - artistCount), v));
                        }
                    }
                });

                ((ViewHolder) holder).searchedSongLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap on a song row sends a persistent MediaSelection tagged with the
                        // play_song string id; the other sections send a ScrollState holding the
                        // item with code 2, 3 or 1.
                        if (holder.getItemViewType() == 1) {
                            eventBus.send(new MediaSelection(R.string.play_song, searchResults.getSongs().get(position)).setPersistent(true));
                        } else if (holder.getItemViewType() == 3) {
                            eventBus.send(new ScrollState(searchResults.getPlaylists().get(position - songCount), 2));
                        } else if (holder.getItemViewType() == 5) {
                            eventBus.send(new ScrollState(searchResults.getAlbums().get(position - songCount - albumCount), 3));
                        } else if (holder.getItemViewType() == 7) {
                            eventBus.send(new ScrollState(searchResults.getCategories().get(position - songCount - albumCount - artistCount), 1));
                        }
                    }
                });
            }

    }


    @Override
    public int getItemCount() {

        // The plain sum of the four section sizes; headers add no extra positions because each one
        // uses its section's first slot.
        return artistCount + albumCount + songCount+ playlistCount;
    }


    /**
     * Header holder. Its fields are package-visible so that SearchHeaderBinding can assign them
     * when ButterKnife.bind runs in the constructor.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {

        @BindView(R.id.searched_header)
        TextView searchedHeader;
        @BindView(R.id.headerIcon)
        GMImageView headerIcon;
        @BindView(R.id.layoutHeader)
          RelativeLayout layoutHeader;

        public ViewHolderHeader(View view) {
            super(view);
            // Must run before any bind code touches the fields, which stay null until it does.
            ButterKnife.bind(this, view);
        }


    }

    /**
     * Row holder shared by all four result sections; searchedSongArtist is the second text line
     * and searchPropertiesImg the properties icon.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.searchedSongName)
        TextView searchedSongName;
        @BindView(R.id.searchedSongArtist) TextView searchedSongArtist;
        @BindView(R.id.musicProperties) ImageView searchPropertiesImg;
        @BindView(R.id.searchedSongLayout) LinearLayout searchedSongLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }



    }
}
