/*
 * Runs the whole app inside Robolectric as a launcher would: it saves the city from system
 * properties, places one widget of each of the four providers, runs the requested services, waits
 * for the refreshes to settle and prints every widget's texts. It then taps the first widget,
 * starts the activity that tap asked for and reports whether the rate dialog is showing.
 */
package mobi.rennovik.weather.widget.oppo;

import static mobi.rennovik.weather.widget.oppo.AndroidHost.await;
import static mobi.rennovik.weather.widget.oppo.AndroidHost.deliverStartedServices;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;

import mobi.rennovik.weather.widget.oppo.beautywidget.BeautyWidget4x2ProviderA;
import mobi.rennovik.weather.widget.oppo.beautywidget.BeautyWidget4x2ProviderB;
import mobi.rennovik.weather.widget.oppo.beautywidget.BeautyWidget4x2ProviderC;
import mobi.rennovik.weather.widget.oppo.beautywidget.BeautyWidget4x2ProviderD;
import mobi.rennovik.weather.widget.oppo.utils.CityStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start in its host, Robolectric, as the README says:
 * mvn -q test -Dtest=AppHost -Daccu.url=http://127.0.0.1:8099 -Dcity.key=KEY -Dcity.name=NAME
 * It does only Android's and the launcher's part, and prints what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * Text views printed for each widget, in this order, under their resource entry names.
     */
    private static final int[] TEXTS = {R.id.curr_location_tv, R.id.curr_time_tv, R.id.curr_date_tv,
            R.id.curr_weather_temp_tv, R.id.curr_weather_desc, R.id.curr_weather_tv, R.id.second_day_title,
            R.id.second_day_temp, R.id.third_day_title, R.id.third_day_temp};

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // what the app's city picker saves; no city.key leaves none
        app.getSharedPreferences(CityStorage.PREFS, 0).edit()
                .putString(CityStorage.KEY, System.getProperty("city.key"))
                .putString(CityStorage.NAME, System.getProperty("city.name")).commit();

        // The shadow acts as the home screen: it creates widgets and keeps the views last pushed
        // to each.
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        Class<?>[] providers = {BeautyWidget4x2ProviderA.class, BeautyWidget4x2ProviderB.class,
                BeautyWidget4x2ProviderC.class, BeautyWidget4x2ProviderD.class};
        int[] layouts = {R.layout.beauty_widget_4x2a, R.layout.beauty_widget_4x2b,
                R.layout.beauty_widget_4x2c, R.layout.beauty_widget_4x2d};
        int[] ids = new int[4];
        // Providers and layouts are paired by index, so the two arrays must keep the same order.
        for (int i = 0; i < 4; i++) {
            ids[i] = launcher.createWidget(providers[i].asSubclass(AppWidgetProvider.class), layouts[i]);
        }
        // Runs every service start the providers requested while their widgets were placed.
        deliverStartedServices();
        // Only the last widget's text is polled, but await also waits until no BeautyWidgetUpdater
        // code is running on any thread.
        await(() -> !AndroidHost.text(launcher.getViewFor(ids[3]), R.id.curr_weather_tv).isEmpty());

        for (int i = 0; i < 4; i++) {
            System.out.println(app.getResources().getResourceEntryName(layouts[i]) + ":");
            for (int id : TEXTS) {
                System.out.println("  " + app.getResources().getResourceEntryName(id) + ": "
                        + AndroidHost.text(launcher.getViewFor(ids[i]), id));
            }
        }

        // The click fires whatever intent the widget's root view was given; any service it started
        // runs next, and then the next started activity is read.
        launcher.getViewFor(ids[0]).performClick();
        deliverStartedServices();
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("Tap on the widget body opens " + started.getComponent().getClassName());
        // setup runs create, start and resume with the tap's intent, and idling the main looper
        // lets posted work, such as showing a dialog, run before the check.
        Robolectric.buildActivity(AppEnterActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Rate prompt shows: " + (dialog != null && dialog.isShowing()));
    }
}
