/*
 * Holds one city's weather snapshot and provides static helpers that turn Fahrenheit, mph, mile
 * and inch values into display strings and format clock times. Other code fills in the public
 * instance fields; the constructor only creates empty placeholders. The clock formatters record
 * through checkAMorPM whether the last formatted hour was morning, and getFormattedAMorPM reads
 * that shared static flag, so it must be called after a clock formatter to reflect that time.
 */
package model;

import java.util.ArrayList;
import java.util.Calendar;

public class WeatherData {

	public boolean dataLoaded = false;

	public City city;
	
	public CurrentForecast currentForecast;
	
	public ArrayList<Forecast> dailyForecast;
	
	public ArrayList<Forecast> hourlyForecast;
	
	public ThreeHourlyForecast threeHourlyForecast;
	
	public Forecast forecast;
	
	public TimeZone timeZone;
	
	public boolean errorInLoading;
	
	/**
	 * Set by checkAMorPM from the hour last formatted and read by getFormattedAMorPM; being
	 * static, it is one value shared by every instance.
	 */
	private static boolean AM;
	
	private static String AMorPM;
	
	private static Calendar calendar;
	
	public WeatherData(){
		city = new City();
		currentForecast = new CurrentForecast();
		dailyForecast = new ArrayList<Forecast>();
		// Pre-fills seven daily and 24 hourly entries, so both lists have those sizes before any
		// data arrives.
		for(int i= 0; i< 7; i++){
			dailyForecast.add(new DailyForecast());
		}
		hourlyForecast = new ArrayList<Forecast>();
		for(int i=0; i< 24; i++){
			hourlyForecast.add(new HourlyForecast());
		}
		threeHourlyForecast = new ThreeHourlyForecast();
		forecast = new Forecast();
		timeZone = new TimeZone();
		// Static, so each new instance resets it; it is taken once here and does not tick.
		calendar = Calendar.getInstance();
		AMorPM = "";
		errorInLoading = false;
	}
		
	@Override
	public boolean equals(Object object){
		boolean equal = false;
		
		if (object == null)
			return false;
		else if (object == this)
			return true;
		else
			try {
				if(!(object instanceof WeatherData))
					return false;
				
				WeatherData wd = (WeatherData) object;
				
				equal =	wd.city.equals(this.city) &&
						wd.currentForecast.equals(this.currentForecast) &&
						wd.threeHourlyForecast.equals(this.threeHourlyForecast) &&
						wd.forecast.equals(this.forecast);
				
				if(equal){
					int i;
					// Indexing wd's lists by this list's size throws if wd's list is shorter,
					// which the catch turns into false.
					for(i = 0; i < this.dailyForecast.size(); i++){
						if(!wd.dailyForecast.get(i).equals(this.dailyForecast.get(i)))
							return false;
					}
					for(i = 0; i < this.hourlyForecast.size(); i++){
						if(!wd.hourlyForecast.get(i).equals(this.hourlyForecast.get(i)))
							return false;
					}
				} else
					return false;
				
			} catch (Exception e) {
				return false;
			}
		
		return true;
	}
	
	/**
	 * Input is taken as Fahrenheit; unit "c" (any case) converts, anything else keeps Fahrenheit.
	 * Example: 212 with "c" gives (212-32)*5/9 = 100, so "100 °C", or "100°" when addUnit is
	 * false.
	 */
	public static String getFormatedTempreature(String tempreatureUnit, float tempreature, boolean addUnit) {
		String temp;

		if (tempreatureUnit.equalsIgnoreCase("c")) {
			float cel = (float) ((tempreature - 32.0) * (5.0 / 9.0));
			if (addUnit)
				temp = String.valueOf(Math.round(cel))+" \u00b0C";
			else
				temp = String.valueOf(Math.round(cel))+"\u00b0";

		} else {
			if (addUnit)
				temp = String.valueOf(Math.round(tempreature))+" \u00b0F";
			else
				temp = String.valueOf(Math.round(tempreature))+"\u00b0";
		}

		return temp;
	}
	
