package mobi.rennovik.weather.widget.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import mobi.rennovik.weather.widget.oppo.prefs.PrefsHelper;
import mobi.rennovik.weather.widget.oppo.rate.RateManager;

/**
 * The app's start, from the launcher or a tap on a widget. It records the first start, which
 * RateManager reads as "app_started", and asks for the rate prompt.
 */
public class AppEnterActivity extends Activity {

    /**
     * Callers may be services, so the activity gets a task of its own.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AppEnterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrefsHelper.get(this, "app_started", 0L) == 0L) {
            PrefsHelper.put(this, "app_started", System.currentTimeMillis());
        }
        new RateManager(this).requestShow();
    }
}
