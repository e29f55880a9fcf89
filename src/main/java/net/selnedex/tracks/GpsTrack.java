/*
 * Keeps one recorded track as an ordered Vector of GpsPoint objects, with header figures (count,
 * start and end time, duration, length, maximum and average speed) and a per-zoom cache of screen
 * coordinates for drawing and picking the point nearest a tap. Points enter through addPoint,
 * which stamps each with its cumulative distance and extends the cache when one exists. persist
 * writes a version byte, the header and then each point; resurrect reads that back, or treats a
 * buffer with another first byte as bare points and recomputes the header.
 */
package net.selnedex.tracks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.location.QualifiedCoordinates;

import net.selnedex.OsmMercator;
import net.selnedex.Persistent;
import net.selnedex.settings.Settings;

public class GpsTrack implements Persistent {
	/**
	 * Base URL for track files from the "tracksPath" setting; names are appended as they are, so
	 * it needs a trailing slash.
	 */
	private String tracksPath; // "file:///E:/selnedex/tracks/";
	
	private Vector points;
	private int iteratorIndex;
	
	// header
	private int pointsAmount;
	private long startTime;
	private long endTime;
	private long time; // == endTime - startTime
	private float length;
	private float maxSpeed;
	private float avgSpeed;
	/**
	 * First byte persist writes; resurrect compares the byte it reads with 42 to tell the header
	 * format from bare points.
	 */
	private byte formatVersion = 42;
	
	private String extraInfo;
	
	// Partial copy of points but in screen coordinates
	public Vector cacheX, 
		cacheY,
		cacheI;
	/**
	 * Zoom the cache belongs to; -1 means none built yet. This class always adds to cacheX, cacheY
	 * and cacheI together, so slot k in each describes the same point.
	 */
	public int cacheZoom;	

	/**
	 * If the last point carries 120 m and the new one lies 30 m from it, the new point gets 150 m.
	 * With a cache built, the point is appended without the 6-pixel thinning, and cacheI gets its
	 * index in points.
	 */
	public void addPoint(GpsPoint point) {
		if(!points.isEmpty()) {
			point.setDistance(point.distance((GpsPoint)points.lastElement()) + ((GpsPoint)points.lastElement()).getDistance());
		} else {
			point.setDistance(0);
		}
		points.addElement(point);
		if (cacheZoom > 0) {
			cacheX.addElement(new Integer(OsmMercator.LonToX(point.getLongitude(), cacheZoom)));
			cacheY.addElement(new Integer(OsmMercator.LatToY(point.getLatitude(), cacheZoom)));
			cacheI.addElement(new Integer(points.size()-1));
		}
	}

	public GpsPoint getPoint(int i) {
		return (GpsPoint) points.elementAt(i);
	}
	
	// compute internal cache
	public void recacheIfNeccessary(int myCacheZoom) {
		int psize = points.size();
		if (cacheZoom != myCacheZoom && psize > 0) {
			cacheZoom = myCacheZoom;
			cacheX = new Vector(psize);
			cacheY = new Vector(psize);
			cacheI = new Vector(psize);
			for (int i=0; i<psize; ++i) {
				GpsPoint p = (GpsPoint) points.elementAt(i);
				int x = OsmMercator.LonToX(p.getLongitude(), cacheZoom);
				int y = OsmMercator.LatToY(p.getLatitude(), cacheZoom);
				// simple compression - not necessary to store too close points for drawing
				if (cacheX.isEmpty()) {
					cacheX.addElement(new Integer(x));
					cacheY.addElement(new Integer(y));
					cacheI.addElement(new Integer(i));
				} else if ( Math.abs(x-((Integer)cacheX.lastElement()).intValue()) > 6 
						|| Math.abs(y-((Integer)cacheY.lastElement()).intValue()) > 6 ) {
					cacheX.addElement(new Integer(x));
					cacheY.addElement(new Integer(y));
					cacheI.addElement(new Integer(i));
				}
			}
		}
	}

	/**
	 * Middle point by index, not the midpoint of the area; an empty track makes elementAt throw.
	 */
	public QualifiedCoordinates center() {
		return ((GpsPoint) points.elementAt(points.size()/2)).getQualifiedCoordinates();
	}
	
