/*
 * Maps definition classes to implementation classes through registerClass and builds instances on
 * demand through CommonCreator. A class registered as a singleton gets a key with a null value in
 * mSingleton. newModule fills that slot on first creation and returns the stored object
 * afterwards, while other classes get a fresh instance on each call.
 */
package com.baidu.commoncontact;

import com.baidu.commoncontact.impl.CommonCreator;
import com.baidu.commoncontact.tool.BaiduLogUtil;

import java.util.HashMap;

public class ModuleManager {
	private HashMap<Class<?>, Class<?>> mMap = new HashMap<Class<?>, Class<?>>();
	private HashMap<String, Object> mSingleton = new HashMap<String, Object>();
	
	private static ModuleManager instance;
	
	protected ModuleManager() {
		
	}

	@SuppressWarnings("unchecked")
	private <T> T create(Class<T> cl) {
		T ret = null;
		CommonCreator<T> creator = new CommonCreator<T>();
		try {
			Class<T> repClass = (Class<T>) mMap.get(cl);
			// Any exception during creation is logged, and null is returned.
			ret = creator.newInstance(repClass);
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

	@SuppressWarnings("unchecked")
	public <T> T newModule(Class<T> cl) {
		T ret = null;
		String key = cl.getName();

		Object obj = mSingleton.get(key);// try to get
		// A null here means either the class is not a singleton or the singleton is not built yet;
		// containsKey below tells the two apart.
		if (obj == null) {// we need create
			ret = create(cl);
			// check for singleton
			if (mSingleton.containsKey(key)) {
				// If create returned null, the slot stays null and the next call tries again.
				mSingleton.put(key, ret);
			}
		} else {
			ret = (T) obj;
		}
		return ret;
	}

	public void registerClass(Class<?> definiton, Class<?> implementation, boolean singleton) {
		mMap.put(definiton, implementation);
		if (singleton) {
			mSingleton.put(definiton.getName(), null);
		}
	}
}
