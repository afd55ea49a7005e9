/*
 * Background service that receives widget intents and hands them to the single BeautyWidgetUpdater
 * created in onCreate. An ACTION_WIDGET intent whose extra equals ACTION_OPEN_APP opens the app.
 * Any other extra value, including -1 when the extra is missing, starts a weather refresh.
 */
package mobi.rennovik.weather.widget.oppo.beautywidget;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

public class BeautyWidgetService extends Service {

    private BeautyWidgetUpdater updater;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        updater = new BeautyWidgetUpdater(getApplicationContext( ));
        super.onCreate( );
    }

    @Override
    public void onDestroy() {

        super.onDestroy( );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY is returned on every path, so the system may restart the service after
        // killing it. Such a restart can deliver a null intent, which this check ignores.
        if (updater != null && intent != null) {
            String action = intent.getAction( );
            if (TextUtils.isEmpty(action)) {
                return START_STICKY;
            }

            Bundle bundle = intent.getExtras( );
            int actionType = bundle.getInt(BeautyWidgetUpdater.ACTION_WIDGET, -1);
            if (BeautyWidgetUpdater.ACTION_WIDGET.equals(action)) {
                if (actionType == BeautyWidgetUpdater.ACTION_OPEN_APP) {
                    updater.openApp( );
                } else {
                    updater.refreshWeather(actionType);
                }
            }
        }

        return START_STICKY;
    }
}