	/**
	 * Bounds start outside valid ranges so the first point sets all four; an empty track gives
	 * (100 + -100)/2 = 0 for both.
	 */
	public MapViewState viewState()
	{
		double minLat = 100, maxLat = -100;
		double minLon = 200, maxLon = -200;
		
		for(int i=0; i<points.size(); i++) {
			GpsPoint point = (GpsPoint) points.elementAt(i);
			if(point.getLatitude() > maxLat ) {
				maxLat = point.getLatitude();
			}
			if(point.getLatitude() < minLat) {
				minLat = point.getLatitude();
			}
			if(point.getLongitude() > maxLon) {
				maxLon = point.getLongitude();
			}
			if(point.getLongitude() < minLon) {
				minLon = point.getLongitude();
			}
		}
		return new MapViewState((maxLat + minLat) / 2, (maxLon + minLon) / 2, 1);
	}
	
	/**
	 * Index found by the last call to either getNearestPoint.
	 */
	private int nearestPointIndex;
	
	/**
	 * Linear scan on ground distance; the strict < keeps the earliest of equally near points, and
	 * an empty track returns null.
	 */
	public GpsPoint getNearestPoint(double lat, double lon) {
		GpsPoint res = null;
		double mindist = Double.MAX_VALUE;
		for (int i=0; i<points.size(); ++i) {
			if (((GpsPoint)points.elementAt(i)).distance(lat, lon) < mindist) {
				mindist = ((GpsPoint)points.elementAt(i)).distance(lat, lon);
				res = (GpsPoint)points.elementAt(i);
				nearestPointIndex = i;
			}
		}
		return res;
	}
	
	public int getNearestPointIndex() {
		return nearestPointIndex;
	}

	
	/**
	 * Searches the screen cache, which must be built for the zoom of x and y. Squared pixel
	 * distance keeps the order without a square root; cacheI maps the winning slot back to points.
	 * An empty cache makes cacheI.elementAt(0) throw.
	 */
	public GpsPoint getNearestPoint(int x, int y, int zoom) {
		int mindist = Integer.MAX_VALUE;
		int minpos = 0;
		int size = cacheX.size();
		for (int i=0; i<size ;++i) {
			int dx = x - ((Integer) cacheX.elementAt(i)).intValue();
			int dy = y - ((Integer) cacheY.elementAt(i)).intValue();
			int dst = dx*dx + dy*dy;
			if (mindist > dst) {
				mindist = dst;
				minpos = i;
			}
		}
		
		nearestPointIndex = ((Integer)cacheI.elementAt(minpos)).intValue();  
		return (GpsPoint)points.elementAt( nearestPointIndex ); 
	}
	
	public GpsTrack() {
		tracksPath = Settings.getInstance().getValue("tracksPath", "file:///E:/selnedex/tracks/");
		
		points = new Vector();
		iteratorIndex = 0;
		
		length = -1;
		time = -1;
		startTime = -1;
		endTime = -1;
		pointsAmount = -1;
		maxSpeed = -1;
		avgSpeed = -1;
		
		formatVersion = 42;
		
		extraInfo = "";
		
		cacheX = new Vector();
		cacheY = new Vector();
		cacheI = new Vector();
		cacheZoom = -1;
	}
	
