/*
 * Carries a cloud-side reply to the browser across Android Parcel boundaries: account name,
 * session id, login token, four file lists, and an offline-download task result with its own
 * string lists. Callers fill it through setters, and writeToParcel flattens every field in a fixed
 * order. The Parcel constructor, reached through CREATOR and its creator class, reads them back in
 * that same order.
 */
package com.baidu.netdisk.browser.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装从云端返回给浏览器的信息
 */
public class CloudToBrowserResponseModel implements Parcelable{
    
    private String accountName;
    
    private String sessionId;
    
    private String loginToken; 
    
    /**
     * Lists start empty rather than null because the Parcel constructor reads into these existing
     * instances with readStringList.
     */
    private List<String> pathList = new ArrayList<String>();
    
    private List<String> nameList = new ArrayList<String>();

    private List<String> sizeList = new ArrayList<String>();

    private List<String> idList = new ArrayList<String>();

    // 离线下载任务的回复
    private String taskId;
    private String status;
    private String result;
    private List<String> fileUrls = new ArrayList<String>();
    private List<String> dlinks = new ArrayList<String>();
    private List<String> fileSizes = new ArrayList<String>();
    private List<String> finishedSizes = new ArrayList<String>();

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setFileUrls(List<String> fileUrls) {
        this.fileUrls = fileUrls;
    }

    public void setDlinks(List<String> dlinks) {
        this.dlinks = dlinks;
    }

    public void setFileSizes(List<String> fileSizes) {
        this.fileSizes = fileSizes;
    }

    public void setFinishedSizes(List<String> finishedSizes) {
        this.finishedSizes = finishedSizes;
    }
    
    public void setSizeList(List<String> sizeList) {
        this.sizeList = sizeList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }
 
    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }
    
    
    public CloudToBrowserResponseModel() {
        super();
    }
    
    
    /**
     * Reads must stay in exactly the order writeToParcel writes, including idList before sizeList,
     * which differs from declaration order; a swap would silently shift every later value into the
     * wrong field.
     */
    public CloudToBrowserResponseModel(Parcel in) {
        this();
        this.accountName = in.readString();
        this.sessionId = in.readString();
        this.loginToken = in.readString();
        // readStringList fills the list already held by the field rather than assigning a new one.
        in.readStringList(pathList);
        in.readStringList(nameList);
        in.readStringList(idList);
        in.readStringList(sizeList);
        this.taskId = in.readString();
        this.status = in.readString();
        this.result = in.readString();
        in.readStringList(fileUrls);
        in.readStringList(dlinks);
        in.readStringList(fileSizes);
        in.readStringList(finishedSizes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountName);
        dest.writeString(sessionId);
        dest.writeString(loginToken);
        dest.writeStringList(pathList);
        dest.writeStringList(nameList);
        dest.writeStringList(idList);
        dest.writeStringList(sizeList);
        dest.writeString(taskId);
        dest.writeString(status);
        dest.writeString(result);
        dest.writeStringList(fileUrls);
        dest.writeStringList(dlinks);
        dest.writeStringList(fileSizes);
        dest.writeStringList(finishedSizes);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<CloudToBrowserResponseModel> CREATOR = 
            new CloudToBrowserResponseModelCreator();

}
