/*
 * Fetches place searches and five-day weather from the HTTP service and wraps the JSON answers.
 * getCity and getWeather each build one call and hand it to request, which adds the JSON format
 * and the key stored by getApi. The key starts empty and is sent as it is until getApi sets it. An
 * error entry under data becomes an Exception with the service's message, whatever the HTTP
 * status.
 */
package com.selvovia.salvi.icos.library.weather.forecast.provider;

import com.selvovia.salvi.icos.library.weather.ICOSForecastConditionWrapper;
import com.selvovia.salvi.icos.library.weather.forecastandcondition.ICOSFindLocationWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

public class ICOSForecastWrapper {

	/** The service's base address; the system property icos.weather.url points it elsewhere. */
	private static final String SERVICE_URL = "http://api.worldweatheronline.com/free/v1/";
	private String mApiKey = "";

	protected void getApi(String key) {
		mApiKey = key;
	}

	// Place names arrive with their spaces already turned into '+'.
	protected ArrayList<ICOSFindLocationWrapper> getCity(String name) throws Exception {
		JSONArray results = request("search.ashx?query=" + name + "&num_of_results=10&timezone=yes")
				.getJSONObject("search_api").getJSONArray("result");
		ArrayList<ICOSFindLocationWrapper> places = new ArrayList<ICOSFindLocationWrapper>();
		for (int i = 0; i < results.length(); i++) {
			JSONObject place = results.getJSONObject(i);
			// A result without a timezone array makes getJSONArray throw JSONException.
			places.add(new ICOSFindLocationWrapper(place,
					place.getJSONArray("timezone").getJSONObject(0).getString("offset")));
		}
		return places;
	}

	// query is a place name or "lat,long".
	protected ICOSForecastConditionWrapper getWeather(String query) throws Exception {
		return new ICOSForecastConditionWrapper(request("weather.ashx?q=" + query
				+ "&num_of_days=5&includelocation=yes&showlocaltime=yes").getJSONObject("data"));
	}

	/** Asks the service and throws an Exception with its message when it answers with an error. */
	private JSONObject request(String call) throws Exception {
		// Read on every call, so the property can be set after this class is loaded.
		URL url = new URL(System.getProperty("icos.weather.url", SERVICE_URL) + call + "&format=json&key=" + mApiKey);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Statuses of 400 and above are read from the error stream, because getInputStream throws
		// for them and the error body holds the message.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		try (Scanner scanner = new Scanner(in, "UTF-8")) {
			JSONObject answer = new JSONObject(scanner.useDelimiter("\\A").next());
			JSONObject data = answer.optJSONObject("data");
			if (data != null && data.has("error")) {
				throw new Exception(data.getJSONArray("error").getJSONObject(0).getString("msg"));
			}
			return answer;
		}
	}
}
