// Stand-in for the DLNA SDK's XML element (com.baidu.cyberplayer.utils.XmlNode), over org.w3c.dom.
package com.baidu.cyberplayer.utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlNode {
    private final Element element;

    XmlNode(Element element) {
        this.element = element;
    }

    public XmlNode getChildNode(String name) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                String local = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
                if (name.equals(local) || name.equals(n.getNodeName())) {
                    return new XmlNode((Element) n);
                }
            }
        }
        return null;
    }

    public String getAttributeValue(String name) {
        return element.getAttribute(name);
    }
}
