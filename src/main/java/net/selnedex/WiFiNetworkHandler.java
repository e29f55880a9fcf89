/*
 * SAX callbacks that turn each wireless-network element into a HotSpot, marking it encrypted from
 * its wep attribute and stamping it with the parse time. Text inside SSID, min-lat and min-lon
 * elements fills the name and coordinates of the network opened last. When the document ends, each
 * collected network whose two coordinates are both away from zero is handed to the midlet's
 * landmark storage.
 */
package net.selnedex;

import java.util.Date;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class WiFiNetworkHandler extends DefaultHandler
{
    private HotSpotNavigatorMIDlet midlet;

    /**
     * Networks in document order; the last element is the one that incoming text is written to.
     */
    private Vector networks = new Vector();

    /**
     * Each start tag pushes its name, so the top is the element opened most recently, which
     * decides the field the text goes to.
     */
    private Stack tagStack = new Stack();

    /** text of the element opened last, joined from the pieces the parser hands over */
    private StringBuffer text = new StringBuffer();

    public WiFiNetworkHandler(HotSpotNavigatorMIDlet midlet)
    {
        super();
        this.midlet = midlet;
    }

    public final void startDocument()
    {
    }

    public final void startElement( String uri, String localName, String qName, Attributes attributes )
    {
        if( qName.equals( "wireless-network" ) )
        {
            HotSpot network = new HotSpot();

            networks.addElement( network );

            // Only the exact, case-sensitive value "true" marks the network encrypted.
            if( attributes.getValue( "wep" ).equals( "true" ) )
            {
                network.setEncrypted( true );
            }
            else
            {
                network.setEncrypted( false );
            }

            network.setLastSeen( new Date() );
        }
        // Cleared on every start tag so text from the previous element is not joined onto this
        // one.
        text.setLength( 0 );
        tagStack.push( qName );
    }

    public final void characters( char[] ch, int start, int length )
    {
        // Text that is only whitespace between tags is trimmed away and ignored. The parser may
        // hand an element's text over in several pieces, so each one is added to those before.
        String data = text.append( ch, start, length ).toString().trim();

        if( data.length() > 0 )
        {
            String tag = (String) tagStack.peek();

            HotSpot network = (HotSpot) networks.lastElement();

            if( tag.equals( "SSID" ) )
            {
                network.setName( data );
            }
            else if( tag.equals( "min-lat" ) )
            {
                network.setLatitude( data );
            }
            else if( tag.equals( "min-lon" ) )
            {
                network.setLongitude( data );
            }
        }
    }

    public final void endDocument()
    {
        for( int i = 0; i < networks.size(); i++ )
        {
            HotSpot net = (HotSpot) networks.elementAt( i );

            // Both coordinates must be more than 0.0001 from zero; latitude 55.75 with longitude
            // 0.00005 is dropped.
            if( ( ( Math.abs( net.getLatitude() ) > 0.0001 ) && ( Math.abs( net.getLongitude() ) > 0.0001 ) ) )
            {
                midlet.getWiFiLandmarkStorage().addNewHotSpot( net );
            }
        }
    }
}
