/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.Landmark: no registry serves
 * the API, so this small replacement in stubs/ carries the members the MIDlet calls.
 */
package javax.microedition.location;

public class Landmark {

	private String name;
	private String description;
	private QualifiedCoordinates coordinates;
	private AddressInfo addressInfo;

	public Landmark(String name, String description, QualifiedCoordinates coordinates,
			AddressInfo addressInfo) {
		this.name = name;
		this.description = description;
		this.coordinates = coordinates;
		this.addressInfo = addressInfo;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}

	public AddressInfo getAddressInfo() {
		return addressInfo;
	}
}
