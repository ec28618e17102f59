/*
 * Registers ConfigImpl as the IConfig implementation with ModuleManager when this class loads, and
 * creates objects of a given class through its no-argument constructor.
 */
package com.baidu.pim.smsmms.impl;

import com.baidu.common.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.cfg.IConfig;

public final class CommonCreator<T>
{
    static {
    	ModuleManager.getInstance().registerClass(IConfig.class, ConfigImpl.class,
    			true);//add for config
    }
    public T newInstance(Class<T> tclass)
    {
        try {
            // Returns null after logging if the class cannot be instantiated or its constructor is
            // not accessible.
            return tclass.newInstance();
        } catch (InstantiationException e) {
            BaiduLogUtil.printException(e);
        } catch (IllegalAccessException e) {
            BaiduLogUtil.printException(e);
        }
        return null;
    }
}
