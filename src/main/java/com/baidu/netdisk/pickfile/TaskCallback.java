package com.baidu.netdisk.pickfile;

/**
 * 类说明：回调接口，加载类型需要实现
 *
 * @param <Params>   参数
 * @param <Progress> 进度
 */
interface TaskCallback<Params, Progress> {
    /**
     * execute in ui thread and notify that task is start and
     * you should init views in this method
     */
    void onPreExecute();

    /**
     * notify that task finished
     *
     * @param result result
     */
    void onPostExecute(final Integer result);

    /**
     * execute in ui thread and transfer the data to the view class
     *
     * @param values data
     */
    void onProgressUpdate(Progress values);

    /**
     * execute in ui thread and notify that task canceled
     */
    void onCancelled();
}
