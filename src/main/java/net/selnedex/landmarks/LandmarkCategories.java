/*
 * Keeps the landmark categories used by the application and the screens that browse and configure
 * them. The constructor builds five fixed categories whose visibility and icon come from Settings,
 * makes sure each exists in the landmark store, then appends every other category the store
 * already holds. visibleCategories keeps the visible subset in list order and is rebuilt whenever
 * visibility is saved. Three List screens share the command fields, categoryList, landmarkList and
 * the landmarks array, and commandAction dispatches on command identity, so each landmark action
 * relies on the landmark list and category list built last.
 */
package net.selnedex.landmarks;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.location.Landmark;
import javax.microedition.location.LandmarkException;
import javax.microedition.location.LandmarkStore;

import net.selnedex.HotSpotNavigatorMIDlet;
import net.selnedex.ImageManager;
import net.selnedex.WiFiLandmarkStorage;
import net.selnedex.screens.ScreenFactory;
import net.selnedex.settings.Settings;

public class LandmarkCategories implements CommandListener
{
    /**
     * Supplies the landmark store and per-category landmark enumerations, and performs deletions.
     */
    private WiFiLandmarkStorage wifiLandmarkStorage;

    /**
     * All categories in display order: Open, FON, Closed, Landmarks, (uncategorised), then extra
     * store categories; row i of every category list is element i.
     */
    private Vector categories = new Vector( 5 );

    private Settings settings = Settings.getInstance();

    /**
     * Visible subset of categories in the same order; replaced as a whole, never edited, by
     * updateVisibleCategories.
     */
    private LandmarkCategory[] visibleCategories;

    /**
     * True only while the landmark list is the screen built last, so Back returns to the category
     * browser instead of the previous screen.
     */
    private boolean landmarkListShown = false;

    public final static String LANDMARKSTORE_CATEGORY_LANDMARKS = "Landmarks";

    public final static String LANDMARKSTORE_CATEGORY_OPEN = "Open WiFi HotSpots";

    public final static String LANDMARKSTORE_CATEGORY_CLOSED = "Closed WiFi HotSpots";

    public final static String LANDMARKSTORE_CATEGORY_FON = "FON WiFi HotSpots";

    /**
     * Pseudo-category for landmarks without a category; its list is filled from
     * getUncategorisedLandmarks rather than by name.
     */
    public final static String LANDMARKSTORE_CATEGORY_UNCATEGORISED = "(uncategorised)";

    /**
     * Replaced by each settings or browse screen build; Save reads its flags and the landmark
     * refresh reads its selected index, so both need the matching screen to be the one built last.
     */
    private List categoryList;

    private List landmarkList;

    /**
     * Created by whichever screen is built first and then kept, so its label ("Cancel" or "Back")
     * and type come from that first screen.
     */
    private Command backCommand;

    private Command saveCommand;

    /**
     * List.SELECT_COMMAND, delivered when a row of the implicit browse list is chosen.
     */
    private Command selectCommand;

    private Command deleteCommand;

    private Command deleteAllCommand;

    private Command navigateCommand;

    /**
     * Landmarks of the shown category, indexed like the rows of landmarkList; null when the store
     * gave no enumeration.
     */
    private Landmark[] landmarks;

