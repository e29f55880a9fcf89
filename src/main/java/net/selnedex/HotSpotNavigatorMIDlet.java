/*
 * Runs the application's main MIDlet. It builds the main form with four image buttons and a menu
 * of commands, dispatches menu and item commands to lazily built screens, and listens to the GPS
 * provider for location and state changes. Most screens are created on first use and then reused,
 * and the instance is kept in a static field so other classes reach it through getInstance. GPS
 * status lives in public static flags: locationChanged and stateChanged update them, and
 * getTitleString reads them to refresh the main form's title. Each valid location is appended to
 * the current track, which pauseApp and destroyApp save.
 */
package net.selnedex;

import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Landmark;
import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;
import javax.microedition.midlet.MIDlet;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.selnedex.help.EULA;
import net.selnedex.landmarks.LandmarkCategories;
import net.selnedex.landmarks.LandmarkProvider;
import net.selnedex.screens.ScreenFactory;
import net.selnedex.settings.Settings;
import net.selnedex.tracks.GpsPoint;
import net.selnedex.tracks.GpsTrack;

/**
 * This is main MIDlet class - starting point of the application
 */
public class HotSpotNavigatorMIDlet extends MIDlet implements CommandListener, ItemCommandListener, GpsListener {

	public static final String VERSION = "0.5.2"; // application version
	public static final String WEBSITE = "http://www.wifispots.example"; // "Go to our
																	// website"
																	// menu item
																	// goes here
	public static final String FORUM = "http://groups.google.com/group/example-group";
	public static final String PURCHASE_SECURE = "https://www.plimus.com/jsp/buynow.jsp?contractId=YOUR_CONTRACT_ID";
	public static final String PURCHASE_UNSECURE = "http://www.plimus.com/jsp/buynow.jsp?contractId=YOUR_CONTRACT_ID";
	/**
	 * Millisecond timestamp compared with each valid location's timestamp in locationChanged; the
	 * first fix later than this ends the trial.
	 */
	public static final long WORK_UNTIL_DATE = 1312142400000l;
	
	public static final String BUILD_DATE = "2011.04.25";

	public static final boolean BETA = true;
	
	/** paths for many stuffs **/
	public static final String DEFAULT_LOG_PATH = "file:///E:/barbelo/logs/";
	public static final String DEFAULT_TILE_CACHE_PATH = "file:///E:/selnedex/tiles/";
	public static final String DEFAULT_TRACKS_PATH = "file:///E:/selnedex/tracks/";
	public static final String DEFAULT_FON_PATH = "file:///E:/selnedex/import/fon/";

	public static boolean internetConnection = false;
	/**
	 * Set true by a valid location or by the AVAILABLE or TEMPORARILY_UNAVAILABLE states, and
	 * false by OUT_OF_SERVICE; getTitleString reads it to choose between NoGPS and the satellite
	 * display.
	 */
	public static boolean gpsConnection = false;
	/**
	 * Becomes true on a valid location; its change from false to true is what triggers the
	 * one-time fix alert in locationChanged.
	 */
	public static boolean gpsFixed = false;

	/**
	 * Assigned inside the constructor, so the object the platform creates is the same one
	 * getInstance later returns.
	 */
	private static HotSpotNavigatorMIDlet instance; // this instance

	private ImageManager imageManager;
	private WiFiLandmarkStorage wifiLandmarkStorage;
	private LandmarkCategories landmarkCategories;
	private LandmarkProvider landmarkProvider;
	private Settings settings;
	private GpsProvider gpsProvider = null;

	private Display display;

	private Command addLandmarkCommand;
	private Command yesCommand, noCommand, exitCommand, backCommand, mainMenuCommand,
			parseLogsCommand, importFonCommand, settingsCommand, settingsBackCommand, mapCommand, gpsInfoCommand, aboutCommand,
			landmarksCommand, activityCommand;
	private Command checkVersionCommand, websiteCommand, buyCommand;

