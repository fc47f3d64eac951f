package org.norletra.voicepack.callback;

import java.util.List;

/**
 * 语音列表回调接口
 */
public interface VoiceListCallback {
    /**
     * 成功获取语音列表
     *
     * @param voiceList 语音列表
     */
    void onSuccess(List voiceList);

    /**
     * 获取语音列表失败
     *
     * @param error 错误信息
     */
    void onError(String error);
}
