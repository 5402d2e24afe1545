/*
 * Lists radio stations decoded from a bundled JSON asset, filtered to all stations, favorites, or
 * one category, and steps to the next or previous station when position events arrive.
 * onCreateView reads the "showfav" preference to pick the first filter and wires the category and
 * favorite toggles, each of which calls loadStations again. loadStations rebuilds the shared
 * stations and tags lists and installs a fresh RadioAdapter on the list view. The event handlers
 * use stations, radioAdapter and radioList as the latest load left them, and run between EventBus
 * registration in onCreate and unregistration in onDestroy.
 */
package com.elmeno.app.musicplayer.dashboard.radio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.dashboard.album.BaseAlbumFragment;
import com.elmeno.app.musicplayer.dashboard.song.MusicListAdapter;
import com.elmeno.app.musicplayer.utils.ThemeUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.ArtworkHolder;
import com.elmeno.app.musicplayer.utils.models.EventBusHolder;
import com.elmeno.app.musicplayer.utils.models.PlaylistEvent;
import com.elmeno.app.musicplayer.utils.models.PositionEvent;
import com.elmeno.app.musicplayer.utils.models.RadioSelectionEvent;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioFragment extends BaseAlbumFragment {

    AlbumPresenter presenter;
    RxBus eventBus;

    @BindView(R.id.recentlyAdddedLayout)
    RelativeLayout recentlyAdddedLayout;

    @BindView(R.id.mainSort)
    TextView mainSort;

    @BindView(R.id.recentlyAddedImg)
    GMImageView recentlyAddedImg;
    @BindView(R.id.artistEmpty)
    GMImageView emptyIcon;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;

    @BindView(R.id.emptyView)
    RelativeLayout emptyView;

    @BindView(R.id.album_recycler_view)
    FastScrollRecyclerView songRecyclerView;

    @BindView(R.id.recently_added_recycler_view)
    GMRecyclerView recentlyAddedRecycler;

    @BindView(R.id.ic_play_all)
    GMImageView playAllImage;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;


    @BindView(R.id.album_container)
    FrameLayout parentLayout;
    @BindView(R.id.songtxt)
    TextView songtxt;

    @BindView(R.id.recentlyAddedTxt)
    TextView recentlyAddedTxt;
    @BindView(R.id.topLayout)
    LinearLayout topLayout;

    @BindView(R.id.songHeaderLayout)
    LinearLayout songHeaderLayout;
    @BindView(R.id.playAllLayout)
    LinearLayout playAllLayout;
    /**
     * Category names in the order of the payload's "tags" array, refilled on each load; the
     * category dialog shows them, and the index it returns is passed back to loadStations as
     * categoryId, so both sides must keep the same order.
     */
    List<String> tags;
    View v;
    /**
     * The Loading view.
     */
    @BindView(R.id.loading_view)
    LinearLayout loadingView;

    /**
     * Stations for the current filter, replaced on each load; its indices match the rows of
     * radioList, which the PositionEvent handler relies on when stepping to a neighbouring
     * station.
     */
    private ArrayList<RadioItem> stations;

    public static RadioFragment newInstance() {
        return new RadioFragment();
    }

    private Unbinder unbinder;
    private ListView radioList;
    /**
     * Default shared preferences holding the "showfav" flag and, keyed by station id, a boolean
     * where false marks a favorite (read with a default of true).
     */
    private SharedPreferences prefs;
    private RadioAdapter radioAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events keep arriving while the view is
        // destroyed and rebuilt.
        EventBusHolder.getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_example, container, false);
        TextView playAll = (TextView) v.findViewById(R.id.playAll);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        LinearLayout kategoriFilter = (LinearLayout) v.findViewById(R.id.kategorifilter);
        kategoriFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryDialog();

            }
        });

        // "showfav" defaults to true, which loads every station (isFavori 0); false loads
        // favorites only (isFavori 1). The header text follows the same choice.
        if(prefs.getBoolean("showfav",true)) {
            playAll.setText(getResources().getString(R.string.radio_all));
            loadStations(v,-1,0);
        }
        else {
            loadStations(v,-1,1);
            playAll.setText(getResources().getString(R.string.radio_favorites_header));

        }
        LinearLayout favorifilter = (LinearLayout) v.findViewById(R.id.favorifilter);

        favorifilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag and then reads it back, so the reload matches the new
                // value; apply() updates the in-memory preferences at once, so the read sees the
                // flipped value.
                prefs.edit().putBoolean("showfav",!prefs.getBoolean("showfav",true)).apply();
                if(!prefs.getBoolean("showfav",true)) {
                    loadStations(v,-1,1);
                    playAll.setText(getResources().getString(R.string.radio_favorites_header));

                }
                else {
                    playAll.setText(getResources().getString(R.string.radio_all));
                    loadStations(v,-1,0);
                }
            }
        });



        // Stations are read from a local asset rather than fetched, so the progress bar and retry
        // button are hidden from the start.
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar3);
        progressBar.setVisibility(View.GONE);
        Button retryBT = (Button) v.findViewById(R.id.retry_button);
        retryBT.setVisibility(View.GONE);
        return v;
    }

    /**
     * Logs the text in pieces of at most 3000 characters, recursing on the rest; a 7000-character
     * string is logged as 3000, 3000, then 1000 characters.
     */
    public void logLongMessage(String str) {
        if(str.length() > 3000) {
            Log.d("err", str.substring(0, 3000));
            logLongMessage(str.substring(3000));
        } else {
            Log.d("err", str);
        }
    }

    /**
     * Returns an array as long as a, each byte XORed with b repeated cyclically; with a 5-byte a
     * and a 2-byte b the key bytes used are b[0], b[1], b[0], b[1], b[0]. An empty b with a
     * non-empty a throws ArithmeticException from the modulo.
     */
    public static byte[] xorBytes(byte[] a, byte[] b) {
        byte[] result = new byte[a.length];

        for (int i = 0; i < a.length; i++) {
            result[i] = (byte) (a[i] ^ b[i % b.length]);
        }

        return result;
    }

    /**
     * categoryId is an index into tags or -1 for no category; isFavori above 0 selects favorites.
     * The three add branches below are checked independently, so when a category and favorites are
     * both requested, a station can be added once per branch that matches.
     */
    public void loadStations(View v, int categoryId, int isFavori) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            try {
                JSONObject obj = null;
                String station_core_encr = null;
                    // Any failure while reading, decoding or parsing before the station loop drops
                    // to the outer catch and is only logged, leaving the previous stations and
                    // adapter in place.
                    String json = readStationsJson();
                    obj = new JSONObject(json);
                    station_core_encr = obj.getString("checksum");
                    // The station data sits inside the "checksum" field: it is Base64-decoded,
                    // XORed with a repeating key, Base64-decoded again, and read as JSON text in
                    // the platform's default charset.
                    byte[] deneme = Base64.decode(station_core_encr, Base64.DEFAULT);
                    byte[] deneme2 = Base64.decode(xorBytes(deneme, "abXa14ZEDxKoJiV1Y".getBytes()), Base64.DEFAULT);
                    String result = new String(deneme2, Charset.defaultCharset());
                    logLongMessage(result);

                    JSONObject stationObject = new JSONObject(result);
                    JSONArray stationsIds = stationObject.getJSONArray("stations");

                    // The payload must have a "prov_groups" array with at least two entries, each
                    // holding "provs"; otherwise a JSONException aborts the whole load.
                    JSONArray regionsObjects = stationObject.getJSONArray("prov_groups");
                    JSONArray regionsIds1 = regionsObjects.getJSONObject(0).getJSONArray("provs");
                    JSONArray regionsIds2 = regionsObjects.getJSONObject(1).getJSONArray("provs");

                    JSONArray tagIds = stationObject.getJSONArray("tags");

                    tags = new ArrayList<>();
                    for (int i = 0; i < tagIds.length(); i++) {
                        tags.add(tagIds.getJSONObject(i).getString("name"));
                    }

                    // Takes the tag name at position categoryId, so categoryId 2 yields the third
                    // name. currentTag stays empty when categoryId is -1 or past the end, and an
                    // empty tag is contained in every string.
                    String currentTag = "";
                    if (categoryId>-1) {
                        for (int i = 0; i < tagIds.length(); i++) {
                            if (categoryId==i) {
                                currentTag = tagIds.getJSONObject(i).getString("name");
                            }
                        }
                    }

                    int l = tagIds.length();
                    try {


                        // A new list is built so the adapter created afterwards sees only this
                        // load's results.
                        stations = new ArrayList<RadioItem>();
                        // Collects " name" for each tag whose id appears in the station's tags; a
                        // station tagged [3, 7], where tag 3 is "Pop" and tag 7 is "Rock", gives "
                        // Pop Rock". It is reset after a station is added.
                        StringBuilder testTag = new StringBuilder();

                        for (int i = 0; i < stationsIds.length(); i++) {
                            JSONObject stationDetay = stationsIds.getJSONObject(i);

                            String tagss = stationDetay.getJSONArray("tags").toString();

                            for (int j = 0; j < tagIds.length(); j++) {
                                for (int k = 0; k < stationDetay.getJSONArray("tags").length(); k++) {
                                    // Ids are compared as strings, so a numeric 3 and the string
                                    // "3" match.
                                    if (tagIds.getJSONObject(j).get("id").toString().equals(stationDetay.getJSONArray("tags").get(k).toString())) {
                                        testTag.append(" " + tagIds.getJSONObject(j).get("name").toString());

                                    }
                                }
                            }
                            // The category test is a substring check against the joined tag names,
                            // not an exact match on one name.
                            if ((categoryId > -1) && (testTag.toString().contains(currentTag))) {
                                RadioItem r = new RadioItem(stationDetay.get("id").toString(), stationDetay.get("name").toString(), stationDetay.get("url").toString(), currentTag);
                                stations.add(r);
                                testTag = new StringBuilder();
                            }
                            if (isFavori>0) {
                                try {
                                    // A station counts as a favorite only when its id is stored as
                                    // false; a missing key reads as true. Any exception here, such
                                    // as a non-boolean value stored under that key, silently skips
                                    // the station.
                                    if (!prefs.getBoolean(stationDetay.getString("id"), true)) {
                                        RadioItem r = new RadioItem(stationDetay.get("id").toString(), stationDetay.get("name").toString(), stationDetay.get("url").toString(), "Favori");
                                        stations.add(r);
                                        testTag = new StringBuilder();
                                    }
                                }
                                catch (Exception e) {

                                }
                            }


                            // With no filter, each station keeps its joined tag names, leading
                            // space included, as its label.
                            if (categoryId==-1&&isFavori==0) {
                                RadioItem r = new RadioItem(stationDetay.get("id").toString(), stationDetay.get("name").toString(), stationDetay.get("url").toString(), String.valueOf(testTag.toString()));
                                stations.add(r);
                                testTag = new StringBuilder();
                            }

                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                radioList =(ListView) v.findViewById(R.id.radio_list);

                                // A new adapter is created on every load, so any earlier selection
                                // is dropped.
                                radioAdapter = new RadioAdapter(getActivity(), stations,true);
                                radioList.setAdapter(radioAdapter);
                                radioList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                radioList.setItemsCanFocus(true);
                                radioAdapter.notifyDataSetChanged();
                                radioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, final View view,
                                                            int position, long id) {
                                        // Marks the tapped row red right away and records its
                                        // position in the adapter, which then redraws the other
                                        // rows.
                                        view.setSelected(true);
                                        view.setBackgroundColor(Color.RED);

                                        radioAdapter.setSelectedPosition(position);
                                        radioAdapter.notifyDataSetChanged();

                                    }
                                });

                            }
                        });
                    }catch (JSONException e) {
                        Log.d("cevap2", e.toString());
                    }
            } catch (Exception e) {
                try {
                    Log.d("cevap2", e.toString());
                } catch (Exception e2) {
                    Log.d("cevap2", e2.toString());
                }
            }
            }});

    }
    /**
     * Reads the stations.json asset as UTF-8 text, sizing the buffer from available() and calling
     * read once. Returns null if opening or reading throws.
     */
    public String readStationsJson() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("stations.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    private MusicListAdapter songListAdapter = null;
    private MusicListAdapter favoriteListAdapter = null;

    /**
     * The dialog lists tags with index 1 preselected. Choosing an item reloads that category
     * without favorites, cancelling reloads the full list, and any exception while building the
     * dialog is logged.
     */
    private void showCategoryDialog() {
        try {


            new MaterialDialog.Builder(getContext()).title(getResources().getString(R.string.radio_choose_category))
                    .items(tags)
                    .titleColor(getResources().getColor(R.color.colorAccent))
                    .backgroundColorAttr(R.attr.dialogBackground)
                    .itemsCallbackSingleChoice(1, new MaterialDialog.ListCallbackSingleChoice() {

                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view,  int which, CharSequence text) {
                            Log.d("kategori",text.toString()+which);
                            // which is the item's index in tags, the same index loadStations
                            // expects as categoryId.
                            loadStations(v,which,0);
                            return true;
                        }
                    }).negativeText(getResources().getString(R.string.radio_clear_filter)).cancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog){
                    loadStations(v,-1,0);

                }
            })
                    .positiveText(R.string.sort).show();
        } catch (Exception e) {
            Log.d("kategori",e.getMessage());

        }
    }

    /**
     * Each adapter, the presenter and the unbinder is checked for null before release, and the bus
     * unregistration matches the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        if (songListAdapter != null) {
            songListAdapter.setImageLoader((ImageLoader) null);
            songListAdapter.release();
        }
        if (favoriteListAdapter != null) {
            favoriteListAdapter.release();
        }
        if (presenter != null) {
            presenter.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBusHolder.getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Hands the songs to both list adapters, shows the count in the header, and hides the bars
     * when nothing is there.
     */
    @Override
    public void onSongsLoaded(Object songs) {
        final List songs1 = (List) songs;
        songListAdapter.submitSortedSongs((List) songs);
        favoriteListAdapter.setItems((List) songs);

        // With 12 songs this gives the song label followed by " (12) ".
        String size = String.format("%s (%s) ", getString(R.string.song), String.valueOf(songs1.size()));
        songtxt.setText(size);
        hideAppBarIfEmpty();
        ThemeUtils.tintDrawable(playAllImage.getDrawable(), ThemeUtils.getThemeColor(R.attr.buttonColor, getContext()));

        if (songListAdapter.getItemCount() == 0 && emptyView != null)
            emptyView.setVisibility(View.VISIBLE);

        // An empty song list hides both the app bar and the toolbar, while hideAppBarIfEmpty hides
        // only the app bar.
        if (appBarLayout != null && toolbar != null && ((List) songs).size() == 0) {
            appBarLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        }

    }
    private void hideAppBarIfEmpty(){
        if (emptyView.getVisibility() == View.VISIBLE) {
            appBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFavoriteSongsLoaded(Object songs) {
        // A detached fragment has no activity, so the result is dropped instead of posted.
        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List songs1 = (List) songs;
                    favoriteListAdapter.setSongs(songs1);
                    favoriteListAdapter.setItems(songs1);
                }
            });
        }
    }


    /**
     * Play All queues every song in songListAdapter as a playlist event, and the recently-added
     * header sends an ArtworkHolder for that category with no artwork.
     */
    @OnClick({R.id.playAll, R.id.recentlyAdddedLayout})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.playAll:
                final PlayerQueue playlistEvent = new PlayerQueue();
                playlistEvent.setSongs(songListAdapter.getSongs());
                eventBus.send(new PlaylistEvent(
                        playlistEvent,
                        true
                ));
                break;
            case R.id.recentlyAdddedLayout:
                eventBus.send(
                        new ArtworkHolder(new Category(R.string.recently_added, getString(R.string.recently_added), true),
                                null)
                );
                break;

        }
    }


    /**
     * The stations come from the asset, not from the presenter, so presenter data is not shown.
     */
    @Override
    public void bindData(Object data) {
    }

    @Override
    public void refresh() {
        // Resets the presenter to type 0 only when one is set.
        if (presenter != null)
            presenter.setType(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    /**
     * Redraws the station list when a selection event arrives, after printing the radio id and
     * index to standard output.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RadioSelectionEvent event) {


        System.out.println("Radio Id:"+event.getRadioId()+" Index: "+event.getIndex());
        radioAdapter.notifyDataSetChanged();

    }

    /**
     * Moves one station forward when the event is enabled and back otherwise, wrapping at both
     * ends: with 5 stations, position 4 forward becomes 0 and position 0 back becomes 4. A
     * position of -1 or an empty station list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PositionEvent event) {
        int pos = event.getPosition();

        if (pos!=-1 && !stations.isEmpty()) {
            if (event.getEnabled()) {
                pos = pos+1;
            } else {
                pos = pos-1;
            }
            if (pos<0)
                pos = stations.size()-1;
            if (pos>=stations.size())
                pos = 0;
            final int finalPos = pos;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RadioItem radioItem = stations.get(finalPos);
                    // Plays only when a network is active, otherwise shows a toast; the cast
                    // requires the host activity to be DashboardMusicActivity.
                    if (isConnected())
                                    ((DashboardMusicActivity)getActivity()).playRadio(radioItem.getUrl(),radioItem.getName(),radioItem.getId(),finalPos);
                    else
                        Toast.makeText(getActivity(),getResources().getString(R.string.need_connection),Toast.LENGTH_SHORT).show();
                }
            });
            // Keeps the highlighted row and the scroll position in line with the station just
            // chosen.
            radioAdapter.setSelectedPosition(pos);
            radioList.setSelection(pos);
        }

    }
    /**
     * Reports true whenever an active network entry exists, without checking whether it is
     * connected.
     */
    private boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) com.thefinestartist.utils.content.ContextUtil.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }
}
