/*
 * Fetches current conditions and a daily forecast for the saved city on a background thread, then
 * pushes the same data into all four 4x2 widget layouts. BeautyWidgetService calls refreshWeather
 * or openApp. refreshWeather loads the city, calls the weather API and passes the results to
 * updateAllWidgets, which builds one RemoteViews per layout through buildViews. Each built view
 * gets click intents that route back through the service with ACTION_OPEN_APP or ACTION_REFRESH,
 * so a tap re-enters the same dispatch. Missing data of any kind is shown as "--" placeholders
 * instead of being skipped.
 */
package mobi.rennovik.weather.widget.oppo.beautywidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import base.aidl.RAccuCity;

import java.util.TimeZone;

import mobi.rennovik.weather.widget.oppo.AppEnterActivity;
import mobi.rennovik.weather.widget.oppo.R;
import mobi.rennovik.weather.widget.oppo.accu.AccuUrls;
import mobi.rennovik.weather.widget.oppo.accu.WeatherIconMapper;
import mobi.rennovik.weather.widget.oppo.cards.rain.RainFormatter;
import mobi.rennovik.weather.widget.oppo.cards.wind.WindFormatter;
import mobi.rennovik.weather.widget.oppo.lib.accuweather.model.CurrentConditions;
import mobi.rennovik.weather.widget.oppo.lib.accuweather.model.Forecast;
import mobi.rennovik.weather.widget.oppo.lib.accuweather.api.AccuWeatherApi;
import mobi.rennovik.weather.widget.oppo.utils.CityStorage;
import mobi.rennovik.weather.widget.oppo.utils.DateTimeUtils;
import mobi.rennovik.weather.widget.oppo.utils.TemperatureFormatter;
import mobi.rennovik.weather.widget.oppo.utils.WeatherTextFormatter;

public class BeautyWidgetUpdater {

    // Used both as the intent action and as the extra key carrying the action type
    public static final String ACTION_WIDGET = "mobi.rennovik.weather.widget.oppo.ACTION_WIDGET";
    /**
     * These action codes travel in the ACTION_WIDGET extra. createServiceIntent also uses them as
     * PendingIntent request codes, which keeps the open and refresh click intents distinct.
     */
    public static final int ACTION_OPEN_APP = 2;
    public static final int ACTION_REFRESH = 3;
    /**
     * Set once by the constructor; the service passes its application context. It is used for
     * resources, the widget manager and starting intents.
     */
    private Context context;

    public BeautyWidgetUpdater(Context c) {
        context = c;
    }

