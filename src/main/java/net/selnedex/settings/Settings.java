/*
 * Holds settings as one static table of string keys and string values, shared by every caller,
 * with booleans kept as the strings "true" and "false". getInstance creates a SettingsRMS on first
 * call, allocates the table and then runs load, so the subclass's load and save move the table to
 * and from storage. Getters given a default store it, so a later save writes it too.
 */
package net.selnedex.settings;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class Settings {
	private static Hashtable values = null;
	
	private static Settings instance = null;
	
	public static Settings getInstance() {
		if(null == instance) {
			instance = new SettingsRMS();
			// Allocated before load, since load fills the table through putValue.
			Settings.values = new Hashtable();
			
			instance.load();
		}
		
		return instance;
	}
	
	public String getValue(String key, String defaultValue) {
		if(!values.containsKey(key)) {
			values.put(key, defaultValue);
		}
		
		return (String) values.get(key);
	}
	
	public String getValue(String key) {
		return (String) values.get(key);
	}
	
	public void putValue(String key, String value) {
		values.put(key, value);
	}
	
	public boolean getBoolean(String key) {
		if(values.containsKey(key)) {
			return values.get(key).equals("true");
		}
		
		return false;
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
		if(values.containsKey(key)) {
			return values.get(key).equals("true");
		}
		
		values.put(key, defaultValue ? "true" : "false");
		return defaultValue;
	}
	
	public void setBoolean(String key, boolean value) {
		values.put(key, value ? "true" : "false");
	}
		
	protected static Enumeration keys() {
		return values.keys();
	}
	
	/**
	 * Reads saved values from storage and loads it into member values
	 *
	 */
	public abstract void load();
	
	/**
	 * Writes current values to store
	 *
	 */
	public abstract void save();

}