	public static String getFormatedSpeed(String speedUnit, float speed) {
		String s;
		if (speedUnit.equalsIgnoreCase("k")) {
			// Example: 10 mph times 1.609344 is 16.09, rounded to "16 kmph".
			s = String.valueOf(Math.round((float) (speed*1.609344))) + " kmph";
		} else {
			s = String.valueOf(Math.round(speed)) + " mph";
		}
		return s;
	}
	
	/**
	 * Uses the same mile-to-kilometre factor as speed; any unit other than "k" keeps miles.
	 */
	public static String getFormatedDistance(String distanceUnit, float distance) {
		String d;
		if (distanceUnit.equalsIgnoreCase("k")) {
			d = String.valueOf(Math.round((float) (distance*1.609344))) + " km";
		} else {
			d = String.valueOf(Math.round(distance)) + " mi";
		}
		return d;
	}
	
	public static String getFormatedPresure(String presureUnit, float presure) {
		String p;
		// Unit "c" turns inches of mercury into millibars: 30 in times 33.86 is 1015.8, shown as
		// "1016 mb".
		if (presureUnit.equalsIgnoreCase("c")) {
			p = String.valueOf(Math.round((float) (presure*33.86))) + " mb";
		} else {
			p = String.valueOf(Math.round(presure)) + " in";
		}
		return p;
	}
	
	/**
	 * timeZone is an offset in minutes added to the current GMT time when cityTime is true;
	 * otherwise the local system clock is used and the offset is ignored.
	 */
	public static String getFormattedClock(int timeZone, boolean is24HoursFormat, boolean cityTime){
		String finalClock = "";
		int shiftMinutes = timeZone;
		int finalHours = 0;
		int finalMinutes = 0;
		
		Calendar gmtCalendar = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		Calendar currentCalendar = Calendar.getInstance();
		
		if(cityTime){
			int minutes =  gmtCalendar.get(Calendar.MINUTE);
			int hours = gmtCalendar.get(Calendar.HOUR_OF_DAY);
			// Minutes since GMT midnight, then shifted. Example: 23:30 GMT is 1410, plus 90 gives
			// 1500, floorDiv 25 and floorMod 0, and the 24-hour wrap below turns it into 01:00.
			minutes = minutes + (hours*60);
			
			minutes = minutes + shiftMinutes;
			
			// floorDiv and floorMod round toward negative infinity, so 00:30 GMT with a -60 shift
			// gives -30, which becomes hour -1 and minute 30, then hour 23 after 24 is added.
			finalHours = Math.floorDiv(minutes, 60);
			finalMinutes = Math.floorMod(minutes, 60);
			if(finalHours < 0)
				finalHours = finalHours + 24;
			if(finalMinutes < 0)
				finalMinutes = finalMinutes + 60;
			
			if(finalHours >= 24)
				finalHours = finalHours - 24;
			if(finalMinutes >= 60)
				finalMinutes = finalMinutes - 60;
			
		}else if(!cityTime){
			finalHours =  currentCalendar.get(Calendar.HOUR_OF_DAY);
			finalMinutes = currentCalendar.get(Calendar.MINUTE);
			if(finalHours == 24)
				finalHours = finalHours - 24;
		}
		
		// Runs before the 12-hour conversion below changes finalHours to 1 through 11, so the AM
		// flag is computed on the 0 to 23 hour.
		checkAMorPM(finalHours);
		String currentMinutesString = "";
		if(finalMinutes >= 0 && finalMinutes < 10){
			currentMinutesString = "0" + finalMinutes;
		}else{
			currentMinutesString = "" + finalMinutes;
		}
		if(is24HoursFormat){
			if(finalHours < 10){
				finalClock = "0" + finalHours + ":" + currentMinutesString ;
			}else{
				finalClock = finalHours + ":" + currentMinutesString ;
			}
		}else{
			// Noon stays "12" and midnight shows as "12", neither zero-padded.
			if(finalHours == 12){
				finalClock = finalHours + ":" + currentMinutesString ;
			}
			if(finalHours == 0){
				finalClock = "12" + ":" + currentMinutesString ;
			}
			// Afternoon hours drop by 12 and then fall into the next check, which pads them, so
			// 15:05 becomes "03:05".
			if(finalHours > 12 && finalHours <= 24){
				finalHours = finalHours - 12;
				finalClock = finalHours + ":" + currentMinutesString ;
			}
			if(finalHours > 0 && finalHours < 12){
				if(finalHours < 10){
					finalClock = "0" + finalHours + ":" + currentMinutesString ;
				}else{
					finalClock = finalHours + ":" + currentMinutesString ;
				}
			}
		}		
		return finalClock;
	}
	
