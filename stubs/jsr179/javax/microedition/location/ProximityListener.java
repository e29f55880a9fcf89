/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.ProximityListener: no registry
 * serves the API, so this small replacement in stubs/ carries the members the MIDlet calls.
 */
package javax.microedition.location;

public interface ProximityListener {

	public void proximityEvent(Coordinates coordinates, Location location);

	public void monitoringStateChanged(boolean isMonitoringActive);
}
