package com.solradex.login;

/**
 * 注销回调
 */
public interface LogoutCallback {
    /**
     * 注销成功
     */
    void onSuccess();

    /**
     * 注销失败
     *
     * @param reason 失败原因
     */
    void onFail(String reason);
}
