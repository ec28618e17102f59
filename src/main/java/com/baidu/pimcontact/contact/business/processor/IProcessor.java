package com.baidu.pimcontact.contact.business.processor;

/**
 * <pre>
 * 同步程序的接口 -- processor
 * </pre>
 *
 */

public interface IProcessor {
    /**
     * 处理过程中设置状态
     */
    public void handle() throws Exception;

    /**
     * 同步状态判定
     */
    public boolean getResult();

    /**
     * 设置数据
     */
    public void setData(Object... datas);

    /**
     * 获取数据
     */
    public Object[] getData();
}
