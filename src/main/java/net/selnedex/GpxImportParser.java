/*
 * Reads waypoint (wpt) elements from a GPX document, taken from a local file or over HTTP, and
 * stores each one as a landmark in the "FON WiFi HotSpots" category. For each waypoint,
 * startElement records lat and lon and resets the name and description, characters collects the
 * text of the name and desc children, and endElement deletes landmarks in that category with the
 * same name before adding the new one, counting imports and updates. endDocument recaches the
 * category and shows the totals. run parses from source, treating it as a URL, so the import can
 * run on its own thread.
 */
package net.selnedex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.location.Landmark;
import javax.microedition.location.LandmarkException;
import javax.microedition.location.LandmarkStore;
import javax.microedition.location.QualifiedCoordinates;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GpxImportParser extends DefaultHandler implements Runnable {

    private String source;
    private String currentElement;
    private Landmark landmark;
    private float latitude;
    private float longitude;
    private String description;
    private String name;
    /**
     * The store and midlet are looked up from the midlet singleton when the parser is built, so
     * the midlet must exist before any parser is created.
     */
    private LandmarkStore store = HotSpotNavigatorMIDlet.getInstance().getWiFiLandmarkStorage().getLandmarkStore();
    private int importedCount = 0;
    private int updatedCount = 0;
    private HotSpotNavigatorMIDlet midlet = HotSpotNavigatorMIDlet.getInstance();

    public GpxImportParser(String source) {
        this.source = source;
    }

    // GPX files need no external entities; parsers that do not know these features are left as they are
    private static void disableExternalEntities(SAXParserFactory spf) {
        try {
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
        }
    }

    /**
     * source is opened read-only as a FileConnection; a source that is not a file URL fails the
     * cast, and the error is reported through showError.
     */
    public void parseFon() {
        SAXParserFactory spf;
        SAXParser parser;
        InputStream inputStream;
        FileConnection fc;

        try {
            spf = SAXParserFactory.newInstance();
            disableExternalEntities(spf);
            parser = spf.newSAXParser();
            fc = (FileConnection) Connector.open(source, Connector.READ);
            inputStream = fc.openInputStream();

            // parse calls the handler methods below before it returns, including endDocument, so
            // the totals alert appears before the gauge is set.
            parser.parse(inputStream, this);

            inputStream.close();
            fc.close();
            // The gauge reaches 100 only when the whole file parsed without an exception.
            midlet.setGaugeValue(100);
        } catch (Exception e) {
            HotSpotNavigatorMIDlet.getInstance().showError(e.toString());
            e.printStackTrace();
        }
    }

    public void parseFonFromUrl(String url) {
        SAXParserFactory spf;
        SAXParser parser;
        InputStream inputStream;
        HttpConnection hc;
        importedCount = 0;
        try {
            spf = SAXParserFactory.newInstance();
            disableExternalEntities(spf);
            parser = spf.newSAXParser();
            hc = (HttpConnection) Connector.open(url);
                hc.setRequestMethod(HttpConnection.GET);
                inputStream = hc.openInputStream();
            parser.parse(inputStream, this);
            inputStream.close();
            hc.close();
        } catch (Exception e) {
            HotSpotNavigatorMIDlet.getInstance().showError(e.toString());
            e.printStackTrace();
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("wpt")){
            // A missing or non-numeric lat or lon throws here, which ends the whole parse and ends
            // up in the caller's showError.
            latitude = Float.valueOf(attributes.getValue("lat")).floatValue();
            longitude = Float.valueOf(attributes.getValue("lon")).floatValue();
            // A waypoint without a name or desc element takes none from the one before.
            name = "";
            description = "";
        }
        // Every element becomes current, so text inside other elements, such as whitespace inside
        // wpt, matches neither name nor desc and is dropped.
        currentElement = qName;
    }


    // The parser may hand an element's text over in several pieces, so each piece is appended.
    public void characters(char[] ch, int start, int length) {
        if(currentElement.equals("name")) {
            name += new String(ch, start, length);
        }
        if(currentElement.equals("desc")) {
            description += new String(ch, start, length);
        }
    }

    public void endDocument() throws SAXException {
        super.endDocument();
        HotSpotNavigatorMIDlet.getInstance().getLandmarkProvider().recacheCategory("FON WiFi HotSpots");
         HotSpotNavigatorMIDlet.getInstance().showAlert(importedCount + " WiFi spots have been " +
                 "imported and " + updatedCount + " WiFi spots have been updated.");
    }

    public void endElement(String uri, String localName, String qName) {
        // Clearing this stops text that comes after a closing tag, such as whitespace before the
        // next element, from being added to the name.
        currentElement = "";
        if (qName.equals("wpt")) {
            description = "src=FON " + description;

            try {
                // Each same-named landmark removed counts as an update and takes one off
                // importedCount; with one match, the increment below brings the net import back to
                // zero.
                Enumeration landmarks = store.getLandmarks("FON WiFi HotSpots", name);
                while(landmarks != null && landmarks.hasMoreElements()) {
                    store.deleteLandmark((Landmark) landmarks.nextElement());
                    updatedCount++;
                    importedCount--;
                }
                // Altitude and both accuracies are set to 0, and no address info is given.
                landmark = new Landmark(name, description,
                                        new QualifiedCoordinates(latitude,longitude,0,0,0), null);
                store.addLandmark(landmark, "FON WiFi HotSpots");
                importedCount++;               
            } catch (IOException e) {
                e.printStackTrace();
            } catch (LandmarkException e) {
                e.printStackTrace();
            }
        }

    }

    public void run() {
        parseFonFromUrl(source);
    }
}
