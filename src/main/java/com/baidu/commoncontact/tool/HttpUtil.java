/*
 * Stateless string helpers for URLs and paths: appending query parameters, testing for an http
 * prefix, pulling the host out of a URL, joining a directory and a file with one slash, and
 * resolving a relative path against a base. combineUrl does the joining for getAbsolutePaths and
 * for ConfigUtil.
 */
package com.baidu.commoncontact.tool;

public class HttpUtil {
    
    private static final String CURRENT_PATH = "./";
    private static final String BACK_SLASH = "/";
    private static final char CHAR_BACK_SLASH = '/';
    
    
    public static String appendParameterToUrl(String url, String params) {
        if(params == null||params.trim().length()==0){
        	return url;
        }
        String path = url.substring(url.lastIndexOf(CHAR_BACK_SLASH),
                url.length());
        int index = path.indexOf("?");
        if (index != -1) {
            if (path.substring(index+1).trim().length() == 0) {
                url = url.concat(params);
            } else {
                url = url.concat("&").concat(params);
            }
        } else {
            url = url.concat("?").concat(params);
        }
        return url;
    }
    
    public static boolean isAbsolutePath(String path){
        return path.startsWith("http://");
    }
    
    public static String getHost(String path){
        int start = path.indexOf("://");
        if(start != -1){
            start = start + 3;
            int end = path.indexOf(BACK_SLASH, start);
            end = end == -1 ? path.length() : end;
            // 跳过协议后的"://"
            if(path.indexOf(':') != -1){
                start = path.indexOf(':') + 3;
                path = path.substring(start, end);
            }
        }
        return path;
    }
    
    /**
     * Exactly one slash ends up between the parts. For example, "/a/" + "/b", "/a" + "b" and "/a"
     * + "./b" all give "/a/b". If only one side has the slash, the parts are simply concatenated.
     */
    public static String combineUrl(String filePath, String file){
        StringBuffer url = new StringBuffer(0);
        if(filePath.endsWith(BACK_SLASH) && file.startsWith(BACK_SLASH)){
            url.append(filePath).append(file.substring(1));
        }else if(!filePath.endsWith(BACK_SLASH) && !file.startsWith(BACK_SLASH)){
            if(file.startsWith(CURRENT_PATH)){
                url.append(filePath).append(file.substring(1));
            }else{
                url.append(filePath).append(BACK_SLASH).append(file);
            }
        }else{
            url.append(filePath).append(file);
        }
        return url.toString();
    }
 
    public static String getAbsolutePaths(String dir, String filePath){
        if (filePath.indexOf("://")!=-1){
            return filePath;
        }
        String tmpSourceDir = dir;
        String url;
        int lastSlashIndex = dir.lastIndexOf(CHAR_BACK_SLASH);
        if(lastSlashIndex != -1){
            tmpSourceDir = dir.substring(0, lastSlashIndex);
        }
        if(filePath.startsWith(BACK_SLASH)){
            url = combineUrl((dir.indexOf("://") != -1 ? dir.substring(0, dir.indexOf("://") + 3) : "") + getHost(dir), filePath);
        }else if(filePath.startsWith(CURRENT_PATH)){
            url = combineUrl(tmpSourceDir, filePath.substring(2));
        }else if(filePath.startsWith("../")){
            lastSlashIndex = tmpSourceDir.lastIndexOf(CHAR_BACK_SLASH);
            if(lastSlashIndex != -1){
                tmpSourceDir = tmpSourceDir.substring(0, lastSlashIndex);
            }
            url = combineUrl(tmpSourceDir, filePath.substring(3));
        }else{
            url = combineUrl(tmpSourceDir, filePath);
        }
        return url;
    }
}
