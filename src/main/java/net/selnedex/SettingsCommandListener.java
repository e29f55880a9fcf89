package net.selnedex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;

/**
 * Item command listener that opens the category settings screen
 */
final class SettingsCommandListener implements ItemCommandListener {
		
  	private final HotSpotNavigatorMIDlet midlet;
  	
  	/**
  	 * Creates new SettingsCommandListener for this context
  	 * @param midlet
  	 */
  	SettingsCommandListener(HotSpotNavigatorMIDlet midlet) 
  	{
  		this.midlet = midlet;
  	}
	
    /**
     * Shows the category settings screen
     */
	public final void commandAction(Command c, Item i) {
		// The command and item are ignored, so every command on the item leads to the category
		// settings list.
		List categoriesSettingsScreen = HotSpotNavigatorMIDlet.getInstance().getLandmarkCategories().getCategoriesSettingsScreen();
    	midlet.getDisplay().setCurrent( categoriesSettingsScreen );
	} 

}
