package com.elmeno.app.musicplayer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.start.SampleMusic;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests of the song, album, artist and playlist actions share: the dashboard running
 * under the host over the sample music, and finding, clicking and choosing on its screens.
 */
public class ActionScreens {
    public final AppHost host;
    public final File music;
    public final DashboardMusicActivity dashboard;

    public ActionScreens(File folder) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        music = SampleMusic.make(folder);
        host = new AppHost(music);
        dashboard = host.start(DashboardMusicActivity.class, new Intent());
        idle();
    }

    public void idle() throws Exception {
        host.idle(1000);
        host.awaitBackground(100);
    }

    /** The view of that id in the row (list item) that shows text, under root. */
    public static View inRow(View root, String text, int id) {
        View label = AppHost.withText(root, text);
        assertNotNull("no view shows " + text, label);
        for (View row = label; row.getParent() instanceof View; row = (View) row.getParent()) {
            View found = row.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id + " near " + text);
    }

    /** Shows the dashboard's tab at that position (0 songs, 1 playlists, 2 albums, 3 artists, ...). */
    public void tab(int position) throws Exception {
        ((ViewPager) dashboard.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        idle();
    }

    /** Clicks the view showing text (or its clickable parent) on the activity's screen. */
    public void click(Activity activity, String text) throws Exception {
        clickIn(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the "more" icon of the row showing text on the activity's screen. */
    public void more(Activity activity, String text) throws Exception {
        inRow(activity.getWindow().getDecorView(), text, R.id.musicProperties).performClick();
        idle();
    }

    /** The titles of the visible items of the popup menu open now. */
    public static List<String> popupTitles() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no popup menu", popup);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.isVisible()) {
                titles.add(item.getTitle().toString());
            }
        }
        return titles;
    }

    /** Chooses the item of that title from the popup menu open now, which then closes. */
    public void choose(String title) throws Exception {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.isVisible() && title.contentEquals(item.getTitle())) {
                popup.getMenu().performIdentifierAction(item.getItemId(), 0);
                closePopup();
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + title + " in " + popupTitles());
    }

    /** Closes the popup menu as the system does, telling its dismiss listener. */
    public static void closePopup() throws Exception {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.dismiss();
        Field field = PopupMenu.class.getDeclaredField("mOnDismissListener");
        field.setAccessible(true);
        PopupMenu.OnDismissListener listener = (PopupMenu.OnDismissListener) field.get(popup);
        if (listener != null) {
            listener.onDismiss(popup);
        }
    }

    /** The newest dialog showing. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog showing");
    }

    /** Clicks the view showing text in the newest dialog. */
    public void clickInDialog(String text) throws Exception {
        clickIn(dialog().getWindow().getDecorView(), text);
    }

    private void clickIn(View root, String text) throws Exception {
        View view = AppHost.withText(root, text);
        assertNotNull("no " + text + " shown", view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
