/*
 * Supplies the four tabs of the song-picking dialog, one SearchFragment per page index, with a
 * title per page. It records every fragment it creates or reattaches so getAllSongs can gather
 * their selections.
 */
package com.elmeno.app.musicplayer.tabDialog;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerAdapter extends FragmentPagerAdapter {
    private final Resources resources;
    /**
     * Filled by getItem and, for fragments the FragmentManager already holds, by instantiateItem.
     */
    private List<SearchFragment> fragments = new ArrayList<>();


    public SearchPagerAdapter(FragmentManager fm, Resources resources) {
        super(fm);
        this.resources = resources;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Page 0 and any unlisted index keep this default title; 1 to 3 match the album, artist
        // and folder kinds in SearchFragment.loadByType.
        String title = resources.getString(R.string.title);
        switch (position) {
            case 1:
                title = resources.getString(R.string.album_title);
                break;
            case 2:
                title = resources.getString(R.string.artist_title);
                break;


            case 3:
                title = resources.getString(R.string.foldertitle);
                break;
        }
        return title;
    }


    @Override
    public Fragment getItem(int position) {
        // The page index doubles as the search type.
        SearchFragment fragment = SearchFragment.newInstance(position);
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter reuses a fragment already in the FragmentManager without calling
        // getItem, so such fragments are recorded here; the contains check stops ones from getItem
        // being added twice.
        Object item = super.instantiateItem(container, position);
        if (item instanceof SearchFragment && !fragments.contains(item)) {
            fragments.add((SearchFragment) item);
        }
        return item;
    }

    public List<MediaItem> getAllSongs() {
        List<MediaItem> allSongs = new ArrayList<>();
        // Concatenates selections in list order, with no merging across tabs.
        for (SearchFragment fragment : fragments) {
            allSongs.addAll(fragment.getSelectedSongs());
        }
        return allSongs;
    }

    @Override
    public int getCount() {
        return 4;
    }


}
