/*
 * Shows an editor for a song's title, album, artist, genre and year, and delivers the edits as a
 * TrackInfo through a caller-supplied Message. The genre spinner lists the sorted genre names from
 * GenreMapper behind a prompt entry. On update, the text fields are Unicode-normalised, the chosen
 * genre name is mapped back to its id, the Message is sent and an empty Placeholder is posted on
 * the bus. Either button dismisses the dialog.
 */
package com.elmeno.app.musicplayer.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.model.TrackInfo;
import com.elmeno.app.musicplayer.utils.GenreMapper;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.Placeholder;
import com.elmeno.app.musicplayer.utils.ui.GMEditText;
import com.elmeno.app.musicplayer.utils.ui.GMSpinner;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetaDataDialog extends Dialog implements View.OnClickListener {
	
	private Context context;
	private RxBus bus;
	private GMEditText titleEdit;
	private GMEditText albumEdit;
	private GMEditText artistEdit;
	private GMSpinner genreSpinner;
	private GMEditText yearEdit;
	
	private Message resultMessage;
	/**
	 * Genre id to display name, as returned by GenreMapper; used both to fill the spinner and to
	 * map the chosen name back to an id.
	 */
	private HashMap<Integer, String> genres;
	private Song song;

	public MetaDataDialog(Context context, Message resultMessage, Song song, RxBus bus) {
		super(context);
		this.context = context;
		this.song = song;
		this.bus = bus;

		setContentView(R.layout.dialog_meta_data);
		
		titleEdit = (GMEditText) findViewById(R.id.titleEditText);
		albumEdit = (GMEditText) findViewById(R.id.albumEditText);
		artistEdit = (GMEditText) findViewById(R.id.artistEditText);
		yearEdit = (GMEditText) findViewById(R.id.yearEditText);
		genreSpinner = (GMSpinner) findViewById(R.id.genreSpinner);

		populateGenres();
	
		findViewById(R.id.updateButton).setOnClickListener(this);
		findViewById(R.id.cancelButton).setOnClickListener(this);
		
		this.resultMessage = resultMessage;
	}

	private void populateGenres() {
		genres = GenreMapper.getGenreMap(context);
		
		List<String> values = new ArrayList<String>(genres.values());
		Collections.sort(values);
		// The prompt is inserted after sorting so it stays at position 0 instead of being sorted
		// among the names.
		values.add(0, context.getString(R.string.choose_genre));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genreSpinner.setAdapter(adapter);
		// indexOf returns -1 when the song's genre is not an exact match for one of the listed
		// names; the prompt is selected then.
		genreSpinner.setSelection(Math.max(0, values.indexOf(song.getGenre())));

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.updateButton) {
			TrackInfo changes = new TrackInfo();
			// NFKD splits compatibility and accented characters into base characters plus
			// combining marks, so the stored text may differ in form from what was typed.
			String title = Normalizer.normalize(titleEdit.getText().toString(), Normalizer.Form.NFKD);
			String album = Normalizer.normalize(albumEdit.getText().toString(), Normalizer.Form.NFKD);
			String artist = Normalizer.normalize(artistEdit.getText().toString(), Normalizer.Form.NFKD);
			String genre = Normalizer.normalize(genreSpinner.getSelectedItem().toString(), Normalizer.Form.NFKD);

			changes.setTitle(title);
			changes.setAlbum(album);
			changes.setArtist(artist);
			// The lookup uses the raw spinner text, not the normalised copy, because the map
			// values are compared as stored.
			Integer genreId = findKeyByValue(genres, genreSpinner.getSelectedItem().toString());
			// genreId is null when the prompt is selected or no value matches, and the genre id is
			// then left unset.
			if(genreId!=null) {
				changes.setGenreId(genreId);
			}

			changes.setGenreName(genre);
			changes.setYear(yearEdit.getText().toString());
			resultMessage.obj = changes;
			resultMessage.sendToTarget();
			bus.send(new Placeholder());
		}
		
		// Runs for both buttons; cancel dismisses without sending the Message.
		dismiss();
	}
	
	/**
	 * Linear scan over the entries that returns the first key whose value equals the given one, or
	 * null if none does; value must be non-null because equals is called on it.
	 */
	public <T, E> T findKeyByValue(Map<T, E> map, E value) {
	    for (Map.Entry<T, E> entry : map.entrySet()) {
	        if (value.equals(entry.getValue())) {
	            return entry.getKey();
	        }
	    }
	    return null;
	}
}
