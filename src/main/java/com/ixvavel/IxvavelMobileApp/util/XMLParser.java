package com.ixvavel.IxvavelMobileApp.util;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the time zone table of the assets file TimeZone.html. Each table row holds cells whose
 * first is the time zone id the server knows (a Windows id such as "Eastern Standard Time") and
 * whose last is the name shown to the user; rows of header cells are skipped. The single instance
 * is the list of ids of the last table read, in table order.
 */
public final class XMLParser extends ArrayList<String> {

    private static final String LOG_TAG = "XMLParser";

    private static final XMLParser INSTANCE = new XMLParser();

    private XMLParser() {}

    public static XMLParser getInstance() {
        return INSTANCE;
    }

    /**
     * Parses the table out of xml, which must be one well-formed element, and returns id to
     * display name in table order; the ids also replace the content of getInstance(), so an index
     * is the same in both. A repeated id keeps its first place. Text after a syntax error is
     * ignored and the rows read before it are returned.
     */
    public static LinkedHashMap<String, String> readXML(String xml) {
        LinkedHashMap<String, String> timeZones = new LinkedHashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            List<String> cells = null;
            StringBuilder cell = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("tr".equalsIgnoreCase(parser.getName())) {
                        cells = new ArrayList<>();
                    } else if ("td".equalsIgnoreCase(parser.getName()) && cells != null) {
                        cell = new StringBuilder();
                    }
                } else if (event == XmlPullParser.TEXT && cell != null) {
                    cell.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if ("td".equalsIgnoreCase(parser.getName()) && cell != null) {
                        cells.add(cell.toString().trim());
                        cell = null;
                    } else if ("tr".equalsIgnoreCase(parser.getName()) && cells != null) {
                        if (cells.size() >= 2 && cells.get(0).length() > 0 && !timeZones.containsKey(cells.get(0))) {
                            timeZones.put(cells.get(0), cells.get(cells.size() - 1));
                        }
                        cells = null;
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(LOG_TAG, "Time zone table could not be read to its end", e);
        }
        synchronized (INSTANCE) {
            INSTANCE.clear();
            INSTANCE.addAll(timeZones.keySet());
        }
        return timeZones;
    }
}
