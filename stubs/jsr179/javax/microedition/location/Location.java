/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.Location: no registry serves
 * the API, so this small replacement in stubs/ carries the members the MIDlet calls. The method
 * bits have the API's values.
 */
package javax.microedition.location;

public class Location {

	public static final int MTE_SATELLITE = 0x00000001;
	public static final int MTE_TIMEDIFFERENCE = 0x00000002;
	public static final int MTE_TIMEOFARRIVAL = 0x00000004;
	public static final int MTE_CELLID = 0x00000008;
	public static final int MTE_SHORTRANGE = 0x00000010;
	public static final int MTE_ANGLEOFARRIVAL = 0x00000020;
	public static final int MTY_TERMINALBASED = 0x00010000;
	public static final int MTY_NETWORKBASED = 0x00020000;
	public static final int MTA_ASSISTED = 0x00040000;
	public static final int MTA_UNASSISTED = 0x00080000;

	private QualifiedCoordinates coordinates;
	private long timestamp;
	private float course;
	private float speed;
	private boolean valid;

	Location(QualifiedCoordinates coordinates, long timestamp, float course, float speed, boolean valid) {
		this.coordinates = coordinates;
		this.timestamp = timestamp;
		this.course = course;
		this.speed = speed;
		this.valid = valid;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public float getCourse() {
		return course;
	}

	public float getSpeed() {
		return speed;
	}

	public boolean isValid() {
		return valid;
	}

	/** the stand-in's device is a stand-alone GPS receiver */
	public int getLocationMethod() {
		return MTE_SATELLITE | MTY_TERMINALBASED | MTA_UNASSISTED;
	}

	/** the stand-in's fixes carry no extra information in any format */
	public String getExtraInfo(String mimeType) {
		return null;
	}
}
