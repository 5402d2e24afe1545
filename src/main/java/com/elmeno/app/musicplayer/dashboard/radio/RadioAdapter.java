/*
 * Binds a list of radio stations to rows of an Android list, painting each row for the light or
 * dark theme, highlighting one selected row and letting the user mark a station as a favorite or
 * start playing it. getView inflates a row or reuses one, caches its child views in a ViewHolder
 * tag, stripes the background by position parity, then fills in the name, address, favorite icon
 * and station image. Favorite state lives in the default shared preferences under each station's
 * key. The selected index is shared by setSelectedPosition, row clicks and getView. Row clicks
 * cast the context to DashboardMusicActivity to start playback, so the adapter must be built with
 * that activity.
 */
package com.elmeno.app.musicplayer.dashboard.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.utils.ThemeUtils;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RadioAdapter extends ArrayAdapter {
	private final ArrayList<RadioItem> radios;
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Index of the highlighted row. It starts at 0 by Java default, so the first row is drawn in
	 * colorPrimary until setSelectedPosition or a row click changes it.
	 */
	private int selectedPosition;
	public SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Points to the holder of the row that getView bound most recently, because each call
	 * reassigns it.
	 */
	private ViewHolder holder;
	private int darkItemColor,whiteColor,primaryTextColor;
	/**
	 * appTheme is read once in the constructor from "app_theme", falling back to the theme_go
	 * string. A theme change therefore shows only in a newly built adapter.
	 */
	private String darkThemeName,appTheme;

	/**
	 * Returns the station from radios, because the parent ArrayAdapter is built without any items.
	 */
	@Override
	public Object getItem(int position) {
		return getRadio(position);
	}

	/**
	 * super gets resource id 0 and no items, so rows come from getView and the count from
	 * getCount, and both read the caller's radios list.
	 */
	public RadioAdapter(Context context, ArrayList<RadioItem> radios,
			boolean forRecent) {
		super(context, 0);

		this.context = context;
		this.radios = radios;
		this.inflater = LayoutInflater.from(context);
		this.preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		this.editor = preferences.edit();
		darkItemColor = ContextCompat.getColor(context, R.color.darkItemBackground);
		whiteColor= ContextCompat.getColor(context, R.color.white);
		darkThemeName = context.getString(R.string.dark_theme);
		appTheme = preferences.getString("app_theme", context.getString(R.string.theme_go));
		primaryTextColor = ThemeUtils.getThemeColor(android.R.attr.textColorPrimary, context);
		

	}

	public int getCount() {
		return radios.size();
	}

	public RadioItem getRadio(int position) {
		return radios.get(position);
	}

	/**
	 * The row id is the station's hashCode, so it follows RadioItem's hashCode and not the row
	 * position.
	 */
	public long getItemId(int position) {
		return radios.get(position).hashCode();
	}

	/**
	 * Redraws every visible row so that both the old and the new selection repaint.
	 */
	void setSelectedPosition(int radioPosition) {
		this.selectedPosition = radioPosition;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// Reuse an old view if we can, otherwise create a new one.
		if (view == null) {
			// Inflating with attachToRoot false lets the list attach the row itself. The holder
			// caches the four children so that a reused row skips findViewById.
			view = inflater.inflate(R.layout.radio_list_view_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.radio_image);
			holder.nameView = (GMTextView) view.findViewById(R.id.radio_name);
			holder.urlView = (TextView) view.findViewById(R.id.radio_url);
			holder.favoriteView = (GMImageView) view
					.findViewById(R.id.addToFavorite);
			view.setTag(holder);
			// Stripe colors come from position parity. In the light theme, position 3 gives 3 % 2
			// = 1 and a light_gray row, and position 4 gives white. The dark theme alternates
			// darkItemBackground and recentBgDark. The image view gets the same color as its row.
			if (!appTheme.equals(this.darkThemeName)) {
				holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
				if (position % 2 == 0) {
					view.setBackgroundResource(R.color.white);
					holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.white));
				} else {
					view.setBackgroundResource(R.color.light_gray);
					holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
				}

			}else{
				holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
				if (position % 2 == 0) {
					view.setBackgroundResource(R.color.darkItemBackground);
					holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.darkItemBackground));
				} else {
					view.setBackgroundResource(R.color.recentBgDark);
					holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.recentBgDark));
				}
			}

			// The selected row overrides the theme text color with colorPrimary. Other rows get
			// primaryTextColor in the light theme and white in the dark one.
			if (selectedPosition == position) {
				TextView textView = (TextView) view
						.findViewById(R.id.radio_name);
				textView.setTextColor(context.getResources().getColor(
						R.color.colorPrimary));
			}else
			if(!appTheme.equals(this.darkThemeName)){
				TextView textView = (TextView) view
						.findViewById(R.id.radio_name);
				textView.setTextColor(primaryTextColor);
			}
			else {
				holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
			}

		} else {
			// A reused row may last have shown another position, so its stripe, text color and
			// selection are all set again here. On this path, non-selected light-theme rows get
			// black instead of primaryTextColor.
			holder = (ViewHolder) view.getTag();
			if (!appTheme.equals(this.darkThemeName)) {
				holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
				if (position % 2 == 0) {
					view.setBackgroundResource(R.color.white);
					holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.white));
				} else {
					view.setBackgroundResource(R.color.light_gray);
					holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
				}

			}else{
				holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
				if (position % 2 == 0) {
					view.setBackgroundResource(R.color.darkItemBackground);
					holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.darkItemBackground));
				} else {
					view.setBackgroundResource(R.color.recentBgDark);
					holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.recentBgDark));
				}
			}

			if (selectedPosition == position) {
				TextView textView = (TextView) view
						.findViewById(R.id.radio_name);
				textView.setTextColor(context.getResources().getColor(
						R.color.colorPrimary));
			}else
			if(!appTheme.equals(this.darkThemeName)){
				TextView textView = (TextView) view
						.findViewById(R.id.radio_name);
				textView.setTextColor(context.getResources().getColor(
						R.color.black));
			}
			else {
				holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
			}


		}
		final RadioItem radio = radios.get(position);

		if (radio != null) {
			// The notes drawable is set first so that a recycled row does not keep the previous
			// station's picture while the new one loads.
			holder.imageView
					.setImageDrawable(com.thefinestartist.utils.content.ContextUtil.getResources().getDrawable(
							R.mipmap.notes));
			holder.imageView.setMaxWidth(50);
			holder.imageView.setMaxHeight(50);
			// loadImage is handed this row's image view, so a retry cannot land on another row.
			loadImage(radio, holder.imageView, true);
			if (selectedPosition == position) {
				TextView textView = (TextView) view
						.findViewById(R.id.radio_name);
				textView.setTextColor(context.getResources().getColor(
						R.color.colorPrimary));
			}

			holder.nameView.setText(radio.getName());
			holder.urlView.setText(radio.getUrl());
			// A missing key reads as true, which shows the empty heart. For example, an unseen key
			// reads as true and shows like_empty; one tap stores false and shows like.
			if (preferences.getBoolean(radio.getKey(), true)) {
				holder.favoriteView.setImageDrawable(getContext()
						.getResources().getDrawable(R.mipmap.like_empty));
			} else {
				holder.favoriteView.setImageDrawable(getContext()
						.getResources().getDrawable(R.mipmap.like));
			}

			holder.favoriteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Flips the stored flag, redraws the icon from the value just written, then
					// refreshes the list so that each row reads its state again.
					if (preferences.getBoolean(radio.getKey(), true)) {
						editor.putBoolean(radio.getKey(), false).apply();
					} else {
						editor.putBoolean(radio.getKey(), true).apply();
					}
					Log.d("kalp", radio.getKey() + preferences.getBoolean(radio.getKey(), false));
					if (preferences.getBoolean(radio.getKey(), true)) {
						holder.favoriteView.setImageDrawable(getContext()
								.getResources().getDrawable(
										R.mipmap.like_empty));
					} else {
						holder.favoriteView.setImageDrawable(getContext()
								.getResources().getDrawable(R.mipmap.like));
					}

					notifyDataSetChanged();

				}
			});

			// A row click records the selection and repaints, then posts playback to the UI
			// thread. When the Runnable runs, playRadio gets the stream address, name, key and
			// position read from radios at this row's position.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedPosition = position;
					notifyDataSetChanged();
					((DashboardMusicActivity) context)
							.runOnUiThread(new Runnable() {
								public void run() {
									if (isNetworkAvailable()) {
										((DashboardMusicActivity) context).playRadio(
												radios.get(position).getStreamUrl(),
												radios.get(position).getName(),
												radios.get(position).getKey(),
												position);
									} else {
										// Without a network, only a short need_connection toast
										// appears and nothing plays, but the row stays
										// highlighted.
										Toast.makeText(context,
												context.getResources().getString(R.string.need_connection),
												Toast.LENGTH_SHORT).show();
									}

								}
							});

				}
			});

		}

		return view;
	}

	/**
	 * Returns true whenever the system reports any active network; a null answer counts as no
	 * network.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null)
			return true;
		else
			return false;

	}

	/**
	 * Cache of one row's child views, stored as that row's tag.
	 */
	private static class ViewHolder {
		TextView nameView;
		TextView urlView;
		ImageView imageView;
		GMImageView favoriteView;
	}

	// Loads the station image and, when retry is set, tries once more if loading fails.
	private void loadImage(final RadioItem radio, final ImageView imageView, final boolean retry) {
		// Any exception raised while building or starting the request is caught and dropped, which
		// leaves the notes image in place.
		try {
			// The image address is built from the radio service's address (setting "radio_url")
			// and the station key. The notes drawable stays as a placeholder, and the request runs
			// at high priority.
			Picasso.with(context)
					.load(String.format("%simages/%s.jpg", preferences.getString(DashboardMusicActivity.RADIO_URL_KEY, DashboardMusicActivity.RADIO_URL),
									radio.getKey()))
					.placeholder(R.mipmap.notes).priority(Picasso.Priority.HIGH).fit().into(imageView, new Callback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onError() {
							// The second call passes retry as false, so each station image is
							// requested at most twice before the placeholder stays.
							if (retry) {
								loadImage(radio, imageView, false);
							}
						}
					});
		} catch (Exception e) {

		}

	}
}
