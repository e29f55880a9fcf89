/*
 * Lets the user pick a date range and then reports walked, driven and total distances for the
 * recorded GPS tracks in that range. analyze() is the entry point: it creates a progress gauge,
 * calls loadTracks to read the matching track files, then calls buildInfo, which calls
 * analyzeTrack once per track. loadTracks and buildInfo both move the gauge, so they rely on
 * analyze having created it. analyzeTrack leaves each track's totals in two shared fields that
 * buildInfo reads right after the call.
 */
package net.selnedex.screens;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;

import net.selnedex.HotSpotNavigatorMIDlet;
import net.selnedex.Util;
import net.selnedex.settings.Settings;
import net.selnedex.tracks.GpsPoint;
import net.selnedex.tracks.GpsTrack;

public class ActivityScreen extends Form implements CommandListener{
	
	/**
	 * Created on the first getInstance call and reused after that, so the chosen dates and the
	 * last result stay between visits.
	 */
	private static ActivityScreen instance = null;
	
	private DateField fromDate = null;
	private DateField toDate = null;
	
	private StringItem showInfoItem = null;
	private StringItem infoItem = null;
	
	private Vector tracks = null;
	
	private String info = null;
	
	private Gauge gauge;

	private float overallDistance;

	private float overallWalked;

	private float overallDriven;
	
	private float walkedDistance = 0;
	private float drivenDistance = 0;
	
	static Screen getInstance(){
		if (instance == null)
			instance = new ActivityScreen();
		return instance;
	}

	/**
	 * Creates new ActivityScreen with the range set to the current day.
	 */
	private ActivityScreen() {
		super("Activity Analyzer");
		fromDate = new DateField("From ", DateField.DATE);
		toDate = new DateField("To ", DateField.DATE);
		
		// Initialize fromDate and toDate
		Date from = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(from);
		
		// Subtracts the time of day to move back to local midnight; at 14:30:15.250 that is
		// 250+15000+1800000+50400000 = 52215250 ms.
		from = new Date(from.getTime()-(cal.get(Calendar.MILLISECOND)+1000*cal.get(Calendar.SECOND)+60000*cal.get(Calendar.MINUTE)+3600000*cal.get(Calendar.HOUR_OF_DAY)));
		// One day later, so the default range covers the whole current day.
		Date to = new Date(from.getTime()+86400000);
		fromDate.setDate(from);
		toDate.setDate(to);
		super.append(fromDate);
		super.append(toDate);
		ItemCommandListener actLis = new ActivityItemCommandListener(this);
		showInfoItem = new StringItem("", "Show Info",StringItem.BUTTON);
		showInfoItem.setDefaultCommand(new Command("Show Info", Command.ITEM, 1));
		showInfoItem.setItemCommandListener(actLis);
		super.append(showInfoItem);
		infoItem = new StringItem("Info : ", "",StringItem.PLAIN);
		super.append(infoItem);
		addCommand(HotSpotNavigatorMIDlet.getInstance().getMainMenuCommand());
		setCommandListener(this);
	}
	
	private void loadTracks(long fromTime, long toTime){
		tracks = new Vector();
		// This default path is used when no tracksPath setting is stored.
		String tracksPath = Settings.getInstance().getValue("tracksPath", "file:///E:/selnedex/tracks/");
		FileConnection rootDirectory;
		try{
			rootDirectory = (FileConnection) Connector.open(tracksPath,Connector.READ);
			Enumeration rootDirFiles = rootDirectory.list("*.bin",true);
			int i = 0;
			while (rootDirFiles.hasMoreElements()){
				// Loading fills the first half of the gauge, one step per listed file.
				gauge.setValue(i++);
				String fileName = (String) rootDirFiles.nextElement();
				FileConnection fileConn = (FileConnection) Connector.open(tracksPath+fileName,Connector.READ);
				// Both bounds are strict, so a file modified exactly at fromTime or toTime is
				// skipped.
				if (fileConn.lastModified()>fromTime && fileConn.lastModified()<toTime){
					GpsTrack track = new GpsTrack();
					// The track is loaded by its bare file name, not by tracksPath plus the name.
					track.loadFromFile(fileName);
					tracks.addElement(track);	
				}
				fileConn.close();
			}
			rootDirectory.close();
			gauge.setValue(50);
		}catch (IOException e){
			e.printStackTrace();
		}
	}
	
