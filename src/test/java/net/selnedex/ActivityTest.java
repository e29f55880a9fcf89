/*
 * Tests the Activity Analyzer and both track file formats. Tracks come from GpsTrack and
 * saveToFile, or as raw bytes from headerless written into the selnedex/tracks folder that start
 * creates under the harness root. The summary test presses form item 2 and matches whole per-track
 * and overall blocks, so each figure follows from the points' spacing in time and latitude.
 */
package net.selnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import net.selnedex.tracks.GpsPoint;
import net.selnedex.tracks.GpsTrack;

public class ActivityTest extends MidletHarness {

	static final long HOUR = 3600000;
	static File tracks;

	@BeforeClass
	public static void start() throws Exception {
		bootAccepted();
		tracks = new File(root, "selnedex/tracks");
		tracks.mkdirs();
	}

	/** the headerless format: one 44-byte record a point */
	static byte[] headerless(long start, double lat, double latStep, long step, int points) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Each record holds a long timestamp, two doubles for latitude and longitude, and five
		// floats: 8 + 16 + 20 = 44 bytes. The floats follow GpsPoint's constructor order:
		// altitude, horizontal and vertical accuracy, course and speed.
		for (int i = 0; i < points; i++) {
			out.writeLong(start + i * step);
			out.writeDouble(lat + i * latStep);
			out.writeDouble(8.5);
			out.writeFloat(120 + i);
			out.writeFloat(4);
			out.writeFloat(6);
			out.writeFloat(0);
			out.writeFloat(1.5f);
		}
		return bytes.toByteArray();
	}

	@Test
	public void showInfoSummarisesTheTracksModifiedInTheRange() throws Exception {
		long start = System.currentTimeMillis() - 2 * HOUR;
		GpsTrack drive = new GpsTrack();
		// Eleven points six minutes apart span one hour. Each 0.009° latitude step is about 1 km,
		// giving 10 km at 10 km/h. Point 5's 5 m/s gives the 18 km/h maximum.
		for (int i = 0; i <= 10; i++) {
			drive.addPoint(new GpsPoint(start + i * HOUR / 10, 50 + i * 0.009, 8.5, 100, 5, 5, 0, i == 5 ? 5 : 2.78f));
		}
		drive.saveToFile("drive.bin");
		// Three points a minute apart, each about 100 m further: 200 m in 2 minutes is 6 km/h, and
		// 1.5 m/s is the 5 km/h maximum.
		Files.write(new File(tracks, "walk.bin").toPath(), headerless(start, 50, 0.0009, 60000, 3));
		File old = new File(tracks, "old.bin");
		Files.write(old.toPath(), headerless(start, 50, 0.0009, 60000, 3));
		// Dated two days back, this copy falls outside the range, so the overall block counts two
		// tracks.
		old.setLastModified(System.currentTimeMillis() - 48 * HOUR);

		pressItem(((Form) current()).get(3));
		Form activity = (Form) waitForTitle("Activity Analyzer");
		pressItem(activity.get(2));
		String info = ((StringItem) activity.get(3)).getText();
		assertTrue(info, info.contains("\n Travelled time: 1:00\n Points: 11\n Distance: 10 km\n Max speed: 18 km/h\n Avg speed: 10 km/h\n Walked: 0 m\n Driven: 10 km"));
		assertTrue(info, info.contains("\n Travelled time: 0:02\n Points: 3\n Distance: 200 m\n Max speed: 5 km/h\n Avg speed: 6 km/h\n Walked: 200 m\n Driven: 0 m"));
		assertTrue(info, info.endsWith("\n Loaded tracks : 2\n Overall walked distance : 200 m\n Overall driven distance : 10 km\n Overall distance : 10 km"));
		assertEquals(4, activity.size());
	}

	@Test
	public void pointsUnderASecondApartAtWalkingPaceAreWalked() throws Exception {
		File brisk = new File(tracks, "brisk.bin");
		// Five points 0.5 s apart, each about 0.56 m further: about 2.2 m in 2 s, roughly 4 km/h,
		// which must count as walked.
		Files.write(brisk.toPath(), headerless(System.currentTimeMillis() - HOUR, 50, 0.000005, 500, 5));
		pressItem(((Form) midlet.getMainScreen()).get(3));
		Form activity = (Form) waitForTitle("Activity Analyzer");
		pressItem(activity.get(2));
		String info = ((StringItem) activity.get(3)).getText();
		brisk.delete();
		assertTrue(info, info.contains("\n Points: 5\n Distance: 2 m\n Max speed: 5 km/h\n Avg speed: 4 km/h\n Walked: 2 m\n Driven: 0 m"));
	}

	@Test
	public void bothTrackFormatsReadBackThePointsAndTheHeader() throws Exception {
		GpsTrack written = new GpsTrack();
		written.addPoint(new GpsPoint(1000000, 48.1, 11.5, 520, 3, 4, 90, 1.5f));
		written.addPoint(new GpsPoint(1061000, 48.101, 11.502, 522, 6, 7, 180, 2.5f));
		byte[] headered = written.persist();
		assertEquals(42, headered[0]);
		GpsTrack read = new GpsTrack();
		read.resurrect(headered);
		assertEquals(2, read.getPointsAmount());
		// Track time is last minus first timestamp, 1061000 − 1000000 = 61000 ms, and average
		// speed is length over 61 s.
		assertEquals(61000, read.getTime());
		assertEquals(written.getLength(), read.getLength(), 0);
		assertEquals(2.5f, read.getMaxSpeed(), 0);
		assertEquals(read.getLength() / 61, read.getAvgSpeed(), 1e-4);
		GpsPoint p = read.getPoint(1);
		assertEquals(1061000, p.getTimestamp());
		assertEquals(48.101, p.getLatitude(), 0);
		assertEquals(11.502, p.getLongitude(), 0);
		assertEquals(522, p.getAltitude(), 0);
		assertEquals(6, p.getHorizontalAccuracy(), 0);
		assertEquals(7, p.getVerticalAccuracy(), 0);
		assertEquals(180, p.getCourse(), 0);
		assertEquals(2.5f, p.getSpeed(), 0);
		assertEquals(read.getLength(), p.getDistance(), 0);

		GpsTrack old = new GpsTrack();
		// Four headerless points a minute apart: 180000 ms and three 100 m steps, about 300 m;
		// point 3 lies at 50 + 3 × 0.0009 = 50.0027.
		old.resurrect(headerless(5000000, 50, 0.0009, 60000, 4));
		assertEquals(4, old.getPointsAmount());
		assertEquals(180000, old.getTime());
		assertEquals(300, old.getLength(), 1);
		assertEquals(old.getLength() / 180, old.getAvgSpeed(), 1e-4);
		assertEquals(50.0027, old.getPoint(3).getLatitude(), 1e-9);
	}
}