    public LandmarkCategories( WiFiLandmarkStorage wifiLandmarkStorage )
    {
        this.wifiLandmarkStorage = wifiLandmarkStorage;
        // Each fixed category reads visibility and icon name from settings keys built by the
        // ConfigLink helpers. Defaults: visible for Landmarks, Open and FON, hidden for Closed and
        // uncategorised, with icons "yellow", "openspot", "fon", "clsdspot" and "yellow".
        LandmarkCategory landmarks =
            new LandmarkCategory( LANDMARKSTORE_CATEGORY_LANDMARKS, settings.getBoolean(
                visibilityConfigLink( LANDMARKSTORE_CATEGORY_LANDMARKS ), true ), ImageManager.getInstance().getImage(
                settings.getValue( imageConfigLink( LANDMARKSTORE_CATEGORY_LANDMARKS ), "yellow" ) ) );

        LandmarkCategory opens =
            new LandmarkCategory( LANDMARKSTORE_CATEGORY_OPEN, settings.getBoolean(
                visibilityConfigLink( LANDMARKSTORE_CATEGORY_OPEN ), true ), ImageManager.getInstance().getImage(
                settings.getValue( imageConfigLink( LANDMARKSTORE_CATEGORY_OPEN ), "openspot" ) ) );

        LandmarkCategory fons =
            new LandmarkCategory( LANDMARKSTORE_CATEGORY_FON, settings.getBoolean(
                visibilityConfigLink( LANDMARKSTORE_CATEGORY_FON ), true ), ImageManager.getInstance().getImage(
                settings.getValue( imageConfigLink( LANDMARKSTORE_CATEGORY_FON ), "fon" ) ) );

        LandmarkCategory closeds =
            new LandmarkCategory( LANDMARKSTORE_CATEGORY_CLOSED, settings.getBoolean(
                visibilityConfigLink( LANDMARKSTORE_CATEGORY_CLOSED ), false ), ImageManager.getInstance().getImage(
                settings.getValue( imageConfigLink( LANDMARKSTORE_CATEGORY_CLOSED ), "clsdspot" ) ) );

        LandmarkCategory uncategorised =
            new LandmarkCategory( LANDMARKSTORE_CATEGORY_UNCATEGORISED, settings.getBoolean(
                visibilityConfigLink( LANDMARKSTORE_CATEGORY_UNCATEGORISED ), false ), ImageManager.getInstance()
                .getImage(
                    settings.getValue( imageConfigLink( LANDMARKSTORE_CATEGORY_UNCATEGORISED ), "yellow" ) ) );

        // Store categories are created in this order, which is independent of the display order
        // set below.
        createCategory( landmarks );
        createCategory( opens );
        createCategory( fons );
        createCategory( closeds );
        createCategory( uncategorised );

        // Display order, which fixes the row indices used by every list screen and by
        // getLandmarkListScreen.
        categories.addElement( opens );
        categories.addElement( fons );
        categories.addElement( closeds );
        categories.addElement( landmarks );
        categories.addElement( uncategorised );

        // Read after the fixed categories were created, so the enumeration includes them; the
        // check below skips those five names so none is added twice.
        Enumeration cat = wifiLandmarkStorage.getLandmarkStore().getCategories();

        while( cat.hasMoreElements() )
        {
            String category = (String) cat.nextElement();

            if( ! ( category.equals( LANDMARKSTORE_CATEGORY_CLOSED )
                    || category.equals( LANDMARKSTORE_CATEGORY_OPEN ) || category
                .equals( LANDMARKSTORE_CATEGORY_LANDMARKS ) ||
                category.equals( LANDMARKSTORE_CATEGORY_UNCATEGORISED ) || category
                .equals( LANDMARKSTORE_CATEGORY_FON ) ) )
            {
                // Categories found only in the store default to visible with the "yellow" icon.
                LandmarkCategory lc =
                    new LandmarkCategory( category, settings.getBoolean( visibilityConfigLink( category ), true ),
                        ImageManager.getInstance().getImage( settings.getValue( imageConfigLink( category ), "yellow" ) ) );
                createCategory( lc );
                categories.addElement( lc );
            }
        }

        // Runs after the extra categories are appended, so they are counted too.
        updateVisibleCategories();
    }

    /**
     * Settings key for a category's visibility, e.g. "Open WiFi HotSpots" gives "category.Open
     * WiFi HotSpots.visibility".
     */
    public static String visibilityConfigLink( String category )
    {
        return "category." + category + ".visibility";
    }

    /**
     * Settings key naming a category's icon, e.g. "Landmarks" gives "category.Landmarks.image".
     */
    public static String imageConfigLink( String category )
    {
        return "category." + category + ".image";
    }

