/*
 * Parses an XML stream with SAX and collects the attributes of each property element into a
 * name-to-value map. loadXML runs the parse with this handler as the callback, startElement fills
 * the map, and that same map is returned. Repeated calls on one instance therefore accumulate
 * entries.
 */
package com.baidu.common.tool;

import com.baidu.commoncontact.tool.BaiduLogUtil;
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

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

    }


    public HashMap<String, String> loadXML(InputStream in) {

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // 禁止解析外部实体，解析器不支持时忽略
            try {
                // External general and parameter entities are switched off so the parser does not
                // fetch them. A parser that rejects either feature is used as it is.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            mSaxparser = factory.newSAXParser();
            mSaxparser.parse(in, this);
        } catch (ParserConfigurationException e) {
            BaiduLogUtil.printException(e);
        } catch (SAXException e) {
            BaiduLogUtil.printException(e);
        } catch (IOException e) {
            BaiduLogUtil.printException(e);
        }
        // On a configuration, parse or I/O error, the exception is logged, and the entries
        // collected before it are still returned.
        return mMap;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (qName.equals("config")) {

        } else if (qName.equals("?xml")) {

        } else if (qName.equals("property")) {
            if (attributes.getLength() > 0) {
                // Each attribute of a property element becomes one entry keyed by its qualified
                // name. A later attribute or element with the same name overwrites the earlier
                // value.
                for (int i = 0; i < attributes.getLength(); i++) {
                    String itemName = attributes.getQName(i);
                    String item = attributes.getValue(i);
                    if (itemName != null && item != null) {
                        mMap.put(itemName, item);
                    }
                }
            }
        }
    }
}
