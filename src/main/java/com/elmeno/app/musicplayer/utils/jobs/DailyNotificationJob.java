/*
 * Posts a daily "come back" notification that suggests one of the user's most-played songs.
 * scheduleDailyJob registers the job for an evening window, and onRunDailyJob checks preference
 * flags and timestamps before picking a random song from the top 50 by listen count.
 * fetchArtistInfo looks up the song's artist on Last.fm asynchronously, and each of its outcomes
 * ends in showNotification, either directly or through loadArtistImage once the image loads. The
 * chosen song, the title text and the preferences are kept in fields set by onRunDailyJob and read
 * later by showNotification. Because of that, onRunDailyJob must run before any callback posts the
 * notification.
 */
package com.elmeno.app.musicplayer.utils.jobs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.artistinfo.ArtistWrapper;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.MostListened;
import com.elmeno.app.musicplayer.db.MostListenedDao;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.SongQueueHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyNotificationJob extends DailyJob {

    /**
     * On Android O and later, showNotification creates a channel with this id before posting.
     */
    private String channelId = "musicBg";
    private Picasso picasso;
    private NotificationManagerCompat notificationManager;
    private SharedPreferences prefs;
    private String artistName= "";
    private Song song = null;
    /**
     * Used both as the id passed to notify and as the "notificationID" extra in the click intent,
     * so each new reminder replaces the previous one.
     */
    private int notificationId = 21;
    private static Target artistImageTarget;


    /**
     * These fields are package-private so DailyNotificationJobMembersInjector can assign them.
     * They stay null until the inject call in onRunDailyJob.
     */
    DaoSession database;
    LastFmApi lastFmApi;


    /**
     * Reuses an existing request for the tag if one is found; otherwise it builds one with
     * update-current set, so a repeated build replaces rather than duplicates.
     */
    public static void scheduleDailyJob(){
        Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag("DailyControlJob");
        if (!jobs.isEmpty()) {

            JobRequest dailyControlJob = jobs.iterator().next();
            dailyControlJob.schedule();
        } else {
            JobRequest.Builder jobBuilder = new JobRequest.Builder("DailyControlJob");

            jobBuilder.setUpdateCurrent(true);
            // DailyJob windows are given in milliseconds after midnight, so this runs once a day
            // between 17:01 and 17:31.
            DailyJob.schedule(jobBuilder, TimeUnit.HOURS.toMillis(17) + TimeUnit.MINUTES.toMillis(1),TimeUnit.HOURS.toMillis(17) + TimeUnit.MINUTES.toMillis(31));
        }
    }


    // Reminds users who last opened the app between one week and about 24 days ago, at most once a week
    @Override
    protected DailyJobResult onRunDailyJob(Job.Params params) {

        // Preferences are read first so that a user who turned reminders off exits before
        // injection, the database query and any network call.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        if(!prefs.getBoolean("isShowNotification",true))
            return DailyJobResult.SUCCESS;

        // Injection has to happen before the database query below, because database and lastFmApi
        // are null until then.
        MusicPlayerApplication.getAppComponent().inject(this);
        this.picasso = Picasso.with(getContext());
        notificationManager = NotificationManagerCompat.from(getContext());

        long time = prefs.getLong("getNotifShowingTime",-1);
        long lastOpenedDate = prefs.getLong("getLastOpenedTime",-1);
        long currentDate = System.currentTimeMillis();

        // A value of -1 means no last-open time was ever stored, so there is nothing to measure
        // the absence from.
        if(lastOpenedDate == -1)
            return DailyJobResult.SUCCESS;

        // 604800000 ms is 7 days. For example, a last open 10 days ago gives 864000000, which
        // passes this check and also stays under the upper bound below.
        if(currentDate - lastOpenedDate <= 604800000)
            return DailyJobResult.SUCCESS;

        if(currentDate - lastOpenedDate >= 2116800001)
            return DailyJobResult.SUCCESS;


        // This keeps reminders at least 7 days apart; -1 (none shown yet) passes.
        if(currentDate - time <= 604800000)
            return DailyJobResult.SUCCESS;

        // The 50 entries with the highest listenCount, in descending order, are the pool the
        // random pick draws from.
        List<MostListened> mostListenedList = database.getMostListenedDao()
                .queryBuilder()
                .orderDesc(MostListenedDao.Properties.listenCount)
                .limit(50)
                .build()
                .list();
        // The result is null when the pool is empty or no entry loads as a song.
        song=pickRandomSong(mostListenedList);


        // With no song, nothing is posted and getNotifShowingTime is not updated, so the job tries
        // again on the next daily run.
        if(song != null){
            fetchArtistInfo(song);

            // The notification text and its expanded text show the song's title.
            artistName = song.getTitle();
        }

        // SUCCESS is returned on every path, including while the lookup is still pending; the
        // notification is posted later from the callbacks.
        return DailyJobResult.SUCCESS;
    }



    private void fetchArtistInfo(Song currentSong) {
        // The Album object only carries the name sent to Last.fm. It starts as the song's artist.
        Album album = new Album();
        String artistName;

        album.setName(currentSong.getArtist());

        String cur_artist = currentSong.getTitle();

        // This strips a leading track number. For example, "03. Title" or "7- Title" matches, with
        // digits, then one of '.', '|' or '-', then a space, and group 1 becomes "Title".
        Pattern re = Pattern.compile("^\\d*+[.|-] (.*)");

        Matcher m = re.matcher(cur_artist);
        if(m.find()){
            artistName = m.group(1);
        }
        else{
            artistName = currentSong.getTitle();
        }


        // When the artist is unknown, the text before the first '-' in the stripped title is used
        // as the artist. For example, "Artist - Title" yields "Artist ", and the trim below
        // removes the trailing space.
        if(currentSong.getArtist().equals(getContext().getResources().
                getString(R.string.unknown_artist)) || currentSong.getArtist().equals("<unknown>")){
            album.setName(artistName.split("-")[0]);
        }

        String apiKey = "YOUR_LASTFM_API_KEY";
        String language = Locale.getDefault().getLanguage(); //Just return iso language code, not full language name

        // Builds the artist.getInfo query, with the name trimmed and the response requested as
        // JSON.
        Call<ArtistWrapper> call = lastFmApi.getArtistInfo("artist.getInfo",
                album.getName().trim(),
                apiKey,
                language,
                "json");


        // Success without data, a rejected image and a network failure all fall back to
        // showNotification(null), so a failed lookup still produces a notification with the
        // default artwork.
        call.enqueue(new Callback<ArtistWrapper>() {
            @Override
            public void onResponse(Call<ArtistWrapper> call, Response<ArtistWrapper> response) {

                Log.w("call",response.raw().toString());

                if(response.body() != null && response.body().getArtist() != null){

                    // Takes the second entry of the artist's image list as the large-icon source.
                    String artistImageUrl = response.body().getArtist().getImage().get(1).getText();

                    // An empty URL, or a result whose name equals the unknown-artist string, is
                    // treated as having no image.
                    if(artistImageUrl == null || artistImageUrl.isEmpty() ||
                            getContext().getResources().getString(R.string.unknown_artist).equals(response.body().getArtist().getName())) {
                        showNotification(null);
                    }
                    else {
                        loadArtistImage(artistImageUrl);
                    }
                }
                else{
                    showNotification(null);
                }
            }

            @Override
            public void onFailure(Call<ArtistWrapper> call, Throwable t) {
                showNotification(null);
            }
        });

    }


    private void loadArtistImage(String url){

        // A loaded bitmap is used as the large icon; the error path falls back to the default
        // artwork. Picasso holds its target weakly, so a static field keeps it until it is called.
        artistImageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                showNotification(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                showNotification(null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        picasso.load(url).into(artistImageTarget);

    }


    /**
     * Picks a random entry and loads its song. If that fails, it retries on a smaller list, so
     * each failed draw removes one entry and the retries end after at most as many draws as there
     * are entries.
     */
    private Song pickRandomSong(List<MostListened> mostListened){

        Song song = null;

        if(!mostListened.isEmpty()){

            int slot = new Random().nextInt(mostListened.size());

            song = SongQueueHelper.loadSong(mostListened.get(slot).getSongId(),getContext());

            // A song that fails to load triggers a new random draw from the remaining entries.
            if(song == null) {
                // The failed slot is removed from a copy, which leaves the caller's list and the
                // query result unchanged.
                List<MostListened> remaining = new ArrayList<>(mostListened);
                remaining.remove(slot);
                song = pickRandomSong(remaining);
            }

        }

        return song;
    }


    /**
     * Builds and posts the reminder. If bmp is null, the no_album artwork is used as the large
     * icon.
     */
    private void showNotification(Bitmap bmp) {

        // Creating the channel on every call keeps the channel present before the first notify on
        // Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId,
                    "MediaService", NotificationManager.IMPORTANCE_MAX);
            NotificationManager notificationManager =
                    (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);

            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), channelId);

        Intent resultIntent = new Intent(getContext(), DashboardMusicActivity.class);
        // The dashboard opens as a fresh task with the chosen song and the "mostlistenedsong"
        // category in its extras.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("song", song);
        resultIntent.putExtra("category", "mostlistenedsong");
        resultIntent.putExtra("notificationID", notificationId);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the
        // extras always match the current song.
        PendingIntent clickIntent = PendingIntent.getActivity(getContext(), 0, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        //Add the action button

        int buttonIcon = R.drawable.ic_play_arrow;
        // The "play now" button fires the same intent as tapping the notification body.
        NotificationCompat.Action action = new NotificationCompat.Action(buttonIcon,
                getContext().getResources().getString(R.string.play_now),
                clickIntent);


        //Build notification

        builder
                .setContentIntent(clickIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentText(artistName)
                .setContentTitle(getContext().getResources().getString(R.string.remember_mplayer_title))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(artistName))
                .setPriority(Notification.PRIORITY_MAX)
                .addAction(action)
                .setVisibility(Notification.VISIBILITY_PUBLIC);

        // The primary-color accent is applied only where DeviceUtils reports color support; the
        // small icon is the same on both branches.
        if (com.elmeno.library.common.util.DeviceUtils.supportsColor()) {

            builder
                    .setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                    .setSmallIcon(R.drawable.ic_launcher_black);

        } else {
            builder.setSmallIcon(R.drawable.ic_launcher_black);
        }

        if (bmp == null) {
            builder.setLargeIcon(getDefaultArtwork());
        } else {
            builder.setLargeIcon(bmp);
        }

        // Written before notify; this is the timestamp the 7-day check in onRunDailyJob compares against.
        prefs.edit().putLong("getNotifShowingTime", System.currentTimeMillis()).apply();
        notificationManager.notify(notificationId, builder.build());

    }


    /**
     * Decodes the no_album drawable on each call; it is used whenever no artist image is
     * available.
     */
    private Bitmap getDefaultArtwork() {
        return BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.no_album);
    }


}
