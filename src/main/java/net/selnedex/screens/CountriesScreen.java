/*
 * Shows a fixed, implicit list of country names as one shared screen and turns a selection into a
 * download of that country's GPX point file. Choosing an entry fires the download command. Its
 * handler maps the visible name to a two-letter code through a chain of exact string comparisons,
 * builds the file URL and hands it to a GpxImportParser running on its own thread. Both the
 * download and the main-menu command then leave this screen for the screen stored in ScreenFactory
 * or, when none is stored, for the MIDlet's main screen.
 */
package net.selnedex.screens;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;

import net.selnedex.GpxImportParser;
import net.selnedex.HotSpotNavigatorMIDlet;

/**
 * Displays a selectable list of countries and downloads the GPX POI file
 * of the selected country
 * 
 */
public class CountriesScreen extends List implements CommandListener
{

	/**
	 * Created lazily by getInstance and then reused, so the list keeps its last selection between
	 * visits.
	 */
	private static CountriesScreen instance = null;

	/**
	 * Supplies the list entries in display order. Each entry needs an identical string in the
	 * comparison chain of commandAction, because the chain matches on the text read back from the
	 * list, not on the index.
	 */
	private static String[] countryNames =
	{ "Afghanistan", "Albania", "Andorra", "Anguilla",
			"Antigua and Barbuda", "Argentina", "Armenia", "Aruba",
			"Australia", "Austria", "Bahamas", "Belarus", "Belgium",
			"Belize", "Bosnia and Herzegovina", "Brazil", "Bulgaria",
			"Canada", "Cape Verde", "Cayman Islands", "Chad", "Chile",
			"China", "Cocos (Keeling) Islands", "Colombia", "Costa Rica",
			"Croatia", "Czech Republic", "Denmark", "Dominica",
			"Dominican Republic", "Ecuador", "Egypt", "Estonia", "Fiji",
			"Finland", "France", "French Guiana", "Gabon", "Georgia",
			"Germany", "Ghana", "Greece", "Guadeloupe", "Hong Kong",
			"Hungary", "India", "Indonesia", "Ireland", "Israel", "Italy",
			"Ivory Coast", "Jamaica", "Japan", "Jersey", "Jordan", "Kazakhstan",
			"Korea, DPR", "Korea, Republic Of", "Latvia", "Lebanon",
			"Liechtenstain", "Lithuania", "Luxembourg", "Madagascar",
			"Malaysia", "Mali", "Malta", "Mexico", "Moldova, Republic Of",
			"Mongolia", "Morocco", "Mozambique", "Namibia",
			"Netherlands Antilles", "Netherlands", "New Caledonia",
			"New Zealand", "Nicaragua", "Norway", "Pakistan", "Panama",
			"Paraguay", "Peru", "Philippines", "Poland", "Portugal",
			"Puerto Rico", "Reunion", "Romania", "Russian Federation",
			"Rwanda", "San Marino", "Senegal", "Serbia and Montenegro",
			"Singapore", "Slovakia", "Slovenia", "South Africa", "Spain",
			"Sweden", "Switzerland", "Taiwan", "Tanzania, United Republic Of",
			"Thailand", "Togo", "Turkey", "Ukraine",
			"United Arab Emirates", "United Kingdom", "United States",
			"Venezuela", "Viet Nam" };

	/**
	 * Installed as the list's select command in the constructor, so choosing an entry delivers
	 * this exact object to commandAction, where it is recognised by reference.
	 */
	private Command downloadCommand = new Command("Download", Command.ITEM, 1);

	/**
	 * Returns the CountriesScreen instance
	 * 
	 * @return CountriesScreen instance
	 */
	static Screen getInstance()
	{
		// The first call builds the list and later calls skip construction.
		if (instance == null)
		{
			instance = new CountriesScreen();
		}

		// Every caller, ScreenFactory included, receives the same list object.
		return instance;
	}

