/*
 * Draws a scrollable tile map in a Canvas around a view centre held as world-pixel coordinates
 * (xS, yS) at a zoom level, and overlays the recorded and loaded GPS tracks, landmark icons, the
 * destination, the user's position with arrows, a column of touch buttons and text lines. GPS
 * fixes arrive through locationChanged, which stores the current position and, unless the user has
 * panned into scrolling mode, moves the view's latitude and longitude. Each paint converts between
 * latitude/longitude and the centre pixel, depending on scrollingMode, fetches a 3x3 block of
 * tiles and records the track point and landmark nearest the centre. pointerDragged later turns
 * those into info lines. Menu commands open forms and lists whose own commands return to the same
 * commandAction, and the view state is stored and restored through loadSetting and saveSettings.
 */
package net.selnedex;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.AddressInfo;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Landmark;
import javax.microedition.location.Location;
import javax.microedition.location.QualifiedCoordinates;

import net.selnedex.landmarks.LandmarkCategory;
import net.selnedex.landmarks.ProjectedLandmark;
import net.selnedex.screens.ScreenFactory;
import net.selnedex.settings.Settings;
import net.selnedex.tracks.GpsPoint;
import net.selnedex.tracks.GpsTrack;
import net.selnedex.tracks.MapViewState;

public class OsmMap extends Canvas implements CommandListener, GpsListener {

	private GpsProvider gpsProvider=null;
	private HotSpotNavigatorMIDlet midlet;
	private Command subScreenBackCommand;
	private Command backCommand;
	private Font font;	
	private int course = 0;
	private float speed = 0;
	private int altitude = 0;	
	private QualifiedCoordinates currentCoords;
	private QualifiedCoordinates pointCoords;	
	private MapLoader mapLoader=null;
	private double latitude;
	private double longitude;
	private WiFiLandmarkStorage wifiLandmarkStorage;	
	private ImageManager imageManager;
	private int lastPointerX;
	private int lastPointerY;	
	/**
	 * Centre of the view in world pixels at the current zoom; it drives the view in scrolling
	 * mode, and in follow mode each paint recomputes it from latitude and longitude.
	 */
	private int xS;
	private int yS;
	/**
	 * True once the user pans by drag or keys; GPS fixes then stop moving the view until the
	 * return button or key 1 clears it.
	 */
	private boolean scrollingMode = false;
	/**
	 * Set when a press lands in the button column, so the matching drag does not pan the map and
	 * the matching release does not reset the drag origin.
	 */
	private boolean sidePanelPressed = false;
	/**
	 * Left edge of the 64-px button column; paint recomputes it on every call and pointerPressed
	 * compares presses against it.
	 */
	private int panelX;	
	/**
	 * Bottom-right info lines, filled by pointerDragged and cleared when a track is chosen; being
	 * static, they are shared by every instance.
	 */
	private static String infoLine3 = null;
	private static String infoLine2 = null;
	private static String infoLine1 = null;	
	private boolean fullScreen = false;		
	private Command loadTrackCommand = null;
	private GpsTrack track = null;
	private List trackList = null;
	private String[] trackPaths = null;
	private Command saveLandmarkCommand = null;
	private Command saveFormCommand = null;
	private Command reloadTilesCommand = null;
	private Command navigateCommand = null;
	private Command importCommand = null; 
	private Command categoriesCommand = null;	
	private Command infoCommand = null;	
	private int lineHeight=0;	
	private static Settings settings = null;	
	/**
	 * Zoom level; the buttons and keys keep it between 2 and 18.
	 */
	private static int zoom = 0;
    /**
     * Static, so each new OsmMap replaces the producer that every instance paints from.
     */
    private static TileProducer tileProducer;    
    private Landmark nearestLandmark;
    /**
     * Manhattan distances in world pixels from the view centre, reset at the start of each paint
     * and lowered by drawTrack and the landmark loop.
     */
    private int nearestLandmarkDist = Integer.MAX_VALUE;
    private int nearestTrackDist = Integer.MAX_VALUE;
    private GpsPoint nearestTrackPoint = null;
    /**
     * Holds only the last visible category's landmarks after a paint, because each category
     * overwrites it.
     */
    private Vector visibleLandmarks;    
	private Form landmarkForm = null;	

