package org.norletra.voicepack.callback;

import java.util.List;

/**
 * 批量加载回调接口
 */
public interface VoiceBatchLoadCallback {
    /**
     * 批量加载完成
     * @param successList 成功加载的列表
     * @param failedList 加载失败的列表
     */
    void onBatchLoaded(List successList, List failedList);

    /**
     * 批量加载失败
     * @param error 错误信息
     */
    void onError(String error);
}
