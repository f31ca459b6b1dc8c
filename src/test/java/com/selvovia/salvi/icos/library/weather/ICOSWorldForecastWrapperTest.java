/*
 * Checks ICOSWorldForecastWrapper against the local WeatherService, which the class setup starts
 * on a free port and points the library at through the icos.weather.url property. JUnit makes a
 * new instance per test, so each test gets a fresh wrapper initialized with the Robolectric
 * application context and a key. Expected values are mostly read from the service's own answers,
 * because it computes the weather from the place and the current date. Private fields are reached
 * by reflection where only inner state shows an effect.
 */
package com.selvovia.salvi.icos.library.weather;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ListView;

import anywheresoftware.b4a.BA;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import weatherservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class ICOSWorldForecastWrapperTest {

	private static HttpServer service;
	private final BA ba = new BA();
	private final ICOSWorldForecastWrapper weather = new ICOSWorldForecastWrapper();

	@BeforeClass
	public static void startService() throws Exception {
		// Port 0 lets the system choose a free port, read back from the server's address on the
		// next line.
		service = WeatherService.start(0);
		System.setProperty("icos.weather.url", "http://127.0.0.1:" + service.getAddress().getPort() + "/");
	}

	@AfterClass
	public static void stopService() {
		service.stop(0);
	}

	@Before
	public void initialize() {
		ba.context = RuntimeEnvironment.getApplication();
		weather.Initialize(ba, "Weather");
		weather.setApiKey("test-key");
	}

	// the service's own answer, to hold the library's values against
	private static JSONObject serviceAnswer(String query) throws Exception {
		// The query goes into the URL as given, so callers pass it ready for a URL, such as
		// "New+York".
		String url = System.getProperty("icos.weather.url") + "weather.ashx?q=" + query + "&num_of_days=5&key=k";
		try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return new JSONObject(scanner.useDelimiter("\\A").next()).getJSONObject("data");
		}
	}

	/**
	 * Unlike the library's helper, this one throws on an absent key, so a missing value fails the
	 * test instead of comparing two empty strings.
	 */
	private static String value(JSONObject json, String key) throws Exception {
		return json.getJSONArray(key).getJSONObject(0).getString("value");
	}

	private static Field field(String name) throws Exception {
		Field field = ICOSWorldForecastWrapper.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private Bitmap asset(String iconUrl) throws Exception {
		// Keeps only what follows the last slash, so an icon URL ending in "/sunny.png" opens
		// weathericon/sunny.png from the assets.
		return BitmapFactory.decodeStream(ba.context.getAssets().open("weathericon/" + iconUrl.replaceAll(".*/", "")));
	}

	@Test
	public void everySetterBeforeInitializeThrows() {
		ICOSWorldForecastWrapper fresh = new ICOSWorldForecastWrapper();
		// Each setter, including those that style the list view, must fail the same way before
		// Initialize.
		ThrowingRunnable[] setters = { () -> fresh.setApiKey("k"), () -> fresh.setCityName("London"),
				() -> fresh.setLatAndLong("51.5,0"), () -> fresh.setBackgroundColor(Color.RED),
				() -> fresh.setBackGroundImage(null), () -> fresh.setBackGround(null),
				() -> fresh.setVerticalScrollBarEnabled(false), () -> fresh.setFastScrollEnabled(true),
				() -> fresh.setScrollingBackgroundColor(Color.RED) };
		for (ThrowingRunnable setter : setters) {
			assertTrue(assertThrows(NullPointerException.class, setter).getMessage()
					.contains("You Should Initialize The Object Before!!!"));
		}
	}

	@Test
	public void apiKeyGoesWithTheRequests() {
		// The keyless wrapper never had setApiKey called, so its search goes out with an empty key
		// and GetList throws the service's error message.
		assertEquals("ApiKey  appear to be empty!!",
				assertThrows(NullPointerException.class, () -> weather.setApiKey("")).getMessage());
		ICOSWorldForecastWrapper keyless = new ICOSWorldForecastWrapper();
		keyless.Initialize(ba, "Weather");
		assertEquals("The API key is missing or invalid.",
				assertThrows(Exception.class, () -> keyless.GetList("London")).getMessage());
	}

	// getTimeZone last: it switches the accessors back to the current condition
	private List<Object> location() throws Exception {
		return Arrays.asList(weather.getAreaName(), weather.getCountry(), weather.getRegion(), weather.getPopulation(),
				weather.getLatitude(), weather.getLongitude(), weather.getTimeZone());
	}

	@Test
	public void getListShowsAreaAndRegionOrCountryAndSignsTheTimeZone() throws Exception {
		// Each entry joins area name and region with a comma; afterwards the accessors read the
		// first result until getTimeZone, which signs the offset, giving "+0.0" for the service's
		// "0.0".
		assertEquals(Arrays.asList("London,City of London", "London,Ontario"), weather.GetList("london"));
		assertEquals(Arrays.asList("London", "United Kingdom", "City of London, Greater London", "7421228", "51.517",
				"-0.106", "+0.0"), location());
		// Reykjavik's region is empty, so the list shows the country instead and getRegion returns
		// the marker text.
		assertEquals(Arrays.asList("Reykjavik,Iceland"), weather.GetList("Reykjavik"));
		assertEquals("Region Not Avilable", weather.getRegion());
		assertEquals(Arrays.asList("New York,New York"), weather.GetList("New York"));
		assertEquals("-5.0", weather.getTimeZone());
		// The service's "5.5" becomes "+5.5", while "-5.0" above keeps its own sign.
		weather.GetList("Mumbai");
		assertEquals("+5.5", weather.getTimeZone());
	}

	@Test
	public void setCityNameReadsThatPlaceOnceGetTimeZoneEndsTheList() throws Exception {
		weather.setCityName("New York");
		// GetList points the accessors at Mumbai for a while; the getTimeZone call below hands
		// them back to the New York weather loaded before.
		weather.GetList("Mumbai");
		assertEquals("Mumbai", weather.getAreaName());
		weather.getTimeZone();
		assertEquals(Arrays.asList("New York", "United States of America", "New York", "8107916", "40.714", "-74.006",
				"-5.0"), location());
		assertEquals("CityName appear to be empty!!",
				assertThrows(NullPointerException.class, () -> weather.setCityName("")).getMessage());
		// Atlantis matches no place of the service, and its error message reaches the caller as an
		// Exception.
		assertEquals("Unable to find any matching weather location to the query submitted!",
				assertThrows(Exception.class, () -> weather.setCityName("Atlantis")).getMessage());
	}

	@Test
	public void setLatAndLongReadsTheNearestPlace() throws Exception {
		// The service picks the place nearest to the pair: from 19.1,72.9, Mumbai at 18.975,72.826
		// lies about 0.15 away in degree units, far closer than any other.
		weather.setLatAndLong("19.1,72.9");
		assertEquals("Mumbai", weather.getAreaName());
		assertEquals("Lat. and Long. appear to be empty!!",
				assertThrows(NullPointerException.class, () -> weather.setLatAndLong("")).getMessage());
	}

	@Test
	public void currentConditionIsTheServicesAndItsLocalTimeIsFormatted() throws Exception {
		weather.setCityName("Reykjavik");
		JSONObject now = serviceAnswer("Reykjavik").getJSONArray("current_condition").getJSONObject(0);
		String[] keys = { "cloudcover", "humidity", "observation_time", "precipMM", "pressure", "temp_C", "temp_F",
				"visibility", "winddir16Point", "winddirDegree", "windspeedKmph", "windspeedMiles" };
		String[] values = { weather.getCCCloudCover(), weather.getCCHumidity(), weather.getCCObservationTime(),
				weather.getCCPrecipitationMM(), weather.getCCPressure(), weather.getCCTempCelsius(),
				weather.getCCTempFahrenheit(), weather.getCCVisibility(), weather.getCCWinddir16Point(),
				weather.getCCWinddirDegree(), weather.getCCWindspeedKmph(), weather.getCCWindspeedMiles() };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], now.getString(keys[i]), values[i]);
		}
		assertEquals(value(now, "weatherDesc"), weather.getCCWeatherDescription());
		// Reykjavik keeps UTC: its date's month name, day and year, then the time
		SimpleDateFormat utc = new SimpleDateFormat("MMM-dd-yyyy");
		// Reykjavik's offset is 0, so the UTC date and the UTC observation_time are also its local
		// ones; the expected text is month abbreviation, day and year joined by dashes, two
		// spaces, then that time.
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		assertEquals(utc.format(new Date()) + "  " + now.getString("observation_time"), weather.getCCLocalObsDateTime());
	}

	@Test
	public void forecastDaysAreTheServicesInItsOrder() throws Exception {
		weather.setCityName("London");
		JSONArray days = serviceAnswer("London").getJSONArray("weather");
		String[] keys = { "tempMaxC", "tempMinC", "tempMaxF", "tempMinF", "windspeedMiles", "windspeedKmph",
				"winddirection", "winddir16Point", "winddirDegree", "precipMM" };
		for (int i = 0; i < 5; i++) {
			JSONObject day = days.getJSONObject(i);
			String[] values = { weather.FCTempMaxCelsius(i), weather.FCTempMinCelsius(i), weather.FCTempMaxFahrenheit(i),
					weather.FCTempMinFahrenheit(i), weather.FCWindspeedMiles(i), weather.FCWindspeedKmph(i),
					weather.FCWinddirection(i), weather.FCWinddir16Point(i), weather.FCWinddirDegree(i),
					weather.FCPrecipitationMM(i) };
			for (int k = 0; k < keys.length; k++) {
				assertEquals(keys[k], day.getString(keys[k]), values[k]);
			}
			assertEquals(value(day, "weatherDesc"), weather.FCWeatherDesc(i));
			// FCDate turns the service's yyyy-MM-dd into a month abbreviation and a two-digit day.
			assertEquals(new SimpleDateFormat("MMM dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(day.getString("date"))),
					weather.FCDate(i));
		}
		assertThrows(IndexOutOfBoundsException.class, () -> weather.FCDate(5));
		// a day in another month than today's is named with its own month
		field("ICOSFCWrapper").set(weather, new ICOSForecastConditionWrapper(new JSONObject(
				"{nearest_area:[{}],time_zone:[{utcOffset:0}],current_condition:[{}],weather:[{date:'2027-01-02'}]}")));
		// The private ICOSFCWrapper field was just replaced with a one-day answer, so this date
		// does not depend on today; month 01 gives Jan and the day keeps its leading zero.
		assertEquals("Jan 02", weather.FCDate(0));
	}

	@Test
	public void iconsAreTheAssetsTheServiceNames() throws Exception {
		weather.setCityName("New York");
		// The plus stands for the space, which the service decodes back.
		JSONObject data = serviceAnswer("New+York");
		// sameAs compares size, configuration and pixels, so the icon must decode to exactly the
		// asset's bitmap.
		assertTrue(weather.getCCIcon().sameAs(asset(value(data.getJSONArray("current_condition").getJSONObject(0), "weatherIconUrl"))));
		for (int i = 0; i < 5; i++) {
			assertTrue(weather.FCIcon(i).sameAs(asset(value(data.getJSONArray("weather").getJSONObject(i), "weatherIconUrl"))));
		}
	}

	@Test
	public void dateHelpersNameTodayAndTheDaysAfter() {
		assertEquals(DateFormat.getDateInstance(DateFormat.LONG).format(new Date()), weather.getCurrentDate());
		// Two-digit hour and minute joined by a dot, such as "02.30 PM".
		assertTrue(weather.getCurrentTime().matches("\\d\\d\\.\\d\\d (AM|PM)"));
		Calendar day = Calendar.getInstance();
		// Day n means today plus n - 1 days: 1 is today and 5 is four days later, for full and
		// short weekday names alike.
		assertEquals(String.format("%tA", day), ICOSWorldForecastWrapper.Full5DayName(1));
		assertEquals(String.format("%ta", day), ICOSWorldForecastWrapper.Short5DayName(1));
		day.add(Calendar.DAY_OF_MONTH, 4);
		assertEquals(String.format("%tA", day), ICOSWorldForecastWrapper.Full5DayName(5));
		assertEquals(String.format("%ta", day), ICOSWorldForecastWrapper.Short5DayName(5));
		assertEquals("7 C / 45 F", ICOSWorldForecastWrapper.StringFormat("%s C / %s F", 7, 45));
	}

	@Test
	public void listViewSettersStyleTheObjectsListView() throws Exception {
		// The private lv ListView, read by reflection after Initialize so that each setter's
		// effect can be checked on it.
		ListView list = (ListView) field("lv").get(weather);
		weather.setBackgroundColor(Color.BLUE);
		assertEquals(Color.BLUE, ((ColorDrawable) list.getBackground()).getColor());
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		weather.setBackGroundImage(image);
		assertSame(image, ((BitmapDrawable) list.getBackground()).getBitmap());
		Drawable drawable = new ColorDrawable(Color.GREEN);
		weather.setBackGround(drawable);
		assertSame(drawable, list.getBackground());
		weather.setVerticalScrollBarEnabled(false);
		assertFalse(list.isVerticalScrollBarEnabled());
		weather.setScrollingBackgroundColor(Color.YELLOW);
		assertEquals(Color.YELLOW, list.getCacheColorHint());
		// a ListView with no adapter never reports fast scroll on: only that the call is taken
		weather.setFastScrollEnabled(true);
	}
}