	/**
	 * Registers for GPS updates and takes the last known fix, builds the menu, measures the small
	 * monospace font and restores the saved view. The tile loader and producer are created last,
	 * after loadSetting has set the view state.
	 */
	public OsmMap(HotSpotNavigatorMIDlet midlet) {
		
	    settings = Settings.getInstance();
	    zoom = Integer.parseInt(settings.getValue("lastZoom", "3"));
		this.gpsProvider = GpsProvider.getInstance();
		this.gpsProvider.addListener(this);
		this.currentCoords = gpsProvider.getQualifiedCoordinates();
		this.midlet = midlet;		
		this.imageManager = midlet.getImageManager();
		this.wifiLandmarkStorage = midlet.getWiFiLandmarkStorage();		
		this.navigateCommand = new Command("Navigate to", Command.SCREEN, 0);
		this.backCommand = new Command("Back", Command.BACK, 0);
		this.subScreenBackCommand = new Command("Back", Command.BACK, 0);
		this.loadTrackCommand = new Command("Load track", Command.SCREEN, 1);
		this.saveLandmarkCommand = new Command("Save landmark", Command.SCREEN, 2);
		this.reloadTilesCommand = new Command("Reload visible tiles", Command.SCREEN, 3);
		this.importCommand = new Command("Import FON Spots",Command.SCREEN, 12);
		this.categoriesCommand = new Command("Visible categories",Command.SCREEN, 13);
		this.infoCommand = new Command("Info",Command.SCREEN,3);
		addCommand(navigateCommand);
		addCommand(backCommand);
		addCommand(loadTrackCommand);
		addCommand(saveLandmarkCommand);
		addCommand(reloadTilesCommand);
		addCommand(importCommand);
		addCommand(categoriesCommand);
		addCommand(infoCommand);
		setCommandListener(this);		
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		lineHeight = font.getHeight();        
        
        // Reads lastZoom again along with the other saved view values, so the earlier parse is
        // replaced here.
        loadSetting();

        mapLoader = new MapLoader(this);    
        tileProducer = new TileProducer(mapLoader);
        
	}

    /**
     * Defaults centre the view at world pixel (512, 512) at zoom 3; a stored value that is not an
     * integer makes parseInt throw NumberFormatException.
     */
    public void loadSetting() {
        scrollingMode = settings.getBoolean("lastScrollingMode", false);
        zoom = Integer.parseInt(settings.getValue("lastZoom", "3"));
        xS = Integer.parseInt(settings.getValue("lastLocationX", "512"));
        yS = Integer.parseInt(settings.getValue("lastLocationY", "512"));
    }    
    public void saveSettings() {
        settings.setBoolean("lastScrollingMode", scrollingMode);
        settings.putValue("lastZoom", String.valueOf(zoom));
        settings.putValue("lastLocationX", String.valueOf(xS));
        settings.putValue("lastLocationY", String.valueOf(yS));
    }
	
