/*
 * Parses an XML stream with SAX and gathers the attributes of every property element into a string
 * map keyed by attribute name. loadXML builds a parser, passes this handler as the callback, and
 * returns the map once parsing ends or fails. Text content and all other elements are ignored. The
 * map belongs to the instance, so a second loadXML call adds to the entries from the first call
 * and overwrites them.
 */
package com.baidu.commoncontact.tool;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class MySAXHandler extends DefaultHandler {
    private HashMap<String, String> mMap;
    private SAXParser mSaxparser;

    public MySAXHandler() {
        mMap = new HashMap<String, String>();

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

    }

    public HashMap<String, String> loadXML(InputStream is) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            try {
                // Keep external entities out of the parsed document
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException e) {
                // The parser does not support these features; go on with its defaults
            }
            mSaxparser = spf.newSAXParser();
            mSaxparser.parse(is, this);
        } catch (ParserConfigurationException e) {
            // Parse and I/O errors are only logged; the caller gets whatever entries were stored
            // before the failure, which may be none.
            BaiduLogUtil.printException(e);
        } catch (SAXException e) {
            BaiduLogUtil.printException(e);
        } catch (IOException e) {
            BaiduLogUtil.printException(e);
        }

        return mMap;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (qName.equals("config")) {

        } else if (qName.equals("?xml")) {

        } else if (qName.equals("property")) {

            if (attributes.getLength() > 0) {

                // A repeated attribute name, within one element or across elements, replaces the
                // earlier value, so the last one in document order wins.
                for (int i = 0; i < attributes.getLength(); ++i) {
                    String key = attributes.getQName(i);
                    String value = attributes.getValue(i);

                    if (key != null && value != null) {
                        mMap.put(key, value);
                    }

                }

            }
        } else {

        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

}
