package mobi.rennovik.weather.widget.oppo.utils;

import android.text.TextUtils;

/**
 * The condition text as the service gives it, or "--" when it gives none.
 */
public class WeatherTextFormatter {

    public static String format(String textCode) {
        return TextUtils.isEmpty(textCode) ? "--" : textCode;
    }
}
