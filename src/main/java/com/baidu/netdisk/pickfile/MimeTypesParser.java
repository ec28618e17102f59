/*
 * Walks an XML pull parser event by event until the end of the document, and for each "type" start
 * tag adds its extension and mimetype attributes to a new MimeTypeResolver, which it returns.
 * parseMimeTypes reads the parser field, so parse, which sets that field, must be called first.
 */
package com.baidu.netdisk.pickfile;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MimeTypesParser {

    private XmlPullParser parser;

    private MimeTypeResolver mimeTypeMap;

    public MimeTypeResolver parse(XmlResourceParser parser) throws IOException, XmlPullParserException {
        this.parser = parser;
        return parseMimeTypes();
    }

    public MimeTypeResolver parseMimeTypes() throws IOException, XmlPullParserException {
        mimeTypeMap = new MimeTypeResolver();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                // Only "type" elements add entries; the MimeTypes root and any other tag are
                // skipped.
                if (!name.equals("MimeTypes") && name.equals("type")) {
                    readTypeEntry();
                }
            } else if (eventType == XmlPullParser.END_TAG && name.equals("MimeTypes")) {

            }
            eventType = parser.next();
        }
        return mimeTypeMap;
    }

    private void readTypeEntry() {
        // Both attributes are read with no namespace.
        String extension = parser.getAttributeValue(null, "extension");
        String mimetype = parser.getAttributeValue(null, "mimetype");
        mimeTypeMap.addMimeType(extension, mimetype);
    }
}
