/*
 * Turns the "data" object of a weather answer into one current-condition wrapper and a list of
 * forecast days, all built once in the constructor. The condition is made from the first entries
 * of nearest_area, time_zone and current_condition, and each entry of the weather array becomes
 * one day, kept in order. A missing or empty array among the first three makes the constructor
 * throw JSONException.
 */
package com.selvovia.salvi.icos.library.weather;

import com.selvovia.salvi.icos.library.weather.forecastandcondition.ICOSCurrentConditionWrapper;
import com.selvovia.salvi.icos.library.weather.forecastandcondition.ICOSForecastWeatherWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The "data" of the service's weather answer: the current condition and the forecast days. */
public class ICOSForecastConditionWrapper {

	private final ICOSCurrentConditionWrapper mCurrent;
	private final ArrayList<ICOSForecastWeatherWrapper> mWeathers = new ArrayList<ICOSForecastWeatherWrapper>();

	public ICOSForecastConditionWrapper(JSONObject data) throws JSONException {
		mCurrent = new ICOSCurrentConditionWrapper(data.getJSONArray("nearest_area").getJSONObject(0),
				data.getJSONArray("time_zone").getJSONObject(0).getString("utcOffset"),
				data.getJSONArray("current_condition").getJSONObject(0));
		JSONArray days = data.getJSONArray("weather");
		for (int i = 0; i < days.length(); i++) {
			mWeathers.add(new ICOSForecastWeatherWrapper(days.getJSONObject(i)));
		}
	}

	public ICOSCurrentConditionWrapper getCurrent() {
		return mCurrent;
	}

	/** The forecast days in the service's order, from today. */
	public ArrayList<ICOSForecastWeatherWrapper> getWeathers() {
		// The list itself is returned, not a copy, so a caller's changes show in later reads.
		return mWeathers;
	}
}
