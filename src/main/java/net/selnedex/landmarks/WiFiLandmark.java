package net.selnedex.landmarks;

import java.util.Date;

import javax.microedition.lcdui.Image;
import javax.microedition.location.Landmark;
import javax.microedition.location.QualifiedCoordinates;

import net.selnedex.ImageManager;

/**
 * Extends standard {@link Landmark} with WiFi-specific parameters. Once Landmark
 * initialized, contained {@link Image} is chosen in consideration of WEP state.
 */
public class WiFiLandmark{
	
	private Image image;
	private Landmark landmark;
	private boolean encrypted;
	/**
	 * Stays null until setLastseen is called.
	 */
	private Date lastSeen;
	private int signalStrength;
	
	/**
	 * Shared by every instance and fetched once, when the class is loaded.
	 */
	private static ImageManager imageManager = ImageManager.getInstance();
	
	/**
	 * Constructor takes {@link Landmark} and sets Image due to position of WEP word in landmark's description
	 * @param landmark WiFiLandmark is built on
	 * 
	 */
	public WiFiLandmark(Landmark landmark){
		this.landmark = landmark;
				// The icon and the encrypted flag are chosen once, here. The test is a
				// case-sensitive substring match, so "wep=true" anywhere in the description counts
				// and any other spelling counts as open.
				if (landmark.getDescription().indexOf("wep=true")>=0){
					this.image = imageManager.getImage("clsdspot");
					this.encrypted = true;
				}
				else{
					this.image = imageManager.getImage("openspot");
					this.encrypted = false;
				}
	}
	/**
	 * Calculates distance from given coordinates and returns it.
	 * @param coords Qualified Coordinates of point to calculate distance from
	 * @return Returns distance from given point to WiFi landmark
	 */
	public float getDistance(QualifiedCoordinates coords){
		// Distance runs from the given coordinates to this landmark, in metres as
		// Coordinates.distance returns.
		return coords.distance(landmark.getQualifiedCoordinates());
	}
	/**
	 * Returns Image contained in this WiFiLandmark
	 * @return Image of this WiFiLandmark
	 */
	public Image getImage() {
		return image;
	}
	/**
	 * Sets Image contained in this WiFiLandmark
	 * @param image The new Image for this WiFiLandmark
	 */
	public void setImage(Image image) {
		this.image = image;
	}
	/**
	 * Returns Landmark this WiFiLandmark is based on
	 * @return WiFiLandmark's Landmark
	 */
	public Landmark getLandmark() {
		return landmark;
	}
	/**
	 * Sets Landmark this WiFiLandmark is based on
	 * @param landmark The new Landmark for this WiFiLandmark
	 */
	public void setLandmark(Landmark landmark) {
		// Replacing the landmark does not recompute the image or the encrypted flag, which still
		// reflect the landmark given to the constructor.
		this.landmark = landmark;
	}
	/**
	 * Checks if hotspot that is posponed by this WiFiLandmark uses encryption.
	 * @return Returns true if WEP is enabled, false otherwise.
	 */
	public boolean isEncrypted() {
		return encrypted;
	}
	/**
	 * Sets if hotspot that is posponed by this WiFiLandmark uses encryption.
	 * @param encrypted if hotspot uses WEP enabled
	 */
	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}
	/**
	 * Returns date when last saw this WiFiLandmark
	 * @return Date when last saw this WiFiLandmark
	 */
	public Date getLastseen() {
		return lastSeen;
	}
	/**
	 * Sets date when last saw this WiFiLandmark
	 * @param lastseen Date when last saw this WiFiLandmark
	 */
	public void setLastseen(Date lastseen) {
		this.lastSeen = lastseen;
	}
	/**
	 * Checks if hotspot is encrypted, based on Landmark description
	 * @param landmark Given Landmark object is checked
	 * @return true if Landmark represents encrypted WiFi hostpot, false otherwise
	 */
	public static boolean isEncripted(Landmark landmark){
		// Uses the same "wep=true" test as the constructor, so both must change together to keep
		// the icon and this result consistent.
		if (landmark.getDescription().indexOf("wep=true")>=0){
			return true;
		}
		else{
			return false;
		}
	}
	/**
	 * Returns signal strength
	 * @return Current signal strength of hotspot
	 */
	public int getSignalStrength() {
		return signalStrength;
	}
	/**
	 * Sets current signal strength of hotspot represented by this WiFiLandmark
	 * @param signalStrength level
	 */
	public void setSignalStrength(int signalStrength) {
		this.signalStrength = signalStrength;
	}	
	
}
