/*
 * Drives the translation screen for German against the rig's server. open stores a user and waits
 * for key 1 of 12; click waits for the state to change; press only settles. state flattens the
 * key, its position, the list type and the listed translations into one comparable string. The
 * tests page through the untranslated keys into the translated ones, switch back through the
 * filter dialog, vote on and submit translations, and return text from the editor screen, checking
 * what the server stored after each change.
 */
package com.elmeno.app.musicplayer.imean.ui.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.ImeanRig;
import com.elmeno.app.musicplayer.imean.model.LanguageItem;
import com.elmeno.app.musicplayer.imean.ui.onetranslate.OneTranslateActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {
    /**
     * Parsed with Gson into the LanguageItem that the "language-key" extra carries. Its id 2
     * reappears as the second argument of the server's translations lookups.
     */
    private static final String GERMAN = "{\"id\":2,\"code\":\"de\",\"name\":\"Deutsch\"}";
    private ImeanRig rig;
    private TranslateActivity screen;

    @Before
    public void setUp() throws Exception {
        rig = new ImeanRig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** Opens German for the stored user; the screen then shows the first key with no translation. */
    private void open(String user) throws Exception {
        // The user goes into preferences before start, so the screen finds it when it is created.
        rig.prefs.edit().putString("iMeanUser", user).commit();
        screen = rig.start(TranslateActivity.class, new Intent()
                .putExtra("language-key", new Gson().fromJson(GERMAN, LanguageItem.class)));
        // Waits until the order label reads 1/12, the first of twelve untranslated keys.
        rig.until(() -> text(R.id.orderText).equals("1/12"));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the view, then runs the app on until what it shows changes and its calls are done. */
    private void click(int id) throws Exception {
        // The snapshot is taken before the click, so the wait can tell when the answer has redrawn
        // the screen. A click that changes nothing waits out the rig's ten-second limit, because
        // until's result is ignored here.
        String before = state();
        screen.findViewById(id).performClick();
        rig.until(() -> !state().equals(before));
        // settle then lets any calls set off by the change finish before the next step.
        rig.settle();
    }

    /** Clicks a view whose effect shows at once. */
    private void press(int id) throws Exception {
        // Used where the screen does not change. click would sit out the whole timeout there.
        screen.findViewById(id).performClick();
        rig.settle();
    }

    /** The key, its place, the list type and the translations listed ("text votes"). */
    private String state() {
        // Reads the adapter, not the laid-out rows, so every listed translation counts.
        TranslateAdapter list = (TranslateAdapter) ((RecyclerView) screen.findViewById(R.id.translateList)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getItemCount(); i++) {
            rows.add(list.getTranslation(i).getText() + " " + list.getTranslation(i).getRateCount());
        }
        // For example, on the first key with nothing listed, this gives "Next 1/12 Not translated
        // []".
        return text(R.id.translateKeyEditText) + " " + text(R.id.orderText) + " " + text(R.id.filter) + " " + rows;
    }

    @Test
    public void pagesThroughTheKeysFlipsTheListTypeAtTheEndAndFiltersByTheDialog() throws Exception {
        open("");
        assertEquals("Next 1/12 Not translated []", state());

        // Eleven clicks move from key 1 to key 12.
        for (int i = 0; i < 11; i++) {
            click(R.id.next);
        }
        assertEquals("Sleep timer 12/12 Not translated []", state());
        click(R.id.back);
        assertEquals("Add to queue 11/12 Not translated []", state());
        click(R.id.next);

        // One more next from key 12 runs past the untranslated keys. The list type flips to
        // Translated and the position restarts at 1 of 2.
        click(R.id.next);
        assertEquals("Play 1/2 Translated [Spielen 1, Abspielen 0]", state());
        assertEquals("Spielen", text(R.id.translateWord));
        assertEquals("Confirm", text(R.id.confirmText));
        // back on the first translated key changes nothing, hence press rather than click.
        press(R.id.back);
        assertEquals("Play 1/2 Translated [Spielen 1, Abspielen 0]", state());

        // Choosing item 0 in the filter dialog and confirming returns to the untranslated keys
        // from the start.
        press(R.id.filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rig.until(() -> state().startsWith("Next"));
        assertEquals("Next 1/12 Not translated []", state());
    }

    @Test
    public void confirmRatesTheChosenTranslationOrSubmitsANewOneAndTheRowButtonsVote() throws Exception {
        open(ImeanRig.DENIZ);
        // With the word field empty, confirm only shows a toast, so no waiting is needed.
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("Boş bırakamazsınız", ShadowToast.getTextOfLatestToast());

        // Twelve clicks pass all untranslated keys and land on the first translated one.
        for (int i = 0; i < 12; i++) {
            click(R.id.next);
        }
        assertEquals("Play 1/2 Translated [Spielen 1, Abspielen 0]", state());
        RecyclerView list = screen.findViewById(R.id.translateList);
        // Voting on row 1 raises it to one vote and reorders the list. The word field then follows
        // the new top row, Abspielen.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.addConfirm).performClick();
        rig.until(() -> state().contains("Abspielen 1"));
        rig.settle();
        assertEquals("Play 1/2 Translated [Abspielen 1, Spielen 1]", state());
        assertEquals("Abspielen", text(R.id.translateWord));
        // Row 1 now holds Spielen; removeConfirm takes its vote away, leaving 0.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.removeConfirm).performClick();
        rig.until(() -> state().contains("Spielen 0"));
        rig.settle();
        assertEquals("Play 1/2 Translated [Abspielen 1, Spielen 0]", state());

        // Confirming a listed translation records this user's rating and moves on to the next
        // translated key. translations lists the server's entries as text, vote count and author.
        click(R.id.confirm);
        assertEquals(Arrays.asList("Abspielen (1) by Lena Vogel", "Spielen (0) by Deniz Kaya"), rig.server.translations(1, 2));
        assertEquals("Pause 2/2 Translated [Pause 0]", state());

        ((EditText) screen.findViewById(R.id.translateWord)).setText("Pausieren");
        // A word not in the list turns the label from Confirm to Save, so the next click submits a
        // new translation.
        assertEquals("Save", text(R.id.confirmText));
        click(R.id.confirm);
        assertEquals("Pause 2/2 Translated [Pause 0, Pausieren 0]", state());
        assertEquals(Arrays.asList("Pause (0) by Lena Vogel", "Pausieren (0) by Deniz Kaya"), rig.server.translations(2, 2));

        // After the save the label is Confirm again. Confirming now rates Pausieren, which the
        // server then ranks first, and since this was the last translated key the screen returns
        // to the untranslated list.
        assertEquals("Confirm", text(R.id.confirmText));
        click(R.id.confirm);
        assertEquals("Boş bırakamazsınız", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Pausieren (1) by Deniz Kaya", "Pause (0) by Lena Vogel"), rig.server.translations(2, 2));
        assertEquals("Next 1/12 Not translated []", state());
    }

    @Test
    public void theEditorReturnsTheTextWhichIsSubmittedOrRated() throws Exception {
        open(ImeanRig.DENIZ);
        // Clicking the word field opens the editor screen, which follow starts and returns.
        screen.findViewById(R.id.translateWord).performClick();
        OneTranslateActivity editor = (OneTranslateActivity) rig.follow();
        assertEquals("Next", ((TextView) editor.findViewById(R.id.translateKey)).getText().toString());
        ((EditText) editor.findViewById(R.id.translate)).setText("Weiter");
        // Saving in the editor hands the typed text back to this screen, which lists it with no
        // votes.
        editor.findViewById(R.id.saveButton).performClick();
        rig.until(() -> state().contains("Weiter"));
        assertEquals("Next 1/12 Not translated [Weiter 0]", state());

        screen.findViewById(R.id.translateWord).performClick();
        editor = (OneTranslateActivity) rig.follow();
        RecyclerView existing = editor.findViewById(R.id.translateRecyclerView);
        // Lets the editor's list of existing translations lay out before its first row is clicked.
        rig.host.idle(100);
        // Picking an existing entry turns the editor's button into Confirm, so saving rates that
        // entry instead of adding one.
        existing.getChildAt(0).performClick();
        assertEquals("Confirm", ((TextView) editor.findViewById(R.id.saveButton)).getText().toString());
        editor.findViewById(R.id.saveButton).performClick();
        // The wait ends once the key label reads Previous, after the rating has moved the screen
        // on.
        rig.until(() -> state().startsWith("Previous"));
        assertEquals(Arrays.asList("Weiter (1) by Deniz Kaya"), rig.server.translations(3, 2));
        assertTrue(editor.isFinishing());
    }
}
