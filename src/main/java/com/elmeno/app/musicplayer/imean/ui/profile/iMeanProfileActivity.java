/*
 * Shows a user's profile: name, circular avatar, a dialog explaining the score, and a list of
 * contributions. onCreate builds the ProfilePresenter, looks up the views, then asks the presenter
 * to load the user from the inherited user field. The presenter answers through the ProfileView
 * methods. The contribution adapter is created on the first showContributions call and updated in
 * place afterwards. Tapping the total-translations block replaces the list with a single item.
 */
package com.elmeno.app.musicplayer.imean.ui.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.adapter.ContributionAdapter;
import com.elmeno.app.musicplayer.imean.api.model.AddUserRequest;
import com.elmeno.app.musicplayer.imean.api.model.ContributorItem;
import com.elmeno.app.musicplayer.imean.base.IMeanBaseActivity;
import com.elmeno.app.musicplayer.imean.base.OnItemClickListener;
import com.elmeno.app.musicplayer.imean.widgets.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class iMeanProfileActivity extends IMeanBaseActivity implements OnItemClickListener, ProfileView {

    private ImageView avatarImage;
    private TextView nameText;
    private RecyclerView contributeRecycler;
    private ContributionAdapter contributeAdapter;
    private ProfilePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imean_profile);
        initPresenter();
        findViews();
        // Must follow findViews, because the presenter calls showProfile and showContributions
        // synchronously and both write to views found there.
        presenter.loadProfile(user);
    }

    private void initPresenter() {
        presenter = new ProfilePresenter(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up arrow goes through onBackPressed, and the item is still passed to the
        // superclass.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    private void findViews() {
        avatarImage = (ImageView) findViewById(R.id.userProfileImage);
        nameText = (TextView) findViewById(R.id.userProfileName);
        contributeRecycler = (RecyclerView) findViewById(R.id.contributeRecycler);
        TextView scoreText = (TextView) findViewById(R.id.userTypeScore);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        // The score text opens a dialog with a fixed title, a message and one button that only
        // dismisses it.
        scoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(iMeanProfileActivity.this).
                        setTitle("Puan Tablosu").
                        setMessage("Bir sonraki rütbeye ulaşmak için 1000 puan'a ihtiyacınız var.\n\nOnaylanan her çeviri: 2 puan değerindedir.").
                        setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });

        LinearLayout userTotalTranslate = (LinearLayout) findViewById(R.id.userTotalTranslate);
        // Replaces the list with one freshly built item. This relies on contributeAdapter already
        // existing, which holds once showContributions has run during onCreate.
        userTotalTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ContributorItem> items = new ArrayList<>();

                ContributorItem turkish = new ContributorItem();
                turkish.setId(1);
                turkish.setName("Leg&Shoulders");
                turkish.setImageUrl("https://lh3.googleusercontent.com/EUBDIUSX9UJeqZA1yCTlfG5dJTUmw1pRKUtJsxH488p9kmBdnE1eI4jh5NbcnZN97g=w300-rw");
                turkish.setTranslationCount(10);
                turkish.setScore(120);

                items.add(turkish);
                contributeAdapter.setTranslations(items);
            }
        });
    }

    @Override
    public void showProfile(AddUserRequest user) {
        nameText.setText(user.getName());
        // Picasso shows a placeholder, crops the avatar to a circle and fits it to the image
        // view's size.
        Picasso.with(iMeanProfileActivity.this).
                load(user.getAvatarUrl()).
                placeholder(R.drawable.no_image).
                transform(new CircleTransform()).
                fit().
                into(avatarImage);
    }

    @Override
    public void showContributions(List<ContributorItem> list) {
        // The first call creates and attaches the adapter. Later calls swap the data in place, so
        // the recycler keeps the same adapter.
        if (contributeAdapter == null) {
            contributeAdapter = new ContributionAdapter(list, iMeanProfileActivity.this, iMeanProfileActivity.this);
            contributeRecycler.setAdapter(contributeAdapter);
        } else {
            contributeAdapter.setTranslations(list);
        }
    }

    @Override
    public void onClick(View view, int position) {

    }
}
