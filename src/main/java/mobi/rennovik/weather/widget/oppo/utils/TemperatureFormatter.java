package mobi.rennovik.weather.widget.oppo.utils;

/**
 * A temperature in whole degrees Celsius.
 */
public class TemperatureFormatter {

    public static String format(double celsius) {
        return Math.round(celsius) + "\u00B0";
    }
}
