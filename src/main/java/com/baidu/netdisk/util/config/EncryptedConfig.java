/*
 * Configuration stored as a Java properties file encrypted with RC4Util and named after the class,
 * EncryptedConfig. load fills the inherited properties from disk only while they are empty,
 * reading the whole file, passing it through RC4Util.crypt and parsing the result. save does
 * nothing; saveProperties serializes a caller's Properties, encrypts it with the same crypt call
 * and overwrites the file. Both methods report failure by logging and returning false rather than
 * throwing.
 */
package com.baidu.netdisk.util.config;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.encryption.RC4Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class EncryptedConfig extends SharedPrefsConfig {
    @Override
    protected String getConfigName() {
        return EncryptedConfig.class.getSimpleName();
    }

    @Override
    protected void createFile() {
    }

    /**
     * Does nothing, so a save request leaves the file untouched; only saveProperties writes it.
     */
    @Override
    public void save() {

    }

    @Override
    protected boolean load() {
        boolean result = true;
        // When properties already holds entries, disk is not read and true is returned, so a
        // loaded instance is not reread.
        if (properties == null || properties.size() <= 0) {
            File prefsFile;
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;

            try {
                /*
                 * 加载APP配置使用的文件
                 */
                File prefDirFile = new File(prefsDir);
                if (!prefDirFile.exists()) {
                    prefDirFile.mkdirs();
                }
                Logger.debug("EncryptConfig", "config name=" + getConfigName());
                prefsFile = new File(prefsDir, getConfigName());
                // A missing file is not treated as an error: load returns false without logging,
                // and properties stays as it was.
                if (prefsFile.exists()) {

                    fis = new FileInputStream(prefsFile);
                    baos = new ByteArrayOutputStream(1024);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Reads in 1024-byte chunks until end of stream; for example, a 2500-byte file
                    // takes three reads of 1024, 1024 and 452 bytes.
                    while ((len = fis.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    byte[] s = baos.toByteArray();
                    if (s == null) {
                        return false;
                    }

                    // Decrypts with the same RC4Util.crypt call that saveProperties uses to
                    // encrypt.
                    s = RC4Util.crypt(s);

                    ByteArrayInputStream bais2 = new ByteArrayInputStream(s);

                    properties.load(bais2);
                } else {
                    result = false;
                }

            } catch (FileNotFoundException fex) {
                result = false;
                Logger.error("EncryptConfig", "FileNotFoundException", fex);
            } catch (IOException ex) {
                result = false;
                Logger.error("EncryptConfig", "IOException", ex);
            } finally {
                // Closes both streams even on failure, logging any close error without changing
                // result.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Logger.error("EncryptConfig", "IOException", e);
                    }
                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        Logger.error("EncryptConfig", "IOException", e);
                    }
                }
            }
        }
        return result;
    }

    public boolean saveProperties(Properties prop) {
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;

        boolean result = true;
        String fileName = getConfigName();

        try {

            // Truncates any existing file, so the written set replaces all earlier content rather
            // than merging with it.
            fos = new FileOutputStream(prefsDir + fileName);
            baos = new ByteArrayOutputStream();
            // Serializes in memory first, so the file only receives the encrypted bytes.
            prop.store(baos, "");
            byte[] buffer = baos.toByteArray();
            fos.write(RC4Util.crypt(buffer));
        } catch (FileNotFoundException fex) {
            result = false;
            Logger.error("EncryptConfig", "FileNotFoundException", fex);
        } catch (IOException ex) {
            result = false;
            Logger.error("EncryptConfig", "IOException", ex);
        } catch (Exception e) {
            result = false;
            Logger.error("EncryptConfig", "Exception", e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Logger.error("EncryptConfig", "IOException", e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.error("EncryptConfig", "IOException", e);
                }
            }
        }

        return result;
    }
}
