package net.selnedex.tracks;

import javax.microedition.location.QualifiedCoordinates;

/**
 * Represents single point in map and information about it 
 */
public class GpsPoint {
	// time when waypoint taken
	private long timestamp = 0;
	
	// coordinates
	private double latitude = 0;
    /**
     * Coordinates are read back by GpsTrack as degrees and passed straight into
     * QualifiedCoordinates.
     */
    private double longitude = 0;
    
    // coordinates additional info
    private float altitude = 0; 			// altitude above WGS 84 ellipsoid [meters]
    private float horizontalAccuracy = 0; 	// [meters]
    private float verticalAccuracy = 0; 	// [meters]
	
	// location parameters
    private float course = 0;	// [degrees]
    private float speed = 0;	// [meters per second]
	
	// distance to current point from start point
	private float distance = 0;

	
	// access methods
	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getAltitude() {
		return altitude;
	}

	public float getCourse() {
		return course;
	}
	
	public void setCourse(float course) {
		this.course = course;
	}

	public float getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getSpeed() {
		return speed;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public float getVerticalAccuracy() {
		return verticalAccuracy;
	}
	
	
	// methods
	/**
	 * 	Create GpsPoint from time, coordinates and location parameters
	 */
	public GpsPoint(long tm, double lat, double lon, float alt, float haccuracy, float vaccuracy, float crs, float spd) {
		timestamp = tm;
		latitude = lat;
		longitude = lon;
		altitude = alt; 			// altitude above WGS 84 ellipsoid [meters]
	    horizontalAccuracy = haccuracy; // [meters]
	    verticalAccuracy = vaccuracy; 	// [meters]
		course = crs;	// [degrees]
	    speed = spd;	// [meters per second]
	}
	
	/**
	 * Builds a new object on each call from the stored fields.
	 */
	public QualifiedCoordinates getQualifiedCoordinates() {
		return new QualifiedCoordinates(latitude, longitude, altitude, horizontalAccuracy, verticalAccuracy);
	}
	
	/**
	 * Returns distance (meters) between current and params point
	 * 
	 * @param lat
	 * @param lon
	 * @return
	 */
	public float distance(double lat, double lon) {
		// The given position gets zero altitude and zero accuracies, and only its latitude and
		// longitude matter to the distance.
		QualifiedCoordinates from = new QualifiedCoordinates(lat, lon, 0, 0, 0);
		return from.distance(getQualifiedCoordinates());
	}
	
	/**
	 * Return distance (meters) between current and params point
	 * 
	 * @param point
	 * @return
	 */
	public float distance(GpsPoint point) {
		QualifiedCoordinates from = point.getQualifiedCoordinates();
		return from.distance(getQualifiedCoordinates());
	}
	
	/**
	 * Timestamps are milliseconds and the difference is taken in fractions of a second, so points
	 * 2500 ms apart give 2.5 s. Order of the two points does not matter. The result is in meters
	 * per second.
	 */
	public float estimatedSpeed(GpsPoint point) {
		float timeBetween = Math.abs(getTimestamp() - point.getTimestamp()) / 1000f;
		return distance(point) / timeBetween;
	}
}
