/*
 * Loads a key/value map from pimcfg.xml at the root of the secondary external storage, or the
 * primary one when no secondary is found, using MySAXHandler to parse it. Both methods return null
 * when the file is absent or reading fails, and they log the failure.
 */
package com.baidu.commoncontact.tool;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ConfigUtil {
    private static final String FILE_PATH = "pimcfg.xml";
    
    /**
     * combineUrl joins with one slash, so "/sdcard" and "pimcfg.xml" become "/sdcard/pimcfg.xml".
     */
    public static HashMap<String, String> loadXML(){
        try{
            File secondary = SecondaryStorageReflect.getSecondaryExternalStorageDirectory();
            File file = secondary != null ? secondary : Environment.getExternalStorageDirectory();
            String path = file.getAbsolutePath();
            String filePath = HttpUtil.combineUrl(path, FILE_PATH);
            return loadXML(filePath);
        }catch (Exception e){
            BaiduLogUtil.printException(e);
        }
        return null;
    }
    
    public static HashMap<String, String> loadXML(String filePath){
        
        // This stays null if parsing throws, so callers get null rather than a partial map. The
        // stream is closed in finally on every path that opened it.
        HashMap<String, String> cfgmap = null;
        InputStream is = null;
        try{
            File file = new File(filePath);
            if(!file.exists())
            {
                return cfgmap;
            }
            
            is = new FileInputStream(file);
            MySAXHandler mySAXHandler = new MySAXHandler();
            cfgmap = mySAXHandler.loadXML(is);
        }catch (Exception e) {
            BaiduLogUtil.printException(e);
        }finally{
            if(is != null){
                try{
                    is.close();
                }catch(IOException e){
                	BaiduLogUtil.printException(e);
                }
            }
        }
        
        return cfgmap;
    }
}
