/*
 * Reads a country list from an XML stream with the Android pull parser. The root element must be
 * countries, and each country child becomes a Country built from its name, code and phoneCode
 * attributes; any other child element is skipped along with all its nested content. parse sets up
 * the parser, hands it to readCountries and closes the stream whether or not reading succeeds, and
 * any exception gives null instead of a list.
 */
package com.oblevex.justinmobile.obscured;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryXmlParser {

    public class Country {
        public final String name;
        public final String code;
        public final String phoneCode;

        public Country(String name, String code, String phoneCode) {
            this.name = name;
            this.code = code;
            this.phoneCode = phoneCode;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public List<Country> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves to the first start tag so that require in readCountries sees the root element.
            parser.nextTag();
            return readCountries(parser);
        } catch (Exception ex) {
            ex.getMessage();
            return null;
        } finally {
            in.close();
        }
    }

    public final List readCountries(XmlPullParser parser) throws XmlPullParserException, IOException {
        List countries = new ArrayList();

        // Throws unless the current event is a start tag named countries; parse turns that into a
        // null result.
        parser.require(XmlPullParser.START_TAG, null, "countries");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("country")) {
                String path = parser.getAttributeValue(null, "name");
                String title = parser.getAttributeValue(null, "code");
                String content = parser.getAttributeValue(null, "phoneCode");
                Country country = new Country(path, title, content);

                // Moves on to the next tag, normally the country's own end tag, so the loop's
                // next() then reaches the following sibling.
                parser.nextTag();

                countries.add(country);
            } else {
                skip(parser);
            }

        }
        return countries;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts the elements still open from the current start tag; for <a><b/></a> it goes
        // 1, 2, 1, 0 and stops with the parser on a's end tag.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }


}
