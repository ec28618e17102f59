/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baidu.netdisk.filetransfer.transmitter.ratecaculator.impl;

class RateQueueHelper {
}
