/*
 * Lets the user pick a span of a song in milliseconds and save it as an MP3. onCreate sizes both
 * seek bars to the song length, and their listeners keep the start at or before the end. A save
 * click checks the file and the span, then opens FileSaveDialog with a MSG_SAVE message; both
 * dialogs answer through handler, whose messages reach handleMessage on the main thread. saveCut
 * must run before makeDefault or chooseContact, because it sets savedType and savedUri, which they
 * and onActivityResult read.
 */
package com.elmeno.app.musicplayer.audiocutter;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.ThemedActivity;
import com.elmeno.app.musicplayer.utils.dialogs.FileSaveDialog;
import com.elmeno.app.musicplayer.utils.dialogs.SaveActionDialog;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Cuts a part of a song (extra "song") into a new MP3 file. Two seek bars pick the start and the
 * end; Save asks for a name and a type (FileSaveDialog), writes the frames between them into the
 * public folder of that type, adds the file to the media library and then offers to make it the
 * default sound, to give it to a contact, or nothing (SaveActionDialog).
 */
public class CutterActivity extends ThemedActivity implements Handler.Callback {

    /**
     * Tell the two dialogs' replies apart in handleMessage: MSG_SAVE carries the chosen name in
     * obj and the FOLDERS index in arg1, and MSG_ACTION carries the clicked button's view id in
     * arg1.
     */
    private static final int MSG_SAVE = 1;
    private static final int MSG_ACTION = 2;
    /**
     * Request code that onActivityResult checks to recognise the contact picker's answer.
     */
    private static final int REQUEST_CONTACT = 1;

    /** Public folders by FileSaveDialog's type index: 0 music, 1 alarm, 2 notification, 3 ringtone. */
    private static final String[] FOLDERS = {
            Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_ALARMS,
            Environment.DIRECTORY_NOTIFICATIONS,
            Environment.DIRECTORY_RINGTONES,
    };

    @BindView(R.id.cutterToolbar)
    Toolbar cutterToolbar;

    @BindView(R.id.cutterSongTitle)
    TextView cutterSongTitle;

    @BindView(R.id.cutterSongArtist)
    TextView cutterSongArtist;

    @BindView(R.id.cutterStartText)
    TextView cutterStartText;

    @BindView(R.id.cutterStartSeekBar)
    SeekBar cutterStartSeekBar;

    @BindView(R.id.cutterEndText)
    TextView cutterEndText;

    @BindView(R.id.cutterEndSeekBar)
    SeekBar cutterEndSeekBar;

    @BindView(R.id.cutterSaveButton)
    Button cutterSaveButton;

    /**
     * Messages obtained on this handler run handleMessage on the main thread, so dialog replies
     * can touch views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    private Song song;
    /**
     * Filled by saveCut; makeDefault and onActivityResult read these afterwards.
     */
    private int savedType;
    private Uri savedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        song = getIntent().getParcelableExtra("song");
        // Without a path there is nothing to cut; returning before setContentView means no views
        // get bound.
        if (song == null || song.getPath() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_cutter);
        ButterKnife.bind(this);

