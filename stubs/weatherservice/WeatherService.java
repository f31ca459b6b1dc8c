// Stand-in for the World Weather Online service, which can't be reached here: answers the library's
// search and weather calls from a table of places, computing every value from the place and the date.
// Start: java stubs/weatherservice/WeatherService.java 8089
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

public class WeatherService {

	record Place(String name, String region, String country, double lat, double lon, int population, double offset) {
	}

	private static final Place[] PLACES = {
			new Place("London", "City of London, Greater London", "United Kingdom", 51.517, -0.106, 7421228, 0.0),
			new Place("London", "Ontario", "Canada", 42.983, -81.25, 346765, -5.0),
			new Place("New York", "New York", "United States of America", 40.714, -74.006, 8107916, -5.0),
			new Place("Mumbai", "Maharashtra", "India", 18.975, 72.826, 12691836, 5.5),
			new Place("Reykjavik", "", "Iceland", 64.15, -21.95, 113906, 0.0) };

	// The icon URLs begin with the prefix that the library cuts off; each icon file named here has a
	// placeholder under src/main/assets/weathericon/.
	private static final String ICONS = "http://www.worldweatheronline.com/images/wsymbols01_png_64/";
	/** Description, icon file, cloud cover. */
	private static final String[][] SKIES = { { "Sunny", "sunny", "5" }, { "Partly cloudy", "partly_cloudy", "40" },
			{ "Cloudy", "cloudy", "80" }, { "Light rain", "light_rain", "100" } };
	private static final String[] POINTS = { "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW",
			"WSW", "W", "WNW", "NW", "NNW" };
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/search.ashx", WeatherService::answer);
		server.createContext("/weather.ashx", WeatherService::answer);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("Weather service stand-in at http://localhost:" + args[0] + "/");
	}

	private static void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] nameAndValue = pair.split("=", 2);
			query.put(nameAndValue[0], URLDecoder.decode(nameAndValue[nameAndValue.length - 1], StandardCharsets.UTF_8));
		}
		boolean search = exchange.getRequestURI().getPath().endsWith("search.ashx");
		// Only the five places of PLACES can be found here, unlike the real World Weather Online
		// service, which searches its own worldwide list.
		List<Place> found = find(query.getOrDefault(search ? "query" : "q", ""));
		int status = 200;
		String body;
		// Any non-empty key is accepted here, while the real service checks that the key is valid.
		if (query.getOrDefault("key", "").isEmpty()) {
			status = 403;
			body = error("The API key is missing or invalid.");
		} else if (found.isEmpty()) {
			body = error("Unable to find any matching weather location to the query submitted!");
		} else if (search) {
			// Every match is returned whatever num_of_results asks for, while the real service
			// caps the list at that number.
			body = found.stream().map(p -> String.format(Locale.US, "{%s, \"timezone\": [{\"offset\": \"%.1f\"}]}",
					area(p), p.offset)).collect(Collectors.joining(", ", "{\"search_api\": {\"result\": [", "]}}"));
		} else {
			body = weather(found.get(0), Integer.parseInt(query.getOrDefault("num_of_days", "5")));
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The places of that name (case ignored), or the one nearest to "lat,long". */
	private static List<Place> find(String q) {
		if (q.matches("-?[\\d.]+,\\s*-?[\\d.]+")) {
			double lat = Double.parseDouble(q.split(",")[0]), lon = Double.parseDouble(q.split(",")[1]);
			return List.of(Arrays.stream(PLACES).min(Comparator.comparingDouble(p -> Math.hypot(p.lat - lat, p.lon - lon))).get());
		}
		return Arrays.stream(PLACES).filter(p -> p.name.equalsIgnoreCase(q)).toList();
	}

	private static String error(String message) {
		return "{\"data\": {\"error\": [{\"msg\": \"" + message + "\"}]}}";
	}

	private static String area(Place p) {
		return String.format(Locale.US, "\"areaName\": [{\"value\": \"%s\"}], \"country\": [{\"value\": \"%s\"}], "
				+ "\"region\": [{\"value\": \"%s\"}], \"latitude\": \"%.3f\", \"longitude\": \"%.3f\", "
				+ "\"population\": \"%d\"", p.name, p.country, p.region, p.lat, p.lon, p.population);
	}

	/** A place's weather on a date: {max C, min C, wind km/h, wind degrees, sky, rain in tenths of mm}. */
	private static int[] day(Place p, LocalDate date) {
		// Values come from a Random seeded with the place and the date, not from observations as
		// the real service reports them.
		Random r = new Random(Objects.hash(p, date));
		// colder away from the equator, and in each hemisphere's winter
		double season = 12 * Math.cos(2 * Math.PI * (date.getDayOfYear() - 200) / 365.0) * p.lat / 60;
		int max = (int) Math.round(34 - Math.abs(p.lat) * 0.4 + season) + r.nextInt(5);
		int sky = r.nextInt(SKIES.length);
		return new int[] { max, max - 4 - r.nextInt(6), 3 + r.nextInt(35), r.nextInt(360), sky,
				sky == 3 ? 1 + r.nextInt(80) : 0 };
	}

	/** The members that a forecast day and the current condition share. */
	private static String sky(int[] d) {
		String[] sky = SKIES[d[4]];
		return String.format(Locale.US, "\"windspeedMiles\": \"%d\", \"windspeedKmph\": \"%d\", "
				+ "\"winddirDegree\": \"%d\", \"winddir16Point\": \"%s\", "
				+ "\"weatherIconUrl\": [{\"value\": \"%s%s.png\"}], \"weatherDesc\": [{\"value\": \"%s\"}], "
				+ "\"precipMM\": \"%.1f\"", Math.round(d[2] / 1.609344), d[2], d[3],
				point(d[3]), ICONS, sky[1], sky[0], d[5] / 10.0);
	}

	private static String point(int degrees) {
		return POINTS[(int) Math.round(degrees / 22.5) % 16];
	}

	private static long fahrenheit(double celsius) {
		return Math.round(celsius * 9 / 5 + 32);
	}

	private static String weather(Place p, int days) {
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.ofTotalSeconds((int) (p.offset * 3600)));
		ZonedDateTime observed = now.withMinute(now.getMinute() / 15 * 15);
		int[] today = day(p, now.toLocalDate());
		// warmest at two in the afternoon, coldest at two at night
		int tempC = (int) Math.round(today[1] + (today[0] - today[1])
				* (1 + Math.cos((now.getHour() - 14) * Math.PI / 12)) / 2);
		int cloud = Integer.parseInt(SKIES[today[4]][2]);
		StringBuilder json = new StringBuilder(String.format(Locale.US, "{\"data\": {\"nearest_area\": [{%s}], "
				+ "\"time_zone\": [{\"utcOffset\": \"%.1f\"}], \"current_condition\": [{"
				+ "\"observation_time\": \"%s\", \"localObsDateTime\": \"%s %s\", \"temp_C\": \"%d\", "
				+ "\"temp_F\": \"%d\", %s, \"humidity\": \"%d\", \"visibility\": \"%d\", \"pressure\": \"%d\", "
				+ "\"cloudcover\": \"%d\"}], \"weather\": [", area(p), p.offset,
				observed.withZoneSameInstant(ZoneOffset.UTC).format(TIME), observed.toLocalDate(),
				observed.format(TIME), tempC, fahrenheit(tempC), sky(today), 45 + cloud / 2,
				today[5] > 0 ? 5 : 10, 1030 - cloud / 4, cloud));
		for (int i = 0; i < days; i++) {
			LocalDate date = now.toLocalDate().plusDays(i);
			int[] d = day(p, date);
			json.append(String.format(Locale.US, "%s{\"date\": \"%s\", \"tempMaxC\": \"%d\", \"tempMaxF\": \"%d\", "
					+ "\"tempMinC\": \"%d\", \"tempMinF\": \"%d\", \"winddirection\": \"%s\", %s}", i > 0 ? ", " : "",
					date, d[0], fahrenheit(d[0]), d[1], fahrenheit(d[1]), point(d[3]),
					sky(d)));
		}
		return json.append("]}}").toString();
	}
}
