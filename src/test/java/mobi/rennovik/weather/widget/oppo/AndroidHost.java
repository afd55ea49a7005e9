package mobi.rennovik.weather.widget.oppo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import mobi.rennovik.weather.widget.oppo.beautywidget.BeautyWidgetService;
import mobi.rennovik.weather.widget.oppo.beautywidget.BeautyWidgetUpdater;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The parts of Android that Robolectric does not do, for the tests and the start (AppHost).
 */
public class AndroidHost {

    /** Android's widget service pushes views given by provider to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetManagerShadow extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /** Android starts each service that the app asked for and hands it the intent. */
    public static void deliverStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(BeautyWidgetService.class, intent).create().startCommand(0, 1);
        }
    }

    /** Waits up to ten seconds until the widgets show condition and no refresh is running. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() || refreshRunning()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    private static boolean refreshRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(BeautyWidgetUpdater.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The resource id of the image that the ImageView id shows. */
    public static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
