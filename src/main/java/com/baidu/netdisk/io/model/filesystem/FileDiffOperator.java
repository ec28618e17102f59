/*
 * Keeps the sync state, a success flag and a cursor string, in a preference store behind static
 * methods. It can also clear both values and the store itself.
 */
package com.baidu.netdisk.io.model.filesystem;

import com.baidu.netdisk.util.config.SafeConfigFacade;

/**
 * 增量操作类
 * 
 */
public class FileDiffOperator {

    private static final String PREF_DIFF_RESULT = "diff_result";
    private static final String PREF_DIFF_CURSOR = "diff_cursor";
    
    private FileDiffOperator(){
    }
    
    /**
     * 是否增量成功
     * @return
     */
    public static boolean isSuccessful() {
        // Returns false when no result has been stored.
        return SafeConfigFacade.getBooleanOrDefault(PREF_DIFF_RESULT, false);
    }

    /**
     * 返回增量cursor
     * 
     * @return
     */
    public static String getCursor() {
        return SafeConfigFacade.getStringOrDefault(PREF_DIFF_CURSOR, null);
    }

    /**
     * 初始化增量配置，重置增量结果与cursor
     * 
     */
    public static void initDiffConfig() {
        SafeConfigFacade.setBoolean(PREF_DIFF_RESULT, false);
        // Stores the four-letter text "null", not a null value, so getCursor afterwards returns
        // that text rather than its null default.
        SafeConfigFacade.setString(PREF_DIFF_CURSOR, "null");
        final Thread thread=new Thread(new Runnable() {
            
            @Override
            public void run() {
                // Runs on a started thread at minimum priority. initDiffConfig returns before the
                // reset finishes.
                SafeConfigFacade.reset();
            }
        });
        //降低优先级
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
}
