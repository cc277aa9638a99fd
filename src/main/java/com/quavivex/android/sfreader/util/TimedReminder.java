/*
 * Schedules a one-shot reminder task on a daemon Timer, with the delay taken from a preference
 * index into an interval array resource, and records when the countdown began. The constructor
 * runs loadInterval before scheduleTimer, because scheduleTimer uses the intervalMillis that
 * loadInterval sets.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.os.Handler;

import com.quavivex.android.sfreader.R;

import java.util.Timer;

public class TimedReminder {

    private Timer timer;
    private int reminderIndex = -1;
    private long intervalMillis;
    private boolean scheduled = false;
    private Context context;

    public TimedReminder(Context ctx) {
        this.context = ctx;
        // reminderIndex still holds its initial -1 when the constructor runs, so this branch loads
        // the interval and schedules the timer.
        if (reminderIndex == -1) { // First time call
            loadInterval();
            scheduleTimer();
        } else {
            int newIndex = PreferenceHelper.getInstance(context).getReminderIntervalIndex();
            if (newIndex != reminderIndex) { // Reminding interval changed
                reminderTask.cancel();
                timer.cancel();
                scheduled = false;
                loadInterval();
                scheduleTimer();
            } else if (!scheduled) { // Not schdeuled before
                scheduleTimer();
            }
        }
    }

    private void loadInterval() {
        reminderIndex = PreferenceHelper.getInstance(context).getReminderIntervalIndex();
        String[] intervals = context.getResources().getStringArray(R.array.pref_note_reminder_interval_values);
        // The first two characters of the chosen entry are parsed and multiplied by 100, so an
        // entry starting with "30" gives 3000 ms. An entry shorter than two characters, a
        // non-numeric prefix or an index outside the array throws.
        String interval = intervals[reminderIndex].substring(0, 2);
        intervalMillis = 100 * new Integer(interval).intValue();
    }

    private void scheduleTimer() {
        if (reminderTask != null) {
            reminderTask = null;
        }
        reminderTask = new ReminderTask(this);

        if (timer != null) {
            timer = null;
        }
        // A daemon timer does not keep the process alive.
        timer = new Timer(true);

        // Fire after reminding interval, and run once
        timer.schedule(reminderTask, intervalMillis);

        scheduled = true;
        // Wall-clock time at which the countdown started.
        lastStartTime = System.currentTimeMillis();
    }

    private ReminderTask reminderTask;

    Handler handler = new ReminderHandler(this);

    private long lastStartTime;

    ReminderCallback callback;

    static void getCurrentLocation(TimedReminder reminder) {
        if (reminder.callback != null) {
            ReminderCallback callback = reminder.callback;
        }
    }
}
