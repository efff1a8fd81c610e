package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the weather service (no served package gives weather), on 127.0.0.1:18082.
 * GET /realtime, /hourly (24 h) and /daily (5 days) with lat, lon and lang (zh_CN or en_US) answer JSON
 * computed from the place and the hour: a seasonal and daily temperature curve by latitude, and sky, humidity,
 * pressure, wind and AQI drawn from a generator seeded by place and time, so equal inputs give equal answers.
 * A place out of range, a missing value or another language is answered 400.
 */
public final class WeatherServer {

    private static final String[] SKIES = {"CLEAR", "CLEAR", "PARTLY_CLOUDY", "PARTLY_CLOUDY", "CLOUDY", "RAIN", "HAZE", "WIND"};
    private static final List<String> LANGUAGES = Arrays.asList("zh_CN", "en_US");
    private static HttpServer server;

    private WeatherServer() {}

    public static synchronized void start() {
        if (server == null) server = StubHttp.serve(18082, WeatherServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubHttp.query(exchange);
        int code = 200;
        String body;
        try {
            double latitude = Double.parseDouble(query.get("lat"));
            double longitude = Double.parseDouble(query.get("lon"));
            if (!(Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180) || !LANGUAGES.contains(query.get("lang"))) {
                throw new IllegalArgumentException();
            }
            body = answer(exchange.getRequestURI().getPath(), latitude, longitude,
                    LocalDateTime.now().truncatedTo(ChronoUnit.HOURS));
            if (body == null) {
                code = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"error\":\"bad request\"}";
        }
        StubHttp.send(exchange, code, body);
    }

    private static String answer(String path, double latitude, double longitude, LocalDateTime now) {
        StringBuilder json = new StringBuilder();
        switch (path) {
            case "/realtime": {
                Hour hour = new Hour(latitude, longitude, now);
                return format("{\"result\":{\"temperature\":%.1f,\"skycon\":\"%s\",\"humidity\":%.2f,\"pressure\":%.0f,"
                                + "\"wind\":{\"direction\":%.0f,\"speed\":%.1f},\"aqi\":%d}}",
                        hour.temperature, hour.skycon, hour.humidity, hour.pressure, hour.direction, hour.speed, hour.aqi);
            }
            case "/hourly":
                for (int i = 0; i < 24; i++) {
                    LocalDateTime time = now.plusHours(i);
                    Hour hour = new Hour(latitude, longitude, time);
                    json.append(i == 0 ? "" : ",").append(format(
                            "{\"datetime\":\"%s %02d:00\",\"temperature\":%.1f,\"skycon\":\"%s\",\"aqi\":%d,\"speed\":%.1f}",
                            time.toLocalDate(), time.getHour(), hour.temperature, hour.skycon, hour.aqi, hour.speed));
                }
                return "{\"hourly\":[" + json + "]}";
            case "/daily":
                for (int day = 0; day < 5; day++) {
                    LocalDateTime midnight = now.truncatedTo(ChronoUnit.DAYS).plusDays(day);
                    double max = -100, min = 100;
                    for (int h = 0; h < 24; h++) {
                        double temperature = new Hour(latitude, longitude, midnight.plusHours(h)).temperature;
                        max = Math.max(max, temperature);
                        min = Math.min(min, temperature);
                    }
                    json.append(day == 0 ? "" : ",").append(format("{\"date\":\"%s\",\"skycon\":\"%s\",\"max\":%.1f,\"min\":%.1f}",
                            midnight.toLocalDate(), new Hour(latitude, longitude, midnight.plusHours(12)).skycon, max, min));
                }
                return "{\"daily\":[" + json + "]}";
            default:
                return null;
        }
    }

    private static String format(String pattern, Object... values) {
        return String.format(Locale.ROOT, pattern, values);
    }

    /** The weather of one place in one hour. */
    private static final class Hour {
        final double temperature, humidity, pressure, direction, speed;
        final String skycon;
        final int aqi;

        Hour(double latitude, double longitude, LocalDateTime time) {
            long place = Math.round(latitude * 100) * 100_000 + Math.round(longitude * 100);
            long day = time.toLocalDate().toEpochDay();
            // the sky holds for three hours, the rest varies by the hour
            String sky = SKIES[new Random(place * 31 + day * 8 + time.getHour() / 3).nextInt(SKIES.length)];
            Random random = new Random(place * 17 + day * 24 + time.getHour());
            // coldest in mid-January north of the equator, mid-July south of it; warmest at 15:00; days differ by up to 3 °C
            double season = -Math.cos(2 * Math.PI * (time.getDayOfYear() - 15) / 365.0) * Math.signum(latitude);
            double value = 28 - 0.6 * Math.max(0, Math.abs(latitude) - 10) + 0.4 * Math.abs(latitude) * season
                    + 4 * Math.cos(2 * Math.PI * (time.getHour() - 15) / 24.0) + random.nextDouble() * 2 - 1
                    + new Random(place + day).nextDouble() * 6 - 3;
            temperature = Math.round(value * 10) / 10.0;
            boolean daytime = time.getHour() >= 6 && time.getHour() < 18;
            if (sky.equals("RAIN") && temperature < 0) sky = "SNOW";
            if (sky.equals("CLEAR") || sky.equals("PARTLY_CLOUDY")) sky += daytime ? "_DAY" : "_NIGHT";
            skycon = sky;
            boolean wet = sky.equals("RAIN") || sky.equals("SNOW");
            humidity = wet ? 0.9 : 0.35 + random.nextInt(40) / 100.0;
            pressure = 100_800 + random.nextInt(1000);
            direction = random.nextInt(360);
            speed = sky.equals("WIND") ? 40 + random.nextInt(300) / 10.0 : 2 + random.nextInt(230) / 10.0;
            aqi = sky.equals("HAZE") ? 160 + random.nextInt(140) : 20 + random.nextInt(120);
        }
    }
}
