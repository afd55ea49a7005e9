package mobi.rennovik.weather.widget.oppo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import base.aidl.RAccuCity;

/**
 * The city the user picked, kept in the preferences file PREFS under KEY and NAME.
 */
public class CityStorage {
    public static final String PREFS = "city";
    public static final String KEY = "key";
    public static final String NAME = "localized_name";

    /**
     * Returns null when no city is saved.
     */
    public static RAccuCity loadCity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY, null);
        if (key == null) {
            return null;
        }
        RAccuCity city = new RAccuCity();
        city.key = key;
        city.localizedName = prefs.getString(NAME, key);
        return city;
    }
}
