package mobi.rennovik.weather.widget.oppo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import mobi.rennovik.weather.widget.oppo.lib.accuweather.model.Forecast;

/**
 * Texts of times and days, and the forecast of a given day. Times are epoch ms.
 */
public class DateTimeUtils {

    public static String formatTime(TimeZone zone, long time) {
        return format("HH:mm", zone, time);
    }

    public static String formatDate(long time, TimeZone zone) {
        return format("MMM d", zone, time);
    }

    public static String dayName(long time, TimeZone zone) {
        return format("EEE", zone, time);
    }

    /**
     * The forecast whose date falls on the same calendar day as time in zone, or null.
     */
    public static Forecast.DailyForecast findDailyForecast(TimeZone zone, Forecast forecast, long time) {
        String day = format("yyyyMMdd", zone, time);
        for (Forecast.DailyForecast daily : forecast.dailyForecasts) {
            if (day.equals(format("yyyyMMdd", zone, daily.date))) {
                return daily;
            }
        }
        return null;
    }

    private static String format(String pattern, TimeZone zone, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(new Date(time));
    }
}
