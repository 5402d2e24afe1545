/*
 * Main sleep-timer screen. It shows either a group of preset radio buttons or, while a timer runs,
 * a layout with the remaining time and a cancel button. Presets start a timer directly; the custom
 * choice opens SetTimerActivity, and its result decides which layout shows. The SleepTimerStore
 * end time is the shared state: refreshCountdown reads it, starts a once-per-second counter and
 * reposts the countdown notification, and cancelTimer clears it along with both notifications.
 */
package com.elmeno.app.musicplayer.sleeptimer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ThemedActivity;

import java.util.Calendar;
import java.util.Date;

public class TimerActivity extends ThemedActivity {

    private SleepTimerStore sleepTimer;

    private CountdownNotifier countdownNotifier;

    private PauseMusicNotifier pauseNotifier;

    /**
     * At most one counter is kept. refreshCountdown cancels the old counter before replacing it,
     * and onDestroy cancels it when the screen goes away.
     */
    private CountDownTimer countDownTimer;

    @BindView(R.id.timer_layout)
    LinearLayout timerLayout;

    @BindView(R.id.radioLayout)
    LinearLayout radioLayout;

    @BindView(R.id.timerToolbar)
    Toolbar toolbar;

    @BindView(R.id.customButton)
    RadioButton customButton;

    @BindView(R.id.timerTxt)
    TextView timerTxt;

    @BindView(R.id.timerRadioGroup)
    RadioGroup timerRadioGroup;

    @BindView(R.id.activity_timer)
    LinearLayout activityTimer;

    @BindView(R.id.time_remaining_view)
    TextView time_remaining_view;

    @BindView(R.id.cancel_timer_button)
    Button cancelTimerButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

       toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        sleepTimer = SleepTimerStore.getInstance(this);
        countdownNotifier = CountdownNotifier.getInstance(this);
        pauseNotifier = PauseMusicNotifier.getInstance(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.black));
        }

        // Brings back the running layout and counter when the screen is reopened while the end
        // time is still in the future.
        refreshCountdown();

        cancelTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTimer();
            }
        });

        timerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // clearCheck first reports the button it unchecks, then id -1; neither starts a
                // timer or opens the picker.
                RadioButton picked = (RadioButton) radioGroup.findViewById(i);
                if (picked == null || !picked.isChecked()) {
                    return;
                }
                // Each preset passes hours and minutes to startTimer. For example, sixty_minutes
                // gives 1 and 0, and thirty_minutes gives 0 and 30.
                switch(i){
                    case R.id.customButton:
                        if(customButton.isChecked()){

                            openSetTimer();

                        }
                        break;
                    case R.id.fifty_minutes:
                        startTimer(0,15);
                        break;
                    case R.id.thirty_minutes:
                        startTimer(0,30);
                        break;
                    case R.id.fourtyfive_minutes:
                        startTimer(0,45);
                        break;
                    case R.id.sixty_minutes:
                        startTimer(1,0);
                        break;
                }
            }
        });

    }

    /**
     * Clearing the check fires the radio listener, which returns early, so no timer starts. The
     * layouts are then switched back to the presets.
     */
    private void cancelTimer(){
        sleepTimer.cancel();
        timerRadioGroup.clearCheck();
        countdownNotifier.cancel();
        pauseNotifier.cancel();
        timerLayout.setVisibility(View.GONE);
        radioLayout.setVisibility(View.VISIBLE);

        Toast.makeText(this, R.string.timerTrunedOff,Toast.LENGTH_SHORT).show();
    }

    /**
     * Called only from the preset listener. The end time must be set before getEndTime is read.
     * refreshCountdown then posts the notification again under the same id, which replaces it, and
     * starts the counter.
     */
    private void startTimer(int hours, int minutes){


        pauseNotifier.cancel();
        sleepTimer.set(hours, minutes);
        timerLayout.setVisibility(View.VISIBLE);
        radioLayout.setVisibility(View.GONE);

        countdownNotifier.show(sleepTimer.getEndTime());
        refreshCountdown();
    }

    /**
     * Cancels any running counter first, so two counters never tick at once. A new one starts only
     * for an end time later than now: for an end at 10:30:00 read at 10:00:00, ms is 1,800,000. A
     * null or past end time leaves the layouts as they are.
     */
    private void refreshCountdown() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        Calendar cal = Calendar.getInstance();

        Date date = sleepTimer.getEndTime();

        if (date != null && date.getTime() > cal.getTimeInMillis()) {
            long ms = date.getTime() - cal.getTimeInMillis();
            countDownTimer = new RemainingTimeCounter(ms).start();

            countdownNotifier.show(date);

            timerLayout.setVisibility(View.VISIBLE);
            radioLayout.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onDestroy() {
        // Stops the counter so its callbacks no longer write to this activity's views after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home action behaves like the back button.
            case android.R.id.home:onBackPressed();return true;
            default:return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, since SetTimerActivity is the only screen started for a
        // result here. Any result other than OK or CANCELED throws.
        switch (resultCode) {
            case RESULT_OK:
                // SetTimerActivity has already stored the new end time, so refreshing starts the
                // counter and reposts the notification for it.
                refreshCountdown();
                timerLayout.setVisibility(View.VISIBLE);
                break;

            case RESULT_CANCELED:
                timerLayout.setVisibility(View.GONE);
                radioLayout.setVisibility(View.VISIBLE);
                timerRadioGroup.clearCheck();

                break;

            default:
                throw new IllegalArgumentException("Argument resultCode must be be either RESULT_OK or RESULT_CANCELED");
        }
    }

    /**
     * An inner class, so it can reach the activity's views. It ticks every 1000 ms until the given
     * time runs out.
     */
    public class RemainingTimeCounter extends CountDownTimer {

        public RemainingTimeCounter(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, shown as MM:SS or H:MM:SS. For example, 3,661,000 ms gives 3661
            // s, shown as 1:01:01.
            CharSequence remaining = DateUtils.formatElapsedTime(millisUntilFinished / 1000);

            time_remaining_view.setText(remaining);
        }

        @Override
        public void onFinish() {
            // timerLayout is hidden and radioLayout shown again, so a new timer can be picked.
            timerLayout.setVisibility(View.GONE);
            radioLayout.setVisibility(View.VISIBLE);
            timerRadioGroup.clearCheck();
        }
    }

    private void openSetTimer() {
        Intent intent = createSetTimerIntent();

        startActivityForResult(intent, 0);
    }

    Intent createSetTimerIntent() {
        return new Intent(this, SetTimerActivity.class);
    }
}
