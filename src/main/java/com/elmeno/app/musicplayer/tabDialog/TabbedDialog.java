/*
 * A dialog for choosing songs for the playlist named in its arguments: four SearchFragment tabs in
 * a ViewPager, the name in a header, and cancel and add buttons. On add, the selections from every
 * tab are gathered through SearchPagerAdapter and sent on the injected RxBus as one ItemList
 * before the dialog closes; cancel closes without sending.
 */
package com.elmeno.app.musicplayer.tabDialog;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.MediaItem;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.ItemList;

import java.util.List;

public class TabbedDialog
        extends DialogFragment
 {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.masterViewPager)
    ViewPager viewPager;
    /**
     * Assigned by the app component's inject in onCreateView; the add button sends on it.
     */
    RxBus playlistManager;

    @BindView(R.id.cancel_button)
    Button cancelButton;
    @BindView(R.id.addedButton)
    Button addedButton;
    @BindView(R.id.playlistName)
    TextView playlistName;

    private SearchPagerAdapter pagerAdapter;


    public static TabbedDialog newInstance(String playlistName) {

        Bundle args = new Bundle();
        // onCreateView shows this value in the header when arguments are present.
        args.putString("playlist-name", playlistName);
        TabbedDialog fragment = new TabbedDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_songlist, container, false);
        ButterKnife.bind(this, view);

        MusicPlayerApplication.getAppComponent().inject(this);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.masterViewPager);


        // The child fragment manager nests the tab fragments inside this dialog, so they are
        // created and destroyed with it.
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager(), getResources());
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps every tab alive while another is shown, so ticks
        // made in one tab persist while browsing the others.
        viewPager.setOffscreenPageLimit(4);
        // Runs after setAdapter so the tabs are built from the adapter's count and titles.
        tabLayout.setupWithViewPager(viewPager);

        setupButtons();
        if (getArguments() != null) {
            playlistName.setText(getArguments().getString("playlist-name"));
        }

        return view;
    }

    private void setupButtons() {

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        addedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the pager was never set up, nothing is sent and the dialog stays open.
                if (pagerAdapter != null) {
                    List<MediaItem> selectedSongs = pagerAdapter.getAllSongs();
                    playlistManager.send(new ItemList(selectedSongs));
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
