/*
 * Holds one WiFi network sighting, with its SSID, position parsed from text, encryption flag and
 * last-seen time, and turns it into JSR-179 coordinates and a short description text.
 */
package net.selnedex;

import java.util.Date;

import javax.microedition.location.QualifiedCoordinates;

/**
 * Container class for data in WiFi hot spot landmark
 */
final class HotSpot {
	
	private String name = "empty named"; // network name(SSID)

	private float latitude;// latitude

	private float longitude;// longitude

	private boolean encrypted = false;// network encrypted

	private Date lastSeen = new Date();
		
	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final float getLatitude() {
		return latitude;
	}

	public final float getLongitude() {
		return longitude;
	}

	/**
	 * Float.valueOf throws NumberFormatException on non-numeric text, so "60.17" stores 60.17f.
	 */
	public final void setLatitude(String latitude) {
		this.latitude = Float.valueOf(latitude).floatValue();
	}

	public final void setLongitude(String longitude) {
		this.longitude = Float.valueOf(longitude).floatValue();
	}

	public final boolean isEncrypted() {
		return encrypted;
	}

	public final void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public final void setLastSeen(Date lastSeen) {
		this.lastSeen = lastSeen;
	}

	/**
	 * QualifiedCoordinates : latitude, longtitude, altitde[m], horizontal &
	 * vertival accuracy
	 */
	public final QualifiedCoordinates getCoordinates() {
		// Altitude and both accuracies are NaN, meaning unknown; an unset position gives 0, 0.
		return new QualifiedCoordinates(latitude, longitude,
				Float.NaN, Float.NaN, Float.NaN);
	}

	public final String getDescription() {
		StringBuffer sb = new StringBuffer();
		
		if (encrypted)
			sb.append("wep=true");
		else
			sb.append("wep=false");
		
		sb.append("\n lastSeen=");
		// Milliseconds since the epoch, so the output looks like "wep=true\n lastSeen=<ms>";
		// lastSeen must be non-null here.
		sb.append(lastSeen.getTime());
				
		return sb.toString();
	}
	
}
