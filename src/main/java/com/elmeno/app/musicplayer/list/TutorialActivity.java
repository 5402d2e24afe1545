/*
 * Shows a four-step tutorial built on the hololo tutorial library; ListMusicActivity opens it when
 * its genre name and count are tapped. onCreate first lets the library set up the screen, then
 * sets the navigation button labels and adds the steps. Each step has a title, content text,
 * background colour, drawable and summary, all taken from resources except the colours.
 */
package com.elmeno.app.musicplayer.list;

import android.graphics.Color;
import android.os.Bundle;

import com.elmeno.app.musicplayer.R;

public class TutorialActivity extends com.hololo.tutorial.library.TutorialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back, cancel, finish and next labels come from string resources and are shown in
        // upper case. They are set after super.onCreate so the library's screen already exists.
        setPrevText(getResources().getString(R.string.back).toUpperCase());
        setCancelText(getResources().getString(R.string.cancel).toUpperCase());
        setFinishText(getResources().getString(R.string.finish).toUpperCase());
        setNextText(getResources().getString(R.string.next).toUpperCase());
        // Steps appear in the order they are added, so this one is shown first and the one built
        // last is the final page.
        addFragment(new com.hololo.tutorial.library.Step.Builder()
                .setTitle(getString(R.string.automatic_data))
                .setContent(getString(R.string.gm_finds_photos))
                .setBackgroundColor(Color.parseColor("#FF0957"))
                .setDrawable(R.drawable.ss_1)
                .setSummary(getString(R.string.continue_and_learn))
                .build());
        addFragment(new com.hololo.tutorial.library.Step.Builder()
                .setTitle(getString(R.string.choose_the_song))
                .setContent(getString(R.string.swap_to_the_tab))
                .setBackgroundColor(Color.parseColor("#00D4BA"))
                .setDrawable(R.drawable.ss_2)
                .setSummary(getString(R.string.continue_and_update))
                .build());
        addFragment(new com.hololo.tutorial.library.Step.Builder()
                .setTitle(getString(R.string.edit_data))
                .setContent(getString(R.string.update_easily))
                .setBackgroundColor(Color.parseColor("#1098FE"))
                .setDrawable(R.drawable.ss_3)
                .setSummary(getString(R.string.continue_and_result))
                .build());
        addFragment(new com.hololo.tutorial.library.Step.Builder()
                .setTitle(getString(R.string.result_awesome))
                .setContent(getString(R.string.after_updating))
                .setBackgroundColor(Color.parseColor("#CA70F3"))
                .setDrawable(R.drawable.ss_4)
                .setSummary(getString(R.string.thank_you))
                .build());
    }
}
