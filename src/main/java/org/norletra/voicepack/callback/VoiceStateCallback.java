package org.norletra.voicepack.callback;

/**
 * 单个操作回调接口
 */
public interface VoiceStateCallback {
    /**
     * 操作完成
     * @param newMode 新的状态
     */
    void onResult(boolean newMode);

    /**
     * 操作失败
     * @param error 错误信息
     */
    void onError(String error);
}
