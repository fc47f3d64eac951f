package org.norletra.voicepack.callback;

import java.util.List;

/**
 * 批量更新回调接口
 */
public interface VoiceBatchUpdateCallback {
    /**
     * 批量更新完成
     * @param successList 成功更新的列表
     * @param failedList 更新失败的列表
     */
    void onBatchUpdated(List successList, List failedList);

    /**
     * 批量更新失败
     * @param error 错误信息
     */
    void onError(String error);
}
