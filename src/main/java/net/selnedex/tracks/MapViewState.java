/*
 * Mutable holder for a map centre latitude and longitude and an integer zoom; GpsTrack.viewState
 * fills one with a track's bounding-box centre at zoom 1.
 */
package net.selnedex.tracks;

public class MapViewState {
	private int zoom = 1;
	private double latitude = 0.0;
	private double longitude = 0.0;
	
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public MapViewState(double lat, double lon, int z) {
		latitude = lat;
		longitude = lon;
		zoom = z;
	}
}
