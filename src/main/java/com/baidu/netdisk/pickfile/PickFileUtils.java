/*
 * Static helpers for picked files. They turn an existing path into a file Uri, take the extension
 * of a name, and format a byte count with a unit taken from the app's string resources.
 */
package com.baidu.netdisk.pickfile;

import android.content.Context;
import android.net.Uri;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.xcloud.netdisk.R;

import java.io.File;

public class PickFileUtils {
    /**
     * 将文件路径转换为Uri
     * @param path 路径
     * @return Uri 供外部程序使用
     */
    public static Uri toUri(String path){
        // Stays null when the path fails the emptiness check or the file does not exist, so
        // callers must handle a null Uri.
        Uri uri = null;
        if(!NetDiskUtils.isNullOrEmpty(path)){
            File sourceFile = new File(path);
            if(null != sourceFile && sourceFile.exists()){
                uri = Uri.fromFile(sourceFile);
            }
        }
        
        return uri;
    }
    
    public static String getExtension(String file){
        if(file == null) return null;
        
        String extension = "";
        // The extension keeps its leading dot and starts at the last dot, so a.tar.gz gives .gz. A
        // name with no dot gives an empty string, and a null name gives null.
        int extPos = file.lastIndexOf(".");
        if(extPos >=0){
            extension = file.substring(extPos);
        }else{
            extension = ""; 
        }
        return extension;
    }
    
    /**
     * 格式化文件显示的位数
     */
    public static String formatFileSize(long size, boolean showActualSize) {
        Context context = NetDiskApplication.getAppContext();
        // Returns an empty string when no app context is available.
        if (context == null) {
            return "";
        }
        float newSize = size;
        int suffixId = R.string.byteShort;
        // Each step divides by 1024 only while the value is above 900. For example, 1000000 bytes
        // gives 976.56, which is still above 900, and then 0.95 with the megabyte suffix.
        if (newSize > 900) {
            newSize /= 1024;
            suffixId = R.string.kilobyteShort;
        }
        if (newSize > 900) {
            newSize /= 1024;
            suffixId = R.string.megabyteShort;
        }
        if (newSize > 900) {
            newSize /= 1024;
            suffixId = R.string.gigabyteShort;
        }
        if (newSize > 900) {
            newSize /= 1024;
            suffixId = R.string.terabyteShort;
        }
        if (newSize > 900) {
            newSize /= 1024;
            suffixId = R.string.petabyteShort;
        }
        String sizeText;
        if (newSize < 1.00f) {
            sizeText = String.format("%.2f", newSize);
        } else if (newSize < 10.00f) {
            sizeText = showActualSize ? String.format("%.2f", newSize) : String.format("%.2f", newSize);
        } else if (newSize < 100.00f) {
            sizeText = showActualSize ? String.format("%.2f", newSize) : String.format("%.2f", newSize);
        } else {
            sizeText = String.format("%.2f", newSize);
        }
        // The formatted number and the unit string are passed as arguments to the fileSizeSuffix
        // resource, which decides how they are joined.
        return context.getResources().getString(R.string.fileSizeSuffix, sizeText, context.getString(suffixId));
    }
}
