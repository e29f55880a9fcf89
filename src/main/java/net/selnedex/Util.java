package net.selnedex;

import java.util.Calendar;
import java.util.Date;

/**
 * Util functions
 */
public class Util {

	public static float MPS_to_KMH = 3.6f;

	public static float MPS_to_MPH = 2.23694f;

	public static float MPS_to_KNOTS = 1.943844f;

	public static float MPH_to_KMH = 1.609344f;

	public static float KMH_to_MPH = 0.621371f;

	public static float KNOTS_to_MPS = 0.514444f;

	public static float M_to_MI = 0.000621371f;

	public static float M_to_NM = 0.000539937f;

	public static float M_to_FT = 3.28084f;

	/**
	 * Format distance to human readable form
	 * @param meters
	 * @return
	 */
	public static String formatDistance(float meters) {
		// Unit code 0 is metric, 1 imperial and 2 nautical. Any other value falls back to the same
		// metric output as code 0.
		if (HotSpotNavigatorMIDlet.getInstance()
				.getMeasurementUnits() == 0) { // metric
			if (meters < 10000) {// 10km+ -> 12km
				// Below 1000 m the result is whole meters. Up to 10 km it has one truncated
				// decimal, e.g. 2471 m gives 2 + "." + 4 = "2.4 km".
				if (meters < 1000) { // 1000-0m -> 543m
					return String.valueOf((int) meters) + " m"; //$NON-NLS-1$
				} else {
					// 0-10km -> 2.4km
					return ((int) meters / 1000) + "." + ((int) (meters % 1000) / 100) + " km"; //$NON-NLS-1$
				}

			} else {
				return String.valueOf((int) meters / 1000) + " km"; //$NON-NLS-1$
			}
		} else if (HotSpotNavigatorMIDlet.getInstance()
				.getMeasurementUnits() == 1) { // imperial
			// 16093 m is just under 10 miles. Below it, one truncated decimal is shown, e.g. 5000
			// m is 3.1068 mi, giving "3.1 mi".
			if (meters < 16093) { // miles
				return ((int) (meters * M_to_MI)) + "." //$NON-NLS-1$
						+ ((int) ((meters * M_to_MI - ((int) (meters * M_to_MI))) * 10))
						+ " mi"; //$NON-NLS-1$
			} else {
				return String.valueOf((int) (meters * M_to_MI)) + " mi"; //$NON-NLS-1$
			}
		} else if (HotSpotNavigatorMIDlet.getInstance()
				.getMeasurementUnits() == 2) { // nautical
			// 18520 m is just under 10 nautical miles. Below it, one truncated decimal is shown,
			// as for miles.
			if (meters < 18520) { // nautical miles
				return ((int) (meters * M_to_NM)) + "." //$NON-NLS-1$
						+ ((int) ((meters * M_to_NM - ((int) (meters * M_to_NM))) * 10))
						+ " nm"; //$NON-NLS-1$
			} else {
				return String.valueOf((int) (meters * M_to_NM)) + " nm"; //$NON-NLS-1$
			}
		} else {
			if (meters < 10000) {// 10km+ -> 12km
				if (meters < 1000) { // 1000-0m -> 543m
					return String.valueOf((int) meters) + " m"; //$NON-NLS-1$
				} else {
					// 0-10km -> 2.4km
					return ((int) meters / 1000) + "." + ((int) (meters % 1000) / 100) + " km"; //$NON-NLS-1$
				}

			} else {
				return String.valueOf((int) meters / 1000) + " km"; //$NON-NLS-1$
			}
		}
	}

	/**
	 * Format timestamp in ms to human readable form
	 * @param time
	 * @return
	 */
	public static String formatTimestamp(long time) {
		// The device's default time zone applies. MONTH is zero-based, hence the +1. Output looks
		// like "2009.03.07 14:05:09".
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		StringBuffer sb = new StringBuffer();
		sb.append(cal.get(Calendar.YEAR)).append('.');
		int m = cal.get(Calendar.MONTH) + 1;
		sb.append(m < 10 ? "0" : "").append(m).append('.'); //$NON-NLS-1$ //$NON-NLS-2$
		m = cal.get(Calendar.DAY_OF_MONTH);
		sb.append(m < 10 ? "0" : "").append(m).append(' '); //$NON-NLS-1$ //$NON-NLS-2$
		m = cal.get(Calendar.HOUR_OF_DAY);
		sb.append(m < 10 ? "0" : "").append(m).append(':'); //$NON-NLS-1$ //$NON-NLS-2$
		m = cal.get(Calendar.MINUTE);
		sb.append(m < 10 ? "0" : "").append(m).append(':'); //$NON-NLS-1$ //$NON-NLS-2$
		m = cal.get(Calendar.SECOND);
		sb.append(m < 10 ? "0" : "").append(m); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}
	