    /**
     * Fills one layout; updateAllWidgets calls it for all four layouts with the same ids. City,
     * current conditions and forecast are each checked separately, so a partial fetch still shows
     * whatever arrived.
     */
    private RemoteViews buildViews(int resId, RAccuCity accuCity, CurrentConditions currentConditions,
                                   Forecast forecast) {
        RemoteViews views = new RemoteViews(context.getPackageName( ), resId);
        // Time and date are formatted when the view is built, in the device's default time zone
        // rather than the city's. They stay fixed until the next refresh rebuilds the view.
        if (accuCity != null) {
            views.setTextViewText(R.id.curr_location_tv, accuCity.localizedName);
            views.setTextViewText(R.id.curr_time_tv, DateTimeUtils.formatTime(TimeZone.getDefault( ), System
                    .currentTimeMillis( )));

            String date = DateTimeUtils.formatDate(System.currentTimeMillis( ), TimeZone.getDefault( ));
            views.setTextViewText(R.id.curr_date_tv,
                    DateTimeUtils.dayName(System.currentTimeMillis( ), TimeZone.getDefault( )) + " " + date);
        } else {
            views.setTextViewText(R.id.curr_location_tv, "--");
            views.setTextViewText(R.id.curr_time_tv, "--");
            views.setTextViewText(R.id.curr_date_tv, "--");
        }

        // An absent or empty daily list skips both lookups and puts placeholders in the second-day
        // and third-day slots.
        if (forecast != null && forecast.dailyForecasts != null && forecast.dailyForecasts.size( ) > 0) {
            // next day
            long nextDay = System.currentTimeMillis( ) + AlarmManager.INTERVAL_DAY;
            // The lookup time is one day ahead of now, matched in the default time zone. A null
            // result, when the forecast does not cover that day, gets placeholders.
            Forecast.DailyForecast tomorrow = DateTimeUtils.findDailyForecast(TimeZone.getDefault( ), forecast,
                    nextDay);
            if (tomorrow != null) {
                views.setImageViewResource(R.id.second_day_icon,
                        WeatherIconMapper.iconFor(tomorrow.day.iconCode, true));
                views.setTextViewText(R.id.second_day_title, DateTimeUtils.dayName(tomorrow.date, TimeZone
                        .getDefault( )));

                views.setTextViewText(R.id.second_day_temp,
                        TemperatureFormatter.format(tomorrow.temperature.minimum.value) + "/" +
                                TemperatureFormatter.format(tomorrow.temperature.maximum.value));
            } else {
                // Icon code 0 with day set to true is the placeholder icon used wherever data is
                // absent.
                views.setImageViewResource(R.id.second_day_icon, WeatherIconMapper.iconFor(0, true));
                views.setTextViewText(R.id.second_day_title, "--");
                views.setTextViewText(R.id.second_day_temp, "--");
            }

            // Two days ahead of now. For example, at 10:00 Monday the lookup time is 10:00
            // Wednesday, matched against the forecast days in the default time zone.
            long afterNextDay = System.currentTimeMillis( ) + 2 * AlarmManager.INTERVAL_DAY;
            Forecast.DailyForecast thirdDay = DateTimeUtils.findDailyForecast(TimeZone.getDefault( ), forecast,
                    afterNextDay);
            if (thirdDay != null) {
                views.setImageViewResource(R.id.third_day_icon,
                        WeatherIconMapper.iconFor(thirdDay.day.iconCode, true));
                views.setTextViewText(R.id.third_day_title, DateTimeUtils.dayName(thirdDay.date, TimeZone
                        .getDefault( )));
                views.setTextViewText(R.id.third_day_temp,
                        TemperatureFormatter.format(thirdDay.temperature.minimum.value) + "/" +
                                TemperatureFormatter.format(thirdDay.temperature.maximum.value));
            } else {
                views.setImageViewResource(R.id.third_day_icon, WeatherIconMapper.iconFor(0, true));
                views.setTextViewText(R.id.third_day_title, "--");
                views.setTextViewText(R.id.third_day_temp, "--");
            }
        } else {
            views.setImageViewResource(R.id.second_day_icon, WeatherIconMapper.iconFor(0, true));
            views.setTextViewText(R.id.second_day_title, "--");
            views.setTextViewText(R.id.second_day_temp, "--");

            views.setImageViewResource(R.id.third_day_icon, WeatherIconMapper.iconFor(0, true));
            views.setTextViewText(R.id.third_day_title, "--");
            views.setTextViewText(R.id.third_day_temp, "--");
        }

        if (currentConditions != null) {
            views.setTextViewText(R.id.curr_weather_temp_tv,
                    TemperatureFormatter.format(currentConditions.temperature.metric.value));

            views.setImageViewResource(R.id.curr_weather_desc_img,
                    WeatherIconMapper.iconFor(currentConditions.iconCode, currentConditions.isDay));
            views.setTextViewText(R.id.curr_weather_desc,
                    WeatherTextFormatter.format(currentConditions.textCode));

            // Positive precipitation shows the rain icon and the amount. Zero or less switches
            // this slot to the wind icon and the wind speed.
            if (currentConditions.precipitation.metric.value > 0) {
                views.setImageViewResource(R.id.curr_weather_img, R.mipmap.weather_icon_48_d_rain);
                views.setTextViewText(R.id.curr_weather_tv,
                        RainFormatter.format(currentConditions.precipitation.metric.value));
            } else {
                views.setImageViewResource(R.id.curr_weather_img, R.mipmap.weather_icon_48_d_wind);
                views.setTextViewText(R.id.curr_weather_tv,
                        WindFormatter.format(currentConditions.wind.speed.value));
            }
        } else {
            views.setTextViewText(R.id.curr_weather_temp_tv, "--");
            views.setImageViewResource(R.id.curr_weather_desc_img, WeatherIconMapper.iconFor(0, true));
            views.setTextViewText(R.id.curr_weather_desc, "--");

            // Without current conditions, this slot keeps the rain icon with a "--" value.
            views.setImageViewResource(R.id.curr_weather_img, R.mipmap.weather_icon_48_d_rain);
            views.setTextViewText(R.id.curr_weather_tv, "--");
        }

        // Click handlers are attached on every build because updateAppWidget replaces the whole
        // view, including any earlier pending intents.
        bindContainerClick(views);
        bindUpdateClick(views);
        return views;
    }