    /**
     * Adds the category's name to the landmark store unless a store category with an equal name
     * already exists. IOException and LandmarkException are printed and swallowed, leaving the
     * store without that name.
     */
    public void createCategory( LandmarkCategory category )
    {
        Enumeration en = wifiLandmarkStorage.getLandmarkStore().getCategories();

        while( en.hasMoreElements() )
        {
            String cat = (String) en.nextElement();

            if( cat.equals( category.getName() ) )
            {
                return;
            }
        }

        try
        {
            wifiLandmarkStorage.getLandmarkStore().addCategory( category.getName() );
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
        catch( LandmarkException e )
        {
            e.printStackTrace();
        }
    }

    public LandmarkCategory[] visibleCategories()
    {
        return visibleCategories;
    }

    /**
     * Two passes over categories: the first counts visible entries to size the array, the second
     * fills it in order. With only Open and Landmarks visible, the result is [Open, Landmarks].
     */
    private void updateVisibleCategories()
    {
        int visibleCount = 0;
        int visibleIndex = 0;

        for( int i = 0; i < categories.size(); i++ )
        {
            if( ( (LandmarkCategory) categories.elementAt( i ) ).isVisible() )
            {
                visibleCount++;
            }
        }

        visibleCategories = new LandmarkCategory[visibleCount];

        for( int i = 0; i < categories.size(); i++ )
        {
            if( ( (LandmarkCategory) categories.elementAt( i ) ).isVisible() )
            {
                visibleCategories[visibleIndex++] = (LandmarkCategory) categories.elementAt( i );
            }
        }
    }

    public Vector getCategories()
    {
        return categories;
    }

    /**
     * Multiple-choice list of every category with its icon, rows pre-ticked from current
     * visibility; changes take effect only on Save.
     */
    public List getCategoriesSettingsScreen()
    {
        landmarkListShown = false;

        if( backCommand == null )
        {
            backCommand = new Command( "Cancel", Command.CANCEL, 0 );
        }

        if( saveCommand == null )
        {
            saveCommand = new Command( "Save", Command.OK, 0 );
        }

        int size = categories.size();

        String categoryArr[] = new String[size];
        Image categoryImages[] = new Image[size];
        boolean categorySelected[] = new boolean[size];

        for( int i = 0; i < size; i++ )
        {
            categoryArr[i] = ( (LandmarkCategory) categories.elementAt( i ) ).getName();
            categoryImages[i] = ( (LandmarkCategory) categories.elementAt( i ) ).getImage();
            categorySelected[i] = ( (LandmarkCategory) categories.elementAt( i ) ).isVisible();
        }

        categoryList = new List( "Categories", Choice.MULTIPLE, categoryArr, categoryImages );
        categoryList.setSelectedFlags( categorySelected );

        categoryList.addCommand( backCommand );
        categoryList.addCommand( saveCommand );
        categoryList.setCommandListener( this );

        return categoryList;
    }

    /**
     * Implicit list of every category for browsing; choosing a row fires selectCommand and opens
     * that category's landmarks.
     */
    public List getCategoriesListScreen()
    {
        landmarkListShown = false;

        if( backCommand == null )
        {
            backCommand = new Command( "Back", Command.BACK, 0 );
        }

        if( selectCommand == null )
        {
            selectCommand = List.SELECT_COMMAND;
        }

        int size = categories.size();

        String categoryArr[] = new String[size];
        Image categoryImages[] = new Image[size];

        for( int i = 0; i < size; i++ )
        {
            categoryArr[i] = ( (LandmarkCategory) categories.elementAt( i ) ).getName();
            categoryImages[i] = ( (LandmarkCategory) categories.elementAt( i ) ).getImage();
        }

        categoryList = new List( "Categories", Choice.IMPLICIT, categoryArr, categoryImages );

        categoryList.addCommand( selectCommand );
        categoryList.addCommand( backCommand );
        categoryList.setCommandListener( this );

        return categoryList;
    }

    /**
     * selectedCategory indexes categories, not visibleCategories, matching the row order of both
     * category screens.
     */
    public List getLandmarkListScreen( int selectedCategory )
    {
        landmarkListShown = true;

        if( backCommand == null )
        {
            backCommand = new Command( "Back", Command.BACK, 0 );
        }

        if( deleteCommand == null )
        {
            deleteCommand = new Command( "Delete", Command.ITEM, 0 );
        }

        if( deleteAllCommand == null )
        {
            deleteAllCommand = new Command( "Delete all", Command.ITEM, 0 );
        }

        if( navigateCommand == null )
        {
            navigateCommand = new Command( "Navigate to", Command.ITEM, 0 );
        }

        Enumeration en = null;

        LandmarkCategory cat = (LandmarkCategory) categories.elementAt( selectedCategory );

        if( cat.getName().equals( LANDMARKSTORE_CATEGORY_UNCATEGORISED ) )
        {
            en = wifiLandmarkStorage.getUncategorisedLandmarks();
        }
        else
        {
            en = wifiLandmarkStorage.getLandmarks( cat.getName() );
        }

        // A non-null enumeration is walked twice: once to count for the array sizes, then a
        // freshly fetched one fills them, because an Enumeration cannot be rewound.
        if( en != null )
        {
            int size = 0;

            while( en.hasMoreElements() )
            {
                en.nextElement();
                size++;
            }

            landmarks = new Landmark[size];

            if( cat.getName().equals( LANDMARKSTORE_CATEGORY_UNCATEGORISED ) )
            {
                en = wifiLandmarkStorage.getUncategorisedLandmarks();
            }
            else
            {
                en = wifiLandmarkStorage.getLandmarks( cat.getName() );
            }

            String categoryArr[] = new String[size];
            Image categoryImages[] = new Image[size];

            int counter = 0;

            while( en.hasMoreElements() )
            {
                Landmark landmark = (Landmark) en.nextElement();

                landmarks[counter] = landmark;

                categoryArr[counter] = landmark.getName();
                // Every row shows the category's icon rather than one per landmark.
                categoryImages[counter] = cat.getImage();

                counter++;
            }

            StringBuffer sb = new StringBuffer();

            sb.append( "Category " ).append( cat.getName() );

            landmarkList = new List( sb.toString(), Choice.IMPLICIT, categoryArr, categoryImages );

            // Navigate and Delete act on the selected row, so an empty list offers neither.
            if( size > 0 )
            {
                landmarkList.addCommand( navigateCommand );
                landmarkList.addCommand( deleteCommand );
            }
            landmarkList.addCommand( deleteAllCommand );
        }
        else
        {
            // No enumeration: an empty list offering only Back, and landmarks is cleared so no
            // earlier entries remain.
            StringBuffer sb = new StringBuffer();

            sb.append( "Category " ).append( cat.getName() );

            landmarkList = new List( sb.toString(), Choice.IMPLICIT );
            landmarks = null;
        }

        landmarkList.addCommand( backCommand );
        landmarkList.setCommandListener( this );

        return landmarkList;
    }

    public void commandAction( Command command, Displayable displayable )
    {
        // From the landmark list Back opens a fresh category browser; from a category screen it
        // goes to the screen ScreenFactory reports as previous, or to the main screen when there
        // is none.
        if( command == backCommand )
        {
            if( landmarkListShown )
            {
                HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent( getCategoriesListScreen() );
            }
            else if( ScreenFactory.getPrevScreen() != null )
            {
                HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent( ScreenFactory.getPrevScreen() );
            }
            else
            {
                HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent( HotSpotNavigatorMIDlet.getInstance()
                    .getMainScreen() );
            }
        }

        if( command == saveCommand )
        {
            // getSelectedFlags fills the array in row order, which is categories order, so flag i
            // belongs to element i; each choice is also persisted under its visibility key.
            int size = categories.size();
            boolean categorySelected[] = new boolean[size];
            categoryList.getSelectedFlags( categorySelected );

            for( int i = 0; i < size; i++ )
            {
                LandmarkCategory category = (LandmarkCategory) categories.elementAt( i );
                category.setVisible( categorySelected[i] );
                settings.setBoolean( visibilityConfigLink( category.getName() ), categorySelected[i] );
            }

            // Rebuilt so that visibleCategories() reflects the new choice, and the map's cache
            // holds every category now visible.
            updateVisibleCategories();
            HotSpotNavigatorMIDlet.getInstance().getLandmarkProvider().recacheVisibleCategories();

            if( ScreenFactory.getPrevScreen() != null )
            {
                HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent( ScreenFactory.getPrevScreen() );
            }
            else
            {
                HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent( HotSpotNavigatorMIDlet.getInstance()
                    .getMainScreen() );
            }
        }

        if( command == selectCommand )
        {
            // Opens the landmark list for the highlighted row of the browse list.
            HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent(
                getLandmarkListScreen( categoryList.getSelectedIndex() ) );
        }

        if( command == navigateCommand )
        {
            // A landmarkList row index is also the index into landmarks, since both were filled in
            // the same loop.
            int selectedLandmark = landmarkList.getSelectedIndex();

            HotSpotNavigatorMIDlet.getInstance().setDestinationPoint(
                landmarks[selectedLandmark].getQualifiedCoordinates() );

            HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent(
                HotSpotNavigatorMIDlet.getInstance().getOsmMap() );
        }

        if( command == deleteCommand )
        {
            int selectedLandmark = landmarkList.getSelectedIndex();

            wifiLandmarkStorage.removeLandmark( landmarks[selectedLandmark] );

            // Rebuilt from the store so the deleted landmark disappears; the row still selected in
            // categoryList picks the same category again.
            HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent(
                getLandmarkListScreen( categoryList.getSelectedIndex() ) );
        }

        if( command == deleteAllCommand )
        {
            // Removes every landmark shown in the list, then rebuilds the list from the store.
            for( int i = 0; i < landmarks.length; i++ )
            {
                wifiLandmarkStorage.removeLandmark( landmarks[i] );
            }

            HotSpotNavigatorMIDlet.getInstance().getDisplay().setCurrent(
                getLandmarkListScreen( categoryList.getSelectedIndex() ) );
        }
    }

    /**
     * Linear, case-sensitive scan of the store's category names; true on the first equal name,
     * false when none matches.
     */
    public static boolean isCategoryExist( LandmarkStore ls, String category )
    {
        Enumeration en = ls.getCategories();
        while( en.hasMoreElements() )
        {
            String cat = (String) en.nextElement();

            if( cat.equals( category ) )
            {
                return true;
            }
        }

        return false;
    }
}
