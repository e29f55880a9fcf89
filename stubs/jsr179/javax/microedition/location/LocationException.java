/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.LocationException: no registry
 * serves the API, so this small replacement in stubs/ carries the members the MIDlet calls.
 */
package javax.microedition.location;

public class LocationException extends Exception {

	public LocationException(String message) {
		super(message);
	}
}
