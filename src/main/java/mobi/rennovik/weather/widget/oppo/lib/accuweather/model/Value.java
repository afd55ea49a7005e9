package mobi.rennovik.weather.widget.oppo.lib.accuweather.model;

/**
 * One number of an AccuWeather answer, in metric units.
 */
public class Value {
    public double value;
}
