/*
 * Empty package-private class with no fields or methods declared.
 */
package com.baidu.netdisk.filetransfer.transmitter;

class TransmitterMarker {
}
