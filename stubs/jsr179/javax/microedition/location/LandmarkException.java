/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.LandmarkException: no registry
 * serves the API, so this small replacement in stubs/ carries the members the MIDlet calls.
 */
package javax.microedition.location;

public class LandmarkException extends Exception {

	public LandmarkException(String message) {
		super(message);
	}
}
