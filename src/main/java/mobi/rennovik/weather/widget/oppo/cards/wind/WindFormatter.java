package mobi.rennovik.weather.widget.oppo.cards.wind;

/**
 * A wind speed in whole km/h.
 */
public class WindFormatter {

    public static String format(double kmh) {
        return Math.round(kmh) + " km/h";
    }
}
