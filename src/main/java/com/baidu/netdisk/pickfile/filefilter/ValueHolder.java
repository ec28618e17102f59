package com.baidu.netdisk.pickfile.filefilter;

/**
 * 对传入参数赋值
 */
public class ValueHolder<T> {
    /**
     * 构造函数
     * @param value 初始值
     */
    public ValueHolder(T value){
        this.value = value;
    }
    
    /**
     * 赋值
     * @param value 参数
     */
    public void setValue(T value){
        // Writes lock on this instance. A reader needs the same lock to be sure of seeing the
        // latest value.
        synchronized (this) {
            this.value = value;
        }
    }
    
    private T value;
}
