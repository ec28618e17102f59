// Stand-in for the DLNA SDK's XML error (com.baidu.cyberplayer.utils.XmlParseException).
package com.baidu.cyberplayer.utils;

public class XmlParseException extends Exception {
    public XmlParseException(Throwable cause) {
        super(cause);
    }
}