	private GpsInfoScreen gpsInfoScreen;
	private OsmMap osmMap;

	private Form mainForm, addLandmarkForm, settingsForm;
	private Form aboutScreen;
	private Alert alert, waitAlert;
	private Gauge parseGauge;
	private final ImageItem gpsInfoItem, mapItem, landmarksItem, activityItem;
	private GpsTrack gpsTrack = null;
	private Coordinates destinationPoint;

	private Gauge waitGauge;

	/**
	 * Holds the real main form while the EULA form stands in as mainForm; getMainScreenAfterEula
	 * swaps it back.
	 */
	private Form formBeforeEula;

	public HotSpotNavigatorMIDlet() {
		settings = Settings.getInstance();
		gpsProvider = GpsProvider.getInstance();
		gpsProvider.addListener(this);
		display = Display.getDisplay(this);

		wifiLandmarkStorage = new WiFiLandmarkStorage(this);
		landmarkCategories = new LandmarkCategories(wifiLandmarkStorage);

		addLandmarkCommand = new Command("Add HotSpot", Command.SCREEN, 2);
		exitCommand = new Command("Exit", Command.EXIT, 2);
		backCommand = new Command("Back", Command.BACK, 0);
		settingsCommand = new Command("Settings", Command.SCREEN, 10);
		mapCommand = new Command("Compass", Command.SCREEN, 5);
		parseLogsCommand = new Command("Parse logs...", Command.OK, 11);
		importFonCommand = new Command("Import FON Spots", Command.OK, 12);
		aboutCommand = new Command("About", Command.SCREEN, 140);
		checkVersionCommand = new Command("Check for new version", Command.OK, 130);
		websiteCommand = new Command("Go to our Website", Command.OK, 120);
		mainMenuCommand = new Command("Back", "Back to Main Menu", Command.BACK, 1);
		alert = new Alert("Alert : ");
		alert.setTimeout(Alert.FOREVER);

		// Preloads the listed names; the menu-item images used below are not in this list and are
		// loaded on demand by getImage instead.
		imageManager = ImageManager.getInstance();
		imageManager.loadImagesCache(new String[] { "openspot", "clsdspot", "icon", "plus64", "minus64", "return64",
				"loading", "empty", "fs-on64", "fs-off64"});

		// The title starts from the current static GPS flags and is rebuilt on every location or
		// state change.
		mainForm = new Form(getTitleString());
		mainForm.addCommand(addLandmarkCommand);
		mainForm.addCommand(parseLogsCommand);
		mainForm.addCommand(importFonCommand);
		mainForm.addCommand(settingsCommand);
		mainForm.addCommand(exitCommand);
		mainForm.addCommand(aboutCommand);
		mainForm.addCommand(checkVersionCommand);
		mainForm.addCommand(websiteCommand);
		
		buyCommand = new Command("Buy full version", Command.OK, 150);
		mainForm.addCommand(buyCommand);
		
		mainForm.setCommandListener(this);

		// Each of the four buttons follows the same pattern: an ITEM command set as default, so
		// selecting the image fires commandAction(Command, Item) with that item and command.
		gpsInfoCommand = new Command("GPS Info", Command.ITEM, 0);
		gpsInfoItem = new ImageItem("GPS Info", imageManager.getImage("gpsMenuItem"), Item.LAYOUT_CENTER, "GPS Info", Item.BUTTON);
		gpsInfoItem.addCommand(gpsInfoCommand);
		gpsInfoItem.setDefaultCommand(gpsInfoCommand);
		gpsInfoItem.setItemCommandListener(this);
		mainForm.append(gpsInfoItem);

		mapCommand = new Command("Map", Command.ITEM, 0);
		mapItem = new ImageItem("Map", imageManager.getImage("compassMenuItem"), Item.LAYOUT_CENTER, "Map", Item.BUTTON);
		mapItem.addCommand(mapCommand);
		mapItem.setDefaultCommand(mapCommand);
		mapItem.setItemCommandListener(this);
		mainForm.append(mapItem);

		landmarksCommand = new Command("Landmarks", Command.ITEM, 0);
		landmarksItem = new ImageItem("Landmarks", imageManager.getImage("landmarksMenuItem"), Item.LAYOUT_CENTER, "Landmarks", Item.BUTTON);
		landmarksItem.addCommand(landmarksCommand);
		landmarksItem.setDefaultCommand(landmarksCommand);
		landmarksItem.setItemCommandListener(this);
		mainForm.append(landmarksItem);

		activityCommand = new Command("Activity", Command.ITEM, 0);
		activityItem = new ImageItem("Activity", imageManager.getImage("activityMenuItem"), Item.LAYOUT_CENTER, "Activity", Item.BUTTON);
		activityItem.addCommand(activityCommand);
		activityItem.setDefaultCommand(activityCommand);
		activityItem.setItemCommandListener(this);
		mainForm.append(activityItem);

		instance = this;

		//display for EULA screen if not accepted yet
		if (!Settings.getInstance().getBoolean("eula.accepted", false)) {
			// The EULA form replaces mainForm, so everything that returns to mainForm lands on the
			// EULA until it is accepted.
			formBeforeEula = mainForm;
			mainForm = new EULA().getForm();
		}
		
		// The alert falls back to mainForm, which is the EULA form at this point if the EULA is
		// still unaccepted.
		showAlert("This is a free trial version of HotSpot Navigator. It will "
				+ "expire 01.08.2011 after this date you should "
				+ "purchase full version or stop usage. Please visit our forum and website "
				+ WEBSITE + " for purchasing and any extra information.");
		
		gpsTrack = new GpsTrack();
	}

