/*
 * Maps a module class to an implementation class and builds instances through CommonCreator.
 * registerClass records the mapping and, when requested, marks the class as a singleton; newModule
 * then creates an instance on each call, or once for singletons. If newModule is called for an
 * unregistered class, create passes a null implementation class to CommonCreator.
 */
package com.baidu.common;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.impl.CommonCreator;

import java.util.HashMap;

/**
 * 模块构造管理器(注册，生产等)
 */
public class ModuleManager {
    private static ModuleManager instance;
    /**
     * Keys are class names; a key present with a null value marks a singleton that has not been
     * built yet.
     */
    private HashMap<String, Object> mSingleton = new HashMap<String, Object>();
    
    /**
     * Module class to implementation class, as filled by registerClass.
     */
    private HashMap<Class<?>, Class<?>> mMap = new HashMap<Class<?>, Class<?>>(); // klass --> klass instance
    
    protected ModuleManager() {
    }
    
    /**
     * Any exception during instantiation is logged and yields null.
     */
    private <T> T create(Class<T> klass) {
        CommonCreator<T> creator = new CommonCreator<T>();
        T ret = null;
        try {
            ret = creator.newInstance((Class<T>) mMap.get(klass));
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }
        return ret;
    }
    
    public static synchronized ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }
    
    /**
     * 构造某模块实例
     * 
     * @param klass
     *            模块类
     * @return 模块实例，单例模块只构造一次；构造失败时为null
     */
    public <T> T newModule(Class<T> klass) {
        String key = klass.getName();
        Object singleton = mSingleton.get(key);
        // Non-singletons have no key here, so each call builds a fresh instance; for a singleton
        // whose creation failed, null is stored back, so the next call tries again.
        if (singleton == null) {
            singleton = create(klass);
            // containsKey is needed because get returns null both for "registered singleton not
            // yet built" and for "not a singleton".
            if (mSingleton.containsKey(key)) {
                mSingleton.put(key, singleton);
            }
        }
        return (T)singleton;
    }
    
    /**
     * 注册模块
     * 
     * @param klass
     *            模块类
     * @param handler
     *            实现类
     * @param b
     *            是否为单例
     */
    public void registerClass(Class<?> klass, Class<?> handler, boolean b) {
        mMap.put(klass, handler);
        if (b) {
            mSingleton.put(klass.getName(), null); // 标记为单例，实例在首次newModule时创建
        }
    }
}
