package mobi.rennovik.weather.widget.oppo.accu;

/**
 * Addresses of the AccuWeather service. Its base address and API key are the system properties
 * accu.url and accu.apikey, read each time an address is built.
 */
public class AccuUrls {
    public static final String DEFAULT_BASE = "https://dataservice.accuweather.com";

    /** details=true adds precipitation and wind to the answer. */
    public static String currentConditionsUrl(String cityKey) {
        return base() + "/currentconditions/v1/" + cityKey + "?details=true" + apiKey();
    }

    public static String forecastUrl(String cityKey) {
        return base() + "/forecasts/v1/daily/5day/" + cityKey + "?metric=true" + apiKey();
    }

    private static String base() {
        return System.getProperty("accu.url", DEFAULT_BASE);
    }

    private static String apiKey() {
        String key = System.getProperty("accu.apikey");
        return key == null ? "" : "&apikey=" + key;
    }
}