	/** get this instance */
	public static HotSpotNavigatorMIDlet getInstance() {
		if (instance == null) {
			instance = new HotSpotNavigatorMIDlet();
		}
		return instance;
	}

	/** start MIDlet function **/
	public void startApp() {
		getInstance();
	}

	/** on application pause - when going into background */
	public void pauseApp() {
		saveCurrentTrack();
	}
	
	public void saveCurrentTrack() {
		// At least three points are needed before a track is written, so a very short track is
		// dropped.
		if (gpsTrack != null && gpsTrack.size() > 2) {
			gpsTrack.saveToFile();
		}
	}

	public void destroyApp(boolean unconditional) {
		// Saves the track first, then the map settings if the map was ever opened, and writes the
		// general settings last.
		saveCurrentTrack();
		if (osmMap != null) {
			osmMap.saveSettings();
		}
		settings.save();
	}

	// this is main screen (all chart screens, all menus and buttons) events
	// controller

	public void commandAction(Command command, Displayable displayable) {
		// Each command is checked in its own if block, and the branches are not linked with else.
		if (command == exitCommand) {
			destroyApp(false);
			notifyDestroyed();
		}
		if (command == addLandmarkCommand) {
			showAddLandmarkScreen();
		}
		if (command == yesCommand) {
			// A hotspot is stored only with a fix and non-null coordinates; either way the user
			// returns to mainForm with no message.
			if (gpsFixed
					&& gpsProvider.getLastLocation()
							.getQualifiedCoordinates() != null) {
				Landmark landmark = new Landmark("WiFi HotSpot", "", gpsProvider
						.getLastLocation().getQualifiedCoordinates(), null);
				wifiLandmarkStorage.addHotSpot(landmark);
			}
			display.setCurrent(mainForm);
		}
		if (command == noCommand) {
			display.setCurrent(mainForm);
		}
		if (command == backCommand) {
			display.setCurrent(getMainScreen());
		}
		if (command == parseLogsCommand) {
			// The gauge is appended as the form's last item while parsing runs, and the delete of
			// the last item afterwards removes exactly it.
			parseGauge = new Gauge("Parsing...", true, 100, 0);
			mainForm.append(parseGauge);
			parseLogs();
			mainForm.delete(mainForm.size() - 1);
		}
		if (command == importFonCommand) {
			ScreenFactory.setPrevScreen(mainForm);
			display.setCurrent(ScreenFactory.getScreen(ScreenFactory.COUNTRIES));
		}
		if (command == aboutCommand) {
			showAboutScreen();
		}
		if (command == settingsCommand) {
			showSettings();
		}
		if (command == settingsBackCommand) {
			// Items are read by position, so indices 0 to 3 must match the order of the items
			// array built in showSettings.
			settings.putValue("barbeloLogPath", ((TextField) settingsForm.get(0)).getString());
			settings.putValue("tileCachePath", ((TextField) settingsForm.get(1)).getString());
			settings.putValue("tracksPath", ((TextField) settingsForm.get(2)).getString());
			// The unit is stored as the choice index in text form: 0 metric, 1 imperial, 2
			// nautical, as listed in showSettings.
			settings.putValue("measurementUnits", String.valueOf(((ChoiceGroup) settingsForm.get(3)).getSelectedIndex()));
			display.setCurrent(mainForm);
		}
		if (command == mapCommand) {
			display.setCurrent(getOsmMap());
		}
		// A null command sets the map destination from the selected landmark and then opens the
		// map.
		if (command == null) {
			setDestination(getSelectedDestination());
			display.setCurrent(getOsmMap());
		}
		if (command == checkVersionCommand) {
			checkNewVersion();
		}
		if (command == websiteCommand) {
			try {
				platformRequest(WEBSITE);
			} catch (ConnectionNotFoundException connectionNotFoundException) {
			}
		}
		if (command == buyCommand) {
			try {
				// The secure purchase link is tried first; if the platform cannot handle it, the
				// plain link is tried, and a second failure is ignored.
				platformRequest(PURCHASE_SECURE);
			} catch (ConnectionNotFoundException ex) {
				try {
					platformRequest(PURCHASE_UNSECURE);
				} catch (ConnectionNotFoundException exc) {
					
				}
			}
		}
	}

