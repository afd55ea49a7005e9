/*
 * Drives the widget providers end to end in Robolectric against a local HTTP server that answers
 * from files in a temporary folder. Each test writes the answers it wants, saves or omits a city,
 * places widgets, runs the requested services, then polls the widget views until the expected text
 * shows. Helpers build the JSON shapes that AccuWeatherApi reads, so the asserted texts follow
 * from the numbers passed in.
 */
package mobi.rennovik.weather.widget.oppo.beautywidget;

import static mobi.rennovik.weather.widget.oppo.AndroidHost.await;
import static mobi.rennovik.weather.widget.oppo.AndroidHost.deliverStartedServices;
import static mobi.rennovik.weather.widget.oppo.AndroidHost.image;
import static mobi.rennovik.weather.widget.oppo.AndroidHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import accuweather.AccuWeatherStub;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;

import mobi.rennovik.weather.widget.oppo.AppEnterActivity;
import mobi.rennovik.weather.widget.oppo.R;
import mobi.rennovik.weather.widget.oppo.accu.AccuUrls;
import mobi.rennovik.weather.widget.oppo.lib.accuweather.api.AccuWeatherApi;
import mobi.rennovik.weather.widget.oppo.utils.CityStorage;
import mobi.rennovik.weather.widget.oppo.utils.DateTimeUtils;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class BeautyWidgetTest {
    /**
     * One day in ms, 86,400,000, used to place forecast days after now.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Icon 12 maps to the rain image, 7.4 rounds to "7°", and 1.2 mm of rain prints as "1.2 mm",
     * the text most tests wait for.
     */
    private static final String RAIN = current("Light rain", 12, 7.4, 1.2, 9.0);

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private HttpServer server;
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; the URL is set per test, and AccuUrls reads it
        // again for every address it builds.
        server = AccuWeatherStub.start(0, data.getRoot().toPath());
        System.setProperty("accu.url", "http://127.0.0.1:" + server.getAddress().getPort());
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing the property keeps later tests from reaching this stopped server.
        System.clearProperty("accu.url");
    }

    @Test
    public void placedWidgetsOfAllStylesShowTheSavedCitysWeather() throws Exception {
        long now = System.currentTimeMillis();
        serve("2331", RAIN, forecast(now));
        saveCity();
        int[] ids = {
                widgets.createWidget(BeautyWidget4x2ProviderA.class, R.layout.beauty_widget_4x2a),
                widgets.createWidget(BeautyWidget4x2ProviderB.class, R.layout.beauty_widget_4x2b),
                widgets.createWidget(BeautyWidget4x2ProviderC.class, R.layout.beauty_widget_4x2c),
                widgets.createWidget(BeautyWidget4x2ProviderD.class, R.layout.beauty_widget_4x2d)};
        deliverStartedServices();

        // Each widget is polled on its own before its fields are read.
        for (int id : ids) {
            await(() -> text(widgets.getViewFor(id), R.id.curr_weather_tv).equals("1.2 mm"));
            View view = widgets.getViewFor(id);
            assertEquals("Oslo", text(view, R.id.curr_location_tv));
            assertEquals("7\u00B0", text(view, R.id.curr_weather_temp_tv));
            assertEquals("Light rain", text(view, R.id.curr_weather_desc));
            assertEquals(R.mipmap.weather_icon_48_d_rain, image(view, R.id.curr_weather_img));
            // The forecast's first day is now + DAY, so its title is that day's short name in the
            // default zone.
            assertEquals(DateTimeUtils.dayName(now + DAY, TimeZone.getDefault()), text(view, R.id.second_day_title));
            // Min and max of the first forecast day, 2 and 9, shown as min/max.
            assertEquals("2\u00B0/9\u00B0", text(view, R.id.second_day_temp));
            assertEquals("-1\u00B0/4\u00B0", text(view, R.id.third_day_temp));
        }
    }

    @Test
    public void updateTapFetchesAnewAndShowsWindWhenItDoesNotRain() throws Exception {
        serve("2331", RAIN, forecast(System.currentTimeMillis()));
        saveCity();
        int id = placeWidget();
        await(() -> text(widgets.getViewFor(id), R.id.curr_weather_tv).equals("1.2 mm"));

        // Null for the forecast deletes its file, so this refresh gets no forecast; wind 14.6
        // rounds to 15 km/h, and the rain is 0.
        serve("2331", current("Sunny", 1, 3.0, 0, 14.6), null);
        tapAndAwait(id, R.id.update_view, "15 km/h");
        View view = widgets.getViewFor(id);
        assertEquals("3\u00B0", text(view, R.id.curr_weather_temp_tv));
        // The answer's icon code is 1, yet the expected image is the wind one.
        assertEquals(R.mipmap.weather_icon_48_d_wind, image(view, R.id.curr_weather_img));
    }

    @Test
    public void missingDataShowsPlaceholders() throws Exception {
        // no saved city
        int id = placeWidget();
        // With no city the weather line shows "--"; the loop then checks that location,
        // temperature and forecast show it too.
        await(() -> text(widgets.getViewFor(id), R.id.curr_weather_tv).equals("--"));
        for (int field : new int[] {R.id.curr_location_tv, R.id.curr_weather_temp_tv, R.id.second_day_temp}) {
            assertEquals("--", text(widgets.getViewFor(id), field));
        }

        // the forecast fails: the current part still shows
        saveCity();
        serve("2331", RAIN, null);
        // The update tap starts a new fetch; the current part still arrives while the forecast
        // file is absent.
        tapAndAwait(id, R.id.update_view, "1.2 mm");
        assertEquals("Oslo", text(widgets.getViewFor(id), R.id.curr_location_tv));
        assertEquals("--", text(widgets.getViewFor(id), R.id.second_day_temp));

        // the service fails
        serve("2331", null, null);
        // With both files removed the current conditions fail too, so the weather text returns to
        // "--".
        tapAndAwait(id, R.id.update_view, "--");
        assertEquals("--", text(widgets.getViewFor(id), R.id.curr_weather_temp_tv));
    }

    @Test
    public void bodyTapOpensTheApp() throws Exception {
        int id = placeWidget();
        await(() -> text(widgets.getViewFor(id), R.id.curr_weather_tv).equals("--"));

        // A tap on the container, rather than on the update view, should start AppEnterActivity.
        widgets.getViewFor(id).findViewById(R.id.widget_container).performClick();
        deliverStartedServices();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppEnterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void removingTheLastWidgetStopsTheService() {
        int id = placeWidget();
        // what Android sends when the last widget of a provider is removed
        widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(BeautyWidgetService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void aBadAnswerGivesNoData() throws IOException {
        // The current answer lacks WeatherIcon, so getInt throws and fetchCurrentConditions
        // returns null; the forecast lacks DailyForecasts, so getJSONArray throws and
        // fetchForecast passes the JSONException on.
        serve("1", "[{\"WeatherText\":\"Sunny\"}]", "{\"Headline\":{}}");
        assertNull(AccuWeatherApi.fetchCurrentConditions(AccuUrls.currentConditionsUrl("1")));
        assertThrows(JSONException.class, () -> AccuWeatherApi.fetchForecast(AccuUrls.forecastUrl("1")));
    }

    private int placeWidget() {
        // Places one widget of style A and runs the services its placement asked for.
        int id = widgets.createWidget(BeautyWidget4x2ProviderA.class, R.layout.beauty_widget_4x2a);
        deliverStartedServices();
        return id;
    }

    private void tapAndAwait(int id, int view, String weatherText) throws InterruptedException {
        widgets.getViewFor(id).findViewById(view).performClick();
        deliverStartedServices();
        // The weather text is polled because it changes on every outcome used here: a rain amount,
        // a wind speed or "--".
        await(() -> text(widgets.getViewFor(id), R.id.curr_weather_tv).equals(weatherText));
    }

    private void saveCity() {
        // commit, unlike apply, finishes the write before it returns.
        app.getSharedPreferences(CityStorage.PREFS, 0).edit()
                .putString(CityStorage.KEY, "2331").putString(CityStorage.NAME, "Oslo").commit();
    }

    /** Puts the stand-in's answers for key in place; null removes one. */
    private void serve(String key, String current, String forecast) throws IOException {
        // Answers live at currentconditions/<key>.json and forecasts/<key>.json under the
        // temporary folder; a null argument deletes the file instead.
        write(new File(data.getRoot(), "currentconditions/" + key + ".json"), current);
        write(new File(data.getRoot(), "forecasts/" + key + ".json"), forecast);
    }

    private static void write(File file, String json) throws IOException {
        // mkdirs makes the parent folders the first time; deleting an absent file just returns
        // false, which is ignored.
        file.getParentFile().mkdirs();
        if (json == null) {
            file.delete();
        } else {
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String current(String text, int icon, double temperature, double rain, double wind) {
        // Mirrors the fields fetchCurrentConditions reads; doubles are concatenated as Java prints
        // them, so a rain of 0 becomes 0.0.
        return "[{\"WeatherText\":\"" + text + "\",\"WeatherIcon\":" + icon + ",\"IsDayTime\":true,"
                + "\"Temperature\":{\"Metric\":{\"Value\":" + temperature + "}},"
                + "\"Precip1hr\":{\"Metric\":{\"Value\":" + rain + "}},"
                + "\"Wind\":{\"Speed\":{\"Metric\":{\"Value\":" + wind + "}}}}]";
    }

    /** Tomorrow 2 to 9 degrees, the day after -1 to 4. */
    private static String forecast(long now) {
        return "{\"DailyForecasts\":[" + day(now + DAY, 2, 9) + "," + day(now + 2 * DAY, -1, 4) + "]}";
    }

    private static String day(long time, int min, int max) {
        // EpochDate is in seconds, so time is divided by 1000; fetchForecast multiplies back and
        // drops the sub-second part, e.g. 1700000000123 ms returns as 1700000000000.
        return "{\"EpochDate\":" + time / 1000 + ",\"Day\":{\"Icon\":1},\"Temperature\":{"
                + "\"Minimum\":{\"Value\":" + min + "},\"Maximum\":{\"Value\":" + max + "}}}";
    }
}
