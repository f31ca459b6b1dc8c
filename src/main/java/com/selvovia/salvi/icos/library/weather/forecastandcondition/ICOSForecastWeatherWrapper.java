/*
 * Reads one entry of the service's weather array on demand: each getter returns the text of one
 * key unchanged, optString giving an empty string where the key is absent, and the description and
 * icon getters take the first value of their [{"value": ...}] arrays through
 * ICOSFindLocationWrapper.value. Celsius and Fahrenheit are both read as sent; nothing is
 * converted.
 */
package com.selvovia.salvi.icos.library.weather.forecastandcondition;

import org.json.JSONObject;

/** One day of the forecast. */
public class ICOSForecastWeatherWrapper {

	private final JSONObject mDay;

	public ICOSForecastWeatherWrapper(JSONObject day) {
		mDay = day;
	}

	/** "yyyy-MM-dd". */
	public String getDate() {
		return mDay.optString("date");
	}

	public String getTempMaxC() {
		return mDay.optString("tempMaxC");
	}

	public String getTempMinC() {
		return mDay.optString("tempMinC");
	}

	public String getTempMaxF() {
		return mDay.optString("tempMaxF");
	}

	public String getTempMinF() {
		return mDay.optString("tempMinF");
	}

	public String getWindspeedMiles() {
		return mDay.optString("windspeedMiles");
	}

	public String getWindspeedKmph() {
		return mDay.optString("windspeedKmph");
	}

	public String getWinddirection() {
		return mDay.optString("winddirection");
	}

	public String getWinddir16Point() {
		return mDay.optString("winddir16Point");
	}

	public String getWinddirDegree() {
		return mDay.optString("winddirDegree");
	}

	public String getWeatherDesc() {
		return ICOSFindLocationWrapper.value(mDay, "weatherDesc");
	}

	public String getWeatherIconUrl() {
		return ICOSFindLocationWrapper.value(mDay, "weatherIconUrl");
	}

	public String getPrecipMM() {
		return mDay.optString("precipMM");
	}
}