	/**
	 * Parses every file in the configured log folder with the SAX parser, giving each one a new
	 * WiFiNetworkHandler bound to this MIDlet, and advances parseGauge by bytes processed. Any
	 * exception stops the remaining files and is shown through showError.
	 */
	private void parseLogs() {
		SAXParser parser = null;

		SAXParserFactory factory = SAXParserFactory.newInstance(); // craeta
																	// SAXParserFactory,
																	// prek
																	// kurho
																	// buduva
																	// SAX
																	// parserite

		try {
			parser = factory.newSAXParser(); // generata nov instance na SAX
												// parser

			final String path = settings.getValue("barbeloLogPath", DEFAULT_LOG_PATH);
			FileConnection fileConnection = (FileConnection) Connector.open(path, Connector.READ);
			Enumeration folder = fileConnection.list();
			// Total size of the folder's files in bytes, used as the denominator for progress.
			int folderSize = (int)fileConnection.directorySize(false);
			int bytesRead = 0;
			while (folder.hasMoreElements()) {
				String file = (String) folder.nextElement();
				fileConnection = (FileConnection) Connector.open(path + file, Connector.READ);
				InputStream is = fileConnection.openInputStream();

				parser.parse(is, new WiFiNetworkHandler(this));
				bytesRead += (int) fileConnection.fileSize();
				// Progress is cumulative bytes as a percentage: with a 400-byte folder and a
				// 100-byte first file the gauge shows 25, then 75 after a 200-byte second file.
				parseGauge.setValue(bytesRead * 100 / folderSize);
				fileConnection.close();
			}
		} catch (Exception e) {
			showError(e.toString());
			e.printStackTrace();
		}
	}

