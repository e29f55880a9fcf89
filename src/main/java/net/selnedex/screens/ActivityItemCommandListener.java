/*
 * Forwards any item command to its ActivityScreen and reruns analyze(), whatever command or item
 * fired, because both arguments are ignored.
 */
package net.selnedex.screens;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Updates the ActivityScreen when an item command is invoked
 */
final class ActivityItemCommandListener implements ItemCommandListener
{

	private final ActivityScreen activityScreen;

	ActivityItemCommandListener(ActivityScreen activityScreen)
	{
		this.activityScreen = activityScreen;
	}

	public final void commandAction(Command c, Item item)
	{
		activityScreen.analyze();
	}

}
