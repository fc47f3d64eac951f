package org.norletra.voicepack.callback;

import java.util.List;

/**
 * 语音列表更新回调接口
 */
public interface VoiceListUpdateCallback {
    /**
     * 列表更新完成
     * @param updatedList 更新后的列表
     */
    void onUpdated(List updatedList);

    /**
     * 更新失败
     * @param error 错误信息
     */
    void onError(String error);
}