	public void showAddLandmarkScreen() {
		// The form and its Yes/No commands are created together on first call, so yesCommand and
		// noCommand exist only after this has run once.
		if (addLandmarkForm == null) {
			StringItem info = new StringItem(null,
					"Would you like to add current position as WiFi Spot?");
			Item[] items = new Item[] { info };
			addLandmarkForm = new Form("Add WiFi Spot", items);
			yesCommand = new Command("Yes", Command.OK, 0);
			noCommand = new Command("No", Command.BACK, 0);
			addLandmarkForm.addCommand(yesCommand);
			addLandmarkForm.addCommand(noCommand);
			addLandmarkForm.setCommandListener(this);
		}
		display.setCurrent(addLandmarkForm);
	}

	public void showSettings() {
		ItemCommandListener categoriesListener = new SettingsCommandListener(this);
		// Built once; later visits show the form as last edited, and the values are saved only by
		// settingsBackCommand.
		if (settingsForm == null) {
			final String barbeloLogPath = settings.getValue("barbeloLogPath", DEFAULT_LOG_PATH);
			final String tileCachePath = settings.getValue("tileCachePath", DEFAULT_TILE_CACHE_PATH);
			final String tracksPath = settings.getValue("tracksPath", DEFAULT_TRACKS_PATH);
			final ChoiceGroup units = new ChoiceGroup("Measurement units", ChoiceGroup.POPUP, 
					new String[] {"Metric (km, km/h, m)", "Imperial (mi, mph, ft)", "Nautical (nm, kn, m)"}, null);
			// Restores the stored unit index, defaulting to 0 (metric) when nothing is stored.
			units.setSelectedIndex(Integer.parseInt(settings.getValue("measurementUnits", "0")), true);
			final StringItem setCategories = new StringItem("", "Set visible categories", StringItem.BUTTON);
			setCategories.setDefaultCommand(new Command("Categories", Command.ITEM, 1));
			setCategories.setItemCommandListener(categoriesListener);
			// Order matters: commandAction reads the three paths and the unit choice back by
			// positions 0 to 3.
			Item[] items = new Item[] { new TextField("Barbelo log path:", barbeloLogPath, 256, TextField.URL),
					new TextField("Tile cache path:", tileCachePath, 256, TextField.URL),
					new TextField("Tracks path:", tracksPath, 256, TextField.URL),
					units, setCategories };
			settingsForm = new Form("Settings: ", items);
			settingsBackCommand = new Command("Back", Command.BACK, 0);
			settingsForm.addCommand(settingsBackCommand);
			settingsForm.setCommandListener(this);
		}
		display.setCurrent(settingsForm);
	}

	public WiFiLandmarkStorage getWiFiLandmarkStorage() {
		// The constructor already creates the storage, so this only builds one if the field has
		// been cleared.
		if (wifiLandmarkStorage == null) {
			wifiLandmarkStorage = new WiFiLandmarkStorage(this);
		}
		return wifiLandmarkStorage;
	}

	public void showAboutScreen() {
		if (aboutScreen == null) {
			aboutScreen = new AboutScreen(this);
			aboutScreen.addCommand(backCommand);
			aboutScreen.setCommandListener(this);
		}
		display.setCurrent(aboutScreen);
	}

	public void showScreen() {
		// Builds a minimal form with only Exit if no main form exists; otherwise it shows the
		// current mainForm, which may be the EULA form.
		if (mainForm == null) {
			mainForm = new Form("HotSpot Navigator v" + VERSION);
			mainForm.addCommand(exitCommand);
			mainForm.setCommandListener(this);
		}
		display.setCurrent(mainForm);

	}

	public void showAlert(String message) {
		// After dismissal the alert returns to the screen ScreenFactory recorded as previous, or
		// to mainForm if none is recorded.
		alert.setString("Message: " + message);
		if(ScreenFactory.getPrevScreen() != null)
			display.setCurrent(alert, ScreenFactory.getPrevScreen());
		else
			display.setCurrent(alert, mainForm);
	}

