/*
 * Defines the status codes handed to device-info callbacks: SUCCESS is 0 and NULL is 1.
 */
package com.base.deviceutils.exception;

/**
 * 设备信息回调的状态码
 */
public enum ExceptionUtils {
    SUCCESS(0),
    NULL(1);

    private final int execptionCode;

    ExceptionUtils(int execptionCode) {
        this.execptionCode = execptionCode;
    }

    public int getExecptionCode() {
        return execptionCode;
    }
}
