/*
 * Wraps weather data fetched by the parent class and exposes it as flat getters for a B4A app.
 * Initialize must run first, since most setters check the flag it sets. setApiKey hands the key to
 * the parent, and setCityName or setLatAndLong fetch conditions into ICOSFCWrapper, which every CC
 * getter (current conditions) and FC getter (indexed forecast days) reads. GetList runs a location
 * search instead and switches the location getters to read from that result list. The remaining
 * static and instance helpers format dates, times and weekday names for the device locale, load
 * icons from the app assets, and restyle a ListView created at initialization.
 */
package com.selvovia.salvi.icos.library.weather;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.widget.ListView;

import anywheresoftware.b4a.BA;

import com.selvovia.salvi.icos.library.weather.forecast.provider.ICOSForecastWrapper;
import com.selvovia.salvi.icos.library.weather.forecast.provider.ICOSWeatherInterfaceWrapper;
import com.selvovia.salvi.icos.library.weather.forecastandcondition.ICOSFindLocationWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@BA.Author("Mario Rossi")
@BA.ShortName("ICOSWorldForecast")
@BA.Version(2.50f)

public class ICOSWorldForecastWrapper extends ICOSForecastWrapper implements ICOSWeatherInterfaceWrapper {

	private String mCityAndCountry ="";
	/**
	 * Created in Initialize from the BA context; the background and scroll setters at the end only
	 * change this view.
	 */
	private ListView lv;
	/**
	 * Locations from the last GetList search; the location getters read the entry at mPosition
	 * while fclist is true.
	 */
	private ArrayList<ICOSFindLocationWrapper> list;
	/**
	 * Nothing in this class changes it, so the location getters always read the first match of the
	 * search.
	 */
	private int mPosition = 0;
	/**
	 * Filled by setCityName or setLatAndLong; until one of them succeeds, every CC and FC getter
	 * throws a NullPointerException on it.
	 */
	private ICOSForecastConditionWrapper ICOSFCWrapper;
	private BA ICOS_BA;
	/**
	 * Taken once when the object is built; its language chooses between the English and the other
	 * date layouts below.
	 */
	private Locale locale = Locale.getDefault();
	/**
	 * Chooses the source of the location getters: true reads list, false reads the current
	 * conditions of ICOSFCWrapper.
	 */
	private boolean fclist = false;
	private String mCityName;
	/**
	 * Set only by Initialize; the setters below check it and throw before they touch lv or fetch
	 * anything.
	 */
	private boolean isInitialized = false;
	/**
	 * Only its length is used, to cut an icon URL down to the file name that is then looked up
	 * under weathericon in the assets.
	 */
	private static final String Addres = "http://www.worldweatheronline.com/images/wsymbols01_png_64/";
	protected String mEventName;
	
	
    public static void  LIBRARY_DOC() {



    }

