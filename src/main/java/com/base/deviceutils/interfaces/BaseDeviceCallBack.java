package com.base.deviceutils.interfaces;

import java.util.Map;

/**
 * 设备信息回调，按 tag 区分请求，在调用 init 的线程上回调
 */
public interface BaseDeviceCallBack {

    /**
     * Lets one callback object tell apart the replies to several requests.
     */
    int getTag();

    void success(int code, Map<String, String> data);

    void error(int code, int errorCode);
}
