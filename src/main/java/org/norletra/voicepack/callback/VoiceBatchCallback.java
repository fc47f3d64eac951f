package org.norletra.voicepack.callback;

import java.util.List;

/**
 * 批量操作回调接口
 */
public interface VoiceBatchCallback {
    /**
     * 批量操作完成
     *
     * @param categories 分类列表
     * @param keywords   搜索关键词列表
     */
    void onComplete(List categories, List keywords);

    /**
     * 批量操作失败
     *
     * @param error 错误信息
     */
    void onError(String error);
}
