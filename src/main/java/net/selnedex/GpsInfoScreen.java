/*
 * Shows a full text dump of each location update in one text item: coordinates, accuracies,
 * course, speed in km/h, raw and parsed timestamp, validity, decoded location method and NMEA
 * extra info. It registers with the shared GpsProvider when constructed, and that registration
 * stays while other screens are shown. getInstance keeps a single screen, and Back returns to the
 * midlet's main screen.
 */
package net.selnedex;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;

public class GpsInfoScreen extends Form implements CommandListener, GpsListener {
	private GpsProvider gpsProvider = null;
	private Command backCommand;
	private HotSpotNavigatorMIDlet midlet = null;
	private StringItem positionItem;
	private static GpsInfoScreen instance;
	
	public GpsInfoScreen(HotSpotNavigatorMIDlet midlet){

      						
		super("GPS Info");
		// This call creates the shared provider if no one has yet.
		gpsProvider = GpsProvider.getInstance();
		gpsProvider.addListener(this);
		backCommand = new Command("Back", Command.BACK, 0);
		this.midlet = midlet;
	
		addCommand(backCommand);
		setCommandListener(this);
		positionItem = new StringItem("Current position : \n", null);
		
		append(positionItem);
		// A direct constructor call also replaces the stored singleton, so getInstance afterwards
		// returns the newest screen.
		instance = this;
	}

	public static GpsInfoScreen getInstance() {
		if (instance == null) {
			instance = new GpsInfoScreen(HotSpotNavigatorMIDlet.getInstance());
		}
		return instance;
	}
	
	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			midlet.getDisplay().setCurrent(midlet.getMainScreen());
		}
	}
	
	public void displayString(String str) {
		positionItem.setText(str);
	}
	
	/**
	 * Three masks each pick out one JSR-179 bit field, giving technique, then terminal or network
	 * based, then assisted or not; for example satellite, terminal based and unassisted gives
	 * "using satellites (GPS) terminal based unassisted". A field that matches no case, such as
	 * two technique bits set at once, reads "unknown".
	 */
	public static String locationMethod(int method) {
		String str = "";
		
		switch (method & 0xff) {
			case Location.MTE_SATELLITE:
				str += "using satellites (GPS)";
				break;
			case Location.MTE_TIMEDIFFERENCE:
				str += "Time Difference GSM / (Enhanced Observed Time Difference (E-OTD)";
				break;
			case Location.MTE_TIMEOFARRIVAL:
				str += "Time of Arrival (TOA) GSM";
				break;
			case Location.MTE_ANGLEOFARRIVAL:
				str += "Angle of Arrival GSM";
				break;
			case Location.MTE_CELLID:
				str += "Cell-ID GSM";
				break;
			case Location.MTE_SHORTRANGE:
				str += "Bluetooth LP";
				break;
			default:
				str += "unknown method";
				break;
		}
		
		switch (method & 0x30000) {
		case Location.MTY_TERMINALBASED:
			str += " terminal based";
			break;
		case Location.MTY_NETWORKBASED:
			str += " network based";
			break;
		default:
			str += " unknown based";
			break;
		}
		
		switch (method & 0xc0000) {
		case Location.MTA_ASSISTED:
			str += " assisted";
			break;
		case Location.MTA_UNASSISTED:
			str += " unassisted";
			break;	
		default:
			str += " unknown ass.";
			break;
		}
		return str;
	}

	public void locationChanged(Location loc) {
		// This needs a location whose qualified coordinates are not null; a missing NMEA entry is
		// concatenated as the text "null".
		String str = "lat : "+ loc.getQualifiedCoordinates().getLatitude() +"\n lon : "+ loc.getQualifiedCoordinates().getLongitude() +
			"\n alt : "+ loc.getQualifiedCoordinates().getAltitude() +" m" +
			"\n hdop : "+ loc.getQualifiedCoordinates().getHorizontalAccuracy() +
			"\n vdop : "+ loc.getQualifiedCoordinates().getVerticalAccuracy() +
			"\n course : "+ loc.getCourse() +
			"\n speed : "+ loc.getSpeed() * Util.MPS_to_KMH +" km/h"+"\n timestamp : "+loc.getTimestamp() +
			"\n parsed time : "+ new Date(loc.getTimestamp()) +
			"\n valid :  "+loc.isValid() +
			"\n method : "+ locationMethod(loc.getLocationMethod()) +"("+loc.getLocationMethod()+")"+
			"\n NMEA :  "+ loc.getExtraInfo("application/X-jsr179-location-nmea");
		
		this.displayString(
				str
		);			
	}
	
	/**
	 * State changes, ticks and proximity events are ignored by this screen.
	 */
	public void stateChanged(int newState) {}
	public void gpsTick() {}
	public void proximityEvent(Coordinates coordinates) {}
}
