/*
 * Decides when to ask for a rating and chains the two dialogs. requestShow posts a message that
 * shows RateDialog if the stored conditions allow it. A chosen rating posts a second message that
 * shows FeedbackDialog. The listener callbacks then record the outcome in preferences. showPending
 * blocks repeat requests while a prompt sequence is open, and each final callback clears it. The
 * app counts as rated once the user launches a review or a feedback action. Three dismissals
 * without action stop the prompt for good, since the fail count is never reset.
 */
package mobi.rennovik.weather.widget.oppo.rate;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import mobi.rennovik.weather.widget.oppo.R;
import mobi.rennovik.weather.widget.oppo.prefs.PrefsHelper;

public class RateManager implements RateDialog.RateResultListener, FeedbackDialog.FeedbackListener {
    private Context context;
    private boolean showPending = false;
    /**
     * The no-argument Handler runs on the looper of the thread that builds RateManager. Message 1
     * shows the rating dialog; message 2 shows the feedback dialog, with the rating in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // When the checks fail, showPending is cleared here, because no dialog will
                    // report back.
                    if (shouldShowRate(context)) {
                        new RateDialog(context, R.style.AppDialog)
                            .setListener(RateManager.this)
                            .show();
                        saveLastShowTime(context);
                    } else {
                        showPending = false;
                    }
                    break;
                case 2:
                    new FeedbackDialog(context, R.style.AppDialog)
                        .setRating(msg.arg1)
                        .setListener(RateManager.this)
                        .show();
            }
        }
    };

    public RateManager(Context context) {
        this.context = context;
    }

    /**
     * All four checks must hold. For example, with the app started 13 hours ago, no rating stored,
     * the last prompt 13 hours ago and 2 failures, the dialog shows; a third failure blocks it.
     */
    private static boolean shouldShowRate(Context context) {
        return isAppStartedLongAgo(context)
                && !hasRatedBefore(context)
                && isLastShowOld(context)
                && !hasFailedTooOften(context);
    }

    private static boolean hasFailedTooOften(Context context) {
        final int maxFailTimes = 3;
        return getFailCount(context) >= maxFailTimes;
    }

    private static int getFailCount(Context context) {
        return PrefsHelper.get(context, "rate_fail_times", 0);
    }

    private static void incrementFailCount(Context context) {
        PrefsHelper.put(context, "rate_fail_times", getFailCount(context) + 1);
    }

    private static boolean isAppStartedLongAgo(Context context) {
        long currTime = System.currentTimeMillis();
        Log.d("RateManager", "currTime: " + currTime + " " + Math.abs(
                currTime - PrefsHelper.get(context, "app_started", currTime)));
        // A missing start time defaults to now, which gives a difference of 0 and so false.
        // Math.abs makes a stored time in the future count by its distance as well.
        return Math.abs(currTime - PrefsHelper.get(context, "app_started", currTime)) > AlarmManager.INTERVAL_HALF_DAY;
    }

    private static boolean hasRatedBefore(Context context) {
        return PrefsHelper.get(context, "rate", false);
    }

    private static void markAsRated(Context context) {
        PrefsHelper.put(context, "rate", true);
    }

    private static boolean isLastShowOld(Context context) {
        // With no stored show time, the default of 0 makes this true.
        return System.currentTimeMillis() - getLastShowTime(context) > AlarmManager.INTERVAL_HALF_DAY;
    }

    private static long getLastShowTime(Context context) {
        return PrefsHelper.get(context, "rate_last_show_time", 0L);
    }

    private static void saveLastShowTime(Context context) {
        PrefsHelper.put(
                context,
                "rate_last_show_time",
                System.currentTimeMillis());
    }

    @Override
    public void onRateDismissed() {
        incrementFailCount(context);
        showPending = false;
    }

    @Override
    public void onRated(int selectedRating) {
        // The feedback dialog is posted rather than shown directly, so it opens after RateDialog's
        // dismissal callback returns. showPending stays set through the second dialog.
        Message.obtain(handler, 2, selectedRating, 0).sendToTarget();
    }

    public void requestShow() {
        if (!showPending) {
            showPending = true;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDismissedWithoutAction() {
        incrementFailCount(context);
        showPending = false;
    }

    @Override
    public void onHighRatingReviewRequested() {
        markAsRated(context);
        showPending = false;
    }

    @Override
    public void onLowRatingFeedbackSent() {
        markAsRated(context);
        showPending = false;
    }
}
