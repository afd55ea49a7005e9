/*
 * Stand-in for the AccuWeather service, which can't be reached here. It serves, on this machine,
 * the JSON that the user puts in DATA_DIR, in AccuWeather's own answer format:
 *   /currentconditions/v1/KEY        from DATA_DIR/currentconditions/KEY.json
 *   /forecasts/v1/daily/5day/KEY     from DATA_DIR/forecasts/KEY.json
 * and 404 for a key it holds no data for. Files are read on each request. Query parameters
 * (apikey, details, metric) are not checked.
 * Run: java stubs/accuweather/AccuWeatherStub.java PORT DATA_DIR
 */
package accuweather;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AccuWeatherStub {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("AccuWeather stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Port 0 takes a free one. */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/currentconditions/v1/", serve("/currentconditions/v1/", dataDir.resolve("currentconditions")));
        server.createContext("/forecasts/v1/daily/5day/", serve("/forecasts/v1/daily/5day/", dataDir.resolve("forecasts")));
        server.start();
        return server;
    }

    private static HttpHandler serve(String prefix, Path dir) {
        return exchange -> {
            String key = exchange.getRequestURI().getPath().substring(prefix.length());
            Path file = dir.resolve(key + ".json");
            boolean found = !key.isEmpty() && !key.contains("/") && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file)
                    : ("{\"Code\":\"ServiceError\",\"Message\":\"No data for key " + key + "\"}")
                            .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
    }
}