	/**
	 * Paints in layers, so later items cover earlier ones: white background, tiles, tracks,
	 * landmark icons, destination star, nearest-item highlight, own position, button column,
	 * crosshair and texts.
	 */
	protected void paint(Graphics grs) {
		int w = this.getWidth();
		int h = getHeight();
		final int mw = w / 2;
		final int mh = h / 2;
		grs.setColor(255, 255, 255);
		grs.fillRect(0, 0, w, h);
		
		// Only one of the two representations is authoritative: in scrolling mode the pixel centre
		// set by panning gives the coordinates, and otherwise the coordinates set by GPS, zoom or
		// track loading give the pixel centre.
		if (scrollingMode) {
			longitude = OsmMercator.XToLon(xS, zoom);
			latitude = OsmMercator.YToLat(yS, zoom);
		} else {
			xS = OsmMercator.LonToX(longitude , zoom);
			yS = OsmMercator.LatToY(latitude , zoom);
		}        		
		
		// xX, yY is the centre's offset inside its tile, and xPs, yPs is where that tile's
		// top-left corner lands on screen. Example: w=240 gives mw=120; xS=1000 gives xX=232 and
		// xPs=-112, so the tile spans -112..144 and screen x 120 is 232 px into it.
		int xX = xS % 256;
		int yY = yS % 256;
		int xPs = mw - xX;
		int yPs = mh - yY;
		// These are the world-pixel bounds of the visible area. Subtracting viewLeft or viewTop
		// from a world coordinate gives the screen coordinate.
		int viewLeft = xS - mw;
        int viewRight = xS + mw;
        int viewTop = yS - mh;
        int viewBottom = yS + mh;
        // The centre tile is tile22; the second digit picks the column (1 left, 3 right) and the
        // first digit the row, with row 1 drawn 256 px below the centre tile and row 3 drawn 256
        // px above it.
        tileProducer.setCenterXY( xS, yS, zoom);
        
        grs.drawImage(tileProducer.getTile22(), xPs, yPs, Graphics.TOP
                | Graphics.LEFT);        
        grs.drawImage(tileProducer.getTile11(), xPs - 256, yPs + 256, Graphics.TOP
                | Graphics.LEFT);
        grs.drawImage(tileProducer.getTile12(), xPs , yPs + 256, Graphics.TOP
                | Graphics.LEFT);
        grs.drawImage(tileProducer.getTile13(), xPs + 256, yPs + 256, Graphics.TOP
                | Graphics.LEFT);
        grs.drawImage(tileProducer.getTile21(), xPs - 256, yPs, Graphics.TOP
                | Graphics.LEFT);
        grs.drawImage(tileProducer.getTile23(), xPs + 256, yPs, Graphics.TOP
                | Graphics.LEFT);
        grs.drawImage(tileProducer.getTile31(), xPs - 256, yPs - 256, Graphics.TOP
                | Graphics.LEFT);
        grs.drawImage(tileProducer.getTile32(), xPs , yPs - 256, Graphics.TOP
                | Graphics.LEFT);
        grs.drawImage(tileProducer.getTile33(), xPs + 256, yPs - 256, Graphics.TOP
                | Graphics.LEFT);        
        // These must be reset before the track and landmark passes, which only ever lower them;
        // otherwise stale results from an earlier view would survive.
        nearestTrackPoint = null;
        nearestTrackDist = Integer.MAX_VALUE;
        nearestLandmark = null;
        nearestLandmarkDist = Integer.MAX_VALUE;
        if (midlet.getCurrentTrack() != null) {
            // The track being recorded is drawn blue (0xff); a track loaded from a file is drawn
            // red on top of it.
            drawTrack(grs, 0xff, midlet.getCurrentTrack(),viewLeft,viewRight,viewTop,viewBottom);
        }
        if (track != null) {
            drawTrack(grs, 0xee0000, track,viewLeft,viewRight,viewTop,viewBottom);
        }        
        
        if (grs.getFont() == null) {
            grs.setFont(font);
        }
        if(lineHeight == 0) {
            lineHeight=font.getHeight();
        }
        grs.setColor(0);        
        // visible landmarks icons
        for (int j = 0; j < HotSpotNavigatorMIDlet.getInstance().getLandmarkCategories().visibleCategories().length; j++) {
            LandmarkCategory category = HotSpotNavigatorMIDlet.getInstance().getLandmarkCategories().visibleCategories()[j];
            visibleLandmarks = HotSpotNavigatorMIDlet.getInstance().getLandmarkProvider().getVisibleProjectedLandmarks(category.getName(), viewBottom, viewTop, viewLeft, viewRight);
            ProjectedLandmark tempPl = null;
            if (visibleLandmarks != null && !visibleLandmarks.isEmpty()) {
                Image img = category.getImage();           
                int halfImgW = img.getWidth()/2;
                int halfImgH = img.getHeight()/2;
                int offsetX = viewLeft + halfImgW;
                int offsetY = viewTop + halfImgH;
                for (int i = 0; i < visibleLandmarks.size(); i++) {
                    tempPl = (ProjectedLandmark)visibleLandmarks.elementAt(i);                    
                    int spx = tempPl.getX(zoom);
                    int spy = tempPl.getY(zoom);
                    // Nearness uses Manhattan distance to the view centre, not to the finger or
                    // GPS position.
                    if (Math.abs(xS - spx) + Math.abs(yS - spy) < nearestLandmarkDist) {
                        nearestLandmarkDist = Math.abs(xS - spx) + Math.abs(yS - spy);
                        nearestLandmark = tempPl.getLandmark();
                    }
                    grs.drawImage(img, spx - offsetX, spy - offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // destination pointer
        Coordinates destCoord = HotSpotNavigatorMIDlet.getInstance().getDestinationPoint();
        // Drawn only when strictly inside the view bounds; the star is centred on the point, 1 px
        // higher.
        if (destCoord != null) {
            int xx = OsmMercator.LonToX(destCoord.getLongitude(), zoom);
            int yy = OsmMercator.LatToY(destCoord.getLatitude(), zoom);
            if (viewLeft < xx && viewRight > xx && viewTop < yy && viewBottom > yy) {
                Image destImg = imageManager.getImage("star");
                grs.drawImage(destImg, xx - viewLeft - destImg.getWidth()/2, yy - viewTop - destImg.getHeight()/2 - 1, Graphics.TOP | Graphics.LEFT);
            }
        }        
        //nearest track point
        if (nearestTrackDist < 40 && nearestTrackPoint != null && nearestTrackDist < nearestLandmarkDist) {
            int xx = OsmMercator.LonToX(nearestTrackPoint.getLongitude(), zoom) - viewLeft;
            int yy = OsmMercator.LatToY(nearestTrackPoint.getLatitude(), zoom) - viewTop;
            grs.setColor(0xffff00);
            grs.fillArc(xx - 3, yy - 3, 6, 6, 0, 360);
        }
        //nearest landmark
        if (nearestLandmarkDist < 40 && nearestLandmark != null && nearestLandmarkDist < nearestTrackDist) {
            int xx = OsmMercator.LonToX(nearestLandmark.getQualifiedCoordinates().getLongitude(), zoom) - viewLeft;
            int yy = OsmMercator.LatToY(nearestLandmark.getQualifiedCoordinates().getLatitude(), zoom) - viewTop;
            grs.drawImage(imageManager.getImage("square"), xx - 10, yy - 10, Graphics.TOP | Graphics.LEFT );
        }        
        // me and directions
        if (currentCoords != null) {
            int xx = OsmMercator.LonToX(currentCoords.getLongitude(), zoom);
            int yy = OsmMercator.LatToY(currentCoords.getLatitude(), zoom);
            if (viewLeft < xx && viewRight > xx && viewTop < yy && viewBottom > yy) {                                                                
                int xS = xx - viewLeft;
                int yS = yy - viewTop;                
                // The azimuth is in degrees clockwise from north, so x uses sin and y uses minus
                // cos, because screen y grows downward. The black arrow has its tip 38 px out and
                // base corners 19 px out at ±15°, and the green arrow inside it is slightly
                // smaller.
                if (destCoord != null) {
                    float azimuthToF = currentCoords.azimuthTo(destCoord);
                    double azimuthTo = Math.toRadians(azimuthToF);
                    double azimuthToL = Math.toRadians(azimuthToF + 15);
                    double azimuthToR = Math.toRadians(azimuthToF - 15);
                    grs.setColor(0);
                    grs.fillTriangle((int)(xS + 38 * Math.sin(azimuthTo)),(int)(yS - 38 * Math.cos(azimuthTo)), (int)(xS + 19 * Math.sin(azimuthToR)), (int)(yS - 19 * Math.cos(azimuthToR)), (int)(xS + 19 * Math.sin(azimuthToL)), (int)(yS - 19 * Math.cos(azimuthToL)) );
                    grs.setColor(0xff00);
                    grs.fillTriangle((int)(xS + 36 * Math.sin(azimuthTo)),(int)(yS - 36 * Math.cos(azimuthTo)), (int)(xS + 20 * Math.sin(azimuthToR+0.04)), (int)(yS - 20 * Math.cos(azimuthToR+0.04)), (int)(xS + 20 * Math.sin(azimuthToL-0.04)), (int)(yS - 20 * Math.cos(azimuthToL-0.04)) );
                }
                grs.setColor(255);                
                // Above 1 (metres per second under the location API), a course triangle with
                // corners at the course and at ±140° is drawn; otherwise a plain dot shows the
                // position.
                if (speed > 1) {
                    double courseR = Math.toRadians(course);
                    double courseRL = Math.toRadians(course + 140);
                    double courseRR = Math.toRadians(course - 140);                        
                    grs.setColor(0);                            
                    grs.fillTriangle((int)(xS + 18 * Math.sin(courseR)), (int)(yS - 18 * Math.cos(courseR)), (int)(xS + 18 * Math.sin(courseRL)), (int)(yS - 18 * Math.cos(courseRL)), (int)(xS + 18 * Math.sin(courseRR)), (int)(yS - 18 * Math.cos(courseRR)));
                    grs.setColor(255);
                    grs.fillTriangle((int)(xS + 16 * Math.sin(courseR)), (int)(yS - 16 * Math.cos(courseR)), (int)(xS + 16 * Math.sin(courseRL)), (int)(yS - 16 * Math.cos(courseRL)), (int)(xS + 16 * Math.sin(courseRR)), (int)(yS - 16 * Math.cos(courseRR)));                            
                } else {
                    grs.setColor(0);
                    grs.drawArc(xS - 5, yS - 5, 9, 9, 0, 360);
                    grs.setColor(255);
                    grs.fillArc(xS - 4, yS - 4, 8, 8, 0, 360);
                }               
            }
        }

        // gui panel
        panelX = w - 64;
        if (fullScreen) {
            grs.drawImage(imageManager.getImage("fs-off64"), panelX, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            grs.drawImage(imageManager.getImage("fs-on64"), panelX, 0, Graphics.TOP | Graphics.LEFT);
        }
        int returnButtonY = 64;
        if (scrollingMode && currentCoords != null) {
            grs.drawImage(imageManager.getImage("return64"), panelX, returnButtonY, Graphics.TOP | Graphics.LEFT );
            grs.setColor(255);
            // Builds a coordinate for the view centre so the distance from the GPS position to the
            // point the user has scrolled to can be shown under the return button.
            pointCoords = new QualifiedCoordinates(latitude, longitude, currentCoords.getAltitude() , 0, 0);
            grs.drawString(Util.formatDistance(currentCoords.distance(pointCoords)), panelX, returnButtonY + 64, Graphics.TOP | Graphics.LEFT);
        }
        if (zoom < 18) {
            grs.drawImage(imageManager.getImage("plus64"), panelX, 128+lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        if (zoom > 2) {
            grs.drawImage(imageManager.getImage("minus64"), panelX, 320, Graphics.TOP | Graphics.LEFT);
        }
        // setColor(int) ignores the top byte, so this draws the centre crosshair in dark red,
        // 0x880000.
        grs.setColor(0x88880000);
        grs.drawLine(mw, mh - 10, mw, mh + 10);
        grs.drawLine(mw - 10, mh, mw + 10, mh);

        grs.setColor(0);

        grs.drawString("Lat: " + Util.formatLatitude(this.latitude), 0, 0, Graphics.TOP | Graphics.LEFT);
        grs.drawString("Lon: " + Util.formatLongitude(this.longitude), 0, lineHeight, Graphics.TOP | Graphics.LEFT);
        if (altitude != 0) {
            grs.drawString("Alt: " + Util.formatAltitude(altitude), 0, lineHeight * 2, Graphics.TOP | Graphics.LEFT);
        }
        if (speed > 1) {
            grs.drawString("Course: " + course, 0, lineHeight * 3, Graphics.TOP | Graphics.LEFT);
            grs.drawString("Speed: " + Util.formatSpeed(speed), 0, lineHeight * 4, Graphics.TOP | Graphics.LEFT);
        }
        // debug (zoom & dist from track)
        grs.drawString("zoom : " + zoom, mw, 0, Graphics.TOP | Graphics.LEFT);
        if (midlet.getCurrentTrack() != null) {
            grs.drawString("dist : " + Util.formatDistance(midlet.getCurrentTrack().distance()), mw, lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        if (destCoord != null && currentCoords != null) {            
            float distToDest = destCoord.distance(currentCoords);            
            grs.drawString("to dest : " + Util.formatDistance(distToDest), 0, this.getHeight() - (lineHeight * 3), Graphics.TOP | Graphics.LEFT);
            // At zero speed the division gives float infinity, and the int cast turns it into
            // Integer.MAX_VALUE, which formatETA shows as "-".
            grs.drawString("ETA     : " + formatETA((int)(distToDest/speed)), 0, this.getHeight() - (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
        }
        // split a too wide info line into two
        if (infoLine2 != null && (infoLine3==null || infoLine3.length() == 0) && font.stringWidth(infoLine2) > mw) {
            String wideLine = infoLine2;
            infoLine2 = wideLine.substring(0,wideLine.length()/2);
            infoLine3 = wideLine.substring(wideLine.length()/2);
        }        
        if (infoLine3 != null) {
            grs.drawString(infoLine3,mw, h, Graphics.BASELINE | Graphics.LEFT);
        }        
        if (infoLine2 != null) {
            grs.drawString(infoLine2,mw, h - lineHeight, Graphics.BASELINE | Graphics.LEFT);
        }
        if (infoLine1 != null) {
            grs.drawString(infoLine1,mw, h - (lineHeight << 1), Graphics.BASELINE | Graphics.LEFT);
        }
    }

    /**
     * Handles both the map's menu and the Back and Save commands of the forms and list it opens,
     * so several checks below read the displayable as well as the command.
     */
    public void commandAction(Command command, Displayable displayable) {
       if(command == reloadTilesCommand) {
            
            // Indices of the centre tile; the nine deletes cover the same 3x3 block that paint
            // draws, so those tiles load again on the repaint.
            int x = xS / 256;
            int y = yS / 256;
        
            mapLoader.delete(x, y, zoom);
            mapLoader.delete(x-1, y-1, zoom);
            mapLoader.delete(x, y-1, zoom);
            mapLoader.delete(x+1, y-1, zoom);
            mapLoader.delete(x-1, y, zoom);
            mapLoader.delete(x+1, y, zoom);
            mapLoader.delete(x-1, y+1, zoom);
            mapLoader.delete(x, y+1, zoom);
            mapLoader.delete(x+1, y+1, zoom);
            repaint();
       } else if(command == saveLandmarkCommand) {
           // The Save command is created again on each open, and the handler matches the newest
           // one by identity.
           Item[] items = new Item[] {
               new TextField("Name:", "unnamed", 64, TextField.ANY)
           };
           landmarkForm = new Form("Landmark: ", items);
           saveFormCommand = new Command("Save", Command.OK, 0);
           landmarkForm.addCommand(subScreenBackCommand);
           landmarkForm.addCommand(saveFormCommand);
           landmarkForm.setCommandListener(this);
           HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent(landmarkForm);           
       } else if (command == infoCommand) {
           // Shows the landmark found nearest to the view centre during the last paint; when there
           // is none, the command does nothing.
           if (nearestLandmark != null) {
               Item[] items;
               if (nearestLandmark.getAddressInfo() != null) {
                    items =  new Item[] {
                        new StringItem("Name ", nearestLandmark.getName()),
                        new StringItem("Description ", nearestLandmark.getDescription()),
                        new StringItem("Street ", nearestLandmark.getAddressInfo().getField(AddressInfo.STREET)),
                        new StringItem("Postal/ZIP code ", nearestLandmark.getAddressInfo().getField(AddressInfo.POSTAL_CODE)),
                        new StringItem("City ", nearestLandmark.getAddressInfo().getField(AddressInfo.CITY)),
                        new StringItem("State/Province ", nearestLandmark.getAddressInfo().getField(AddressInfo.STATE)),
                        new StringItem("Country/Region ", nearestLandmark.getAddressInfo().getField(AddressInfo.COUNTRY)),
                        new StringItem("Phone number ", nearestLandmark.getAddressInfo().getField(AddressInfo.PHONE_NUMBER)),
                        new StringItem("Web address ", nearestLandmark.getAddressInfo().getField(AddressInfo.URL)),
                        new StringItem("Latitude ", Util.formatLatitude(nearestLandmark.getQualifiedCoordinates().getLatitude())),
                        new StringItem("Longitude ", Util.formatLongitude(nearestLandmark.getQualifiedCoordinates().getLongitude())),
                        new StringItem("Altitude ", Util.formatAltitude((int)nearestLandmark.getQualifiedCoordinates().getAltitude()))
                    };
               } else {
                    items =  new Item[] {
                        new StringItem("Name ", nearestLandmark.getName()),
                        new StringItem("Description ", nearestLandmark.getDescription()),
                        new StringItem("Latitude ", Util.formatLatitude(nearestLandmark.getQualifiedCoordinates().getLatitude())),
                        new StringItem("Longitude ", Util.formatLongitude(nearestLandmark.getQualifiedCoordinates().getLongitude())),
                        new StringItem("Altitude ", Util.formatAltitude((int)nearestLandmark.getQualifiedCoordinates().getAltitude()))
                    };
               }
               Form landmarkInfoForm = new Form("Landmark: ", items);
               landmarkInfoForm.addCommand(subScreenBackCommand);
               landmarkInfoForm.setCommandListener(this);
               HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent(landmarkInfoForm);  
           }
       } else if (command == saveFormCommand) {           
           // Saves the name at the view centre's coordinates with the altitude of the last GPS
           // fix.
           String name = ((TextField)landmarkForm.get(0)).getString();
           wifiLandmarkStorage.saveLandmark(name, latitude, longitude, altitude);
           midlet.getDisplay().setCurrent(this);
       } else if(command == loadTrackCommand) {
           showTrackList();
       } else if(command == backCommand) {
           midlet.getDisplay().setCurrent(midlet.getMainScreen());
       } else if(command == navigateCommand) {
           // The destination is the current view centre, which is later drawn as the star and used
           // for the arrow and ETA.
           midlet.setDestinationPoint(new Coordinates(latitude, longitude, altitude));
       } else if(command == importCommand) {
          ScreenFactory.setPrevScreen(this);
          midlet.getDisplay().setCurrent(ScreenFactory.getScreen(ScreenFactory.COUNTRIES));          
       } else if(command == categoriesCommand) {
           ScreenFactory.setPrevScreen(this);
           midlet.getDisplay().setCurrent(HotSpotNavigatorMIDlet.getInstance().getLandmarkCategories().getCategoriesSettingsScreen());
       }
       if (displayable == landmarkForm && command == subScreenBackCommand) {
               midlet.getDisplay().setCurrent(this);
       }       
       // Back from any form or list returns to the map; for the track list it is also the step
       // that applies the selection below.
       if (command == subScreenBackCommand) {
           midlet.getDisplay().setCurrent(this);
       }
       if (displayable == trackList && command == subScreenBackCommand) {
           track = new GpsTrack();
           String trackPath = null;
           int selected = trackList.getSelectedIndex();
           // Index 0 is "None", and getSelectedIndex gives -1 on an empty list, so both cases
           // leave trackPath null and clear the loaded track.
           if (selected > 0) {
               trackPath = trackPaths[selected];
           }
           if (trackPath != null) {
                // After loading, the view centres on the track's stored view state, and the pixel
                // centre is recomputed so that both scrolling and follow modes show it.
                track.loadFromFile(trackPath);
                MapViewState mapViewState = track.viewState();
                latitude = mapViewState.getLatitude();
                longitude = mapViewState.getLongitude();                             
                xS = OsmMercator.LonToX(longitude , zoom);
                yS = OsmMercator.LatToY(latitude , zoom);
                nearestTrackPoint = null;
                infoLine3 = null;
                infoLine2 = null;
                infoLine1 = null;
           } else {
               track = null;
                nearestTrackPoint = null;
                infoLine3 = null;
                infoLine2 = null;
                infoLine1 = null;
           }
           midlet.getDisplay().setCurrent(this);
       }
    }

	/**
	 * Always updates the current fix, but moves the view only in follow mode and only when
	 * latitude or longitude changes by more than 0.0001 degrees, so small jitter does not trigger
	 * a recentre.
	 */
	public void locationChanged(Location location) {

		double lat1 = location.getQualifiedCoordinates().getLatitude();
        double lon1 = location.getQualifiedCoordinates().getLongitude();
        currentCoords = location.getQualifiedCoordinates();
		if ( !scrollingMode && (Math.abs(latitude - lat1) > 0.0001 || Math.abs(longitude - lon1) > 0.0001) ) {
			this.latitude = location.getQualifiedCoordinates().getLatitude();
            this.longitude = location.getQualifiedCoordinates().getLongitude();
		}
		// Course, speed and altitude are kept only for drawing the arrows and the text lines.
		course = (int)location.getCourse();
		speed =  location.getSpeed();
		altitude = (int)location.getQualifiedCoordinates().getAltitude();
		repaint();
	}

	public void stateChanged(int state) {
	}

	public void gpsTick() {}

	/**
	 * Presses right of panelX act as buttons in the bands laid out by paint; presses elsewhere
	 * store the starting point for panning.
	 */
	protected void pointerPressed(int x, int y) {

	    if (x > this.panelX) {
	        sidePanelPressed = true;
	        if (y >= 0 && y < 64) {
                fullScreen = !fullScreen;
                setFullScreenMode(fullScreen);
                repaint();
            }
            if ((y >= 64 && y < 128) && scrollingMode && currentCoords != null) {
                scrollingMode = false;                
                this.latitude = currentCoords.getLatitude();
                this.longitude = currentCoords.getLongitude();
                repaint();
            }
            if (y >= (128+lineHeight)&& y < (192+lineHeight) && zoom < 18) {
                // Zooming keeps the same geographic centre: the centre pixel goes to coordinates
                // at the old zoom and back to pixels at the new zoom.
                longitude = OsmMercator.XToLon(xS, zoom);
                latitude = OsmMercator.YToLat(yS, zoom);
                zoom++;
                xS = OsmMercator.LonToX(longitude , zoom);
                yS = OsmMercator.LatToY(latitude , zoom);
                repaint();
            }           
            if (y > 320 && y < 384 && zoom > 2) {
                longitude = OsmMercator.XToLon(xS, zoom);
                latitude = OsmMercator.YToLat(yS, zoom);
                zoom--;
                xS = OsmMercator.LonToX(longitude , zoom);
                yS = OsmMercator.LatToY(latitude , zoom);
                repaint();
            }
            if (y > (this.getHeight() - (lineHeight*3))) {
            }
        } else {
            lastPointerX = x;
            lastPointerY = y;
        }          
		super.pointerPressed(x, y);
	}

	protected void pointerReleased(int x, int y) {
		if (sidePanelPressed) {
			sidePanelPressed = false;
		} else {            
			// Resets the drag origin after a map press so that no stale point is used.
			lastPointerX = -1;
			lastPointerY = -1;			
		}
		super.pointerReleased(x, y);
	}

	/**
	 * Pans by the pointer delta, so the map follows the finger: a move from x=100 to x=110 lowers
	 * xS by 10.
	 */
	protected void pointerDragged(int x, int y) {
        if (!sidePanelPressed) {

            scrollingMode = true;
            xS = xS + lastPointerX - x;
            yS = yS + lastPointerY - y;

            // Uses the nearest values from the previous paint, since repaint only schedules one.
            // On a tie the track point wins here.
            if (nearestTrackDist < 40 && nearestTrackPoint != null  && nearestTrackDist <= nearestLandmarkDist) {
                infoLine1 = Util.formatSpeed(nearestTrackPoint.getSpeed()) + " | " + Util.formatDistance(nearestTrackPoint.getDistance());
                infoLine2 = Util.formatAltitude((int)nearestTrackPoint.getAltitude());
                infoLine3 = Util.formatTimestamp(nearestTrackPoint.getTimestamp());
            } else if (nearestLandmarkDist < 40 && nearestLandmark != null && nearestLandmarkDist < nearestTrackDist) {
                infoLine1 = nearestLandmark.getName();
                String desc = nearestLandmark.getDescription();
                if (desc != null) {
                    // A description starting with "src" loses its first eight characters, and one
                    // starting with "wep" is hidden.
                    if (desc.startsWith("src")) {
                        desc = desc.substring(8, desc.length());
                    }
                    if (desc.startsWith("wep")) {
                        desc = null;
                    }
                    infoLine2 = desc;
                } else {
                    infoLine2 = null;
                }
                infoLine3 = null;
            } else {
                infoLine3 = null;
                infoLine2 = null;
                infoLine1 = null;
            }      

            repaint();
            lastPointerX = x;
            lastPointerY = y;
        }
		super.pointerDragged(x, y);
	}

    /**
     * Returns the clock time of arrival and the remaining duration, or "-" beyond 2,500,000 s.
     * Example: 5400 s at 14:45 gives min=30 and hour=1; 45+30=75 carries one hour, so the result
     * is "16:15 (1:30)". Hours are not zero-padded.
     */
    public String formatETA(int timeSec) {
        if (timeSec > 2500000) return "-";
        else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            int min = (timeSec/60)%60;
            int hour = timeSec/3600;
            int currMins  = cal.get(Calendar.MINUTE);
            int etaMins = hour;
            currMins += min;
            if (currMins >= 60) {
                etaMins++;
                currMins-=60;
            }
            return ((cal.get(Calendar.HOUR_OF_DAY) + etaMins) % 24) + ":" + (currMins < 10? "0" + currMins : "" + currMins) + " (" + hour + ":" + (min < 10? "0" + min : "" + min) + ")";
        }
    }

    public void showTrackList() {
        // Lists the track directory twice, once to count and once to fill, keeping slot 0 for
        // "None". If opening or listing throws IOException, trackPaths stays null and is replaced
        // by a one-slot array, so only "None" appears.
        String tracksPath = Settings.getInstance().getValue("tracksPath", "file:///E:/selnedex/tracks/");
        int trCount = 0;
        int count = 1;
            trackPaths = null;
            try {
                FileConnection tracks=(FileConnection)Connector.open(tracksPath,Connector.READ);
                Enumeration v = tracks.list("*",true);
                while (v.hasMoreElements()) {
                    v.nextElement();
                    trCount++;
                }
                trackPaths = new String[trCount + 1];                
                Enumeration v2 = tracks.list("*",true);
                while (v2.hasMoreElements()) {
                    String trackPath = (String)v2.nextElement();
                    trackPaths[count] = trackPath;
                    count++;
                }                
                tracks.close();
            } catch(IOException ex) {
                ex.printStackTrace();
            }            
            if (trackPaths == null) {
                trackPaths = new String[1];
            }
            trackPaths[0] = "None";
            trackList = new List("Track list", List.IMPLICIT, trackPaths, null);
            trackList.addCommand(subScreenBackCommand);
            trackList.setCommandListener(this);           
            HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent(trackList);
    }


	public void proximityEvent(Coordinates coordinates) {
    }

    /**
     * Codes -1 to -4 and the number keys 2, 4, 6 and 8 scroll by 10 px. # and * zoom, 3 toggles
     * full screen, and 1 returns to the GPS position.
     */
    protected void keyPressed(int keyCode) {

            // Any scroll key enters scrolling mode, so later GPS fixes no longer move the view.
            if (keyCode == -1 || keyCode == -2 || keyCode == -3 || keyCode == -4 
                || keyCode == KEY_NUM2 || keyCode == KEY_NUM4 || keyCode == KEY_NUM6 || keyCode == KEY_NUM8) {
                if (keyCode == -1 || keyCode == KEY_NUM2) {
                    yS-=10;
                } else if (keyCode == -2 || keyCode == KEY_NUM8) { 
                    yS+=10;
                } else if (keyCode == -4 || keyCode == KEY_NUM6) { 
                    xS+=10;
                } else if (keyCode == -3 || keyCode == KEY_NUM4) { 
                    xS-=10;
                }
                scrollingMode = true;
            } else if (keyCode == KEY_POUND) {
                // Same zoom step as the touch buttons, keeping the geographic centre fixed.
                if (zoom < 18) {
                    longitude = OsmMercator.XToLon(xS, zoom);
                    latitude = OsmMercator.YToLat(yS, zoom);
                    zoom++;
                    xS = OsmMercator.LonToX(longitude , zoom);
                    yS = OsmMercator.LatToY(latitude , zoom);
                }
            }  else if (keyCode == KEY_STAR) {
                if (zoom > 2) {
                    longitude = OsmMercator.XToLon(xS, zoom);
                    latitude = OsmMercator.YToLat(yS, zoom);
                    zoom--;
                    xS = OsmMercator.LonToX(longitude , zoom);
                    yS = OsmMercator.LatToY(latitude , zoom);
                }
            } else if (keyCode == KEY_NUM3) {
                fullScreen = !fullScreen;
                setFullScreenMode(fullScreen);
            } else if (keyCode == KEY_NUM1) {
                if (scrollingMode && currentCoords != null) {
                    scrollingMode = false;
                    this.latitude = currentCoords.getLatitude();
                    this.longitude = currentCoords.getLongitude();                                        
                }
            }
            repaint();
        super.keyPressed(keyCode);
    }

    protected void keyRepeated(int keyCode) {        
        // Held keys repeat the press, so holding a direction keeps scrolling 10 px at a time.
        keyPressed(keyCode);
    }

    /**
     * Takes world-pixel points cached per zoom in cacheX and cacheY, with cacheI mapping each back
     * to its track point. A segment is drawn when either endpoint lies strictly inside the view
     * bounds; drawn points are also checked against the view centre (the xS and yS fields) to
     * update the nearest track point.
     */
    private void drawTrack(Graphics grs, int color, GpsTrack track, int screen_x1,int screen_x2,int screen_y1,int screen_y2) {
        grs.setColor(color);
        int px = 0;
        int py = 0;
        track.recacheIfNeccessary(zoom);
        for (int i = 0; i < track.cacheX.size(); i++) {
            int x = ((Integer)track.cacheX.elementAt(i)).intValue();
            int y = ((Integer)track.cacheY.elementAt(i)).intValue();
            if (screen_x1 < x && screen_x2 > x && screen_y1 < y && screen_y2 > y ||
                screen_x1 < px && screen_x2 > px && screen_y1 < py && screen_y2 > py) {
                // px and py start at 0, so this check skips the first point, which has no previous
                // point to join.
                if (px > 0 && py > 0) {
                    int dist = Math.abs(xS - x) + Math.abs(yS - y);
                    if (nearestTrackDist > dist) {
                        nearestTrackDist = dist;
                        nearestTrackPoint = track.getPoint(((Integer)track.cacheI.elementAt(i)).intValue());
                    }
                    grs.drawLine(x - screen_x1, y - screen_y1, px - screen_x1, py - screen_y1);
                }
            }
            px = x;
            py = y;
        }
    } 

	
}