	public void showError(String error) {
		Alert errorAlert = new Alert("Error", error, null,
				AlertType.ERROR);
		errorAlert.setTimeout(Alert.FOREVER);
		errorAlert.getType().playSound(Display.getDisplay(this));

		// An error is not shown while another alert is current; the error sound still plays, but
		// the message is dropped.
		final Displayable current = Display.getDisplay(this).getCurrent();
		if (!(current instanceof Alert))
			display.setCurrent(errorAlert, mainForm);
	}

	/**
	 * Sets destination for the map, which replaced the compass
	 * 
	 * @param landmark
	 */
	public void setDestination(Landmark landmark) {
		setDestinationPoint(landmark.getQualifiedCoordinates());
	}

	/**
	 * Get selected destination
	 */
	public Landmark getSelectedDestination() {
		List landmarksList = null;
		Landmark landmark = null;
		// getting index selected
		int index = landmarksList.getSelectedIndex();
		if (index >= 0) {
			landmark = wifiLandmarkStorage.get(index).getLandmark();
		}
		return landmark;
	}

	public Display getDisplay() {
		return display;
	}
	
	public Displayable getMainScreenAfterEula() {
		// Restores the form saved in the constructor, so later returns to the main screen reach
		// the real menu instead of the EULA.
		mainForm = formBeforeEula;
		return mainForm;
	}
	
	public Displayable getMainScreen() {
		return mainForm;
	}
	
	public void commandAction(Command command, Item item) {
		if(item == gpsInfoItem && command == gpsInfoCommand) {
			// The GPS info screen is created on the first selection and reused afterwards.
			display.setCurrent(gpsInfoScreen == null ? (gpsInfoScreen = new GpsInfoScreen(this)) : gpsInfoScreen);
		}
		if(item == mapItem && command == mapCommand) {
			display.setCurrent(getOsmMap());
		}
		if(item == landmarksItem && command == landmarksCommand) {
			display.setCurrent(landmarkCategories.getCategoriesListScreen());
		}
		if(item == activityItem && command == activityCommand) {
			display.setCurrent(ScreenFactory.getScreen(ScreenFactory.ACTIVITY));
		}
	}

	public OsmMap getOsmMap() {
		if (osmMap == null) {
			osmMap = new OsmMap(this);
		}
		return osmMap;
	}

	/** listens for GPS location changes **/
	public void locationChanged(Location locationEvent) {
		// Invalid locations are ignored entirely; they neither change the flags nor add track
		// points.
		if (locationEvent.isValid()) {
			HotSpotNavigatorMIDlet.gpsConnection = true;
			// The alert fires only on the first valid fix, because gpsFixed is set straight after.
			if (!gpsFixed) {
				playAlert();
			}
			HotSpotNavigatorMIDlet.gpsFixed = true;
			// Each valid location is copied into a GpsPoint with its time, position, altitude,
			// both accuracies, course and speed.
			gpsTrack.addPoint(new GpsPoint(locationEvent.getTimestamp(), locationEvent
					.getQualifiedCoordinates().getLatitude(), locationEvent.getQualifiedCoordinates()
					.getLongitude(), locationEvent.getQualifiedCoordinates().getAltitude(), locationEvent
					.getQualifiedCoordinates().getHorizontalAccuracy(), locationEvent.getQualifiedCoordinates()
					.getVerticalAccuracy(), locationEvent.getCourse(), locationEvent.getSpeed()));
			mainForm.setTitle(getTitleString());
			
			// timed out and will go down!!!
			if (locationEvent.getTimestamp() > WORK_UNTIL_DATE) {
				showError("Test period for this demo-version has been expired. You should purchase registered version of this application or stop using it. Visit our website " + WEBSITE + " for purchasing.");
				destroyApp(false);
				notifyDestroyed();
			}
		}
	}

	/**
	 * Plays alert vibration and sound (bell)
	 */
	public void playAlert() {
		getDisplay().vibrate(1000);
		AlertType.INFO.playSound(getDisplay());
	}
	
