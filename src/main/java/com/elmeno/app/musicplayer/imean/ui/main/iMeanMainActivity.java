/*
 * Main screen that lists languages and shows a project's name, contributor count, default text and
 * image. It shows the stored user's profile header. If it was started with extras but no "user"
 * extra, it sends the user back to login. It then creates MainPresenter, wires the views and
 * starts loading. Typing in the filter field refilters the list through the presenter, and tapping
 * a row opens TranslateActivity with the chosen language under "language-key". The presenter's
 * requests are cancelled in onDestroy.
 */
package com.elmeno.app.musicplayer.imean.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.adapter.LanguageAdapter;
import com.elmeno.app.musicplayer.imean.api.model.AddUserRequest;
import com.elmeno.app.musicplayer.imean.api.model.ProjectDetails;
import com.elmeno.app.musicplayer.imean.base.IMeanBaseActivity;
import com.elmeno.app.musicplayer.imean.base.OnItemClickListener;
import com.elmeno.app.musicplayer.imean.model.LanguageItem;
import com.elmeno.app.musicplayer.imean.ui.login.iMeanLoginActivity;
import com.elmeno.app.musicplayer.imean.ui.translate.TranslateActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class iMeanMainActivity extends IMeanBaseActivity
        implements OnItemClickListener, MainView {

    private RecyclerView languageList;
    private MainPresenter presenter;
    private TextView projectNameView;
    private TextView projectDescView;
    private TextView defaultTextView;
    private ImageView projectImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showProfile, which looks up the profile views in it.
        setContentView(R.layout.activity_i_mean_main);
        // Does nothing when no user was loaded from preferences.
        showProfile();
        checkUser();
        initPresenter();
    }

    private void checkUser() {
        Bundle bundle = getIntent().getExtras();
        // Only an intent with extras is checked. An intent with no extras, such as the one from
        // openMainScreen in the login screen, passes through.
        if (bundle != null) {
            AddUserRequest user = bundle.getParcelable("user");
            if (user == null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                // Replaces the stored user with an empty string, the same value loadUser reads
                // when the key is absent.
                sharedPreferences.edit().putString("iMeanUser", "").apply();
                Intent intent = new Intent(this, iMeanLoginActivity.class);
                startActivity(intent);
                // finish only asks for the screen to close. The rest of onCreate still runs and
                // starts the presenter, whose requests are stopped in onDestroy.
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initPresenter() {
        presenter = new MainPresenter(this);
        // Views are looked up before start, so the fields that presenter callbacks use are set
        // before any result arrives on the main thread.
        initViews();
        presenter.start();
    }

    private void initViews() {
        languageList = (RecyclerView) findViewById(R.id.languageRecyclerView);
        EditText filterEditText = (EditText) findViewById(R.id.filterEditText);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarImean);
        projectNameView = (TextView) findViewById(R.id.projectName);
        projectDescView = (TextView) findViewById(R.id.projectDesc);
        defaultTextView = (TextView) findViewById(R.id.defaultText);
        projectImageView = (ImageView) findViewById(R.id.projectImage);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
        }
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every edit, deletions included, so each keystroke cancels the previous
                // filter and starts a new one.
                presenter.onFilterChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showLanguages(List<LanguageItem> languageItem) {
        // The first call creates the adapter. Later calls, from filtering, replace its data and
        // keep the same adapter instance, which onClick reads items from.
        RecyclerView.Adapter adapter = languageList.getAdapter();
        if (adapter == null) {
            LanguageAdapter languageAdapter = new LanguageAdapter(languageItem, getApplicationContext(), this);
            languageList.setAdapter(languageAdapter);
        } else {
            ((LanguageAdapter) adapter).setLanguages(languageItem);
        }
    }

    @Override
    public void showProject(ProjectDetails projectDetails) {
        if (projectDetails != null) {
            // Picasso loads the image asynchronously, and fit sizes it to the image view.
            Picasso.with(getApplicationContext())
                    .load(projectDetails.getImageUrl())
                    .fit()
                    .into(projectImageView);

            projectNameView.setText(projectDetails.getName());
            // The contributor count is formatted into the contributors string resource.
            projectDescView.setText(getString(R.string.contributors, projectDetails.getContributorCount()));
            defaultTextView.setText(projectDetails.getDefaultText());
            // The loading view is hidden only when a non-null project arrives; until then it stays
            // visible.
            View loading = findViewById(R.id.loadingView);
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the presenter's requests before the activity is torn down, so no result is
        // delivered to the views of a destroyed screen.
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v, int position) {
        Intent intent = new Intent(this, TranslateActivity.class);
        LanguageAdapter adapter = (LanguageAdapter) languageList.getAdapter();
        // position comes from the tapped row and is looked up in the adapter currently attached to
        // the list.
        LanguageItem item = adapter.getItem(position);
        intent.putExtra("language-key",item);
        startActivity(intent);
    }
}
