/*
 * Loads every key=value pair from the file once, in the constructor, and answers lookups from
 * memory.
 */
package com.baidu.netdisk.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * A key=value properties file read once.
 */
public class PropertyFile {
    private final Properties properties = new Properties();

    /**
     * Throws FileNotFoundException when the path cannot be opened; the stream is closed even if
     * loading fails.
     */
    public PropertyFile(String path) throws FileNotFoundException, IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public String getProperty(String key) {
        // Null for a missing key.
        return properties.getProperty(key);
    }
}
