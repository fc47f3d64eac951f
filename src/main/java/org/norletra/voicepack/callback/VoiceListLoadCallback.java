package org.norletra.voicepack.callback;

import java.util.List;

/**
 * 语音列表加载回调接口
 */
public interface VoiceListLoadCallback {
    /**
     * 加载成功
     * @param list 成功加载的语音列表
     */
    void onLoaded(List list);

    /**
     * 加载失败
     * @param error 错误信息
     */
    void onError(String error);
}
