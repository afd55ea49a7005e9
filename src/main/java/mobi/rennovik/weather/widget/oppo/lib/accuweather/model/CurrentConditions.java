package mobi.rennovik.weather.widget.oppo.lib.accuweather.model;

/**
 * The current conditions of a location, as AccuWeather's current conditions answer gives them.
 */
public class CurrentConditions {
    /** The condition as the service words it, such as "Light rain". */
    public String textCode;
    public int iconCode;
    public boolean isDay;
    public Measure temperature = new Measure();
    /** Precipitation of the past hour, in mm. */
    public Measure precipitation = new Measure();
    public Wind wind = new Wind();

    public static class Measure {
        public Value metric = new Value();
    }

    public static class Wind {
        /** In km/h. */
        public Value speed = new Value();
    }
}
