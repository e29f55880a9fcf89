package net.selnedex.screens;

import java.util.TimerTask;

/**
 * Advances the activity Gauge, wrapping to zero at its maximum
 */
final class GaugeUpdateTask extends TimerTask
{

	private final WaitingScreen waitingScreen;

	GaugeUpdateTask(WaitingScreen w)
	{
		waitingScreen = w;
	}

	public final void run()
	{
		// This runs on the Timer thread. With a maximum of 10 the value goes 0, 1, ..., 10 and
		// then back to 0, an 11-second cycle.
		if (waitingScreen.getGauge().getValue() == waitingScreen.getGauge().getMaxValue())
		{
			waitingScreen.getGauge().setValue(0);
		}
		else
		{
			waitingScreen.getGauge().setValue(waitingScreen.getGauge().getValue() + 1);
		}

	}
}
