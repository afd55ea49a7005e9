/*
 * Checks that findDailyForecast picks the daily entry whose calendar date in the given zone equals
 * the instant's date in that zone, and returns null when no entry shares that date.
 */
package mobi.rennovik.weather.widget.oppo.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.TimeZone;

import mobi.rennovik.weather.widget.oppo.lib.accuweather.model.Forecast;

import org.junit.Test;

public class DateTimeUtilsTest {

    @Test
    public void findDailyForecastMatchesTheCalendarDayInTheZone() {
        Forecast forecast = new Forecast();
        Forecast.DailyForecast dec18 = new Forecast.DailyForecast();
        dec18.date = 1797573600000L; // 2026-12-18 07:00 +01:00
        Forecast.DailyForecast dec19 = new Forecast.DailyForecast();
        dec19.date = 1797660000000L; // 2026-12-19 07:00 +01:00
        forecast.dailyForecasts.add(dec18);
        forecast.dailyForecasts.add(dec19);
        TimeZone plusOne = TimeZone.getTimeZone("GMT+01:00");

        // Thirty minutes before midnight at +01:00 is still the 18th, so the first entry matches.
        assertSame(dec18, DateTimeUtils.findDailyForecast(plusOne, forecast, 1797633000000L)); // 12-18 23:30
        long dec19HalfPastMidnight = 1797636600000L; // 12-18 23:30 UTC
        // One hour later it is 00:30 on the 19th at +01:00, so the second entry matches.
        assertSame(dec19, DateTimeUtils.findDailyForecast(plusOne, forecast, dec19HalfPastMidnight));
        // In UTC that same instant is still the 18th, so the chosen entry depends on the zone.
        assertSame(dec18, DateTimeUtils.findDailyForecast(TimeZone.getTimeZone("UTC"), forecast,
                dec19HalfPastMidnight));
        // This is noon on the 20th at +01:00, which has no entry, so the result is null.
        assertNull(DateTimeUtils.findDailyForecast(plusOne, forecast, 1797764400000L)); // 12-20
    }
}