	public void stateChanged(int state) {
		// AVAILABLE and TEMPORARILY_UNAVAILABLE both mark GPS as connected and play the alert;
		// OUT_OF_SERVICE marks it disconnected silently; any other state only refreshes the title.
		switch(state) {
			case LocationProvider.AVAILABLE:
				HotSpotNavigatorMIDlet.gpsConnection = true;
				playAlert();
				break;
				
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				HotSpotNavigatorMIDlet.gpsConnection = true;
				playAlert();
				break;
				
			case LocationProvider.OUT_OF_SERVICE:
				HotSpotNavigatorMIDlet.gpsConnection = false;
				break;
		}
		mainForm.setTitle(getTitleString());
	}

	public String getTitleString() {
		String gps;
		if (gpsConnection) {
			// With a connection, the prefix shows GPS or NoSig followed by the provider's
			// satellite count; without one, it shows NoGPS, for example "|NoGPS| HotSpot Navigator
			// v" plus VERSION.
			gps = gpsFixed ? "GPS " + gpsProvider.getSatellites() : "NoSig " + gpsProvider.getSatellites(); 
		} else {
			gps = "NoGPS";
		}
		return "|" + gps + "|" + " HotSpot Navigator v" + VERSION;
	}

	public void gpsTick() {
	}

	public ImageManager getImageManager() {
		return imageManager;
	}
	
	/**
	 * Package-private so only classes in this package can reach the live track.
	 */
	final GpsTrack getCurrentTrack() {
		return gpsTrack;
	}
	
	public LandmarkCategories getLandmarkCategories() {
		return landmarkCategories;
	}

	public void proximityEvent(Coordinates coord) {
		// The vibration and bell are issued three times in a row to mark arrival near the
		// proximity point.
		getDisplay().vibrate(1000);
		AlertType.INFO.playSound(getDisplay());
		getDisplay().vibrate(1000);
		AlertType.INFO.playSound(getDisplay());
		getDisplay().vibrate(1000);
		AlertType.INFO.playSound(getDisplay());
	}

	public void setDestinationPoint(Coordinates destinationPoint) {
		this.destinationPoint = destinationPoint;
		// Besides storing the point for getDestinationPoint, this registers it with the GPS
		// provider, which is what later leads to proximityEvent.
		gpsProvider.addProximityPoint(destinationPoint);
	}
	
	public Coordinates getDestinationPoint() {
		return destinationPoint;
	}
	
	public void checkNewVersion() {
		try {
			// Asks the platform to open the latest application descriptor on the website; if it
			// cannot, nothing happens.
			platformRequest(WEBSITE + "/files/latest/HotSpotNavigator.jad");
		} catch (ConnectionNotFoundException e) {
		}
	}
	
	public Command getMainMenuCommand() {
		return mainMenuCommand;
	}
	
	public LandmarkProvider getLandmarkProvider() {
		if (landmarkProvider == null) {
			landmarkProvider = new LandmarkProvider();
		}
		return landmarkProvider;
	}
	
	public void changeScreen(Screen screen) {
		display.setCurrent(screen);
	}
	
	public void showGauge() {
		// The wait alert and its gauge are built once and reused on each call.
		if (waitAlert == null) {
			waitGauge = new Gauge(null, false, 100, Gauge.CONTINUOUS_IDLE);
			waitAlert = new Alert("Please wait...");
			waitAlert.setTimeout(Alert.FOREVER);
			waitGauge.setValue(0);
			waitAlert.setIndicator(waitGauge);
		}
		display.setCurrent(waitAlert);
	}
	
	/**
	 * Requires showGauge to have run first, since waitGauge is created there.
	 */
	public void setGaugeValue(int val) {
		waitGauge.setValue(val);
	}
	
	public byte getMeasurementUnits() {
		// Reads the same index text that settingsBackCommand stores, defaulting to 0 (metric).
		return Byte.parseByte(settings.getValue("measurementUnits", "0"));
	}
	
}
