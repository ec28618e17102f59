/*
 * Describes one HTTP request and how its result is parsed. A subclass supplies init and
 * parseNetTask(byte[]), and can override the stream parser. The constructor fills in the shared
 * parameters and headers from IConfig and the device identity manager. HttpClientHttpProcessor
 * then reads getFullRequestURL, getHeaders, getHttpType and getBodyEntity to build the request.
 * The base URL is set once in a static block from config and used by the constructors that take no
 * URL. The volatile canceled flag can only be set from inside this package through setCanceled,
 * and it is read before and, optionally, after execution.
 */
package com.baidu.commoncontact.net.impl;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.commoncontact.BaiduSDKIdentityManager;
import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求接口
 * 
 */
public abstract class NetTask {
    /**
     * Volatile, so when another thread sets cancel, the thread running the request sees it at its
     * next isCanceled check.
     */
    protected volatile boolean mIsCanceled;
    /** 请求类型 */
    public static enum HTTPType {
        HTTPTypeGet, HTTPTypePost, HTTPTypeHead
    }

    private static final String DEFAULT_URL = "https://pcs.baidu.com/rest/2.0/pim";
    private static final String TEST_URL = "pim_contact_url";
    /** 请求地址 */
    private static String REQUEST_URL;
    private static final String KEY_ACCESSTOKEN = "access_token";
    private static final String KEY_APPID = "app_id";
    private static final String KEY_METHOD = "method";

    private String mCommand; // 命令
    private String mMethodName; // 接口名称
    private String mReqUrl; // 请求地址
    private ArrayList<NameValuePair> mParams; // Get参数
    private ArrayList<BasicHeader> mHeaders; // Header
    private HTTPType mHttpType; // 请求类型
    /**
     * These two are exclusive only for a non-multipart entity; a MultipartEntity absorbs the post
     * parameters instead.
     */
    private HttpEntity mBodyEntity; // Post Entity，与mPostParam不能同时使用
    public List<BasicNameValuePair> mPostParam = new ArrayList<BasicNameValuePair>();
    // Post的参数，与mBodyEntity不能同时使用, 只能放入普通String参数

    static {
    	// Runs on first use of the class, so the config module must already be available then, or
    	// class loading fails.
    	IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
    	String test = (String) config.get(TEST_URL);
    	if (test == null) {
    		REQUEST_URL = DEFAULT_URL;
    	} else {
    		REQUEST_URL = test;
    	}
    }
    
    /**
     * NetTask的构造函数
     * 
     * @param reqUrl 网络请求的地址
     * @param httpType 请求类型
     */
    public NetTask(String reqUrl, HTTPType httpType) {
        // The URL-only constructors pass a null command, so getFullRequestURL appends the query to
        // the URL through HttpUtil rather than adding a path segment.
        this(reqUrl, null, null, httpType, null);
    }
    
    public NetTask(String reqUrl, HTTPType httpType, HttpEntity postEntity) {
        this(reqUrl, null, null, httpType, postEntity);
    }
    
    /**
     * NetTask的构造函数
     * 
     * @param cmdName 请求命令
     * @param methodName 方法名
     * @param httpType 请求的类型
     */
    public NetTask(String cmdName, String methodName, HTTPType httpType) {
        this(REQUEST_URL, cmdName, methodName, httpType, null);
    }
    
    public NetTask(String cmdName, String methodName, HTTPType httpType, HttpEntity postEntity) {
        this(REQUEST_URL, cmdName, methodName, httpType, postEntity);
    }
    
    public NetTask(String reqUrl, String command, String methodName, HTTPType httpType) {
        this(reqUrl, command, methodName, httpType, null);
    }
    
    public NetTask(String reqUrl, String command, String methodName, HTTPType httpType, HttpEntity postEntity){
        mReqUrl = reqUrl;
        mCommand = command;
        mMethodName = methodName;
        mParams = new ArrayList<NameValuePair>();
        mHeaders = new ArrayList<BasicHeader>();
        mHttpType = httpType;
        mIsCanceled = false;
        mBodyEntity = postEntity;
        // addParameter drops null values, so with a null method name no "method" pair is added.
        addParameter(KEY_METHOD, mMethodName);
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        int type = config.getLoginType();
        // Login type 0 adds the access token as a query parameter, and type 1 adds the app id plus
        // a Cookie header; any other type adds neither.
        if (type == 0) {
        	addParameter(KEY_ACCESSTOKEN, config.getAccessToken());
        } else if (type == 1) {
        	addParameter(KEY_APPID, config.getAppId());
        	addHeader("Cookie", "BDUSS=" + config.getBduss());
        }
        
        Context context = config.getApplicationContext();
        String cid = BaiduSDKIdentityManager.getInstance(context).getCIDForBaiduProduct();
        // Falls back to the general CID when the product-specific one is null or empty.
        if(TextUtils.isEmpty(cid)){
        	cid = BaiduSDKIdentityManager.getInstance(context).getCID();
        }
        addParameter("X_CID", cid);
        addParameter("X_UA", BaiduSDKIdentityManager.getInstance(context).getUA());
        addParameter("X_UID", BaiduSDKIdentityManager.getInstance(context).getUID());
        // A referer header is added only when HttpUtil finds a non-empty host in the request URL.
        String host = HttpUtil.getHost(mReqUrl);
        if (!TextUtils.isEmpty(host)) {
        	addHeader("referer", host);
        }
    }

