/*
 * Screen for choosing a custom sleep-timer length. setup fills an hour picker (0 to 24) and a
 * minute picker (0 to 59) from the last saved choice. startTimer saves the choice, starts the
 * timer, shows the countdown notification and finishes with RESULT_OK. The close button finishes
 * with RESULT_CANCELED, which TimerActivity uses to choose which layout to show.
 */
package com.elmeno.app.musicplayer.sleeptimer;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ThemedActivity;
import com.elmeno.app.musicplayer.utils.ui.GmNumberPicker;

public class SetTimerActivity extends ThemedActivity {
	private SleepTimerStore sleepTimer;
	private SharedPreferences preferences;
	private CountdownNotifier countdownNotifier;
	private PauseMusicNotifier pauseNotifier;
	private GmNumberPicker hoursPicker;
	private GmNumberPicker minutesPicker;

	@BindView(R.id.close_timer)
	ImageView closeTimer;

	/**
	 * Both keys are prefixed with TimerActivity's class name, not this class's name. Changing the
	 * prefix makes previously saved choices unreachable.
	 */
	private static final String HOURS_KEY = TimerActivity.class.getName() + ".hours";
	private static final String MINUTES_KEY = TimerActivity.class.getName() + ".minutes";

	@Override
	final protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SleepTimerStore sleepTimer = SleepTimerStore.getInstance(this);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		CountdownNotifier countdownNotifier = CountdownNotifier.getInstance(this);
		PauseMusicNotifier pauseNotifier = PauseMusicNotifier.getInstance(this);

		setup(savedInstanceState, sleepTimer, preferences, countdownNotifier, pauseNotifier);
	}

	/**
	 * Gets its collaborators from onCreate and stores them only after the pickers are set up.
	 * startTimer uses all of them, so it must not run before setup.
	 */
	protected void setup(Bundle savedInstanceState, SleepTimerStore sleepTimer, SharedPreferences preferences, CountdownNotifier countdownNotifier, PauseMusicNotifier pauseNotifier) {
		setContentView(R.layout.activity_set_timer);
		ButterKnife.bind(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this,R.color.black));
		}

		hoursPicker = (GmNumberPicker) findViewById(R.id.hours_picker);
		hoursPicker.setMinValue(0);
		hoursPicker.setMaxValue(24);
		// With nothing saved, the pickers start at 1 hour and 0 minutes.
		hoursPicker.setValue(preferences.getInt(HOURS_KEY, 1));

		minutesPicker = (GmNumberPicker) findViewById(R.id.minutes_picker);
		minutesPicker.setMinValue(0);
		minutesPicker.setMaxValue(59);
		minutesPicker.setValue(preferences.getInt(MINUTES_KEY, 0));

		this.sleepTimer = sleepTimer;
		this.preferences = preferences;
		this.countdownNotifier = countdownNotifier;
		this.pauseNotifier = pauseNotifier;

		closeTimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);

				finish();
			}
		});
	}

	/**
	 * The View argument is unused. The timer is set before getEndTime is read, so the notification
	 * shows the new end time. For example, picking 1 hour 30 minutes saves 1 and 30 and passes
	 * them to set.
	 */
	public void startTimer(View view) {
		hoursPicker.clearFocus();
		minutesPicker.clearFocus();

		int h = hoursPicker.getValue();
		int m = minutesPicker.getValue();

		saveTimer(h, m);
		// Removes any leftover paused-music notification before the new timer starts.
		pauseNotifier.cancel();
		sleepTimer.set(h, m);

		countdownNotifier.show(sleepTimer.getEndTime());

		// TimerActivity reacts to RESULT_OK by refreshing its countdown from the end time stored
		// just above.
		setResult(RESULT_OK);
		finish();
	}

	private void saveTimer(int hours, int minutes) {
		preferences.edit()
				.putInt(HOURS_KEY, hours)
				.putInt(MINUTES_KEY, minutes)
				.apply();
	}
}
