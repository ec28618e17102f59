/*
 * String helpers for URLs: appending a query string, joining two fragments with one slash,
 * resolving a relative link against a page URL, extracting the host and testing for an http
 * prefix. getAbsolutePaths uses getHost for root-relative links and combineUrl for every resolved
 * result; the methods keep no state.
 */
package com.baidu.common.tool;

public class HttpUtil {
    private final static String BACK_SLASH = "/";

    private final static char CHAR_BACK_SLASH = '/';

    private final static String CURRENT_PATH = "./";

    public static String appendParameterToUrl(String url, String parameters) {
        if (null != parameters && 0 != parameters.trim().length()) {
            // Only the text from the last '/' onward is searched for '?'. The url must contain a
            // '/', or substring receives -1 and throws.
            String tmp = url.substring(url.lastIndexOf(CHAR_BACK_SLASH), url.length());
            int index = tmp.indexOf("?");
            if (index != -1) {
                if (tmp.substring(index + 1).trim().length() == 0) {
                    url += parameters;
                } else {
                    url += "&" + parameters;
                }
            } else {
                url += "?" + parameters;
            }
        }
        return url;
    }

    /**
     * 根据两个url片段构造一个合理的url
     * <pre>
     * combineUrl(&quot;http://host&quot;,&quot;index.php&quot;)=&quot;http://host/index.php&quot;
     * combineUrl(&quot;http://host&quot;,&quot;./index.php&quot;)=&quot;http://host/index.php&quot;
     * combineUrl(&quot;http://host&quot;,&quot;/index.php&quot;)=&quot;http://host/index.php&quot;
     * combineUrl(&quot;http://host/&quot;,&quot;/index.php&quot;)=&quot;http://host/index.php&quot;
     * combineUrl(&quot;http://host/&quot;,&quot;index.php&quot;)=&quot;http://host/index.php&quot;
     * </pre>
     *
     * @param path 欲合并的第一个url部分
     * @param url  通常为用户输入的第二个url部分
     * @return 返回合并后的完整URL
     */
    public static String combineUrl(final String path, final String url) {
        // 相对路径
        if (path.endsWith(BACK_SLASH) && url.startsWith(BACK_SLASH)) {
            return path.concat(url.substring(1));
        } else if (!path.endsWith(BACK_SLASH) && !url.startsWith(BACK_SLASH)) {
            if (url.startsWith(CURRENT_PATH)) {
                return path.concat(url.substring(1));
            }
            return path.concat(BACK_SLASH).concat(url);
        }
        return path.concat(url);
    }

    /**
     * 传回一个绝对路径.若入参path为绝对路径则直接返回 若入参path为相对路径,则
     * 以url作为一个基准路径,url的最后一项的HTML文件名搓掉
     * (例如http://www.csdn.net/index.htm为url,index.htm做为文件名,line.html为相对路径,
     * 则上述url与相对路径的合并后的结果为<br>http://www.csdn.net/line.html)<br>
     *
     * @param url  基准路径
     * @param path 相对路径
     * @return 返回的参数path的绝对路径
     */
    public static String getAbsolutePaths(final String url, String path) {
        if (path.indexOf("://") == -1) { // 非绝对路径
            String base;
            int pos = url.lastIndexOf(CHAR_BACK_SLASH);
            if (pos != -1) {
                base = url.substring(0, pos);
            } else {
                base = url;
            }
            if (path.startsWith(BACK_SLASH)) { // 相对于根目录
                int schemeEnd = url.indexOf("://");
                String root = schemeEnd == -1 ? getHost(url) : url.substring(0, schemeEnd + 3) + getHost(url);
                path = HttpUtil.combineUrl(root, path);
            } else if (path.startsWith(CURRENT_PATH)) { // 相对于当前目录
                path = HttpUtil.combineUrl(base, path.substring(2));
            } else if (path.startsWith("../")) { // 相对于上一层
                pos = base.lastIndexOf(CHAR_BACK_SLASH);
                if (pos != -1) {
                    base = base.substring(0, pos);
                }
                path = HttpUtil.combineUrl(base, path.substring(3));
            } else { // 首字母为非特殊符
                path = HttpUtil.combineUrl(base, path);
            }
        }
        return path;
    }


    /**
     * 取得完整的URL中的Host部分<br>
     *
     * @param url 完整的URL
     * @return URL中的host部分<br>
     */
    public static String getHost(final String url) {
        int pos = url.indexOf("://");
        if (pos != -1) {
            pos += 3;
            int posD = url.indexOf("/", pos);
            if (posD == -1) { // 用户只输入域名较合理的性能方案
                posD = url.length();
            }
            if (url.indexOf(':') != -1) { // 跳过协议头"://"
                return url.substring(url.indexOf(':') + 3, posD);
            }
        }
        return url;
    }

    /**
     * 判断一个路径是否为绝对路径<br>
     *
     * @param url 待判断的URL<br>
     * @return 返回该路径是否为绝对路径的结果<br>
     */
    public static boolean isAbsolutePath(final String url) {
        return url.startsWith("http://");
    }
}
