package org.norletra.voicepack.callback;

import java.util.List;

/**
 * 批量更新回调接口
 */
public interface VoiceBatchUpdateCallback {
    /**
     * 批量更新完成
     * @param packs 语音包列表
     * @param cells 语音列表
     */
    void onBatchUpdated(List packs, List cells);

    /**
     * 批量更新失败
     * @param error 错误信息
     */
    void onError(String error);
}
