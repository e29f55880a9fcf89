package net.selnedex.screens;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Screen;

import net.selnedex.HotSpotNavigatorMIDlet;

/**
 * 
 * Displays form with activity gauge following web service call
 * 
 */
public class WaitingScreen extends Form implements CommandListener
{
	private Gauge gauge;
	private Command exitCommand;
	private Displayable callingForm;
	private static WaitingScreen instance = null;

	/**
	 * Gets instance
	 * 
	 * @return WaitingScreen
	 */
	static Screen getInstance()
	{
		if (instance == null)
		{
			instance = new WaitingScreen();
		}

		return instance;
	}

	/**
	 * Constructor
	 */
	private WaitingScreen()
	{
		super("Please wait...");

		// The gauge, the Exit command and the listener are placed on the WaitingScreen form itself.
		// This is a non-interactive gauge ranging from 0 to 10 and starting at 0.
		gauge = new Gauge("", false, 10, 0);
		append(gauge);

		callingForm = this;

		// timer advances the activity gauge once a second
		Timer timer = new Timer();
		// Runs immediately and then every 1000 ms. Because the screen is a singleton, only one
		// such timer is ever started here.
		timer.schedule(new GaugeUpdateTask(this), 0, 1000);

		exitCommand = new Command("Exit", Command.EXIT, 0);
		callingForm.addCommand(exitCommand);
		callingForm.setCommandListener(this);
	}

	public void commandAction(Command c, Displayable displayable)
	{
		// Every command on the gauge form leads here, whichever command it is.
		HotSpotNavigatorMIDlet.getInstance().showScreen();
	}

	/**
	 * Access to Gauge
	 * 
	 * @return the activity gauge
	 */
	Gauge getGauge()
	{
		return gauge;
	}
}