    private void addPostParamToMultiEntity(MultipartEntity multipartEntity) {
        final int postParamCount = mPostParam.size();
        // Each post pair becomes its own UTF-8 text part, keyed by the pair's name.
        for (int i = 0; i < postParamCount; i++) {
            BasicNameValuePair nameValuePair = mPostParam.get(i);
            try {
                multipartEntity.addPart(nameValuePair.getName(), new StringBody(nameValuePair.getValue(),
                        Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
	}

    /**
     * <p>
     * 将参数转化为EntityUtils
     * </p>
     * 
     * @param params 参数列表
     * @return 结果
     */
    private static String buildParams(List<NameValuePair> params) {
        String reqParam = null;
        if (params != null && params.size() > 0) {
            try {
                // Form-encodes the pairs in list order, joined with '&'; for example, method=list
                // and X_UA "a b" give "method=list&X_UA=a+b". An empty or null list returns null.
                reqParam = EntityUtils.toString(new UrlEncodedFormEntity(params, "utf8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ParseException e) {
            	BaiduLogUtil.printException(e);
			} catch (IOException e) {
				BaiduLogUtil.printException(e);
			}
        }
        return reqParam;
    }

    /**
     * 添加Header字段
     * 
     * @param key
     * @param value
     */
    public void addHeader(String key, String value) {
        // A null key or value is dropped without notice, which lets the constructor pass config
        // values that may be missing.
        if (key != null && value != null) {
            BasicHeader header = new BasicHeader(key, value);
            mHeaders.add(header);
        }
    }

    /**
     * <p>
     * 增加请求参数
     * </p>
     * 
     * @param key 参数的key
     * @param value 参数的值
     */
    public void addParameter(String key, String value) {
        if (key != null && value != null) {
            BasicNameValuePair pair = new BasicNameValuePair(key, value);
            mParams.add(pair);
        }
    }

    /**
     * Post的参数格式 加入和接收端一致的参数 此类参数只能放入普通String参数，文件使用MultipartEntity封装 使用setEntity
     * 上传流等特殊文件
     */
    public void addPostParameter(String key, String value) {
        // Unlike addParameter, null values are not filtered here.
        mPostParam.add(new BasicNameValuePair(key, value));
    }

    /**
     * 
     * Post类型的请求参数实体
     * 
     * @return 参数
     */
    public final HttpEntity getBodyEntity() {
    	HttpEntity entity;
        // Each call appends the current post parameters to this same multipart entity again.
        if (mBodyEntity instanceof MultipartEntity) {
            MultipartEntity multipartEntity = (MultipartEntity) mBodyEntity;
            entity = multipartEntity;
            addPostParamToMultiEntity(multipartEntity);
            return entity;
        } else if (mBodyEntity == null) {
            // With no entity set, the result is a new multipart entity, holding any post
            // parameters or none, so this method does not return null here.
            MultipartEntity multipartEntity = new MultipartEntity();
            entity = multipartEntity;
            addPostParamToMultiEntity(multipartEntity);
            return entity;
        }

        // Reached only for a non-multipart entity: combining it with post parameters throws, and
        // otherwise the entity is returned as it is.
        if (mBodyEntity != null && mPostParam != null && mPostParam.size() > 0) {
            throw new IllegalArgumentException("You can't set mBodyEntity " + " and mPostParam at the same time");
        }
        if (mBodyEntity != null && (mPostParam == null || mPostParam.size() == 0)) {
            return mBodyEntity;
        }

        if (mBodyEntity == null && mPostParam != null && mPostParam.size() > 0) {
            try {
                return new UrlEncodedFormEntity(mPostParam, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setEntity(HttpEntity httpEntity) {
        mBodyEntity = httpEntity;
    }

    /**
     * 
     * 获取完整的请求地址
     * @return 请求地址
     */
    public String getFullRequestURL() {
        String urlString;
        if (mCommand != null) {
            // With a command, the URL is base + "/" + command + "?" + query; for example, command
            // "contact" and a single method=list pair give base/contact?method=list.
            urlString = mReqUrl + "/" + mCommand + "?" + buildParams(mParams);
        } else {
        	urlString = HttpUtil.appendParameterToUrl(mReqUrl, buildParams(mParams));
        }
        return urlString;
    }

    /**
     * 取headers
     * 
     * @return
     */
    final public ArrayList<BasicHeader> getHeaders() {
        return mHeaders;
    }

    final public HTTPType getHttpType() {
        return mHttpType;
    }

    /** 网络请求是否已取消 */
    public final boolean isCanceled() {
        return mIsCanceled;
    }

    final void setCanceled(boolean isCanceled) {
        mIsCanceled = isCanceled;
    }

    /**
     * 初始化，每次发送请求前调用
     */
    protected abstract void init();

    /**
     * 返回结果交由使用者自行处理
     * 
     * @param inputStream
     * @return
     */
    public NetTaskResponse parseNetTask(InputStream inputStream) {
        return null;
    }

    /**
     * 返回结果解析
     * @param inputStream
     *@return
     */

    public abstract NetTaskResponse parseNetTask(byte[] inputStream);
}
