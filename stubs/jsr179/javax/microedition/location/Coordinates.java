/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.Coordinates: no registry serves
 * the API, so this small replacement in stubs/ carries the members the MIDlet calls.
 */
package javax.microedition.location;

public class Coordinates {

	/** mean radius of the Earth [m] */
	private static final double EARTH_RADIUS = 6371009;

	private double latitude;
	private double longitude;
	private float altitude;

	public Coordinates(double latitude, double longitude, float altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getAltitude() {
		return altitude;
	}

	/**
	 * Great-circle distance in metres on a sphere of the Earth's mean radius (haversine).
	 */
	public float distance(Coordinates to) {
		double dLat = Math.toRadians(to.latitude - latitude);
		double dLon = Math.toRadians(to.longitude - longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
				* Math.cos(Math.toRadians(to.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (float) (2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/**
	 * Initial bearing towards the given point, in degrees clockwise from north, 0 to 360.
	 */
	public float azimuthTo(Coordinates to) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLon = Math.toRadians(to.longitude - longitude);
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
	}
}
