/*
 * A mutable event payload. It carries an integer type chosen by the sender, a source set by
 * ObserverRegistry.dispatch, and a map of boxed extras. The typed getters fall back to a default
 * when a key is absent or holds another type, so reading a missing key with getLong gives 0.
 */
package com.baidu.netdisk.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件载体
 * 
 * 
 */

public class Event implements Cloneable {

    // 类型
    public int type;

    // 从哪里发出的消息
    public Subject source;

    // 额外数据
    public Map<String, Object> extras;
	public Event(int type) {
		this.type = type;
		extras = new HashMap<String, Object>();
	}
	
	public void putLong(String key, long value) {
	    extras.put(key, value);
	}
	
	public void putBoolean(String key, boolean value) {
        extras.put(key, value);
    }

    public long getLong(String key) {
        return getLongOrDefault(key, 0L);
    }
    
    public long getLongOrDefault(String key, long defaultValue) {
        long value = defaultValue;
        
        Object obj = extras.get(key);
        if (obj != null) {
            try{
                // Casting Object to long unboxes through Long, so an Integer or Boolean stored
                // under the key throws ClassCastException and the default is kept.
                value = (long) extras.get(key);
                
            }catch(ClassCastException e) {
                // 保证获取数据时不会崩溃，设置一个默认值
            }
        }
        
        return value;
    }
    
    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    /**
     * Private, so callers reach it only through getBoolean with the default false.
     */
    private boolean getBooleanOrDefault(String key, boolean defaultValue) {
        boolean value = defaultValue;
        
        Object obj = extras.get(key);
        if (obj != null) {
            try{
                value = (boolean) extras.get(key);
                
            }catch(ClassCastException e) {
                // 保证获取数据时不会崩溃，设置一个默认值
            }
        }
        
        return value;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone is a shallow copy, so a clone shares the same extras map with the original.
        return super.clone();
    }
}
