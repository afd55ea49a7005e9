/*
 * Tests the rate prompt through AppEnterActivity: each test sets preference values such as
 * app_started and rate_last_show_time directly, opens the activity, idles the main looper and
 * inspects the latest dialog. Tapping a star moves from the RateDialog to a FeedbackDialog, whose
 * action starts either a store intent or a mail intent, and the rate preference records whether
 * the app counts as rated.
 */
package mobi.rennovik.weather.widget.oppo.rate;

import static mobi.rennovik.weather.widget.oppo.AndroidHost.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import mobi.rennovik.weather.widget.oppo.AppEnterActivity;
import mobi.rennovik.weather.widget.oppo.R;
import mobi.rennovik.weather.widget.oppo.prefs.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    /**
     * Star views in order, so a rating of n clicks STARS[n - 1]; a 5 clicks rate4.
     */
    private static final int[] STARS = {R.id.rate0, R.id.rate1, R.id.rate2, R.id.rate3, R.id.rate4};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartIsRecordedAndShowsNoPrompt() {
        long before = System.currentTimeMillis();
        // app_started is 0 on a fresh install, so the activity stores now, and the prompt must not
        // show.
        assertFalse(openApp());
        assertTrue(PrefsHelper.get(app, "app_started", 0L) >= before);
    }

    @Test
    public void highRatingAsksForAStoreReviewAndMarksTheAppRated() {
        usedForADay();
        assertTrue(openApp());
        Dialog feedback = pickStars(5);
        for (int star : STARS) {
            assertEquals(R.mipmap.rate, image(feedback.getWindow().getDecorView(), star));
        }
        assertEquals("Review", ((TextView) feedback.findViewById(R.id.action)).getText().toString());

        // The store link is built from the package name, as MarketLauncher does.
        assertEquals("market://details?id=mobi.rennovik.weather.widget.oppo", actAndDismiss(feedback).getDataString());
    }

    @Test
    public void lowRatingOffersEmailFeedback() {
        usedForADay();
        assertTrue(openApp());
        Dialog feedback = pickStars(2);
        // After a low rating the stars row is hidden in the feedback dialog.
        assertEquals(View.GONE, feedback.findViewById(R.id.rate_stars_layout).getVisibility());

        Intent mail = actAndDismiss(feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
    }

    @Test
    public void withNoMailOrStoreAppTheActionNeitherCrashesNorMarksTheAppRated() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, as on a device with neither a mail nor a store app.
        shadowOf(app).checkActivities(true);
        usedForADay();
        for (int rating : new int[] {2, 5}) {
            // Reset before each opening so that the previous showing does not hold the prompt
            // back.
            PrefsHelper.put(app, "rate_last_show_time", 0L);
            assertTrue(openApp());
            Dialog feedback = pickStars(rating);
            feedback.findViewById(R.id.action).performClick();
            feedback.dismiss();
            idle();
        }
        assertFalse(PrefsHelper.get(app, "rate", false));
    }

    @Test
    public void afterThreeDismissalsThePromptShowsNoMore() {
        usedForADay();
        for (int i = 0; i < 3; i++) {
            PrefsHelper.put(app, "rate_last_show_time", 0L); // as if 12 hours had passed
            assertTrue(openApp());
            if (i < 2) {
                ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
            } else {
                // The third dismissal goes through the feedback dialog's later button after a
                // middle rating.
                pickStars(3).findViewById(R.id.later).performClick();
            }
            idle();
        }
        PrefsHelper.put(app, "rate_last_show_time", 0L);
        assertFalse(openApp());
        assertFalse(PrefsHelper.get(app, "rate", false));
    }

    private void usedForADay() {
        // Puts the first start 13 hours back, far enough for the prompt to show in these tests.
        PrefsHelper.put(app, "app_started", System.currentTimeMillis() - 13 * 3600 * 1000L);
    }

    /** Starts the app as the launcher does; true when the rate prompt shows. */
    private boolean openApp() {
        Robolectric.buildActivity(AppEnterActivity.class).setup();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing RateDialog counts; any other latest dialog, or none, gives false.
        return dialog instanceof RateDialog && dialog.isShowing();
    }

    private Dialog pickStars(int rating) {
        ShadowDialog.getLatestDialog().findViewById(STARS[rating - 1]).performClick();
        // Advances the main looper 500 ms so that delayed work after the star tap runs, then runs
        // what is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog && feedback.isShowing());
        return feedback;
    }

    /** Taps the feedback action, then leaves the dialog; the app is then marked rated. */
    private Intent actAndDismiss(Dialog feedback) {
        feedback.findViewById(R.id.action).performClick();
        // Read before dismiss so that the activity started by the action is the one returned.
        Intent started = shadowOf(app).getNextStartedActivity();
        feedback.dismiss();
        idle();
        assertTrue(PrefsHelper.get(app, "rate", false));
        return started;
    }

    private static void idle() {
        // Runs every task now due on the main looper, such as a posted dialog show.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
