/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.Criteria: no registry serves
 * the API, so this small replacement in stubs/ carries the members the MIDlet calls. The
 * stand-in has one device, which every criteria selects.
 */
package javax.microedition.location;

public class Criteria {

	public static final int NO_REQUIREMENT = 0;

	private boolean costAllowed = true;
	private boolean speedAndCourseRequired = false;
	private int preferredPowerConsumption = NO_REQUIREMENT;

	public void setCostAllowed(boolean costAllowed) {
		this.costAllowed = costAllowed;
	}

	public void setSpeedAndCourseRequired(boolean speedAndCourseRequired) {
		this.speedAndCourseRequired = speedAndCourseRequired;
	}

	public void setPreferredPowerConsumption(int level) {
		this.preferredPowerConsumption = level;
	}
}
