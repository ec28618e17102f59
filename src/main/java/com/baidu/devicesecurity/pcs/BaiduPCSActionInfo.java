/*
 * Plain holders for the cloud's answer to a file upload: a status with error code and message, and
 * the stored file's details.
 */
package com.baidu.devicesecurity.pcs;

/**
 * What the cloud answers to a file action.
 */
public class BaiduPCSActionInfo {

    public static class PCSSimplefiedResponse {
        /** 0 for success, else the server's error_code (or -1 when there was no answer). */
        public int errorCode = -1;
        public String message;
    }

    public static class PCSCommonFileInfo {
        /** The file's MD5 as the server lists its blocks. */
        public String blockList;
        public String fsId;
        public String path;
        public long size;
    }

    public static class PCSFileInfoResponse {
        /**
         * Both parts are created up front, so callers can fill them or read them without null
         * checks.
         */
        public PCSSimplefiedResponse status = new PCSSimplefiedResponse();
        public PCSCommonFileInfo commonFileInfo = new PCSCommonFileInfo();
    }
}
