package weatherservice;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import model.SecurityUtilities;

/**
 * Stand-in for the app's backend, the HTTP service at ApplicationSettings.brirodexServerUrl and
 * brirodexSearchServerUrl. It answers the two request types of the server managers,
 * "WeatherInformation" and "CitySearch", from the cities, stations and readings in
 * stubs/weatherservice/data.txt (read from the working directory, the project root). Requests
 * reach it through the JVM's http.proxyHost/http.proxyPort, so any host name is accepted and
 * only the path /backend/index.php counts.
 * <p>
 * CitySearch: the cities whose ascii_name or name contains the query (case-insensitive), in
 * file order, the page that index and limit ask for. WeatherInformation: for cid, the current
 * reading, the 7 daily rows and 24 hours from now in the station's local time (hour h takes
 * hourly row h * rows / 24); an unknown cid or a station without readings gets an error
 * document. A client_code that is not SecurityUtilities.generateEncryptedHashedCodeForValue of
 * the client_id gets HTTP 403. With encode_response=1 the reply is encrypted with SecurityUtilities.Encrypt.
 * Replies carry no whitespace between elements.
 * <p>
 * Alone: java -cp target/classes weatherservice.WeatherService [port] (default 8080).
 */
public class WeatherService {

	public static final String DATA_FILE = "stubs/weatherservice/data.txt";

	private static HttpServer server;

	/** the city rows in file order */
	private static List<String[]> cities;

	/** timezone in minutes from GMT by station */
	private static Map<String, Integer> stationTimezones;

	/** the now, day and hour rows by station: key "now|KNYC" and so on */
	private static Map<String, List<String[]>> readings;

