package org.norletra.voicepack.callback;

import java.util.List;

/**
 * 批量加载回调接口
 */
public interface VoiceBatchLoadCallback {
    /**
     * 批量加载完成
     * @param packs 语音包列表
     * @param keywords 搜索关键词列表
     */
    void onBatchLoaded(List packs, List keywords);

    /**
     * 批量加载失败
     * @param error 错误信息
     */
    void onError(String error);
}
