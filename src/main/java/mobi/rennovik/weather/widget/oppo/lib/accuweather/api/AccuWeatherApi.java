/*
 * Turns two AccuWeather answers into model objects: get downloads a body as text, then each fetch
 * method walks the JSON by fixed field names and fills a fresh CurrentConditions or Forecast. The
 * two differ in failure handling: current conditions catch IO and JSON errors and return null,
 * while the forecast lets them propagate to its caller.
 */
package mobi.rennovik.weather.widget.oppo.lib.accuweather.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.rennovik.weather.widget.oppo.lib.accuweather.model.CurrentConditions;
import mobi.rennovik.weather.widget.oppo.lib.accuweather.model.Forecast;

/**
 * Fetches AccuWeather's answers over HTTP and reads their JSON. Blocking: call it off the main
 * thread.
 */
public class AccuWeatherApi {

    /**
     * Returns null on any failure, so that the widget shows placeholders.
     */
    public static CurrentConditions fetchCurrentConditions(String url) {
        try {
            // The current conditions answer is a JSON array whose first element holds the data; an
            // empty array makes getJSONObject(0) throw JSONException, which ends in null.
            JSONObject json = new JSONArray(get(url)).getJSONObject(0);
            CurrentConditions conditions = new CurrentConditions();
            conditions.textCode = json.getString("WeatherText");
            conditions.iconCode = json.getInt("WeatherIcon");
            conditions.isDay = json.getBoolean("IsDayTime");
            conditions.temperature.metric.value = metric(json, "Temperature");
            conditions.precipitation.metric.value = metric(json, "Precip1hr");
            conditions.wind.speed.value = metric(json.getJSONObject("Wind"), "Speed");
            return conditions;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Forecast fetchForecast(String url) throws IOException, JSONException {
        JSONArray days = new JSONObject(get(url)).getJSONArray("DailyForecasts");
        Forecast forecast = new Forecast();
        for (int i = 0; i < days.length(); i++) {
            JSONObject json = days.getJSONObject(i);
            JSONObject temperature = json.getJSONObject("Temperature");
            Forecast.DailyForecast day = new Forecast.DailyForecast();
            // EpochDate is in seconds; multiplying by 1000 gives the epoch ms that DateTimeUtils
            // compares, e.g. 1700000000 becomes 1700000000000.
            day.date = json.getLong("EpochDate") * 1000;
            day.day.iconCode = json.getJSONObject("Day").getInt("Icon");
            day.temperature.minimum.value = temperature.getJSONObject("Minimum").getDouble("Value");
            day.temperature.maximum.value = temperature.getJSONObject("Maximum").getDouble("Value");
            forecast.dailyForecasts.add(day);
        }
        return forecast;
    }

    /**
     * Reads name.Metric.Value, e.g. Temperature.Metric.Value; the wind caller passes the Wind
     * object, so its path becomes Wind.Speed.Metric.Value.
     */
    private static double metric(JSONObject json, String name) throws JSONException {
        return json.getJSONObject(name).getJSONObject("Metric").getDouble("Value");
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 becomes an IOException, so an error body is never parsed
            // as data.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
