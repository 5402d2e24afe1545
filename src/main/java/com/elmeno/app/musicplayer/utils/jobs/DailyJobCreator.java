/*
 * Maps the scheduler tag "DailyControlJob", the tag scheduleDailyJob registers, to a new
 * DailyNotificationJob, and returns null for any other tag.
 */
package com.elmeno.app.musicplayer.utils.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class DailyJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "DailyControlJob":
                return new DailyNotificationJob();
            default:
                return null;
        }
    }
}
