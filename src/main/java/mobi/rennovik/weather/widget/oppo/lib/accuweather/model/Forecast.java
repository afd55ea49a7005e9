package mobi.rennovik.weather.widget.oppo.lib.accuweather.model;

import java.util.ArrayList;
import java.util.List;

/**
 * AccuWeather's daily forecast of a location, one entry a day.
 */
public class Forecast {
    public List<DailyForecast> dailyForecasts = new ArrayList<>();

    public static class DailyForecast {
        /** The time the day's forecast starts at, in epoch ms. */
        public long date;
        public Day day = new Day();
        public Temperature temperature = new Temperature();
    }

    public static class Day {
        public int iconCode;
    }

    public static class Temperature {
        public Value minimum = new Value();
        public Value maximum = new Value();
    }
}
