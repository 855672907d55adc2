/*
 * Reads the country code XML asset and builds a CountryInfo for each Country element, recording it
 * in several lookups at once. parseCountries fills the caller's sorted map, keyed by display name,
 * plus three fields held by this object: sections keyed by the upper-cased first letter of the
 * name, a cid-to-name map and a list of names. Each display name comes from a string resource
 * named after the upper-cased shortname attribute. The fields are never cleared, so a second
 * parseCountries call on the same instance appends every country to the section lists and the name
 * list again.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CountryCodeParser {

    /**
     * Gates the debug logging below and is read once, when the class loads.
     */
    private static final boolean DEBUG = FeatureFlags.isToggleX();

    /**
     * Countries loaded from the country code asset, keyed by the
     * upper-cased first letter of their display name so that they
     * can be displayed in sections by name
     */
    private HashMap<String, ArrayList<CountryInfo>> sectionsByLetter =
        new HashMap<String, ArrayList<CountryInfo>>();

    /**
     * Holds the display names in reverse document order, because each new name is inserted at
     * index 0.
     */
    private ArrayList<String> namesInOrder = new ArrayList<String>();
    /**
     * Keys are the trimmed cid attribute text rather than the parsed int, so "044" and "44" would
     * be separate keys.
     */
    private HashMap<String, String> cidToName = new HashMap<String, String>();

    public HashMap<String, ArrayList<CountryInfo>> getSectionsByLetter() {
        return sectionsByLetter;
    }

    /**
     * Walks parser events until END_DOCUMENT and acts only on START_TAG events named Country,
     * matched without regard to case; the other events are only logged. Because countryDS is keyed
     * by display name, two countries with the same name keep only the later one there.
     */
    public void parseCountries(Context context, SortedMap<String, CountryInfo> countryDS)
    throws IOException, XmlPullParserException {

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();

        String xmlText = null;
        AssetManager am = context.getAssets();
        // The whole asset is read into memory and parsed from a String; an IOException while
        // reading is printed here rather than thrown.
        try {
            InputStream in = am.open("ego_country_codes.xml");
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            xmlText = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        xpp.setInput(new StringReader (xmlText)); // pass input whatever xml you have
        int eventType = xpp.getEventType();
        xpp.getText();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String startTagName;
            if (eventType == XmlPullParser.START_DOCUMENT) {
                if (DEBUG) Log.d("CountryCodeParser", "Start document");
            } else if (eventType == XmlPullParser.START_TAG) {
                startTagName = xpp.getName();
                if ("Country".equalsIgnoreCase(startTagName)) {
                    // The shortname is upper-cased before the resource lookup, so shortname "us"
                    // looks up a string resource named "US".
                    final String shortName = xpp.getAttributeValue(null, "shortname").toUpperCase().trim();
                    final String cidText = xpp.getAttributeValue(null, "cid").trim();
                    // getIdentifier returns 0 when no such resource exists, and getString(0) then
                    // throws Resources.NotFoundException, which ends the parse.
                    final int stringId = context.getResources().getIdentifier(shortName, "string",
                                                                              context.getPackageName());
                    final String displayName = context.getResources().getString(stringId);
                    // A cid that is not a decimal integer makes parseInt throw
                    // NumberFormatException.
                    final int cid = Integer.parseInt(cidText);

                    CountryInfo ci = new CountryInfo();
                    ci.shortName = shortName;
                    ci.name = displayName;
                    ci.cid = cid;
                    countryDS.put(displayName, ci);
                    cidToName.put(cidText, displayName);
                    namesInOrder.add(0, displayName);
                    if (DEBUG) Log.d("CountryCodeParser", "Text "+xpp.getText() + displayName + "cid:" + cidText);

                    // Add the country to the section for the first letter of its name
                    String sectionName = ci.name.substring(0,1).toUpperCase();
                    // For example, "Norway" goes to section "N"; an empty display name would make
                    // the substring above throw.
                    ArrayList<CountryInfo> sectionList = sectionsByLetter.get(sectionName);
                    if (sectionList == null) {
                        sectionList = new ArrayList<CountryInfo>();
                        sectionsByLetter.put(sectionName, sectionList);
                    }
                    sectionList.add(ci);
                }
            } else if(eventType == XmlPullParser.END_TAG) {
                if (DEBUG) Log.d("CountryCodeParser", "End tag "+xpp.getName());
            }
            // The event advances before the sort, so every section is re-sorted after each event,
            // and the lists end ordered by display name.
            eventType = xpp.next();

            //sort
            Iterator<ArrayList<CountryInfo>> itr = sectionsByLetter.values().iterator();
            while (itr.hasNext()) {
                ArrayList<CountryInfo> listDS = itr.next();
                Collections.sort(listDS, new Comparator<CountryInfo> () {

                    public int compare(CountryInfo ds1,
                                       CountryInfo ds2) {
                        // String.compareTo is case-sensitive, so an upper-case initial sorts
                        // before any lower-case one.
                        return ds1.name.compareTo(ds2.name);
                    }

                });
            }

        }
    }

    /**
     * Returns the map held by this object, which stays empty until parseCountries has run.
     */
    public HashMap<String, String> getCidToName() {
        return cidToName;
    }
}