	/**
	 * Formats the local system time the same way getFormattedClock does when cityTime is false,
	 * and also updates the shared AM flag.
	 */
	public static String getFormattedSystemTime(boolean is24HoursFormat){
		String finalClock = "";
		Calendar calendar = Calendar.getInstance();
		int currentMinutes =  calendar.get(Calendar.MINUTE);
		int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
		String currentMinutesString = "";
		if(currentMinutes >= 0 && currentMinutes < 10){
			currentMinutesString = "0" + currentMinutes;
		}else{
			currentMinutesString = "" + currentMinutes;
		}
		if(currentHours == 24)
			currentHours = currentHours - 24;
		checkAMorPM(currentHours);
		if(is24HoursFormat){
			if(currentHours < 10){
				finalClock = "0" + currentHours + ":" + currentMinutesString ;
			}else{
				finalClock = currentHours + ":" + currentMinutesString ;
			}
		}else{
			if(currentHours == 12){
				finalClock = currentHours + ":" + currentMinutesString ;
			}
			if(currentHours == 0){
				finalClock = "12" + ":" + currentMinutesString ;
			}
			if(currentHours > 12 && currentHours <= 24){
				currentHours = currentHours - 12;
				finalClock = currentHours + ":" + currentMinutesString ;
			}
			if(currentHours > 0 && currentHours < 12){
				if(currentHours < 10){
					finalClock = "0" + currentHours + ":" + currentMinutesString ;
				}else{
					finalClock = currentHours + ":" + currentMinutesString ;
				}
			}
		}		
		return finalClock;
	}
	
	/**
	 * Hours 12 to 23 mean PM; anything below 12 or at least 24 counts as AM.
	 */
	private static boolean checkAMorPM(int hours){
		if(hours >= 12 && hours < 24){
			AM = false;
		}if(hours < 12 || hours >= 24){
			AM = true;
		}
		
		return AM;
	}
	
	/**
	 * Reads the flag left by the last clock formatting call and stores the result in the static
	 * AMorPM; in 24-hour mode it returns a single space.
	 */
	public static String getFormattedAMorPM(boolean type24Hours){
		if(!type24Hours){
			if(AM){
				AMorPM = "AM";
			}else{
				AMorPM = "PM";
			}
		}else if(type24Hours){
			AMorPM = " ";
		}
		
		return AMorPM;
	}
	
	/**
	 * Builds a whole-hour label for hours 0 to 23: in 12-hour mode 0 gives "12:00 AM", 9 gives
	 * "09:00 AM", 12 gives "12:00 PM" and 15 gives "03:00 PM"; in 24-hour mode 7 gives "07:00".
	 */
	public static String getFormatedHour(boolean time24Hour, int hour){
		String h = "";
		if(time24Hour){
			if(hour < 10)
				h = "0" + hour;
			else
				h = hour + "";
		}else{
			if(hour == 0 )
				h = "12";
			else if(hour <= 12){
				h = hour + "";
				if(hour < 10)
					h = "0" + h;
			}else{
				h = (hour - 12) + "";
				if((hour-12) < 10)
					h = "0" + h;
			}
		}
		h = h + ":00";
		if(!time24Hour){
			if(hour < 12){
				h = h + " AM";
			}else{
				h = h + " PM";
			}
		}
		return h;
	}
	
}
