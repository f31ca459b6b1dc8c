// The start. B4A, the host that loads this library, can't be had here, so this does the app's part:
// it hands the library a BA with the host's Context, asks for the place given with -Dplace (a name,
// or "lat,long") and prints what comes back. Start the weather service stand-in first (README).

import android.graphics.Bitmap;

import anywheresoftware.b4a.BA;

import com.selvovia.salvi.icos.library.weather.ICOSWorldForecastWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// Without -Dplace the run asks for London.
		String place = System.getProperty("place", "London");
		BA ba = new BA();
		ba.context = RuntimeEnvironment.getApplication();
		ICOSWorldForecastWrapper w = new ICOSWorldForecastWrapper();
		w.Initialize(ba, "Weather");
		// The empty default is rejected by setApiKey with a NullPointerException, as the test
		// apiKeyGoesWithTheRequests shows, and since this call sits outside the try the run ends
		// with that exception instead of printing it.
		w.setApiKey(System.getProperty("key", ""));
		try {
			// Text made only of digits, minus signs, dots, commas and spaces counts as
			// coordinates, so "51.5, -0.1" is sent as "51.5,-0.1"; anything else, such as "New
			// York", is treated as a name.
			if (place.matches("[-\\d., ]+")) {
				w.setLatAndLong(place.replace(" ", ""));
			} else {
				// GetList runs before getTimeZone in this concatenation, so the printed offset is
				// that of the first search result, and that getTimeZone call switches the
				// accessors away from the search results before setCityName loads the place.
				System.out.println("Found: " + w.GetList(place) + ", the first at UTC" + w.getTimeZone());
				w.setCityName(place);
			}
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
			return;
		}
		print(w.getAreaName(), w.getRegion(), w.getCountry(), w.getPopulation(), w.getLatitude() + "," + w.getLongitude(),
				"UTC offset " + w.getTimeZone());
		print("Now " + w.getCCLocalObsDateTime(), w.getCCObservationTime() + " UTC", w.getCCWeatherDescription(),
				ICOSWorldForecastWrapper.StringFormat("%s C / %s F", w.getCCTempCelsius(), w.getCCTempFahrenheit()),
				w.getCCWindspeedKmph() + " km/h", w.getCCWindspeedMiles() + " mph", w.getCCWinddir16Point(),
				w.getCCWinddirDegree() + " deg", w.getCCPrecipitationMM() + " mm", "humidity " + w.getCCHumidity(),
				w.getCCPressure() + " hPa", w.getCCVisibility() + " km", "cloud " + w.getCCCloudCover(), size(w.getCCIcon()));
		// Forecast indices run from 0 to 4, since FCDate(5) throws, while the day-name helpers
		// count from 1 for today, hence i + 1.
		for (int i = 0; i < 5; i++) {
			print(ICOSWorldForecastWrapper.Full5DayName(i + 1), ICOSWorldForecastWrapper.Short5DayName(i + 1), w.FCDate(i),
					w.FCWeatherDesc(i), w.FCTempMinCelsius(i) + " to " + w.FCTempMaxCelsius(i) + " C",
					w.FCTempMinFahrenheit(i) + " to " + w.FCTempMaxFahrenheit(i) + " F", w.FCWindspeedKmph(i) + " km/h",
					w.FCWindspeedMiles(i) + " mph", w.FCWinddirection(i), w.FCWinddir16Point(i), w.FCWinddirDegree(i) + " deg",
					w.FCPrecipitationMM(i) + " mm", size(w.FCIcon(i)));
		}
		print(w.getCurrentDate(), w.getCurrentTime(), "version " + ICOSWorldForecastWrapper.getVersion());
	}

	private static void print(Object... values) {
		StringBuilder line = new StringBuilder();
		for (Object value : values) {
			// The separator goes only between values, never before the first.
			line.append(line.length() > 0 ? " | " : "").append(value);
		}
		System.out.println(line);
	}

	private static String size(Bitmap icon) {
		return "icon " + icon.getWidth() + "x" + icon.getHeight();
	}
}
