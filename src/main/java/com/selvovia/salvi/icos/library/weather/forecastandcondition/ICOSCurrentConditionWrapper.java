/*
 * Adds the current condition's readings to the place data that its superclass reads from the
 * nearest area and the UTC offset. Each getter reads one key of the condition object on every call
 * and returns the service's text unchanged; optString gives an empty string for an absent key,
 * while the description and icon getters take the first value of their [{"value": ...}] arrays.
 */
package com.selvovia.salvi.icos.library.weather.forecastandcondition;

import org.json.JSONObject;

/** The current condition of a weather answer, with the location of its nearest area. */
public class ICOSCurrentConditionWrapper extends ICOSFindLocationWrapper {

	private final JSONObject mCondition;

	public ICOSCurrentConditionWrapper(JSONObject area, String timezone, JSONObject condition) {
		super(area, timezone);
		// The condition object is kept, not copied, so reads reflect any later change to it.
		mCondition = condition;
	}

	public String getCloudcover() {
		return mCondition.optString("cloudcover");
	}

	public String getHumidity() {
		return mCondition.optString("humidity");
	}

	public String getObservation_time() {
		return mCondition.optString("observation_time");
	}

	/** "yyyy-MM-dd hh:mm AM" in the place's local time. */
	public String getLocalObsDateTime() {
		return mCondition.optString("localObsDateTime");
	}

	public String getPrecipMM() {
		return mCondition.optString("precipMM");
	}

	public String getPressure() {
		return mCondition.optString("pressure");
	}

	public String getTemp_C() {
		return mCondition.optString("temp_C");
	}

	public String getTemp_F() {
		return mCondition.optString("temp_F");
	}

	public String getVisibility() {
		return mCondition.optString("visibility");
	}

	public String getWeatherDesc() {
		return value(mCondition, "weatherDesc");
	}

	public String getWeatherIconUrl() {
		return value(mCondition, "weatherIconUrl");
	}

	public String getWinddir16Point() {
		return mCondition.optString("winddir16Point");
	}

	public String getWinddirDegree() {
		return mCondition.optString("winddirDegree");
	}

	public String getWindspeedKmph() {
		return mCondition.optString("windspeedKmph");
	}

	public String getWindspeedMiles() {
		return mCondition.optString("windspeedMiles");
	}
}