    /**
     * The thread policy is relaxed for the calling thread so that later calls on it are not
     * stopped by StrictMode checks; ba must be ready here because lv is built from ba.context.
     */
    public void Initialize(final BA ba, String EventName) {
    
    	isInitialized = true;
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);	
		ICOS_BA = ba;
		lv = new ListView(ICOS_BA.context);
		mEventName = EventName;
	}

    /**
     * Spaces become + before the search, and each match turns into "area,region" text in the order
     * getCity returns them. For example, a region "Lazio, Italy" contains a comma, so only "Lazio"
     * is kept and the entry is "Rome,Lazio". The "Region Not Avilable" marker uses the country
     * instead, giving "Rome,Italy".
     */
    public ArrayList<String> GetList(String mCity) throws Exception {
    	mCityName = mCity.replace(" ", "+");
    	list = getCity(mCityName);
    	fclist = true;
    	ArrayList<String> mlistARC = new ArrayList<String>();
    	 list = getCity(mCityName);
    	
		for (ICOSFindLocationWrapper flw : list) {
    		
    		if (flw.getRegion().equalsIgnoreCase("Region Not Avilable"))
    		{
    			mlistARC.add(flw.getAreaName() + "," + flw.getCountry());
    		}
    		
    		
    		else if (flw.getRegion().contains(","))
    		{
    			int p = flw.getRegion().indexOf(",");
    			String mreg = flw.getRegion().substring(0, p);
    			mlistARC.add(flw.getAreaName() + "," + mreg);
    		}
    		else
    		{
    		mlistARC.add(flw.getAreaName() + "," + flw.getRegion());
    		}
    	}

    	return mlistARC;
    }
	    
	/**
	 * "New York" is passed as New+York. The fetched conditions replace ICOSFCWrapper, but fclist
	 * is left as it is, so after GetList the location getters keep reading the search list.
	 */
	public void setCityName(String City) throws Exception {
		if (!isInitialized)
		{
			throw (new NullPointerException("\n\nYou Should Initialize The Object Before!!!\n\nICOSWorldForecast library v2.04 - Mario Rossi\n"));
	
		}
		
		if(City.length() <= 0)
		{
			throw (new NullPointerException("CityName appear to be empty!!"));
		}
		
		mCityName = City.replace(" ", "+");
		ICOSFCWrapper = getWeather(mCityName);

	}
	
	
	/**
	 * The text is passed unchanged in place of a city name, with no space replacement.
	 */
	public void setLatAndLong(String LatLong) throws Exception {
		if (!isInitialized)
		{
			throw (new NullPointerException("\n\nYou Should Initialize The Object Before!!!\n\nICOSWorldForecast library v2.04 - Mario Rossi\n"));
	
		}
		
		if(LatLong.length() <= 0)
		{
			throw (new NullPointerException("Lat. and Long. appear to be empty!!"));
		}
		
		mCityName = LatLong;
		ICOSFCWrapper = getWeather(mCityName);

	}

	/**
	 * Nothing is stored here; the key only goes to getApi in the parent class.
	 */
	public void setApiKey(String Key)
	{
		if (!isInitialized)
		{
			throw (new NullPointerException("\n\nYou Should Initialize The Object Before!!!\n\nICOSWorldForecast library v2.04 - Mario Rossi\n"));
	
		}
		
		if(Key.length() <= 0)
		{
			throw (new NullPointerException("ApiKey  appear to be empty!!"));
		}
		
		getApi(Key);
	}

	public String getAreaName() throws Exception{ 
		// Like the other location getters, this reads list at mPosition after GetList and the
		// current conditions otherwise.
		return (fclist)?list.get(mPosition).getAreaName():ICOSFCWrapper.getCurrent().getAreaName();
	}
	
	public String getCountry() throws Exception{
		
		return (fclist)?list.get(mPosition).getCountry():ICOSFCWrapper.getCurrent().getCountry();
	}
	
	public String getRegion() throws Exception{
		return (fclist)?list.get(mPosition).getRegion():ICOSFCWrapper.getCurrent().getRegion();	
	}
	
	
	public String getPopulation() throws Exception{
		return (fclist)?list.get(mPosition).getPopulation():ICOSFCWrapper.getCurrent().getPopulation();				
	}

	public Object getLatitude() throws Exception {
		return (fclist)?list.get(mPosition).getLatitude():ICOSFCWrapper.getCurrent().getLatitude();
	}
	
	public Object getLongitude() throws Exception {
		return (fclist)?list.get(mPosition).getLongitude():ICOSFCWrapper.getCurrent().getLongitude();				
	}
	
	
	/**
	 * In list mode a value without a leading minus gets a plus, so 5.5 becomes +5.5 and -3.0 stays
	 * as it is. Both list branches also set fclist to false, so the next location getter reads the
	 * current conditions instead of the list.
	 */
	public String getTimeZone() throws Exception{
		String timezone ;
		
		if (fclist)
		{
		    String Tz = list.get(mPosition).getTimezone();
		    if  (Tz.startsWith("-"))
		    {
		    	fclist = !fclist;
		    	timezone = list.get(mPosition).getTimezone();
		    }
		    else
		    {
		    	fclist = !fclist;
		    	timezone = "+" + Tz;
		    }
		}
		else
		{
		  timezone = ICOSFCWrapper.getCurrent().getTimezone();
		}
		
		return timezone;
	}
	
	/**
	 * The CC getters return the current-condition strings exactly as fetched.
	 */
	public String getCCCloudCover() throws Exception{
		return ICOSFCWrapper.getCurrent().getCloudcover();
	}
	
	public String getCCHumidity() throws Exception{
		return ICOSFCWrapper.getCurrent().getHumidity();
	}
	
	public String getCCObservationTime() throws Exception{
	
		return ICOSFCWrapper.getCurrent().getObservation_time();
	}

	public String getCCPrecipitationMM() throws Exception{
		return ICOSFCWrapper.getCurrent().getPrecipMM();
	}

	public String getCCPressure() throws Exception{
		return ICOSFCWrapper.getCurrent().getPressure();
	}				
	
	public String getCCTempCelsius() throws Exception{
		return ICOSFCWrapper.getCurrent().getTemp_C();
	}
	
	public String getCCTempFahrenheit() throws Exception{
		return ICOSFCWrapper.getCurrent().getTemp_F();
	}
	
	public String getCCVisibility() throws Exception{
		return ICOSFCWrapper.getCurrent().getVisibility();
	}

	public String getCCWeatherDescription() throws Exception{
		return ICOSFCWrapper.getCurrent().getWeatherDesc();
	}
	
	public String getCCWinddir16Point() throws Exception{
		return ICOSFCWrapper.getCurrent().getWinddir16Point();
	}
	
	public String getCCWinddirDegree() throws Exception{
		return ICOSFCWrapper.getCurrent().getWinddirDegree();
	}
	
	public String getCCWindspeedKmph() throws Exception{
		return ICOSFCWrapper.getCurrent().getWindspeedKmph();
	}

	public String getCCWindspeedMiles() throws Exception{
		return ICOSFCWrapper.getCurrent().getWindspeedMiles();
	}

	
	/**
	 * English gives month name, day and year; other languages give day, month name and year. Both
	 * then add two spaces and the time part.
	 */
	public String getCCLocalObsDateTime() throws Exception{
		
		String locObsDT = ICOSFCWrapper.getCurrent().getLocalObsDateTime();
		if (locale.getLanguage().equals("en")) {
			// The observation string must be at least 19 characters, with the year at 0-3, the month
			// at 5-6, the day at 8-9 and the time at 11-18, or substring throws.
			return getCurrMonth(locObsDT) + "-"+ locObsDT.substring(8, 10)+"-" +locObsDT.substring(0, 4)+"  "+locObsDT.substring(11, 19);
		}
		else
		{
			return locObsDT.substring(8, 10)+"-"+getCurrMonth(locObsDT)   +"-" +locObsDT.substring(0, 4)+"  "+locObsDT.substring(11, 19);
		}
		
	}
	
	/**
	 * index selects a day in getWeathers(), so it must be below that list's size or get throws.
	 */
	public String FCDate(int index) throws Exception{
			
		String mDate  = ICOSFCWrapper.getWeathers().get(index).getDate();
		if (locale.getLanguage().startsWith("en")) {
			// Characters 8-9 of the forecast date are the day; the month name comes from its month.
			return     getCurrMonth(mDate) + " "+ mDate.substring(8, 10);
		}
		else{
			return     mDate.substring(8, 10)+ " "+ getCurrMonth(mDate) ;
		}
	}
	
	/**
	 * The FC getters return the raw strings of the forecast day at the same index that FCDate
	 * uses.
	 */
	public String FCTempMaxCelsius(int index) throws Exception{
		return ICOSFCWrapper.getWeathers().get(index).getTempMaxC();
	}

	public String FCTempMinCelsius(int index) throws Exception{
		return ICOSFCWrapper.getWeathers().get(index).getTempMinC();
	}
	
	public String FCTempMaxFahrenheit(int index) throws Exception{
		return ICOSFCWrapper.getWeathers().get(index).getTempMaxF();
	}
	
	public String FCTempMinFahrenheit(int index) throws Exception{
		return ICOSFCWrapper.getWeathers().get(index).getTempMinF();
	}
	
	
	public String FCWindspeedMiles(int index) throws Exception{
		return ICOSFCWrapper.getWeathers().get(index).getWindspeedMiles();
	}
	
	public String FCWindspeedKmph(int index) throws Exception{
		return ICOSFCWrapper.getWeathers().get(index).getWindspeedKmph();
	}
	
	public String FCWinddirection(int index) throws Exception{
		return ICOSFCWrapper.getWeathers().get(index).getWinddirection();
	}
	
	public String FCWinddir16Point(int index) throws Exception{
		return ICOSFCWrapper.getWeathers().get(index).getWinddir16Point();
	}

	public String FCWinddirDegree(int index) throws Exception{
		return ICOSFCWrapper.getWeathers().get(index).getWinddirDegree();
	}

	public String FCWeatherDesc(int index) throws Exception{
		return ICOSFCWrapper.getWeathers().get(index).getWeatherDesc();
	}
		
	public String FCPrecipitationMM(int index) throws Exception{
		return ICOSFCWrapper.getWeathers().get(index).getPrecipMM();
	}

	 /**
	  * The file name must exist under weathericon in the assets, or open throws an IOException.
	  */
	 public Bitmap FCIcon(int index) throws Exception{
		   String FCIcon = ICOSFCWrapper.getWeathers().get(index).getWeatherIconUrl().substring(Addres.length());
		   return  getBitmapFromAsset("weathericon/"+ FCIcon);
				
	  }
	 
	 public Bitmap getCCIcon() throws Exception{
		 String CCIcon = ICOSFCWrapper.getCurrent().getWeatherIconUrl().substring(Addres.length());
		 return getBitmapFromAsset("weathericon/" + CCIcon);
		 
	 }
	
	public String getCurrentDate(){
		Date now = new Date();
		String sfullDf = DateFormat.getDateInstance(DateFormat.LONG).format(now);
		// For other languages the day is its leading digits; the letter after the separator is
		// capitalised.
		int d = new SimpleDateFormat("d").format(now).length();
		// For other languages the character at index d, right after the day, is skipped. For
		// example, on the 15th, d is 2, so a long form starting "15 m" becomes "15 - M" followed
		// by the rest.
		return (locale.getLanguage().startsWith("en"))?sfullDf:sfullDf.substring(0, d)+" - "+ sfullDf.substring(d + 1, d + 2).toUpperCase() + sfullDf.substring(d + 2, sfullDf.length());
	}
	
	
	public String getCurrentTime(){
		Calendar c = Calendar.getInstance();
		// A 24-hour clock followed by a marker; markers that end in "m." or "p.", as some locales
		// give, become AM or PM, and every match of that text is replaced.
		SimpleDateFormat df = new SimpleDateFormat("HH.mm aa");
		String formattedDate = df.format(c.getTime());
		return formattedDate.endsWith("m.")?formattedDate.replace("m.", "AM"):formattedDate.endsWith("p.")?formattedDate.replace("p.", "PM"):formattedDate;
	}

	private String getCurrMonth(String date) throws Exception // Return the Month of a "yyyy-MM-dd" date
	{

		DateFormat formatter = new SimpleDateFormat("MMM", locale);
		// parse reads only the leading yyyy-MM-dd part, so a trailing time, as in the observation
		// string, is ignored.
		Date currentdate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
		String mCurrMonth = formatter.format(currentdate);
		// The short month name in locale gets its first letter upper-cased.
		return mCurrMonth.substring(0, 1).toUpperCase() + mCurrMonth.substring(1, mCurrMonth.length());
	}

	public static String Full5DayName(int day) // Return the Name of
														// the Day by
														// specifying
														// the number ( 1
														// for first day;
														// 2 for second
														// and so on ),
														// in full format
														// ( e.g.
														// Monday )
	{
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("d");
		String fd = sdf.format(c.getTime());
		// Goes back to day 0 of this month, the last day of the one before, so that adding today's
		// day of the month gives today and day 1 is today.
		c.set(Calendar.DAY_OF_MONTH, 0);
		// On the 10th, day 3 adds 10 + 2 to the last day of the previous month, landing two days
		// after today. Adding to DAY_OF_WEEK moves whole days and crosses month ends as needed.
		c.add(Calendar.DAY_OF_WEEK, Integer.parseInt(fd) + (day - 1));
		 // %tA is the full weekday name in the default locale, not in the locale field.
		 return String.format("%tA", c).substring(0, 1).toUpperCase() + String.format("%tA", c).substring(1, String.format("%tA", c).length());
	}

	public static String Short5DayName(int day) // Return the Name of
														// the Day by
														// specifying
														// the number ( 1
														// for first day;
														// 2 for second
														// and so on ),
														// in short format
														// ( e.g. Mon )
	{
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("d");
		String fd = sdf.format(c.getTime());

		// Same reference point as in Full5DayName, so both methods give matching names for
		// the same argument.
		c.set(Calendar.DAY_OF_MONTH, 0);
		c.add(Calendar.DAY_OF_WEEK, Integer.parseInt(fd) + (day - 1));

		// %ta is the short weekday name in the default locale.
		return String.format("%ta", c).substring(0, 1).toUpperCase() + String.format("%ta", c).substring(1, String.format("%ta", c).length());
	}

	   /**
	    * Lets the app call String.format with exactly two arguments.
	    */
	   public static String StringFormat(String format, Object first, Object second) {
		   return String.format(format, first, second);
		}
	   
	   /**
	    * try-with-resources closes the asset stream after decoding; decodeStream returns null if
	    * the data is not an image.
	    */
	   private Bitmap getBitmapFromAsset(String strName) throws IOException
	    {
	        AssetManager assetManager = ICOS_BA.context.getAssets();
	        try (InputStream istr = assetManager.open(strName)) {
	        return BitmapFactory.decodeStream(istr);
	        }
	    }
	   
	public static double getVersion()
		   {
			  return 2.04;
		   
		   }

	   /**
	    * Like the setters after it, this only restyles lv and throws first if Initialize has not
	    * run.
	    */
	   public void setBackgroundColor(int color){
			 if (!isInitialized)
			 {
			  throw (new NullPointerException("\n\nYou Should Initialize The Object Before!!!\n\nICOSWorldForecast library v2.04 - Mario Rossi\n"));
		
			 }
			 lv.setBackgroundColor(color);
			 
			}
	   
	   public void setBackGroundImage(Bitmap  bitmap){
			 if (!isInitialized)
			 {
			  throw (new NullPointerException("\n\nYou Should Initialize The Object Before!!!\n\nICOSWorldForecast library v2.04 - Mario Rossi\n"));
		
			 }
		
			 lv.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}

	     public void setBackGround(Drawable drawable){
			if (!isInitialized)
			{
			 throw (new NullPointerException("\n\nYou Should Initialize The Object Before!!!\n\nICOSWorldForecast library v2.04 - Mario Rossi\n"));
		
			}	
		
			lv.setBackground(drawable);
		}
	   
	   public void setVerticalScrollBarEnabled(boolean enabled){
			 if (!isInitialized)
			 {
			  throw (new NullPointerException("\n\nYou Should Initialize The Object Before!!!\n\nICOSWorldForecast library v2.04 - Mario Rossi\n"));
		
			 }
		
			 lv.setVerticalScrollBarEnabled(enabled);
			}
	   
	   public void setFastScrollEnabled(boolean enabled){
			 if (!isInitialized)
			 {
			  throw (new NullPointerException("\n\nYou Should Initialize The Object Before!!!\n\nICOSWorldForecast library v2.04 - Mario Rossi\n"));
		
			 }
		
			 lv.setFastScrollEnabled(enabled);
			}
	   
	   public void setScrollingBackgroundColor(int Color){
			 if (!isInitialized)
			 {
			  throw (new NullPointerException("\n\nYou Should Initialize The Object Before!!!\n\nICOSWorldForecast library v2.04 - Mario Rossi\n"));
		
			 }
		
			lv.setCacheColorHint(Color); // Set the scrolling cache background color
			}
	   
}
