/*
 * Lets the user pick or type one translation for a single key and hands the choice back to the
 * screen that started it. The TranslationBundle arrives in the "current-key" extra. Its key fills
 * the key field, its translations fill a horizontal list, and the first translation is prefilled
 * into the edit field. While the text changes, the button label switches between confirm and save
 * depending on whether the text equals an existing translation. Tapping a list item copies its
 * text into the field. The button packs the text, the bundle count and the confirm flag into a
 * Setting, returns it under "translate-result" with RESULT_OK, and finishes.
 */
package com.elmeno.app.musicplayer.imean.ui.onetranslate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.api.model.TranslationBundle;
import com.elmeno.app.musicplayer.imean.base.OnItemClickListener;
import com.elmeno.app.musicplayer.imean.model.Setting;
import com.elmeno.app.musicplayer.utils.ThemedActivity;

public class OneTranslateActivity extends ThemedActivity implements OnItemClickListener {

    private EditText keyEditText;
    private EditText translateEditText;
    private Button saveButton;
    private RecyclerView translateRecycler;
    /**
     * Read once from the launching intent, and read again at save time for its count.
     */
    private TranslationBundle translation;
    /**
     * Stays null when the bundle has no translations, so updateSaveButton checks it before use.
     */
    private OneTranslateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_translate);
        bindViews();
        // Runs after bindViews because bindTranslation writes into the views looked up there.
        readIntent();
    }

    private void readIntent() {
        /** read intent*/
        translation = getIntent().getParcelableExtra("current-key");
        // Expects the launching intent to carry the bundle, because bindTranslation reads its key
        // and translations directly.
        bindTranslation();
        updateSaveButton();
    }

    /**
     * The label is confirm when the field text is one of the bundle's translations and save
     * otherwise. With no adapter the button keeps the label from the layout.
     */
    private void updateSaveButton() {
        if (adapter != null) {
            if (adapter.containsText(translateEditText.getText().toString())) {
                saveButton.setText(R.string.confirm);
            } else {
                saveButton.setText(R.string.save);
            }
        }
    }

    private void bindTranslation() {
        keyEditText.setText(translation.getKey());
        // With a null or empty translation list, no adapter is created, the recycler is given a
        // null adapter, and the edit field starts empty.
        if (translation.getTranslations() != null && !translation.getTranslations().isEmpty()) {
            adapter = new OneTranslateAdapter(translation.getTranslations(), OneTranslateActivity.this);
            /**set first translate as default*/
            translateEditText.setText(translation.getTranslations().get(0).getText());
        }
        // Focusing the field and selecting all of its text means the first keystroke replaces the
        // prefilled translation.
        translateEditText.requestFocus();
        translateEditText.selectAll();
        LinearLayoutManager manager = new LinearLayoutManager(OneTranslateActivity.this, LinearLayoutManager.HORIZONTAL, false);
        translateRecycler.setLayoutManager(manager);
        translateRecycler.setAdapter(adapter);
    }

    private void bindViews() {
        keyEditText = (EditText) findViewById(R.id.translateKey);
        translateEditText = (EditText) findViewById(R.id.translate);
        saveButton = (Button) findViewById(R.id.saveButton);
        translateRecycler = (RecyclerView) findViewById(R.id.translateRecyclerView);

        // Hides the keyboard first, then builds the Setting returned to the caller and finishes
        // the activity.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                Setting data = new Setting();
                // The flag comes from the label that updateSaveButton last set, so it is true only
                // when the text matched an existing translation.
                data.setEnabled(saveButton.getText().toString().equals(getString(R.string.confirm)));
                data.setCount(translation.getCount());
                data.setLabel(translateEditText.getText().toString());
                Intent result = new Intent();
                result.putExtra("translate-result", data);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        // Only onTextChanged acts, so the label is refreshed on each edit, including the
        // programmatic setText calls made after this listener is added.
        translateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    /**
     * Hides the soft keyboard only when some view holds focus, using that view's window token.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view, int currentPosition) {
        // Takes the text from the tapped item's own view instead of the adapter list. Setting it
        // fires the text watcher, which refreshes the button label.
        TextView textView = (TextView) view.findViewById(R.id.translate);
        translateEditText.setText(textView.getText().toString());
    }
}
