// Stand-in for the DLNA SDK's command error (com.baidu.cyberplayer.dlna.DLNAException).
package com.baidu.cyberplayer.dlna;

public class DLNAException extends Exception {
}
