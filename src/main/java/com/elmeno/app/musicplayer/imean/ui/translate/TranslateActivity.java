/*
 * Screen for reviewing and entering translations of one language's keys, driven by a
 * TranslatePresenter through the TranslateView callbacks. The LanguageItem comes in the
 * "language-key" extra. The presenter loads it with the current filter index and calls back with
 * key bundles, the word to show, the page position and the loading state. The word field's text is
 * compared with the adapter list to label the confirm button, and that label decides whether
 * confirm rates an existing translation or submits a new one. Back and next clear the word and
 * step through keys. The filter dialog reloads the language with a new filter. The single-key
 * editor is opened with request code 666, and its Setting result is forwarded to the presenter.
 */
package com.elmeno.app.musicplayer.imean.ui.translate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.api.model.TranslationBundle;
import com.elmeno.app.musicplayer.imean.api.model.TranslationEntry;
import com.elmeno.app.musicplayer.imean.base.IMeanBaseActivity;
import com.elmeno.app.musicplayer.imean.base.OnItemClickListener;
import com.elmeno.app.musicplayer.imean.model.LanguageItem;
import com.elmeno.app.musicplayer.imean.model.Setting;
import com.elmeno.app.musicplayer.imean.ui.onetranslate.OneTranslateActivity;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TranslateActivity extends IMeanBaseActivity implements View.OnClickListener, OnItemClickListener, TranslateView {

    private Toolbar toolbar;
    private ImageView appIcon;
    private TextView appNameText, orderText, filterText, confirmText;
    private EditText translateKeyEditText, translateWordEditText;
    private FrameLayout backButton, confirmButton, nextButton, loadingView;
    private GMRecyclerView translateList;
    private LinearLayout transitionView;
    /**
     * Position of the last list item clicked, 0 until any is clicked. matchedIndex falls back to
     * it when the typed text matches no entry.
     */
    private int selectedIndex;

    private LanguageItem language;
    private TranslatePresenter presenter;
    private TranslateAdapter adapter;
    /**
     * Index into the R.array.imean_filter array. It is shown by showFilter and passed to each
     * load, rate and next call, and the presenter can overwrite it through setFilterIndex.
     */
    private int filterIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        showProfile();
        setupList();
        // Runs last so the word field does not start focused; gaining focus would call
        // presenter.showCurrent through its focus listener.
        resetFocus();
    }

    /**
     * trick to remove focus from edit text.
     */
    private void resetFocus() {
        translateKeyEditText.clearFocus();
        translateWordEditText.clearFocus();
        confirmButton.requestFocus();
    }

    private void setupList() {
        // Comes first because every later step here uses views looked up there.
        findViews();
        presenter = new TranslatePresenter(this);
        presenter.setCallback(user);
        // With the default index 0 this shows the first label of the filter array.
        showFilter(filterIndex);
        adapter = new TranslateAdapter(TranslateActivity.this);
        LinearLayoutManager manager = new LinearLayoutManager(TranslateActivity.this);
        translateList.setLayoutManager(manager);
        translateList.setAdapter(adapter);
        adapter.setListener(TranslateActivity.this);
        loadLanguage();
    }

    private void loadLanguage() {
        // Without the extra nothing is loaded, and the header keeps its layout contents.
        language = getIntent().getParcelableExtra("language-key");
        if (language != null) {
            presenter.loadLanguage(language, filterIndex);
            Picasso.with(TranslateActivity.this).
                    load(language.getImageUrl()).
                    placeholder(R.drawable.ic_language_black_24dp).
                    fit().into(appIcon);
            appNameText.setText(language.getName());
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.imeanToolbar);
        appIcon = (ImageView) findViewById(R.id.appIcon);
        appNameText = (TextView) findViewById(R.id.appName);
        orderText = (TextView) findViewById(R.id.orderText);
        filterText = (TextView) findViewById(R.id.filter);
        translateKeyEditText = (EditText) findViewById(R.id.translateKeyEditText);
        translateWordEditText = (EditText) findViewById(R.id.translateWord);
        backButton = (FrameLayout) findViewById(R.id.back);
        confirmButton = (FrameLayout) findViewById(R.id.confirm);
        nextButton = (FrameLayout) findViewById(R.id.next);
        translateList = (GMRecyclerView) findViewById(R.id.translateList);
        confirmText = (TextView) findViewById(R.id.confirmText);
        loadingView = (FrameLayout) findViewById(R.id.loadingView);
        transitionView = (LinearLayout) findViewById(R.id.transition);
        LinearLayout emptyView = (LinearLayout) findViewById(R.id.emptyView);
        translateList.setEmptyView(emptyView);
        setupToolbar();
        setListeners();
    }

    /**
     * Back, next, confirm and filter share the activity's onClick and are told apart by view id.
     */
    private void setListeners() {
        backButton.setOnClickListener(TranslateActivity.this);
        nextButton.setOnClickListener(TranslateActivity.this);
        confirmButton.setOnClickListener(TranslateActivity.this);
        filterText.setOnClickListener(TranslateActivity.this);

        // onTextChanged and afterTextChanged both recompute the confirm label from the current
        // text.
        translateWordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmText(s.toString());
            }
        });

        // A tap and gaining focus both ask the presenter for the current item. A tap on a field
        // that already has focus reaches only the click listener.
        translateWordEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showCurrent();
            }
        });

        translateWordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    presenter.showCurrent();
                }
            }
        });
    }


    /**
     * The label is confirm when adapter.containsText reports the word, and save otherwise.
     */
    private void updateConfirmText(final String pWord) {
        if (adapter.containsText(pWord)) {
            confirmText.setText(R.string.confirm);
        } else {
            confirmText.setText(R.string.save);
        }
    }

    /**
     * Returns the first position whose text equals the word, using case-sensitive String.equals.
     * For example, with entries "house" and "home" and selectedIndex 3, "home" gives 1 and "hom"
     * gives 3.
     */
    private int matchedIndex(final String pWord) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (pWord.equals(adapter.getTranslation(i).getText())) {
                return i;
            }
        }
        return selectedIndex;
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.do_translate);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter:
                showFilterDialog();
                break;

            case R.id.translateWord:
                startActivity(new Intent(TranslateActivity.this, OneTranslateActivity.class));
                break;

            case R.id.back:
                // The word is cleared before the presenter moves, so the next key starts with an
                // empty field unless the presenter fills it through showWord.
                translateWordEditText.getText().clear();
                presenter.showPrevious();
                break;

            case R.id.confirm:
                // "confirm" means the typed text matches an existing translation, which is then
                // rated at its list position. Otherwise the text is submitted as new.
                if (confirmText.getText().toString().equals(getString(R.string.confirm))) {
                    presenter.rateItem(true, matchedIndex(translateWordEditText.getText().toString()), false, filterIndex);
                } else {
                    presenter.submitTranslation(translateWordEditText.getText().toString());
                }
                break;

            case R.id.next:
                // Cleared before stepping forward, for the same reason as the back case; the
                // current filter goes with the request.
                translateWordEditText.getText().clear();
                presenter.showNext(filterIndex);
                break;
        }
    }

    private void showFilterDialog() {
        // A one-element array lets the list listener record the choice, because anonymous classes
        // can only capture effectively final locals.
        final int[] chosen = {filterIndex};
        new AlertDialog.Builder(this).
                setTitle(R.string.filter_translations).
                setSingleChoiceItems(R.array.imean_filter, filterIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Held until the filter button is pressed. Cancel only
                        // dismisses the dialog.
                        chosen[0] = which;
                    }
                }).setPositiveButton(R.string.filter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                filterIndex = chosen[0];
                // Without a loaded language, only the filter label changes.
                if (language != null) {
                    presenter.loadLanguage(language, filterIndex);
                }
                showFilter(filterIndex);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showTranslation(TranslationBundle bundle) {
        translateKeyEditText.setText(bundle.getKey());
        // Clears the word before replacing the list, then lets the presenter choose which entry to
        // show for the new key.
        translateWordEditText.getText().clear();
        adapter.setTranslations(bundle.getTranslations());
        presenter.showTopTranslation();
    }

    @Override
    public void onListEmpty() {

    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // Posted to the UI thread so the presenter may call it from any thread. hideLoading
        // touches the view directly, so it must be called on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showPageIndex(int currentIndex, int targetIndex) {
        // The zero-based current index is shown one-based next to the total; for example, 0 and 12
        // display "1/12".
        orderText.setText(String.format("%s/%s", currentIndex + 1, targetIndex));
    }

    @Override
    public void showTranslations(final List<TranslationEntry> translations) {
        adapter.setTranslations(translations);
        // Recomputes the label against the new list, since the word text has not changed.
        updateConfirmText(translateWordEditText.getText().toString());
    }

    @Override
    public void showWord(TranslationEntry entry) {
        translateWordEditText.setText(entry.getText());
    }

    @Override
    public void openEditor(TranslationBundle bundle) {
        Intent intent = new Intent(TranslateActivity.this, OneTranslateActivity.class);
        intent.putExtra("current-key", bundle);
        // Shares transitionView with the editor under the transition name from
        // R.string.imean_transtion. onActivityResult matches the same request code.
        startActivityForResult(intent, 666, ActivityOptionsCompat.makeSceneTransitionAnimation(TranslateActivity.this, transitionView, getString(R.string.imean_transtion)).toBundle());
    }

    @Override
    public void clearWord() {
        translateWordEditText.getText().clear();
    }

    @Override
    public void showFilter(int filterIndex) {
        // filterIndex must be within the bounds of the filter string array.
        filterText.setText(getResources().getStringArray(R.array.imean_filter)[filterIndex]);
    }

    @Override
    public void clearAll() {
        translateWordEditText.getText().clear();
        translateKeyEditText.getText().clear();
        orderText.setText("");
    }

    @Override
    public void setFilterIndex(int index) {
        // Only stores the index; the label changes only when showFilter is called.
        this.filterIndex = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the editor request is handled, and it expects the Setting
        // under "translate-result".
        if (requestCode == 666 && resultCode == RESULT_OK) {
            Setting setting = data.getParcelableExtra("translate-result");
            translateWordEditText.setText(setting.getLabel());
            updateConfirmText(translateWordEditText.getText().toString());
            presenter.selectSetting(setting, filterIndex);
        }
        // Runs for every result, including a cancel, so the word field does not regain focus and
        // call showCurrent.
        resetFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading overlay is hidden each time the activity comes back to the foreground.
        hideLoading();
    }

    @Override
    public void onClick(View view, int currentPosition) {
        // Recorded for every click type; the confirm button falls back to this position.
        selectedIndex = currentPosition;
        // The tag on the clicked view must be a non-null TranslateAdapter.ItemClickType, since the
        // switch reads it directly.
        TranslateAdapter.ItemClickType type = (TranslateAdapter.ItemClickType) view.getTag();
        switch (type) {
            case ITEM:
                // Copying the text into the field fires the watcher, which relabels the confirm
                // button.
                translateWordEditText.setText(adapter.getTranslation(currentPosition).getText());
                break;

            case CONFIRM:
                // CONFIRM and REMOVE differ only in the first argument. Both pass true as the
                // third argument, while the confirm-button path passes false.
                presenter.rateItem(true, currentPosition, true, filterIndex);
                break;

            case REMOVE:
                presenter.rateItem(false, currentPosition, true, filterIndex);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's resources once the activity is destroyed.
        presenter.dispose();
    }
}
