package com.baidu.commoncontact.impl;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.impl.ConfigImpl;

/**
 * 统一工厂类，生成需要的对象
 */
public final class CommonCreator<T> {
    static {
        // Runs once when the class loads and registers the PIM ConfigImpl, which also loads the
        // pimcfg.xml settings, as the implementation of IConfig.
        ModuleManager.getInstance().registerClass(IConfig.class, ConfigImpl.class, true);
    }

    /**
     * Needs an accessible no-argument constructor. Returns null instead of throwing when
     * instantiation fails.
     */
    public T newInstance(Class<T> template) {
        try {
            return template.newInstance();
        } catch (InstantiationException e) {
            BaiduLogUtil.printException(e);
        } catch (IllegalAccessException e) {
            BaiduLogUtil.printException(e);
        }
        return null;
    }
}
