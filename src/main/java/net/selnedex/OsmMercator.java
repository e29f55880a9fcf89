package net.selnedex;

/**
 * Spherical Mercator projection to world pixels, with 256-pixel tiles and 2^zoom tiles a side, so
 * that pixel / 256 is the tile number MapLoader.getXTileNumber and getYTileNumber give. CLDC has
 * no Math.log, atan or exp, hence MathJ2ME.
 */
public final class OsmMercator {

	private static final int TILE_SIZE = 256;

	private OsmMercator() {
	}

	// width and height of the world in pixels at this zoom
	private static double worldSize(int zoom) {
		return (double) TILE_SIZE * MathJ2ME.pow2(zoom);
	}

	public static int LonToX(double lon, int zoom) {
		return (int) Math.floor((lon + 180) / 360 * worldSize(zoom));
	}

	public static int LatToY(double lat, int zoom) {
		double rad = Math.toRadians(lat);
		return (int) Math.floor((1 - MathJ2ME.ln(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2
				* worldSize(zoom));
	}

	public static double XToLon(int x, int zoom) {
		return x / worldSize(zoom) * 360 - 180;
	}

	public static double YToLat(int y, int zoom) {
		double n = Math.PI - 2 * Math.PI * y / worldSize(zoom);
		return Math.toDegrees(MathJ2ME.arctan(MathJ2ME.sinh(n)));
	}
}