        setSupportActionBar(cutterToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.cut_song);
        }

        cutterSongTitle.setText(song.getTitle());
        cutterSongArtist.setText(song.getArtist());

        // The seek bars count milliseconds. A duration that isn't positive is measured from the
        // MP3 frames instead. If reading fails it becomes 0, so both bars max out at 0 and Save
        // reports an empty range.
        int duration = song.getDuration();
        if (duration <= 0) {
            try {
                duration = Mp3Cutter.durationMs(new File(song.getPath()));
            } catch (IOException e) {
                duration = 0;
            }
        }
        cutterStartSeekBar.setMax(duration);
        cutterEndSeekBar.setMax(duration);
        // The whole song starts out selected.
        cutterStartSeekBar.setProgress(0);
        cutterEndSeekBar.setProgress(duration);
        showTimes();

        cutterStartSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The end is never before the start.
                if (progress > cutterEndSeekBar.getProgress()) cutterEndSeekBar.setProgress(progress);
                showTimes();
            }
        });
        cutterEndSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mirror rule: an end moved before the start pulls the start back with it.
                if (progress < cutterStartSeekBar.getProgress()) cutterStartSeekBar.setProgress(progress);
                showTimes();
            }
        });
    }

    private void showTimes() {
        cutterStartText.setText(getString(R.string.cutter_start_time, formatTime(cutterStartSeekBar.getProgress())));
        cutterEndText.setText(getString(R.string.cutter_end_time, formatTime(cutterEndSeekBar.getProgress())));
    }

    /** m:ss.t */
    static String formatTime(int ms) {
        // Integer division truncates each part, e.g. 83456 ms gives 1 minute, 83 % 60 = 23 s and
        // 834 % 10 = 4 tenths, so "1:23.4".
        return String.format(Locale.US, "%d:%02d.%d", ms / 60000, (ms / 1000) % 60, (ms / 100) % 10);
    }

    @OnClick(R.id.cutterSaveButton)
    void onSaveClicked() {
        // Mp3Cutter copies MPEG frames, so only paths ending in .mp3 (in any case) are accepted.
        if (!song.getPath().toLowerCase(Locale.US).endsWith(".mp3")) {
            Toast.makeText(this, R.string.cutter_only_mp3, Toast.LENGTH_SHORT).show();
            return;
        }
        // Equal positions mean a zero-length cut, so they are rejected too.
        if (cutterEndSeekBar.getProgress() <= cutterStartSeekBar.getProgress()) {
            Toast.makeText(this, R.string.cutter_empty_range, Toast.LENGTH_SHORT).show();
            return;
        }
        // The song title is the suggested name; the dialog answers with the MSG_SAVE message.
        new FileSaveDialog(this, getResources(), song.getTitle(), Message.obtain(handler, MSG_SAVE)).show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other what is ignored but still reported as handled.
        if (msg.what == MSG_SAVE) {
            saveCut(String.valueOf(msg.obj), msg.arg1);
        } else if (msg.what == MSG_ACTION) {
            // Any arg1 other than the two action buttons just closes the activity.
            if (msg.arg1 == R.id.button_make_default) {
                makeDefault();
            } else if (msg.arg1 == R.id.button_choose_contact) {
                chooseContact();
            } else {
                finish();
            }
        }
        return true;
    }

    /**
     * Writes the picked part as "name.mp3" (or "name (n).mp3" when taken) into the public folder
     * of type, adds it to the media library and shows SaveActionDialog.
     */
    private void saveCut(String name, int type) {
        // A blank name falls back to the song title.
        String title = name.trim().isEmpty() ? song.getTitle() : name.trim();
        // type must be 0 to 3 to index FOLDERS.
        File folder = Environment.getExternalStoragePublicDirectory(FOLDERS[type]);
        folder.mkdirs();
        // Characters forbidden in file names become underscores, e.g. "AC/DC: Live" gives "AC_DC_
        // Live". The unchanged title still goes into the tag and the library row.
        String fileName = title.replaceAll("[\\\\/:*?\"<>|]", "_");
        File target = new File(folder, fileName + ".mp3");
        // Numbering starts at 2: if "Song.mp3" exists it tries "Song (2).mp3", then "Song
        // (3).mp3", and so on.
        for (int i = 2; target.exists(); i++) {
            target = new File(folder, fileName + " (" + i + ").mp3");
        }

        int written;
        try {
            written = Mp3Cutter.cut(new File(song.getPath()), target,
                    cutterStartSeekBar.getProgress(), cutterEndSeekBar.getProgress(), title);
        } catch (IOException e) {
            // Removes a partly written file so a failed save leaves nothing behind.
            target.delete();
            Toast.makeText(this, R.string.cutter_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // -1 means the source had no MPEG frames; cut returns before creating target, so there is
        // nothing to delete.
        if (written < 0) {
            Toast.makeText(this, R.string.cutter_only_mp3, Toast.LENGTH_SHORT).show();
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        // Exactly one of the four flags is set, matching the folder type.
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, type == 0 ? 1 : 0);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == 1 ? 1 : 0);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == 2 ? 1 : 0);
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == 3 ? 1 : 0);
        // This is the length actually written, which can differ slightly from end minus start:
        // only whole frames whose middle lies in the range are copied.
        values.put(MediaStore.Audio.AudioColumns.DURATION, written);
        savedType = type;
        // Reset so a failed insert can't leave an earlier save's URI in place.
        savedUri = null;
        try {
            savedUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // The file is written; without a library row the file itself is used below.
        }
        if (savedUri == null) savedUri = Uri.fromFile(target);

        Toast.makeText(this, getString(R.string.cutter_saved, target.getName()), Toast.LENGTH_SHORT).show();
        // Its answer comes back as MSG_ACTION.
        new SaveActionDialog(this, Message.obtain(handler, MSG_ACTION)).show();
    }

    /** Makes the saved file the default sound of its type; music counts as a ringtone. */
    private void makeDefault() {
        // Type 1 becomes an alarm and type 2 a notification; music (0) and ringtone (3) both
        // become the ringtone.
        int ringtoneType = savedType == 1 ? RingtoneManager.TYPE_ALARM
                : savedType == 2 ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE;
        try {
            RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, savedUri);
            Toast.makeText(this, R.string.cutter_default_set, Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            // Without the permission to write system settings.
            Toast.makeText(this, R.string.cutter_default_failed, Toast.LENGTH_SHORT).show();
        }
        // Closes the activity whether or not the default was set.
        finish();
    }

    private void chooseContact() {
        try {
            // The picked contact arrives in onActivityResult; with no picker app installed the
            // activity just closes.
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CONTACT);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    /** Gives the saved file to the picked contact as its ringtone. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes return without closing the activity.
        if (requestCode != REQUEST_CONTACT) return;
        // A cancelled pick or missing data sets nothing, but the activity still closes.
        if (resultCode == RESULT_OK && data != null && data.getData() != null && savedUri != null) {
            ContentValues values = new ContentValues();
            // The saved file's URI, as a string, becomes the picked contact's own ringtone.
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, savedUri.toString());
            try {
                getContentResolver().update(data.getData(), values, null, null);
                Toast.makeText(this, R.string.cutter_contact_set, Toast.LENGTH_SHORT).show();
            } catch (RuntimeException e) {
                Toast.makeText(this, R.string.cutter_contact_failed, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets the two listeners override only onProgressChanged.
     */
    private abstract static class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