	/**
	 * Constructor
	 * 
	 */
	private CountriesScreen()
	{
		// IMPLICIT makes choosing an entry fire the select command directly, and the null image
		// array gives the entries no icons.
		super("Select country", Choice.IMPLICIT, countryNames, null);

		// Replaces the list's default select command. Without it a selection would arrive as a
		// command that commandAction does not test for, and nothing would be downloaded.
		setSelectCommand(downloadCommand);
		// The main-menu command is fetched from the MIDlet and compared by reference in
		// commandAction, so both places must get the same object from getMainMenuCommand.
		addCommand(HotSpotNavigatorMIDlet.getInstance().getMainMenuCommand());
		// Without this listener neither the download nor the main-menu command reaches
		// commandAction.
		setCommandListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command c, Displayable screen)
	{
		// Stays null unless the download branch runs.
		String gpxFileURL = null;

		if (c == downloadCommand)
		{
			// Read at command time, so it reflects the entry the user just chose.
			int selectedIndex = getSelectedIndex();
			// A negative index means nothing is selected. The whole branch is then skipped, so
			// there is no download and the screen stays in place.
			if (selectedIndex >= 0)
			{
				// Fixed prefix. The country code and the .gpx suffix are appended below.
				String countryURL = "http://maps.fon.com/pois/FON_";
				// The visible text, not the index, drives the mapping. Reordering countryNames is
				// therefore harmless, but renaming an entry needs the matching branch renamed too.
				String countryName = getString(selectedIndex);

				// Exact, case-sensitive comparisons, and no two branches test the same string, so
				// at most one code is appended. A name with no branch leaves the prefix without a
				// code.
				if (countryName.equals("Afghanistan"))
				{
					countryURL += "AF";
				}
				else if (countryName.equals("Albania"))
				{
					countryURL += "AL";
				}
				else if (countryName.equals("Andorra"))
				{
					countryURL += "AD";
				}
				else if (countryName.equals("Anguilla"))
				{
					countryURL += "AI";
				}
				else if (countryName.equals("Antigua and Barbuda"))
				{
					countryURL += "AG";
				}
				else if (countryName.equals("Argentina"))
				{
					countryURL += "AR";
				}
				else if (countryName.equals("Armenia"))
				{
					countryURL += "AM";
				}
				else if (countryName.equals("Aruba"))
				{
					countryURL += "AW";
				}
				else if (countryName.equals("Australia"))
				{
					countryURL += "AU";
				}
				else if (countryName.equals("Austria"))
				{
					countryURL += "AT";
				}
				else if (countryName.equals("Bahamas"))
				{
					countryURL += "BS";
				}
				else if (countryName.equals("Belarus"))
				{
					countryURL += "BY";
				}
				else if (countryName.equals("Belgium"))
				{
					countryURL += "BE";
				}
				else if (countryName.equals("Belize"))
				{
					countryURL += "BZ";
				}
				else if (countryName.equals("Bosnia and Herzegovina"))
				{
					countryURL += "BA";
				}
				else if (countryName.equals("Brazil"))
				{
					countryURL += "BR";
				}
				else if (countryName.equals("Bulgaria"))
				{
					countryURL += "BG";
				}
				else if (countryName.equals("Canada"))
				{
					countryURL += "CA";
				}
				else if (countryName.equals("Cape Verde"))
				{
					countryURL += "CV";
				}
				else if (countryName.equals("Cayman Islands"))
				{
					// Codes are not derived from the names, so each one is written out. Here
					// Cayman Islands becomes KY.
					countryURL += "KY";
				}
				else if (countryName.equals("Chad"))
				{
					countryURL += "TD";
				}
				else if (countryName.equals("Chile"))
				{
					countryURL += "CL";
				}
				else if (countryName.equals("China"))
				{
					countryURL += "CN";
				}
				else if (countryName.equals("Cocos (Keeling) Islands"))
				{
					countryURL += "CC";
				}
				else if (countryName.equals("Colombia"))
				{
					countryURL += "CO";
				}
				else if (countryName.equals("Costa Rica"))
				{
					countryURL += "CR";
				}
				else if (countryName.equals("Croatia"))
				{
					countryURL += "HR";
				}
				else if (countryName.equals("Czech Republic"))
				{
					countryURL += "CZ";
				}
				else if (countryName.equals("Denmark"))
				{
					countryURL += "DK";
				}
				else if (countryName.equals("Dominica"))
				{
					countryURL += "DM";
				}
				else if (countryName.equals("Dominican Republic"))
				{
					countryURL += "DO";
				}
				else if (countryName.equals("Ecuador"))
				{
					countryURL += "EC";
				}
				else if (countryName.equals("Egypt"))
				{
					countryURL += "EG";
				}
				else if (countryName.equals("Estonia"))
				{
					countryURL += "EE";
				}
				else if (countryName.equals("Fiji"))
				{
					countryURL += "FJ";
				}
				else if (countryName.equals("Finland"))
				{
					countryURL += "FI";
				}
				else if (countryName.equals("France"))
				{
					countryURL += "FR";
				}
				else if (countryName.equals("French Guiana"))
				{
					countryURL += "GF";
				}
				else if (countryName.equals("Gabon"))
				{
					countryURL += "GA";
				}
				else if (countryName.equals("Georgia"))
				{
					countryURL += "GE";
				}
				else if (countryName.equals("Germany"))
				{
					// Germany yields DE, a code unrelated to the English name, which is why the
					// code cannot be computed from the list text.
					countryURL += "DE";
				}
				else if (countryName.equals("Ghana"))
				{
					countryURL += "GH";
				}
				else if (countryName.equals("Greece"))
				{
					countryURL += "GR";
				}
				else if (countryName.equals("Guadeloupe"))
				{
					countryURL += "GP";
				}
				else if (countryName.equals("Hong Kong"))
				{
					countryURL += "HK";
				}
				else if (countryName.equals("Hungary"))
				{
					countryURL += "HU";
				}
				else if (countryName.equals("India"))
				{
					countryURL += "IN";
				}
				else if (countryName.equals("Indonesia"))
				{
					countryURL += "ID";
				}
				else if (countryName.equals("Ireland"))
				{
					countryURL += "IE";
				}
				else if (countryName.equals("Israel"))
				{
					countryURL += "IL";
				}
				else if (countryName.equals("Italy"))
				{
					countryURL += "IT";
				}
				else if (countryName.equals("Ivory Coast"))
				{
					countryURL += "CI";
				}
				else if (countryName.equals("Jamaica"))
				{
					countryURL += "JM";
				}
				else if (countryName.equals("Japan"))
				{
					countryURL += "JP";
				}
				else if (countryName.equals("Jersey"))
				{
					countryURL += "JE";
				}
				else if (countryName.equals("Jordan"))
				{
					countryURL += "JO";
				}
				else if (countryName.equals("Kazakhstan"))
				{
					countryURL += "KZ";
				}
				else if (countryName.equals("Korea, DPR"))
				{
					countryURL += "KP";
				}
				else if (countryName.equals("Korea, Republic Of"))
				{
					countryURL += "KR";
				}
				else if (countryName.equals("Latvia"))
				{
					countryURL += "LV";
				}
				else if (countryName.equals("Lebanon"))
				{
					countryURL += "LB";
				}
				else if (countryName.equals("Liechtenstain"))
				{
					countryURL += "LI";
				}
				else if (countryName.equals("Lithuania"))
				{
					countryURL += "LT";
				}
				else if (countryName.equals("Luxembourg"))
				{
					countryURL += "LU";
				}
				else if (countryName.equals("Madagascar"))
				{
					countryURL += "MG";
				}
				else if (countryName.equals("Malaysia"))
				{
					countryURL += "MY";
				}
				else if (countryName.equals("Mali"))
				{
					countryURL += "ML";
				}
				else if (countryName.equals("Malta"))
				{
					countryURL += "MT";
				}
				else if (countryName.equals("Mexico"))
				{
					countryURL += "MX";
				}
				else if (countryName.equals("Moldova, Republic Of"))
				{
					countryURL += "MD";
				}
				else if (countryName.equals("Mongolia"))
				{
					countryURL += "MN";
				}
				else if (countryName.equals("Morocco"))
				{
					countryURL += "MA";
				}
				else if (countryName.equals("Mozambique"))
				{
					countryURL += "MZ";
				}
				else if (countryName.equals("Namibia"))
				{
					countryURL += "NA";
				}
				else if (countryName.equals("Netherlands"))
				{
					// The branch order differs from the array order here. This is harmless because
					// each test is an exact match, so Netherlands never catches Netherlands
					// Antilles.
					countryURL += "NL";
				}
				else if (countryName.equals("Netherlands Antilles"))
				{
					countryURL += "AN";
				}
				else if (countryName.equals("New Caledonia"))
				{
					countryURL += "NC";
				}
				else if (countryName.equals("New Zealand"))
				{
					countryURL += "NZ";
				}
				else if (countryName.equals("Nicaragua"))
				{
					countryURL += "NI";
				}
				else if (countryName.equals("Norway"))
				{
					countryURL += "NO";
				}
				else if (countryName.equals("Pakistan"))
				{
					countryURL += "PK";
				}
				else if (countryName.equals("Panama"))
				{
					countryURL += "PA";
				}
				else if (countryName.equals("Paraguay"))
				{
					countryURL += "PY";
				}
				else if (countryName.equals("Peru"))
				{
					countryURL += "PE";
				}
				else if (countryName.equals("Philippines"))
				{
					countryURL += "PH";
				}
				else if (countryName.equals("Poland"))
				{
					countryURL += "PL";
				}
				else if (countryName.equals("Portugal"))
				{
					countryURL += "PT";
				}
				else if (countryName.equals("Puerto Rico"))
				{
					countryURL += "PR";
				}
				else if (countryName.equals("Reunion"))
				{
					countryURL += "RE";
				}
				else if (countryName.equals("Romania"))
				{
					countryURL += "RO";
				}
				else if (countryName.equals("Russian Federation"))
				{
					countryURL += "RU";
				}
				else if (countryName.equals("Rwanda"))
				{
					countryURL += "RW";
				}
				else if (countryName.equals("San Marino"))
				{
					countryURL += "SM";
				}
				else if (countryName.equals("Senegal"))
				{
					countryURL += "SN";
				}
				else if (countryName.equals("Serbia and Montenegro"))
				{
					countryURL += "CS";
				}
				else if (countryName.equals("Singapore"))
				{
					countryURL += "SG";
				}
				else if (countryName.equals("Slovakia"))
				{
					countryURL += "SK";
				}
				else if (countryName.equals("Slovenia"))
				{
					countryURL += "SI";
				}
				else if (countryName.equals("South Africa"))
				{
					countryURL += "ZA";
				}
				else if (countryName.equals("Spain"))
				{
					countryURL += "ES";
				}
				else if (countryName.equals("Sweden"))
				{
					countryURL += "SE";
				}
				else if (countryName.equals("Switzerland"))
				{
					countryURL += "CH";
				}
				else if (countryName.equals("Taiwan"))
				{
					countryURL += "TW";
				}
				else if (countryName.equals("Tanzania, United Republic Of"))
				{
					countryURL += "TZ";
				}
				else if (countryName.equals("Thailand"))
				{
					countryURL += "TH";
				}
				else if (countryName.equals("Togo"))
				{
					countryURL += "TG";
				}
				else if (countryName.equals("Turkey"))
				{
					countryURL += "TR";
				}
				else if (countryName.equals("Ukraine"))
				{
					countryURL += "UA";
				}
				else if (countryName.equals("United Arab Emirates"))
				{
					countryURL += "AE";
				}
				else if (countryName.equals("United Kingdom"))
				{
					countryURL += "UK";
				}
				else if (countryName.equals("United States"))
				{
					countryURL += "US";
				}
				else if (countryName.equals("Venezuela"))
				{
					countryURL += "VE";
				}
				else if (countryName.equals("Viet Nam"))
				{
					// This is the last branch. A name added to countryNames also needs its own
					// branch in this chain.
					countryURL += "VN";
				}

				// For example, selecting Germany leaves countryURL as the prefix followed by DE,
				// and this line appends .gpx, so the requested file name ends in DE.gpx.
				gpxFileURL = countryURL + ".gpx";

				// The parser receives the full URL and runs as a Runnable on a fresh thread, so
				// fetching and parsing do not block the UI event thread that called commandAction.
				GpxImportParser gip = new GpxImportParser(gpxFileURL);
				// Each selection creates another independent thread, and nothing here waits for or
				// tracks an earlier one.
				Thread thr = new Thread(gip);
				thr.start();

				// Navigation happens right after the thread starts, without waiting for the
				// download to finish. A stored previous screen takes precedence, and otherwise the
				// MIDlet's main screen is shown.
				if (ScreenFactory.getPrevScreen() != null)
				{
					HotSpotNavigatorMIDlet.getInstance().getDisplay()
							.setCurrent(ScreenFactory.getPrevScreen());
				}
				else
				{
					HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent(
							HotSpotNavigatorMIDlet.getInstance().getMainScreen());
				}
			}
		}
		else if (c == HotSpotNavigatorMIDlet.getInstance().getMainMenuCommand())
		{
			// Same return rule as after a download, but no file is fetched and the list selection
			// is left as it was.
			if (ScreenFactory.getPrevScreen() != null)
			{
				HotSpotNavigatorMIDlet.getInstance().getDisplay()
						.setCurrent(ScreenFactory.getPrevScreen());
			}
			else
			{
				HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent(
						HotSpotNavigatorMIDlet.getInstance().getMainScreen());
			}
		}

	}
}
