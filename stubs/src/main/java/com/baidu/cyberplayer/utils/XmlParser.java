// Stand-in for the DLNA SDK's XML parser (com.baidu.cyberplayer.utils.XmlParser).
package com.baidu.cyberplayer.utils;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlParser {
    public XmlNode parse(String xml) throws XmlParseException {
        if (xml == null || xml.length() == 0) {
            return null;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return new XmlNode(f.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
        } catch (Exception e) {
            throw new XmlParseException(e);
        }
    }
}