	/**
	 * Format timestamp in ms to short human readable form
	 * @param time
	 * @return
	 */
	public static String formatShortTimestamp(long time) {
		// Same layout as formatTimestamp but without seconds, e.g. "2009.03.07 14:05".
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		StringBuffer sb = new StringBuffer();
		sb.append(cal.get(Calendar.YEAR)).append('.');
		int m = cal.get(Calendar.MONTH) + 1;
		sb.append(m < 10 ? "0" : "").append(m).append('.'); //$NON-NLS-1$ //$NON-NLS-2$
		m = cal.get(Calendar.DAY_OF_MONTH);
		sb.append(m < 10 ? "0" : "").append(m).append(' '); //$NON-NLS-1$ //$NON-NLS-2$
		m = cal.get(Calendar.HOUR_OF_DAY);
		sb.append(m < 10 ? "0" : "").append(m).append(':'); //$NON-NLS-1$ //$NON-NLS-2$
		m = cal.get(Calendar.MINUTE);
		sb.append(m < 10 ? "0" : "").append(m); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}

	/**
	 * Format time interval in ms to human readable form
	 * @param time
	 * @return
	 */
	public static String formatTimePeriod(long time) {
		// Hours are not wrapped at 24 and seconds are dropped, e.g. 90000000 ms gives "25:00".
		int hours = (int) (time / (3600 * 1000));
		int minuts = (int) ((time - hours * 3600 * 1000) / (60 * 1000));
		return hours
				+ ":" + (minuts < 10 ? "0" + minuts : "" + minuts); //$NON-NLS-1$ 
	}

	/**
	 * Format speed in m/s to human readable form
	 * @param speed
	 * @return
	 */
	public static String formatSpeed(float speed) {
		if (HotSpotNavigatorMIDlet.getInstance()
				.getMeasurementUnits() == 0) { // metric
			// Speeds are truncated toward zero, e.g. 10 m/s gives 36 km/h.
			return ((int) (MPS_to_KMH*speed)) + " km/h"; //$NON-NLS-1$
		} else if (HotSpotNavigatorMIDlet.getInstance()
				.getMeasurementUnits() == 1) { // imperial
			return ((int) (MPS_to_MPH*speed)) + " mph"; //$NON-NLS-1$
		} else if (HotSpotNavigatorMIDlet.getInstance()
				.getMeasurementUnits() == 2) { // nautical
			return ((int) (MPS_to_KNOTS*speed)) + " kn"; //$NON-NLS-1$
		} else {
			return ((int) (MPS_to_KMH*speed)) + " km/h"; //$NON-NLS-1$
		}
	}
	
	
	/**
	 * Altitude is in meters. Only imperial converts it; nautical and every other code print
	 * meters.
	 */
	public static String formatAltitude(int altitude) {
		if (HotSpotNavigatorMIDlet.getInstance()
				.getMeasurementUnits() == 1) { // imperial
			return ((int) (M_to_FT*altitude)) + " ft"; //$NON-NLS-1$
		} else {
			return altitude + " m"; //$NON-NLS-1$
		}
	}

	/**
	 * Format latitude double to human readable extened form
	 * @param latitude
	 * @return
	 */
	public static String formatLatitude(double latitude) {
		// A latitude of exactly 0 gets 'S' because the test is strictly greater than zero.
		char letter = (latitude > 0 ? 'N' : 'S');
		double lat = Math.abs(latitude);
		int intpart = (int) lat;
		// Five decimals are truncated, not rounded, then left-padded to five digits, e.g.
		// fractpart 42 prints as "00042".
		int fractpart = (int) ((lat - intpart) * 100000);
		String leadingZeros = "";
		if (fractpart < 10) {
			leadingZeros = "0000";
		} else if (fractpart < 100) {
			leadingZeros = "000";
		} else if (fractpart < 1000) {
			leadingZeros = "00";
		} else if (fractpart < 10000) {
			leadingZeros = "0";
		}
		return letter + " " + intpart + "." + leadingZeros + fractpart;
	}

	/**
	 * Format longitude double to human readable form
	 * @param longitude
	 * @return
	 */
	public static String formatLongitude(double longitude) {
		// Same scheme as formatLatitude. A longitude of exactly 0 gets 'W'.
		char letter = (longitude > 0 ? 'E' : 'W');
		double longt = Math.abs(longitude);
		int intpart = (int) longt;
		int fractpart = (int) ((longt - intpart) * 100000);
		String leadingZeros = "";
		if (fractpart < 10) {
			leadingZeros = "0000";
		} else if (fractpart < 100) {
			leadingZeros = "000";
		} else if (fractpart < 1000) {
			leadingZeros = "00";
		} else if (fractpart < 10000) {
			leadingZeros = "0";
		}
		return letter + " " + intpart + "." + leadingZeros + fractpart;
	}

	/**
	 * Only static members, so no instances.
	 */
	private Util() {
	}

}
