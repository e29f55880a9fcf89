package net.selnedex.screens;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;

/**
 * This factory class provides Screen instances and remembers the previous
 * screen
 * 
 */
public class ScreenFactory
{
	
	/**
	 * Only ACTIVITY, COUNTRIES and WAITING are handled by getScreen. The other values return null.
	 */
	public static final int MAIN_MENU = 1;
	public static final int GPS_INFO = 2;
	public static final int OSM_MAP = 3;
	public static final int ACTIVITY = 4;
	public static final int COUNTRIES = 5;
	public static final int WAITING = 6;

	/**
	 * There is one shared slot for all screens, so each setPrevScreen call replaces the last
	 * value. It stays null until something sets it.
	 */
	public static Displayable prevScreen;

	/**
	 * Sets the previous Screen
	 * 
	 * @param prevScreen the screen to return to
	 */
	public static void setPrevScreen(Displayable prevScreen)
	{
		ScreenFactory.prevScreen = prevScreen;
	}

	/**
	 * Returns the previous Screen
	 * 
	 * @return Displayable
	 */
	public static Displayable getPrevScreen()
	{
		return ScreenFactory.prevScreen;
	}

	/**
	 * Gets Screen object of specified type
	 * 
	 * @param screenType one of ACTIVITY, COUNTRIES or WAITING
	 * @return the Screen, or null for any other type
	 */
	public static Screen getScreen(int screenType)
	{
		// Stays null for any unhandled type, so callers must check the result.
		Screen scr = null;
		
		if (screenType == ACTIVITY)
		{
			scr = ActivityScreen.getInstance();
		}
		else if (screenType == COUNTRIES)
		{
			scr = CountriesScreen.getInstance();
		}
		else if (screenType == WAITING)
		{
			scr = WaitingScreen.getInstance();
		}
		
		return scr;
	}
}
