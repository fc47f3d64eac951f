package org.norletra.voicepack.callback;

import java.util.List;

/**
 * 批量操作回调接口
 */
public interface VoiceBatchCallback {
    /**
     * 批量操作完成
     *
     * @param successList 成功处理的对象列表
     * @param errorList   操作失败的对象列表
     */
    void onComplete(List successList, List errorList);

    /**
     * 批量操作失败
     *
     * @param error 错误信息
     */
    void onError(String error);
}