    /**
     * Static entry point for the providers. It starts the service with ACTION_WIDGET as both the
     * action and the extra key, which is the shape onStartCommand checks for.
     */
    public static void requestRefresh(Context context, int action) {
        Intent intent = new Intent(context, BeautyWidgetService.class);
        intent.setAction(ACTION_WIDGET);
        intent.putExtra(ACTION_WIDGET, action);
        context.startService(intent);
    }

    private void bindContainerClick(RemoteViews views) {
        views.setOnClickPendingIntent(R.id.widget_container, createServiceIntent(ACTION_OPEN_APP));
    }

    private void updateAllWidgets(RAccuCity accuCity, CurrentConditions currentConditions, Forecast
            forecast) {
        // Each layout gets its own RemoteViews. Updating by ComponentName applies that view to
        // every instance of the matching provider at once.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        RemoteViews view4x2a =
                buildViews(R.layout.beauty_widget_4x2a, accuCity, currentConditions, forecast);
        ComponentName widgetName4x2a = new ComponentName(context, BeautyWidget4x2ProviderA.class);
        manager.updateAppWidget(widgetName4x2a, view4x2a);

        RemoteViews view4x2b =
                buildViews(R.layout.beauty_widget_4x2b, accuCity, currentConditions, forecast);
        ComponentName widgetName4x2b = new ComponentName(context, BeautyWidget4x2ProviderB.class);
        manager.updateAppWidget(widgetName4x2b, view4x2b);

        RemoteViews view4x2c =
                buildViews(R.layout.beauty_widget_4x2c, accuCity, currentConditions, forecast);
        ComponentName widgetName4x2c = new ComponentName(context, BeautyWidget4x2ProviderC.class);
        manager.updateAppWidget(widgetName4x2c, view4x2c);

        RemoteViews view4x2d =
                buildViews(R.layout.beauty_widget_4x2d, accuCity, currentConditions, forecast);
        ComponentName widgetName4x2d = new ComponentName(context, BeautyWidget4x2ProviderD.class);
        manager.updateAppWidget(widgetName4x2d, view4x2d);
    }

    private PendingIntent createServiceIntent(int action) {
        Intent intent = new Intent(ACTION_WIDGET);
        intent.setClass(context, BeautyWidgetService.class);
        intent.putExtra(ACTION_WIDGET, action);
        // The action code doubles as the request code, so the two PendingIntents don't collide.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
        // code.
        return PendingIntent.getService(context, action, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void bindUpdateClick(RemoteViews view) {
        view.setOnClickPendingIntent(R.id.update_view, createServiceIntent(ACTION_REFRESH));
    }

    public void openApp() {
        AppEnterActivity.start(context);
    }

    /**
     * The network fetches run on a new thread for each call, off the service's main thread.
     * updateAllWidgets is then called from that same thread.
     */
    public void refreshWeather(int refreshHint) {
        new Thread(new Runnable( ) {
            @Override
            public void run() {
                RAccuCity city = CityStorage.loadCity(context);
                CurrentConditions currentConditions = null;
                Forecast forecast = null;
                // With no saved city, both results stay null, yet the widgets are still updated,
                // with placeholders throughout.
                if (city != null) {
                    String cityKey = city.key;
                    currentConditions = AccuWeatherApi.fetchCurrentConditions(AccuUrls.currentConditionsUrl
                            (cityKey));
                    // Only the forecast fetch is wrapped. If it throws, forecast stays null and
                    // the current conditions are still shown.
                    try {
                        forecast = AccuWeatherApi.fetchForecast(AccuUrls.forecastUrl(cityKey));
                    } catch (Exception e) {
                        e.printStackTrace( );
                    }
                }

                updateAllWidgets(city, currentConditions, forecast);
            }
        }).start( );
    }
}
