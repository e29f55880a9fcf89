/*
 * Draws a compass screen: current latitude, longitude, course and speed above a compass rose that
 * turns with the course, plus an arrow, the distance and the name when a destination landmark is
 * set and a fix exists. A background thread polls the platform location provider about once a
 * second and writes the text fields, course, currentPosition and hasFix, which paint then reads.
 * The polling loop runs only while the thread field refers to the running thread. Exit clears that
 * field to stop polling, and showNotify starts a fresh thread.
 */
package net.selnedex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.location.Criteria;
import javax.microedition.location.Landmark;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public class DirectionCompass extends Canvas implements Runnable, CommandListener{
	private HotSpotNavigatorMIDlet midlet;
	private Command exitCommand;
	/**
	 * The four text lines show only their labels until the first valid fix fills them in.
	 */
	private String latitudeText = "Latitude: ";
	private String longitudeText = "Longitude: ";
	private String courseText = "Course: ";
	private String speedText = "Speed: ";
	private Thread thread = null;
	private Font font;
	private float course = 0;
	private float speed = 0;
	private QualifiedCoordinates currentPosition;
	private QualifiedCoordinates destinationPosition;
	private Landmark destinationLandmark;
	private boolean hasFix = false;
	
	public DirectionCompass(HotSpotNavigatorMIDlet midlet){
		this.midlet = midlet;
		exitCommand = new Command("Exit", Command.EXIT, 1);
		addCommand(exitCommand);
		this.setCommandListener(this);
		
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		thread = new Thread(this);
                thread.start();

		
	}
	
	/**
	 * The landmark must not be null; its coordinates are kept apart from it for the azimuth and
	 * distance calls in paint.
	 */
	public void setDestinationLandmark(Landmark landmark) {
                destinationPosition = landmark.getQualifiedCoordinates();
                destinationLandmark = landmark;		
	}

	public void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0, 0, 0);
		
		int fontHeight;
		int circleX, circleY, circleDiam, circleRadius;
		
		g.setFont(font);
		fontHeight = font.getHeight();
		// The rose is sized from the font: with fontHeight 12, circleDiam is 60 and the radius 30,
		// circleX ends at width/2, and circleY is 90, which puts the top of the circle at 60,
		// below the four text rows that end at 48.
		circleDiam = fontHeight * 5;
		circleX = getWidth() / 2 - circleDiam / 2;
		circleRadius = circleDiam / 2;
		circleX = circleX + circleRadius;
		circleY = circleDiam + circleRadius;
		
		g.drawString(latitudeText, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.drawString(longitudeText, 0, fontHeight, Graphics.LEFT | Graphics.TOP);
		g.drawString(courseText, 0, 2 * fontHeight, Graphics.LEFT | Graphics.TOP);
		g.drawString(speedText, 0, 3 * fontHeight, Graphics.LEFT | Graphics.TOP);
		
		// draw compass
		g.setColor(255, 0, 0);
		// Two rings are drawn, a red one and a blue one 2 px larger on each side.
		g.drawArc(circleX - circleRadius, circleY - circleRadius, circleDiam, circleDiam, 0, 360);	
		g.setColor(0, 0, 255);
		g.drawArc(circleX - circleRadius - 2, circleY - circleRadius - 2, circleDiam + 4, circleDiam + 4, 0, 360);
		g.setColor(0, 0, 0);
		
		// calculate
		double angleN = Math.toRadians(-course);
		double angleS = Math.toRadians(-course + 180f);
		double angleE = Math.toRadians(-course + 90f);
		double angleW = Math.toRadians(-course - 90f);
		
		
		
		// N is drawn in blue (0xff), S in red (0xff0000), and E and W in black.
		g.setColor(0xff);
		int quarterHeight = (fontHeight / 4);
		
		int n = font.charWidth('N');
		// Each letter sits on the circle at its angle, pushed outward by about 0.85 of the width
		// of N sideways and by half the font height vertically; quarterHeight moves the baseline
		// down so the glyph looks centred. At angle 0 that gives x = circleX and y = circleY +
		// quarterHeight - fontHeight/2 - radius.
		g.drawChar('N', (int) (circleX + n * 1.7 * Math.sin(angleN) / 2 + circleDiam * Math.sin(angleN) / 2), (int) (circleY + quarterHeight - fontHeight * Math.cos(angleN) / 2 - circleDiam * Math.cos(angleN) / 2), Graphics.BASELINE | Graphics.HCENTER);
		g.setColor(0xff0000);
		g.drawChar('S', (int) (circleX + n * 1.7 * Math.sin(angleS) / 2 + circleDiam * Math.sin(angleS) / 2), (int) (circleY + quarterHeight - fontHeight * Math.cos(angleS) / 2 - circleDiam * Math.cos(angleS) / 2), Graphics.BASELINE | Graphics.HCENTER);
		g.setColor(0x00);
		g.drawChar('E', (int) (circleX + n * 1.7 * Math.sin(angleE) / 2 + circleDiam * Math.sin(angleE) / 2), (int) (circleY + quarterHeight - fontHeight * Math.cos(angleE) / 2 - circleDiam * Math.cos(angleE) / 2), Graphics.BASELINE | Graphics.HCENTER);
		g.drawChar('W', (int) (circleX + n * 1.7 * Math.sin(angleW) / 2 + circleDiam * Math.sin(angleW) / 2), (int) (circleY + quarterHeight - fontHeight * Math.cos(angleW) / 2 - circleDiam * Math.cos(angleW) / 2), Graphics.BASELINE | Graphics.HCENTER);	
		
		// draw arrow to destination
		if (destinationLandmark != null) {
		    if (hasFix) {

			// Azimuth in degrees clockwise from north, less the course, so the arrow turns with
			// the rose.
			float orientTo = currentPosition.azimuthTo(destinationPosition) - course;

			// The arrow is a thin triangle inside the ring, with its tip on the circle toward the
			// destination and its two back corners 165 degrees either side, 30 degrees apart on
			// the far side.
			double angleToDest = Math.toRadians(orientTo);
			double angleToDest1 = Math.toRadians(orientTo + 165f);
			double angleToDest2 = Math.toRadians(orientTo - 165f);
		
			g.fillTriangle((int) (circleX + circleDiam * Math.sin(angleToDest) / 2), 
					        (int) (circleY - circleDiam * Math.cos(angleToDest) / 2), 
					        (int) (circleX + circleDiam * Math.sin(angleToDest1) / 2), 
					        (int) (circleY - circleDiam * Math.cos(angleToDest1) / 2), 
					        (int) (circleX + circleDiam * Math.sin(angleToDest2) / 2), 
			        		(int) (circleY - circleDiam * Math.cos(angleToDest2) / 2));

			// draw distance and name to destination
			float dist = currentPosition.distance(destinationPosition);
			String name = destinationLandmark.getName();
			// The distance in metres is turned into text by WiFiLandmarkStorage.metersToString.
			String distD = "Dist : " + WiFiLandmarkStorage.metersToString(dist);

			// The circle's bottom lies at circleY + radius = 10 * fontHeight, so rows 11 and 12
			// fall clear of the rose.
			g.drawString(distD, 0, 11 * fontHeight, Graphics.LEFT | Graphics.TOP);
			g.drawString("Name : " + name, 0, 12 * fontHeight, Graphics.LEFT | Graphics.TOP);		
	
			
			
		    }
		}
	}

	/**
	 * The constructor has already started a thread, so this only starts one when Exit has cleared
	 * the field.
	 */
	protected void showNotify() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	protected void keyPressed(int keyCode) {
		
		
	}

	public void commandAction(Command c, Displayable displayable) {
		if (c == exitCommand) {
			// Returns to the main screen; the polling thread ends, and showNotify starts a new one.
			thread = null;
			midlet.getDisplay().setCurrent(midlet.getMainScreen());
		}
				
	}

	/**
	 * The outer loop catches an InterruptedException thrown by the sleep, reports it through the
	 * midlet and, if this thread is still the current one, polls again.
	 */
	public void run() {
                Location loc;
                QualifiedCoordinates qc;
                Criteria cr;

		
		while (thread == Thread.currentThread()) {
		try {
			while (thread == Thread.currentThread()) {
		    		Thread.sleep(1000);
		    		try {	
				    	// A new Criteria that requires speed and course is built on every pass;
				    	// getInstance returns null when no provider can meet it, and the else
				    	// branch then drops the fix.
				    	cr = new Criteria();
				    	cr.setSpeedAndCourseRequired(true);
				    	LocationProvider lp = LocationProvider.getInstance(cr);

			        	if (lp != null) {
					    	// JSR-179 takes this timeout in seconds, so one pass can block for up
					    	// to 300 seconds after the one-second sleep.
					    	loc = lp.getLocation(300);
					
					    	if (loc.isValid()) {
							qc = loc.getQualifiedCoordinates();
							currentPosition = qc;
							if (qc != null) {
								hasFix = true;
								course = loc.getCourse();    // degrees - positive east of north
								speed = loc.getSpeed();      // m/s
								speed = speed * Util.MPS_to_KMH; // km/h
								
								double lat = qc.getLatitude();
								double lon = qc.getLongitude();
						
								latitudeText = "Latitude: " + lat;
								longitudeText = "Longitude: " + lon;
								courseText = "Course: " + course + '^';
								speedText = "Speed: " + speed;
								// Truncating to 12 characters leaves 5 characters for the number
								// after "Speed: "; for example 36.000004 becomes "Speed: 36.00",
								// then "Speed: 36.00km/h".
								if (speedText.length() > 12) {
								    speedText = speedText.substring(0, 12);
								}
								speedText = speedText + "km/h";
							}
					    	} else {
					        	hasFix = false;
					        	System.out.println("Location is not valid!");
					    	}
			        	} else {		        	
					    	hasFix = false;
					    	System.out.println("LocationProvider = null!");
				    	}
				    	
		    		} catch (LocationException le) {
		    			hasFix = false;
		    			System.out.println("LocationException: "+ le.getMessage());
            		} catch (InterruptedException ie) {
            			hasFix = false;
            			System.out.println("InterruptedException: "+ ie.getMessage());
            		}
				    // The screen repaints after every attempt, whether or not it succeeded, so it
				    // shows the arrow disappearing as hasFix drops; the text lines keep their last
				    // values.
				    repaint();
			}
		} catch (InterruptedException e) {
			midlet.showError(e.toString());
		}		
		}
	}

}