	// iterator functions
	public void resetIterator() {
		iteratorIndex = 0;
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException past the end; check hasNext first.
	 */
	public GpsPoint getNextPoint() {
		return (GpsPoint) points.elementAt(iteratorIndex++);
	}
	
	public boolean hasNext() {
		if(points.size() > iteratorIndex) {
			return true;
		}
		return false;
	}
	
	// enumeration functions 
	public Enumeration getEnumeration() {
		return points.elements();
	}
	
	public int size() {
		return points.size();
	}
	
	// calculate distance to all points in track
	public float distance() {
		int amount = size();
		float distance = 0f;
		GpsPoint point;
		for(int i=1; i<amount; i++) {
			double lat = ((GpsPoint) points.elementAt(i-1)).getLatitude();
			double lon = ((GpsPoint) points.elementAt(i-1)).getLongitude();
			
			point = (GpsPoint) points.elementAt(i);
			distance += point.distance(lat, lon); 
		}
		
		return distance;
	}
	
	// calculate distance up to point with index i
	public float distance(int i) {
		int amount = i;
		float distance = 0f;
		GpsPoint point;
		if(i<=0) {
			return 0;
		}
		
		for(int x=1; x <= amount; x++) {
			double lat = ((GpsPoint) points.elementAt(x-1)).getLatitude();
			double lon = ((GpsPoint) points.elementAt(x-1)).getLongitude();
			
			point = (GpsPoint) points.elementAt(x);
			distance += point.distance(lat, lon); 
		}
		return distance;
	}
	
	// returns max speed [m/s] of track
	private float calculateMaxSpeed() {
		float max = -1;
		
		int size = points.size();
		for(int i=0; i<size; i++) {
			
			GpsPoint point = (GpsPoint) points.elementAt(i);
			
			if(max < point.getSpeed()) {
				max = point.getSpeed();
			}
		}
		
		return max;
	}
	
	// retuns avg speed [m/s] of track
	private float calculateAvgSpeed() {
		length = (length > -1) ? length : distance();
		time = (time > -1) ? time : (endTime - startTime); 
		
		float meters = length;
		long seconds = time / 1000;
		
		return seconds > 0 ? meters / seconds : 0;
	}
	
	/**
	 * Reads the whole file into a buffer sized to the file. Points are appended to any
	 * already loaded. I/O errors are only printed.
	 */
	public void loadFromFile(String name) {
		InputStream input = null;

		FileConnection fc = null;
		byte[] data = new byte[0];

		try {
			fc = (FileConnection) Connector.open(tracksPath + name, Connector.READ);
			input = fc.openInputStream();
			// readFully fills the whole buffer or throws EOFException, printed by the catch below.
			data = new byte[(int) fc.fileSize()];

			new DataInputStream(input).readFully(data);
			
			input.close();
			fc.close();
			
			// convert data to GpsPoint
			resurrect(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Calendar.MONTH counts from 0, hence the +1; month and day get a leading zero but hour and
	 * minute do not, so 9:05 ends "_9-5.bin". An empty track makes firstElement throw.
	 */
	public void saveToFile() {
    	// save track with default filename
    	GpsPoint point = (GpsPoint)points.firstElement();
    	
    	Calendar c = Calendar.getInstance();
    	Date d = new Date(point.getTimestamp());
    	c.setTime(d);
    	
    	int month, dom;
    	String sMonth = ((month = (c.get(Calendar.MONTH) + 1)) < 10) ? "0" : "";
    	String sDom = ((dom = c.get(Calendar.DAY_OF_MONTH)) < 10) ? "0" : "";
    	
    	
    	StringBuffer sb = new StringBuffer();
    	sb.append(c.get(Calendar.YEAR)).append("-") // year
    	.append(sMonth).append(month).append("-") // month
    	.append(sDom).append(dom).append("_") // day of month
    	.append(c.get(Calendar.HOUR_OF_DAY)).append("-") // hour of day
    	.append(c.get(Calendar.MINUTE)).append(".bin");
    	
    	saveToFile(sb.toString());
	}

	public void saveToFile(String name) {
		FileConnection fc = null;

		try {
			// create track directory if doesnt exist
			fc = (FileConnection) Connector.open(tracksPath, Connector.READ_WRITE);
			if (!fc.exists()) { 
				fc.mkdir();
			}
			fc.close();
			
			// save .bin
			fc = (FileConnection) Connector.open(tracksPath + name, Connector.READ_WRITE);
			// Writes only a new file; an existing file of that name is left untouched and nothing
			// is reported.
			if (!fc.exists()) {
				fc.create();
				OutputStream output = fc.openOutputStream();

				output.write(persist()); // gpstrack.persist Method
				output.close();
			}
			fc.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recomputes the header from points, so it needs at least one. Layout: byte, int, three longs,
	 * three floats and writeUTF, 43 bytes with empty extraInfo, then 44 bytes per point.
	 * pointsAmount is not updated here.
	 */
	public byte[] persist() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		startTime = ((GpsPoint)points.firstElement()).getTimestamp();
		endTime = ((GpsPoint)points.lastElement()).getTimestamp();
		time = endTime - startTime;
		length = distance();
		maxSpeed = calculateMaxSpeed();
		avgSpeed = calculateAvgSpeed();
		
		dos.write(formatVersion);
		dos.writeInt(points.size());
		dos.writeLong(startTime);
		dos.writeLong(endTime);
		dos.writeLong(time);
		dos.writeFloat(length);
		dos.writeFloat(maxSpeed);
		dos.writeFloat(avgSpeed);
		dos.writeUTF(extraInfo);
		
		Enumeration e = points.elements();
		while (e.hasMoreElements()) {
			GpsPoint point = (GpsPoint) e.nextElement();

			dos.writeLong(point.getTimestamp());
			dos.writeDouble(point.getLatitude());
			dos.writeDouble(point.getLongitude());
			dos.writeFloat(point.getAltitude());
			dos.writeFloat(point.getHorizontalAccuracy());
			dos.writeFloat(point.getVerticalAccuracy());
			dos.writeFloat(point.getCourse());
			dos.writeFloat(point.getSpeed());
		}
		dos.flush();
		return baos.toByteArray();
	}
	
	/**
	 * For bare points the stream resets to offset 0, as a ByteArrayInputStream with no mark does,
	 * and the header is recomputed; for format 42 it is taken as stored. Points are read while
	 * bytes remain, so a partial 44-byte record throws EOFException; they are appended to any
	 * already held.
	 */
	public void resurrect(byte[] buf) throws IOException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		DataInputStream dis = new DataInputStream (bais);
		
		formatVersion = dis.readByte();
		
		// check version
		if(formatVersion != (byte)42) {
			System.out.println("convert started...");
			// old format without header: read points from the beginning
			dis.reset(); // reset to begining
			
			while (dis.available() > 0) {
				GpsPoint point = new GpsPoint( dis.readLong(),  // timestamp
											   dis.readDouble(), // latitude
											   dis.readDouble(), // longitude
											   dis.readFloat(),  // altitude
											   dis.readFloat(),  // horizontal accuracy
											   dis.readFloat(),  // vertical accuracy
											   dis.readFloat(),  // course
											   dis.readFloat()); // speed
				addPoint(point);
			}
			
			pointsAmount = points.size();
			startTime = ((GpsPoint)points.firstElement()).getTimestamp();
			endTime = ((GpsPoint)points.lastElement()).getTimestamp();
			time = endTime - startTime;
			length = distance();
			maxSpeed = calculateMaxSpeed();
			avgSpeed = calculateAvgSpeed();
			
			dis.close();
			bais.close();
		} else {
			pointsAmount = dis.readInt();
			startTime = dis.readLong();
			endTime = dis.readLong();
			time = dis.readLong();
			length = dis.readFloat();
			maxSpeed = dis.readFloat();
			avgSpeed = dis.readFloat();
			extraInfo = dis.readUTF();

			while (dis.available() > 0) {
				GpsPoint point = new GpsPoint( 
						dis.readLong(),    // timestamp
						dis.readDouble(),  // latitude
						dis.readDouble(),  // longitude
						dis.readFloat(),   // altitude
						dis.readFloat(),   // horizontal accuracy
						dis.readFloat(),   // vertical accuracy
						dis.readFloat(),   // course
						dis.readFloat());  // speed
				addPoint(point);
			}
		}
		
		dis.close();
	}
	
	
	
	// use loading with this to convert to 42 format
	public void resurrect40(byte[] buf) throws IOException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		DataInputStream dis = new DataInputStream (bais);
		
		formatVersion = dis.readByte();
		
		// check version
		if(formatVersion != (byte)42) {
			System.out.println("convert started for file");
			// old format without header: read points from the beginning
			dis.reset(); // reset to begining
			
			while (dis.available() > 0) {
				GpsPoint point = new GpsPoint( dis.readLong(),  // timestamp
											   dis.readDouble(), // latitude
											   dis.readDouble(), // longitude
											   dis.readFloat(),  // altitude
											   dis.readFloat(),  // horizontal accuracy
											   dis.readFloat(),  // vertical accuracy
											   dis.readFloat(),  // course
											   dis.readFloat()); // speed
				addPoint(point);
			}

			formatVersion = 42;
			pointsAmount = points.size();
			startTime = ((GpsPoint)points.firstElement()).getTimestamp();
			endTime = ((GpsPoint)points.lastElement()).getTimestamp();
			time = endTime - startTime;
			length = distance();
			maxSpeed = calculateMaxSpeed();
			avgSpeed = calculateAvgSpeed();
		}
	}
	
    public void loadFromFile40(String name)
    {
		InputStream input = null;

		FileConnection fc = null;
		byte[] data = new byte[0];

		try {
			fc = (FileConnection) Connector.open(tracksPath + name, Connector.READ);
			input = fc.openInputStream();
			data = new byte[(int) fc.fileSize()];

			new DataInputStream(input).readFully(data);
			
			input.close();
			fc.close();
			
			// convert data to GpsPoint
			resurrect40(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

	public String getExtraInfo() {
		return extraInfo;
	}

	public float getAvgSpeed() {
		return avgSpeed;
	}

	public long getEndTime() {
		return endTime;
	}

	public float getLength() {
		return length;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	/**
	 * Set only by resurrect and resurrect40; a track filled through addPoint reports -1.
	 */
	public int getPointsAmount() {
		return pointsAmount;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getTime() {
		return time;
	}
}
