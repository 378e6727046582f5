package com.torlenex.android.compass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Computes one day's sunrise and sunset instants for a location. It tests each hour for the Sun
 * crossing the 90.833 degree zenith and fits a parabola to place the minute.
 */
public class SunTimesCalculator {
	
	 private double latitude;			
	 private double longitude;
	 private double utcOffset;			//utc offset for current time zone (in hours)
	 private Date date;
	 
	 /*
	  * Sunrise and sunset dates, in GMT
	  */
	 private Date riseDate;
	 private Date setDate;
	 private SimpleDateFormat dateTimeFormat;
	 private boolean riseFound = false;
	 private boolean setFound = false;
	 private boolean sunsetPending = false;
	 private boolean sunrisePending = false;
	 private boolean seekRise = false;			//true if the sun rises within the current hour
	 private boolean seekSet = false;			//true if the sun sets within the current hour
	 private boolean gregorianCalendar = false;
	 private TimeZone utc = TimeZone.getTimeZone("GMT"); //GMT time zone
	 
	 //formats for reading the date parts
	 private SimpleDateFormat yearFormat;
	 private SimpleDateFormat monthFormat;
	 private SimpleDateFormat dayFormat;
	 private int year;					//4 yr. year
	 private int month;
	 private int day;
	 private int monthSign;
	 
	 
	 private double zenith;
	 private double sinlat;
	 private double coslat;
	 private double centuriesSinceEpoch;
	 private double monthDistance;
	 private double julianDay;
	 private double julianCorrection;
	 private double absoluteDayOffset;
	 private double hourAngleAnchor;
	 private double hourAngleCurrent;
	 private double hourAngleMean;
	 private double rightAscensionAnchor;
	 private double rightAscensionStart = 0;
	 private double rightAscensionEnd = 0;
	 private double rightAscensionSample;
	 private double rightAscensionCurrent;
	 private double sunDeclinationAnchor;
	 private double sunDeclinationStart = 0;
	 private double sunDeclinationEnd = 0;
	 private double meanDeclination;
	 private double sunDeclinationCurrent;
	 private double declinationSample;
	 private double hourValue;	//24 hr cycle
	 private double altitudeStart;
	 private double altitudeMid;
	 private double altitudeEnd;
	 private double riseHour;
	 private double setHour;
	 private double riseMinute;
	 private double setMinute;	
	 private double dayFraction;
	 private double rightAscensionStep;	//RA -> Right Ascension
	 private double declinationStep;
	 private double siderealStart;	//sidereal time - Greenwich star time
	 private double siderealTime;
	 private double siderealRate;
	 private double siderealTimeEnd;
	 private int dayNumber;
	 private int hourIndex;

	 
	 /**
	  * lat and lon are in degrees and offset in hours. All work runs here, and results are read
	  * through getSunrise and getSunset.
	  */
	 SunTimesCalculator(double lat, double lon, Date date, double offset) {
		 
		 super();
		 
		 this.latitude = lat;
		 this.longitude = lon;
		 this.date = date;
		 this.utcOffset = offset;
		 computeSunTimes();
	 }
	 
	 
	 private void computeSunTimes() {
		 
		 try {
			 
			// Date parts are read in GMT, so the day used is the GMT calendar day of date. Near
			// midnight this can differ from the local day.
			yearFormat = new SimpleDateFormat("yyyy");
			yearFormat.setLenient(false);
			yearFormat.setTimeZone(utc);
			 
			monthFormat = new SimpleDateFormat("M");
			monthFormat.setLenient(false);
			monthFormat.setTimeZone(utc);
			 
			dayFormat = new SimpleDateFormat("d");
			dayFormat.setLenient(false);
			dayFormat.setTimeZone(utc);
			 
			year = Integer.parseInt(yearFormat.format(date));	//set year, month, and day, and set offset
			month = Integer.parseInt(monthFormat.format(date));
			day = Integer.parseInt(dayFormat.format(date));
			// Becomes a day fraction with the sign flipped: an offset of +2 hours becomes -0.0833.
			utcOffset = -(utcOffset/24d);
			// Degrees become fractions of a rotation: -90 becomes -0.25.
			longitude = longitude/360d;	
			
			
			//check if date is Gregorian (for YYYY > 1582)
			if (year >= 1583) {
				gregorianCalendar = true;
			}
			
			
			/*
			 * Determine Julian day number
			 */		
			julianDay = -Math.floor((Math.floor((month + 9d)/12d) + year) * 7d / 4d) + Math.floor(month * 275d / 9d) + day + 1721027d;
			julianDay += (367d * year);
			 
			if (gregorianCalendar == true) {	//does NOT adjust for dates before Gregorian calendar reform (1582).
				
				if ( (month - 9d) < 0 ) {
					monthSign = -1;
				} else {
					monthSign = 1;
				}
				monthDistance = Math.abs(month - 9d);
				julianCorrection = -Math.floor((Math.floor(Math.floor(year + monthSign * Math.floor(monthDistance/7d)) / 100d) + 1d) * 0.75d);
				julianDay = julianDay + julianCorrection + 2d;
				
			}
			dayNumber = (int) julianDay - 1;		 
			// Days relative to Julian day 2451545, shifted by half a day.
			absoluteDayOffset = dayNumber - 2451545d + 0.5d;		
			centuriesSinceEpoch = absoluteDayOffset/36525d + 1d;						
			
			
			/*
			 * Greenwich sidereal time at the start of the day, as a fraction of a rotation, then in radians
			 */
			siderealStart = (absoluteDayOffset * 8640184.813d / 36525d + 24110.5d + utcOffset * 86636.6d + longitude * 86400d) / 86400d;  //convert into # rotations
			// Keeps only the fractional rotation, so siderealStart ends in [0, 2π).
			siderealStart = siderealStart - (Math.floor(siderealStart));
			siderealStart = siderealStart * 2 * Math.PI;
				
			// From here the offset counts from local midnight, so the two samples below fall at
			// the start of the local day and of the next one.
			absoluteDayOffset += utcOffset;
			
			
			/*
			 * Compute approx Sun coordinates at the start of this day and of the next one
			 */
			for (hourIndex=0; hourIndex<=1; hourIndex++) {
				
				/*
				 * Mean longitude and mean anomaly, converted from phase to radians
				 */
				double sunLongitudeMean = (0.779072d + 0.00273790931d*absoluteDayOffset);  //in phase
				sunLongitudeMean = 2 * Math.PI * (sunLongitudeMean - Math.floor(sunLongitudeMean));
				double sunAnomaly = 0.993126d + 0.0027377785d*absoluteDayOffset;
				sunAnomaly = 2 * Math.PI * (sunAnomaly - Math.floor(sunAnomaly));
			
			
				/*
				 * Periodic terms giving the Sun's right ascension and declination
				 */
				
				
				double sunLongitudeWave = Math.sin(sunLongitudeMean) * 0.39785d
										- Math.sin(sunLongitudeMean - sunAnomaly) * 0.01d
										+ Math.sin(sunLongitudeMean + sunAnomaly) * 0.00333
										- Math.sin(sunLongitudeMean) * 0.00021d
										* centuriesSinceEpoch;
				
				
				 
				double waveAmp = 1d - Math.cos(sunAnomaly) * 0.03349d 
									- Math.cos(sunLongitudeMean * 2d) * 0.00014d
									+ Math.cos(sunLongitudeMean) * 0.00008d;
				
	
				double longitudeCorrection = -0.00010d
											- Math.sin(sunLongitudeMean * 2d) * 0.04129d
											+ Math.sin(sunAnomaly) * 0.03211d
											- Math.sin(sunLongitudeMean * 2d - sunAnomaly) * 0.00104d
											- Math.sin(sunLongitudeMean * 2d + sunAnomaly) * 0.00035d 
											- Math.sin(sunAnomaly) * 0.00008d
											* (centuriesSinceEpoch);
				
				longitudeCorrection = longitudeCorrection/Math.sqrt(waveAmp - sunLongitudeWave*sunLongitudeWave);
				
				rightAscensionSample = sunLongitudeMean + Math.atan(longitudeCorrection / Math.sqrt(1-longitudeCorrection*longitudeCorrection));
				
				sunLongitudeWave = sunLongitudeWave/Math.sqrt(waveAmp);
				
				declinationSample = Math.atan(sunLongitudeWave / Math.sqrt(1-sunLongitudeWave*sunLongitudeWave));
				 			 
				if (hourIndex == 0) {
								
					rightAscensionStart = rightAscensionSample;
					sunDeclinationStart = declinationSample;
				
				}		
				else {
			
					rightAscensionEnd = rightAscensionSample;
					sunDeclinationEnd = declinationSample;
					
				}
				// Advances one day so the second pass samples the next day's start.
				absoluteDayOffset++;
				
			}
		 	
		 
		 //compensate for 24h discontinuities
		 if (rightAscensionEnd < rightAscensionStart) {
			 // Right ascension wraps at 2π. Adding a turn keeps the hourly interpolation moving
			 // forward instead of sweeping back through the circle.
			 rightAscensionEnd += (2*Math.PI);		 
		 }		 

		 									 	
		 
		 /*
		 * Check each hour of the day for a horizon crossing of the Sun
		 * (its time is found by fitting a parabola through three altitudes)
		 */
		 
		 zenith = 1.5853349194640092;		//90.833 degrees in radians
		 sinlat = Math.sin(latitude * Math.PI / 180d);
		 coslat = Math.cos(latitude * Math.PI / 180d);
		 rightAscensionAnchor = rightAscensionStart;
		 sunDeclinationAnchor = sunDeclinationStart;
		 rightAscensionStep = rightAscensionEnd - rightAscensionStart;		//Sun's motion in right ascension over the day
		 declinationStep = sunDeclinationEnd - sunDeclinationStart;
		 
		 // Earth's rotation in radians per sidereal-rate hour: 2π × 1.0027379 / 24 ≈ 0.2625.
		 siderealRate = 0.26251616834300473;
		 // 99 only marks "unset". The getters rely on riseFound and setFound instead.
		 riseHour = 99;
		 setHour = 99;
		 riseMinute = 99;
		 setMinute = 99;
		 altitudeStart = 0;
		 altitudeEnd = 0;
		  		 
		 for (this.hourIndex = 0; hourIndex < 24; hourIndex++) {
			 
			 hourValue = hourIndex;
			 // Interpolates the Sun to the end of this hour, while the anchor holds its position
			 // at the hour's start.
			 dayFraction = (hourValue + 1d) / 24d;
			
			 rightAscensionCurrent = (rightAscensionStart + rightAscensionStep * dayFraction);	//RA
			 sunDeclinationCurrent = (sunDeclinationStart + declinationStep * dayFraction);
			 
			 siderealTime = (siderealStart + siderealRate * hourValue);
			 siderealTimeEnd = siderealTime + siderealRate;
			 hourAngleAnchor = siderealTime - rightAscensionAnchor;
			 hourAngleCurrent = siderealTimeEnd - rightAscensionCurrent;
			 hourAngleMean = (hourAngleAnchor + hourAngleCurrent) /2d;
			 meanDeclination = (sunDeclinationAnchor + sunDeclinationCurrent) /2d;
			
		 
			 if (hourIndex == 0) {
				 // Subtracting cos(zenith) makes zero mean the Sun is exactly at 90.833 degrees
				 // and negative mean below it.
				 altitudeStart = sinlat * Math.sin(sunDeclinationAnchor) + coslat * Math.cos(sunDeclinationAnchor) * Math.cos(hourAngleAnchor) - Math.cos(zenith);
			 }
			 else {
				 // The previous hour's end altitude is reused as this hour's start.
				 altitudeStart = altitudeEnd;
			 }
			 altitudeEnd = sinlat * Math.sin(sunDeclinationCurrent) + coslat * Math.cos(sunDeclinationCurrent) * Math.cos(hourAngleCurrent) - Math.cos(zenith);
		 
			 // A crossing exists in this hour only where the altitude changes sign between its
			 // ends.
			 if ( (altitudeStart < 0 && altitudeEnd < 0) || (altitudeStart >= 0 && altitudeEnd >= 0) ) {
				 //no horizon crossing in this hour
			 }

			 else {
				 altitudeMid = sinlat * Math.sin(meanDeclination) + coslat * Math.cos(meanDeclination) * Math.cos(hourAngleMean) - Math.cos(zenith);
				 // Coefficients of a t² + b t + c through the altitudes at t = 0, 0.5 and 1 of the
				 // hour, with c = altitudeStart.
				 double quadA = 2 * altitudeEnd - 4 * altitudeMid + 2 * altitudeStart;  //Three Y-values for 'Parabola'
				 double quadB = 4 * altitudeMid - 3 * altitudeStart - altitudeEnd; 				 
				 double root = quadB * quadB - 4 * quadA * altitudeStart;
				 if (root < 0) {
			 
				 }
				 else {
				 
					 root = Math.sqrt(root);
					 seekRise = false;
					 seekSet = false;
					 
					 if (altitudeStart < 0 && altitudeEnd > 0) {
						 seekRise = true;
						 // A later crossing on the same day overwrites an earlier one, so only the
						 // last rise and the last set are kept.
						 riseFound = true;
					 }
					 if (altitudeStart > 0 && altitudeEnd < 0) {
						 seekSet = true;
						 setFound = true;
					 }
					 
					 double x = (root - quadB) /(2*quadA);
					 double y = (-root - quadB) /(2*quadA);
					 
					 // The root inside the hour is wanted. If x falls outside [0, 1], the other
					 // root is used.
					 if (x > 1 || x < 0) {
						 x = y;
					 }
					 if (seekRise) {
						 // Hour 6 with x = 0.4950 gives 6.4950 + 0.0083 = 6.5033, which is 6:30.
						 riseHour = Math.floor(hourValue + x + 0.008333333333333333);		//round to the nearest minute
						 riseMinute = Math.floor((hourValue + x + 0.008333333333333333 - riseHour) * 60d);
					 }
					 if (seekSet) {
						 setHour = Math.floor(hourValue + x + 0.008333333333333333);		//round to the nearest minute
						 setMinute = Math.floor((hourValue + x + 0.008333333333333333 - setHour) * 60d);
					 }
				}	 
			 
			}	
			 rightAscensionAnchor = rightAscensionCurrent;
			 sunDeclinationAnchor = sunDeclinationCurrent;
			
		 }	
			 	
		 
		 // With no crossing all day, the Sun stayed on one side of the horizon. The last hour's
		 // altitude shows which side.
		 if (!riseFound && !setFound) {
			 if (altitudeEnd < 0) {		//check if sun was still below horizon at midnight (sun didn't rise this day)
				 sunrisePending = true;
			 }
			 else {
				 sunsetPending = true;	//check if sun was still above horizon at midnight (sun didn't set this day)
			 }
		 }
		 dateTimeFormat = new SimpleDateFormat("d M yyyy HH:mm z");
		 
		 if (riseFound == true) {
			 
			 // The parts are written out and parsed back as GMT to get the instant.
			 riseDate = dateTimeFormat.parse(day + " " + month + " " + year + " " + ((int) riseHour) + ":" + ((int) riseMinute) + " " + "GMT");  //Date from UTC string (including day)
		 }
		 
		 if (setFound == true) {
			 
			 setDate = dateTimeFormat.parse(day + " " + month + " " + year + " " + ((int) setHour) + ":" + ((int) setMinute) + " " + "GMT");
		 }
		 
		 
		} catch (ParseException e) {
			
			 System.out.println("\nCannot parse date");
			 System.out.println(e);
			 // A parse failure ends the whole process, not just this calculation.
			 System.exit(1);
		}
		 		 		 		 
	}	//end computeSunTimes()
	
	
	
	/**
	 * Returns null when no rise was found that day, as when the Sun stays below the horizon.
	 */
	public Date getSunrise() {
		
		if (riseFound == true) {
			return riseDate;
		}
		return null;
	}	
	
	
	/**
	 * Returns null when no set was found that day.
	 */
	public Date getSunset() {
		
		if (setFound == true) {
			return setDate;
		}
		return null;
	}
}
