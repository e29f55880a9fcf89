/*
 * Empty class with only a no-argument constructor; it holds no state.
 */
package net.selnedex.settings;

public class SettingsFile
{
	public SettingsFile() {
	}

}
