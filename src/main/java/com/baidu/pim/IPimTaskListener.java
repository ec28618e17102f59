package com.baidu.pim;

/**
 * Pim任务进度回调接口
 * 
 */
public interface IPimTaskListener {
   
    /**
     * 任务执行被取消，具体的原因通过参数给出
     * @param message 取消原因Msg
     */
    void onCancel(String message);

    /**
     * 正常结束时，通过回调函数通知，可以返回结果数据
     * @param bean 结果Bean
     */
    void onEnd(PimEndBean bean);

    /**
     * 任务执行错误回调，通过code以及message传递错误信息
     * @param errorCode 错误代码
     * @param message 错误信息
     */
    void onError(int errorCode, String message);

    /**
     * 进度回调，可以使用PimProgressBean中携带的信息，更新当前任务的进度信息
     * @param bean  进度Bean
     */
    void onProgress(PimProgressBean bean);

    /**
     * 任务开始回调，表示服务已经正常启动.
     * 
     */
    void onStart();
}
