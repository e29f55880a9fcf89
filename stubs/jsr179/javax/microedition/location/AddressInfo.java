/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.AddressInfo: no registry serves
 * the API, so this small replacement in stubs/ carries the members the MIDlet calls. The field
 * constants have the API's values.
 */
package javax.microedition.location;

public class AddressInfo {

	public static final int STREET = 2;
	public static final int POSTAL_CODE = 3;
	public static final int CITY = 4;
	public static final int STATE = 6;
	public static final int COUNTRY = 7;
	public static final int URL = 16;
	public static final int PHONE_NUMBER = 17;

	private String[] fields = new String[PHONE_NUMBER];

	/** null where the field is not set */
	public String getField(int field) {
		return fields[field - 1];
	}
}