	private void buildInfo(){
		overallDistance = 0;
		overallWalked = 0;
		overallDriven = 0;
		StringBuffer tempInfo = new StringBuffer();
		int tracksCount = tracks.size();
		for (int i=0;i<tracksCount;i++){
			// Integer division fills the second half; with 3 tracks the step is 16, giving 66, 82
			// and 98. With no tracks the loop never runs, so there is no division by zero.
			gauge.setValue(50+50/tracksCount*(i+1));
			GpsTrack gt = (GpsTrack) tracks.elementAt(i);
			// Sets walkedDistance and drivenDistance for this track; they are read below before
			// the next call overwrites them.
			analyzeTrack(gt);
			//total distance,
			//walked distance
			//driven distance
			//total travel time
			tempInfo.append("\n" + Util.formatShortTimestamp(gt.getStartTime()) + " - " + Util.formatShortTimestamp(gt.getEndTime()));
			tempInfo.append(
					"\n Travelled time: " + Util.formatTimePeriod(gt.getTime())+
					"\n Points: " + gt.getPointsAmount() +
					"\n Distance: " +  Util.formatDistance(gt.getLength())+
					"\n Max speed: " + Util.formatSpeed(gt.getMaxSpeed())+
					"\n Avg speed: " + Util.formatSpeed(gt.getAvgSpeed())+
					"\n Walked: " + Util.formatDistance(walkedDistance)+
					"\n Driven: " + Util.formatDistance(drivenDistance)); 
			tempInfo.append("\n-------------");
			overallDistance += gt.distance();
			overallWalked += walkedDistance;
			overallDriven += drivenDistance;
		}
		info = tempInfo.toString();
	}
	
	// Segments slower than 8 km/h count as walked, the rest as driven
	private void analyzeTrack(GpsTrack gt){
		walkedDistance = 0;
		drivenDistance = 0;
		// The first point only seeds the pair; each later point is measured against the point
		// before it.
		GpsPoint previousPoint =  gt.getNextPoint();
		while (gt.hasNext()){
			GpsPoint currentPoint = gt.getNextPoint();
			// A segment at 2 m/s is 7.2 km/h and counts as walked; the two tests cover both sides
			// of 8 km/h, so each segment falls into one total.
			if (currentPoint.estimatedSpeed(previousPoint)*Util.MPS_to_KMH<8){
				walkedDistance+=currentPoint.distance(previousPoint);				
			}			
			if (currentPoint.estimatedSpeed(previousPoint)*Util.MPS_to_KMH>=8){
				drivenDistance+=currentPoint.distance(previousPoint);				
			}			
			previousPoint = currentPoint;
		}
	}

	public void commandAction(Command cmd, Displayable disp) {
		if (cmd == HotSpotNavigatorMIDlet.getInstance().getMainMenuCommand()){
			HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent(HotSpotNavigatorMIDlet.getInstance().getMainScreen());
		}
	}

	void analyze() {
		gauge = new Gauge("Calculating...", false, 100, 0);
		// Index 2 puts the gauge after the two date fields and before the Show Info button.
		insert(2, gauge);
		try{
		loadTracks(fromDate.getDate().getTime(),toDate.getDate().getTime());
		buildInfo();
		infoItem.setText(info + "\n Loaded tracks : " + tracks.size() +
				"\n Overall walked distance : " + Util.formatDistance(overallWalked) + 
				"\n Overall driven distance : " + Util.formatDistance(overallDriven) + 
				"\n Overall distance : " + Util.formatDistance(overallDistance));
		}finally{
			// Runs even if loading or analysis throws, so the gauge is always removed and index 2
			// is the button again.
			delete(2);
			gauge = null;	
		}
	}
}
