/*
 * Streams one VAST document through an XmlPullParser and folds the tags it recognizes into a
 * caller-supplied AdData, so the same AdData can be passed through a wrapper and then its inline
 * ad. URL lists are only appended to, while clickUrl, duration and wrapperUrl are overwritten, and
 * only the first MediaFile seen is kept. The constructor sets exactly one of the stream and the
 * reader.
 */
package pelvarix;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

/**
 * Parses a VAST document (inline or wrapper) into an {@link AdData}.
 */
public class VastParser {
    private final InputStream stream;
    private final Reader reader;

    public VastParser(InputStream stream) {
        this.stream = stream;
        this.reader = null;
    }

    public VastParser(String xml) {
        this.stream = null;
        this.reader = new StringReader(xml);
    }

    /**
     * Adds the document's URLs to vast and takes its media file, duration and click-through; the
     * wrapper URL is the document's VASTAdTagURI, or null for an inline ad.
     */
    public AdData parse(AdData vast) throws XmlPullParserException, IOException {
        final XmlPullParser parser = Xml.newPullParser();
        if (stream != null) {
            // A null encoding lets the parser detect it from the document.
            parser.setInput(stream, null);
        } else {
            parser.setInput(reader);
        }
        // Cleared first so an inline document leaves it null even when vast still holds the
        // previous wrapper's URL.
        vast.wrapperUrl = null;
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            final String name = parser.getName();
            if ("Tracking".equals(name)) {
                final String event = parser.getAttributeValue(null, "event");
                final String offset = parser.getAttributeValue(null, "offset");
                final String label = parser.getAttributeValue(null, "label");
                long ms = 0;
                // A percent offset scales the duration parsed so far: if it converts to 30000 ms,
                // "25%" gives 7500; a non-numeric percent throws NumberFormatException out of
                // parse.
                if (offset != null && offset.endsWith("%")) {
                    ms = (long) (vast.convertDuration(vast.duration) * Double.parseDouble(offset.substring(0, offset.length() - 1)) / 100);
                } else if (offset != null) {
                    ms = vast.convertDuration(offset);
                }
                vast.trackingEvents.add(new TrackingEvent(event, parser.nextText().trim(), ms, label));
            } else if ("Impression".equals(name)) {
                vast.impressionUrls.add(parser.nextText().trim());
            } else if ("Error".equals(name)) {
                vast.errorUrls.add(parser.nextText().trim());
            } else if ("ClickTracking".equals(name)) {
                vast.clickTrackingUrls.add(parser.nextText().trim());
            } else if ("ClickThrough".equals(name)) {
                vast.clickUrl = parser.nextText().trim();
            } else if ("VASTAdTagURI".equals(name)) {
                vast.wrapperUrl = parser.nextText().trim();
            } else if ("Duration".equals(name)) {
                vast.duration = parser.nextText().trim();
            } else if ("MediaFile".equals(name) && vast.mediaFile == null) {
                vast.mediaFile = new AdItem();
                vast.mediaFile.setUrl(parser.nextText().trim());
                vast.mediaFile.setDuration(vast.convertDuration(vast.duration));
            }
        }
        return vast;
    }
}
