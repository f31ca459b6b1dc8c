/*
 * Declares no members, so implementing it adds nothing to a class.
 */
package com.selvovia.salvi.icos.library.weather.forecast.provider;

public interface ICOSWeatherInterfaceWrapper {
}
