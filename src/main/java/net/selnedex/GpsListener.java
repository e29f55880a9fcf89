/*
 * Callbacks that GpsProvider passes on to registered screens: location updates, provider state,
 * ticks and proximity hits.
 */
package net.selnedex;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;

public interface GpsListener
{
	public void locationChanged(Location location);
	public void stateChanged(int status);
	public void gpsTick();
	public void proximityEvent(Coordinates coordinates);
}
