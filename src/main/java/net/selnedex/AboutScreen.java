/*
 * Builds a fixed About form. It holds a driving warning, the handset IMEI when one can be found,
 * version and licence text, two link items and credit text for the map and hotspot data. The
 * constructor tries a chain of vendor system properties to find the IMEI and keeps the first
 * answer that is not null.
 */
package net.selnedex;

import java.util.Date;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public class AboutScreen extends Form{
	public AboutScreen(HotSpotNavigatorMIDlet parent){
		super("About"); 
		String warnStr = "Do not operate while driving!";
		String imeiNumber;
		// Each later property is read only while every earlier one returned null, so the first
		// property the handset defines wins; on a device that defines none, imeiNumber stays null.
		if((imeiNumber = System.getProperty("com.nokia.imei"))== null)
			imeiNumber = System.getProperty("com.nokia.mid.imei");
		if(imeiNumber == null)
			imeiNumber = System.getProperty("com.siemens.IMEI");
		if(imeiNumber == null)
			imeiNumber = System.getProperty("com.sonyericsson.imei");
		if(imeiNumber == null)
			imeiNumber = System.getProperty("com.nokia.mid.imei");
		if(imeiNumber == null)
			imeiNumber = System.getProperty("phone.imei");
		if(imeiNumber == null)
			imeiNumber = System.getProperty("com.samsung.imei");
		if(imeiNumber == null)
			imeiNumber = System.getProperty("IMEI");
		if (imeiNumber == null)
			imeiNumber = System.getProperty("com.motorola.IMEI");

                // combine info text
		String text = "version: 0.5.2" 
									+ "\n build date: 2011.04.25"
									+ "\n registration info: free trial version"
								 	+ "\n expiration date: " + new Date(1312142400000L);
                StringItem hsn = new StringItem("HotSpot Navigator", text);
		StringItem imei = new StringItem("IMEI", imeiNumber);

		// Item.HYPERLINK only sets how the item looks; no command or listener is attached to these
		// link items here.
		StringItem site = new StringItem("website: ", "http://www.wifi-app.example", Item.HYPERLINK);
		StringItem forum = new StringItem("forum: ", "http://forum.wifi-app.example", Item.HYPERLINK);
		
		StringItem copyright = new StringItem("Copyright info: ", "\n HotSpot Navigator application " +
				"\n (c) 2009-2011 Alex Sample. All rights reserved." +
				"\n\n Map data providers: " +
				"(c) OpenStreetMap (and) contributors, CC-BY-SA \n " +
				"OpenStreetMap website: http://www.openstreetmap.org");
		StringItem fon = new StringItem("WiFi access points providers:", "\nFON is the world\u2019s largest WiFi " +
				"community to get connected to the internet for free! It has over 1.5 million WiFi " +
				"hotspots worldwide!" +
				"\n FON website: http://www.fon.com");
		
		// append(String) adds the warning as a plain string item, and since it is added first it
		// sits at the top of the form.
		append(warnStr);
		// The IMEI row is added only when some property answered, so a device without one shows no
		// empty IMEI entry.
		if (imeiNumber != null) {
		append(imei);
		}
		append(hsn);
		append(site);
		append(forum);
		append(copyright);
		append(fon);
		
	}

}
