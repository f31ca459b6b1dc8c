package com.selvovia.salvi.icos.library.weather.forecastandcondition;

import org.json.JSONObject;

/** One place of the service's answer: a search result or the area nearest to a weather query. */
public class ICOSFindLocationWrapper {

	private final JSONObject mArea;
	private final String mTimezone;

	public ICOSFindLocationWrapper(JSONObject area, String timezone) {
		mArea = area;
		mTimezone = timezone;
	}

	/** Reads the service's [{"value": ...}] form. */
	static String value(JSONObject json, String key) {
		return json.optJSONArray(key).optJSONObject(0).optString("value");
	}

	public String getAreaName() {
		return value(mArea, "areaName");
	}

	public String getCountry() {
		return value(mArea, "country");
	}

	// The wrapper's GetList shows the country in place of a region marked with this text.
	public String getRegion() {
		String region = value(mArea, "region");
		return region.length() > 0 ? region : "Region Not Avilable";
	}

	public String getPopulation() {
		return mArea.optString("population");
	}

	public String getLatitude() {
		return mArea.optString("latitude");
	}

	public String getLongitude() {
		return mArea.optString("longitude");
	}

	/** The UTC offset in hours, e.g. "5.5" or "-5.0". */
	public String getTimezone() {
		return mTimezone;
	}
}
