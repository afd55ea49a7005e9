package base.aidl;

/**
 * A city of the AccuWeather location service: its location key and its name in the user's language.
 */
public class RAccuCity {
    public String key;
    public String localizedName;
}
