package mobi.rennovik.weather.widget.oppo.cards.rain;

import java.util.Locale;

/**
 * A rain amount in mm, to one decimal.
 */
public class RainFormatter {

    public static String format(double mm) {
        return String.format(Locale.US, "%.1f mm", mm);
    }
}
