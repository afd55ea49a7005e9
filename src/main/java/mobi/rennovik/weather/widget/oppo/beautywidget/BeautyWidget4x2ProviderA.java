/*
 * Widget provider for one 4x2 layout. Each system update sends a refresh request to
 * BeautyWidgetService, and removing the last instance stops that service.
 */
package mobi.rennovik.weather.widget.oppo.beautywidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class BeautyWidget4x2ProviderA extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Intent intent = new Intent(context, BeautyWidgetService.class);
        // The service is stopped only here, because onDisabled runs only once no instance of this
        // provider remains.
        context.stopService(intent);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (appWidgetIds.length >= 1) {
            // The value 5 is not ACTION_OPEN_APP, so the service routes this request to
            // refreshWeather.
            BeautyWidgetUpdater.requestRefresh(context, 5);
        }
    }


}
