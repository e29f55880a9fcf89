/*
 * Checks the projection helpers at fixed points. It runs Tester.main with System.out captured and
 * checks chosen output lines. It checks that MapLoader's tile numbers equal OsmMercator pixels
 * divided by 256, and that pixels convert back to within one pixel's width in degrees. It also
 * checks that MathJ2ME.ln matches Math.log and rejects zero.
 */
package net.selnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MercatorTest {

	/**
	 * Pairs by index with LONS, covering both hemispheres, values next to 0 and ±180, and
	 * latitudes out to ±80.
	 */
	static final double[] LATS = { -80, -36.843313, -0.2, 0.3, 52.5, 79.9 };
	static final double[] LONS = { -179.9, -90.2, -0.1, 0.1, 53.21075, 179.9 };
	static final int[] ZOOMS = { 1, 3, 4, 14, 18 };

	@Test
	public void testerPrintsSinesLogarithmsAndMercatorValues() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Tester.main(new String[0]);
		} finally {
			// Restoring in finally keeps later tests printing to the console even when Tester.main
			// throws.
			System.setOut(out);
		}
		String[] lines = printed.toString().trim().split("\\R");
		assertEquals(9, lines.length);
		assertEquals(Math.sin(Math.toRadians(-36.84)), Double.parseDouble(lines[0]), 1e-12);
		assertTrue(lines[2], lines[2].startsWith("M2JE ln 0.5 = -0.69314718"));
		assertEquals("2559471", lines[5]);
		assertEquals("2717102", lines[8]);
	}

	@Test
	public void pixelOver256IsTheTileNumberMapLoaderGives() {
		for (int z = 0; z < ZOOMS.length; z++) {
			for (int i = 0; i < LATS.length; i++) {
				assertEquals(MapLoader.getXTileNumber(LATS[i], LONS[i], ZOOMS[z]), OsmMercator.LonToX(LONS[i], ZOOMS[z]) / 256);
				assertEquals(MapLoader.getYTileNumber(LATS[i], LONS[i], ZOOMS[z]), OsmMercator.LatToY(LATS[i], ZOOMS[z]) / 256);
			}
		}
	}

	@Test
	public void pixelsGoBackToTheirCoordinates() {
		for (int z = 0; z < ZOOMS.length; z++) {
			// Degrees of longitude per pixel, also used as the latitude tolerance: at zoom 1 the
			// map is 256 << 1 = 512 pixels wide, so 360 / 512 ≈ 0.70°.
			double pixel = 360.0 / (256 << ZOOMS[z]);
			for (int i = 0; i < LATS.length; i++) {
				assertEquals(LONS[i], OsmMercator.XToLon(OsmMercator.LonToX(LONS[i], ZOOMS[z]), ZOOMS[z]), pixel);
				assertEquals(LATS[i], OsmMercator.YToLat(OsmMercator.LatToY(LATS[i], ZOOMS[z]), ZOOMS[z]), pixel);
			}
		}
		assertEquals(0, OsmMercator.YToLat(256 << 2, 3), 1e-9);
		assertEquals(-180, OsmMercator.XToLon(0, 5), 1e-9);
	}

	@Test
	public void seriesLogarithmMatchesTheNaturalLogarithm() {
		double[] x = { 0.2, 0.5, 1, 2, 11.43 };
		for (int i = 0; i < x.length; i++) {
			assertEquals(Math.log(x[i]), MathJ2ME.ln(x[i]), 1e-8);
		}
		try {
			MathJ2ME.ln(0);
			assertTrue("ln 0 has no value", false);
		} catch (IllegalArgumentException expected) {
		}
	}
}
