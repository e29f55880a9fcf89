/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.LocationListener: no registry
 * serves the API, so this small replacement in stubs/ carries the members the MIDlet calls.
 */
package javax.microedition.location;

public interface LocationListener {

	public void locationUpdated(LocationProvider provider, Location location);

	public void providerStateChanged(LocationProvider provider, int newState);
}
