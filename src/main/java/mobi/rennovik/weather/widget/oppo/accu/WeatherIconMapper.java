/*
 * Maps AccuWeather icon codes onto six images by switch groups; only the clear-sky group looks at
 * isDay, and every other group returns its one image whatever the time of day.
 */
package mobi.rennovik.weather.widget.oppo.accu;

import mobi.rennovik.weather.widget.oppo.R;

/**
 * Picks the image of an AccuWeather icon code (1 to 44); other codes, 0 among them, get the
 * no-data image.
 */
public class WeatherIconMapper {

    public static int iconFor(int code, boolean isDay) {
        switch (code) {
            case 1: case 2: case 3: case 4: case 5: case 30:
            case 33: case 34: case 35: case 36: case 37:
                // Code 33 with isDay false gives the night clear image; the same code with isDay
                // true gives the sunny one.
                return isDay ? R.mipmap.weather_icon_48_d_sunny : R.mipmap.weather_icon_48_n_clear;
            case 6: case 7: case 8: case 11: case 38:
                return R.mipmap.weather_icon_48_d_cloudy;
            case 12: case 13: case 14: case 18: case 26: case 39: case 40:
                return R.mipmap.weather_icon_48_d_rain;
            case 15: case 16: case 17: case 41: case 42:
                return R.mipmap.weather_icon_48_d_storm;
            case 19: case 20: case 21: case 22: case 23: case 24: case 25: case 29: case 31:
            case 43: case 44:
                return R.mipmap.weather_icon_48_d_snow;
            case 32:
                return R.mipmap.weather_icon_48_d_wind;
            // Codes 9, 10, 27 and 28 sit in no group, so they get the no-data image just as 0 or
            // 45 do.
            default:
                return R.mipmap.weather_icon_48_na;
        }
    }
}
