package com.baidu.pim;

/**
 * 消息备份，恢复的任务结果bean
 * 
 * 
 */
public class PimMessageEndBean extends PimEndBean{

    /**
     * The bean is stored as passed and may be null. Later addMsgCount calls on it show up here.
     */
    private PimMsgResultBean mResultBean;
    
    /**
     * 构造函数
     * @param statuscode
     * @param statusMessage
     * @param message
     * @param bean
     */
    public PimMessageEndBean(int statuscode, String statusMessage, String message, 
            PimMsgResultBean bean) {
        super(statuscode, statusMessage, message);
        mResultBean = bean;
    }

    /**
     * 获取结果对象的数据
     * 
     * @return PimMsgResultBean 返回结果对象的数据。
     */
    public final PimMsgResultBean getResultBean() {
        return mResultBean;
    }
}