	/**
	 * Starts the service on 127.0.0.1.
	 *
	 * @param port
	 *            the port, or 0 for one of the system's choosing
	 * @return the port it listens on
	 */
	public static int start(int port) throws IOException {
		loadData();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/backend/index.php", WeatherService::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Weather service stand-in listening on 127.0.0.1:" + port);
	}

	private static void loadData() throws IOException {
		cities = new ArrayList<String[]>();
		stationTimezones = new HashMap<String, Integer>();
		readings = new HashMap<String, List<String[]>>();
		for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			if (f[0].equals("city")) {
				cities.add(f);
			} else if (f[0].equals("station")) {
				stationTimezones.put(f[1], Integer.parseInt(f[2]));
			} else {
				readings.computeIfAbsent(f[0] + "|" + f[1], k -> new ArrayList<String[]>()).add(f);
			}
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
			String clientId = params.get("client_id");
			String clientCode = params.get("client_code");
			if (clientId == null || clientCode == null
					|| !clientCode.equals(SecurityUtilities.generateEncryptedHashedCodeForValue(clientId))) {
				send(exchange, 403, "<error message=\"client_code does not match client_id\"/>");
				return;
			}
			String reply;
			if ("WeatherInformation".equals(params.get("request_type"))) {
				reply = weatherInformation(params.get("cid"));
			} else if ("CitySearch".equals(params.get("request_type"))) {
				reply = citySearch(params.get("query"), params.get("index"), params.get("limit"));
			} else {
				reply = "<error message=\"unknown request_type\"/>";
			}
			if ("1".equals(params.get("encode_response")))
				reply = SecurityUtilities.Encrypt(reply);
			send(exchange, 200, reply);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "<error message=\"server error\"/>");
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery == null)
			return params;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0)
				params.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), "");
			else
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** city row: city|cid|ascii_name|name|country|Admin1_name|Admin1_code|zipcode|location|station */
	private static String citySearch(String query, String index, String limit) {
		String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
		int first = parseIntOr(index, 0);
		int size = parseIntOr(limit, 25);
		StringBuilder xml = new StringBuilder("<cities>");
		int matched = 0;
		for (String[] c : cities) {
			if (!c[2].toLowerCase(Locale.ROOT).contains(q) && !c[3].toLowerCase(Locale.ROOT).contains(q))
				continue;
			if (matched >= first && matched < first + size) {
				xml.append("<city").append(attr("cid", c[1])).append(attr("ascii_name", c[2]))
						.append(attr("name", c[3])).append(attr("country", c[4]))
						.append(attr("Admin1_name", c[5]));
				if (!c[6].isEmpty())
					xml.append(attr("Admin1_code", c[6]));
				xml.append(attr("zipcode", c[7])).append("/>");
			}
			matched++;
		}
		return xml.append("</cities>").toString();
	}

	private static String weatherInformation(String cid) {
		String[] city = null;
		for (String[] c : cities) {
			if (c[1].equals(cid))
				city = c;
		}
		if (city == null)
			return "<error message=\"unknown cid\"/>";
		String station = city[9];
		List<String[]> now = readings.get("now|" + station);
		List<String[]> days = readings.get("day|" + station);
		List<String[]> hours = readings.get("hour|" + station);
		if (now == null || days == null || days.size() < 7 || hours == null
				|| !stationTimezones.containsKey(station))
			return "<error message=\"no readings for this city\"/>";
		int timezone = stationTimezones.get(station);
		ZonedDateTime local = ZonedDateTime.now(ZoneOffset.ofTotalSeconds(timezone * 60));

		StringBuilder xml = new StringBuilder("<weather>");
		xml.append("<entry").append(attr("id", city[1])).append(attr("name", city[2]))
				.append(attr("country", city[4])).append(attr("location", city[8]))
				.append(attr("station", station)).append("/>");
		xml.append("<timezone>").append(timezone).append("</timezone>");

		// now|station|condition|temp|humidity|precipitation|wind_dir|wind_speed|dew_point|heat_index|wind_chill|pressure|visibility
		String[] n = now.get(0);
		String[] today = days.get(0);
		xml.append("<current_observation").append(condition(n[2])).append(attr("current_temp", n[3]))
				.append(attr("high_temp", today[3])).append(attr("low_temp", today[4]))
				.append(attr("humidity", n[4])).append(attr("precipitation", n[5]))
				.append(attr("wind_dir", n[6])).append(attr("wind_speed", n[7]))
				.append(attr("dew_point", n[8])).append(attr("heat_index", n[9]))
				.append(attr("wind_chill", n[10])).append(attr("pressure", n[11]))
				.append(attr("visibility", n[12])).append(attr("is_day", isDay(local.getHour())))
				.append("/>");

		// day|station|condition|high|low|humidity|precipitation|wind_dir|wind_speed|dew_point|heat_index|wind_chill
		xml.append("<daily_forecasts>");
		for (int i = 0; i < 7; i++) {
			String[] d = days.get(i);
			ZonedDateTime date = local.plusDays(i);
			xml.append("<day_forecast")
					.append(attr("day_name", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US)
							.toUpperCase(Locale.US)))
					.append(attr("day", date.toLocalDate().toString())).append(condition(d[2]))
					.append(attr("high_temp", d[3])).append(attr("low_temp", d[4]))
					.append(attr("humidity", d[5])).append(attr("precipitation", d[6]))
					.append(attr("wind_dir", d[7])).append(attr("wind_speed", d[8]))
					.append(attr("dew_point", d[9])).append(attr("heat_index", d[10]))
					.append(attr("wind_chill", d[11])).append("/>");
		}
		xml.append("</daily_forecasts>");

		// hour|station|condition|temp|humidity|precipitation|wind_dir|wind_speed|dew_point|heat_index|wind_chill
		xml.append("<hourly_forecasts>");
		for (int i = 0; i < 24; i++) {
			int hour = (local.getHour() + i) % 24;
			String[] h = hours.get(hour * hours.size() / 24);
			xml.append("<hour_forecast").append(attr("hour_index", String.valueOf(hour)))
					.append(condition(h[2])).append(attr("hour_temp", h[3]))
					.append(attr("humidity", h[4])).append(attr("precipitation", h[5]))
					.append(attr("wind_dir", h[6])).append(attr("wind_speed", h[7]))
					.append(attr("dew_point", h[8])).append(attr("heat_index", h[9]))
					.append(attr("wind_chill", h[10])).append(attr("is_day", isDay(hour))).append("/>");
		}
		xml.append("</hourly_forecasts>");
		return xml.append("</weather>").toString();
	}

	/** day from 6:00 to 18:00 local time */
	private static String isDay(int hour) {
		return hour >= 6 && hour < 18 ? "1" : "0";
	}

	/** the condition key and its display text: partly_cloudy gives "Partly Cloudy" */
	private static String condition(String key) {
		StringBuilder name = new StringBuilder();
		for (String word : key.split("_")) {
			if (name.length() > 0)
				name.append(' ');
			name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return attr("condition", key) + attr("condition_name", name.toString());
	}

	private static String attr(String name, String value) {
		return " " + name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;")
				.replace("\"", "&quot;") + "\"";
	}

	private static int parseIntOr(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
