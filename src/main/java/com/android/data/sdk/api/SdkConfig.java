/*
 * Holds one day's upload statistics in a single shared instance that is locked on itself for every
 * write. The three count and time setters add their argument to a running total, and only
 * setStatDate overwrites its field. Each clear method zeroes a different field group: the date,
 * the count, or both times. A full reset for a new day therefore needs all three clear methods
 * called.
 */
package com.android.data.sdk.api;

/**
 * 当天的上报统计：日期、上报次数、总耗时、成功上报耗时，每次上报累加，新的一天清零
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();
    private long statDate;
    private long totalCount;
    private long totalTime;
    private long totalSuccessTime;

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * Reads the wall clock without taking the lock, so it can run alongside the synchronized
     * writers.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 清除前一天的统计日期
     */
    public synchronized void clearPreviousDayState() {
        statDate = 0;
    }

    /**
     * 清除前一天的上报次数
     */
    public synchronized void clearPreviousDayRecords() {
        totalCount = 0;
    }

    /**
     * 清除前一天累计的耗时
     */
    public synchronized void clearPreviousDayCache() {
        totalTime = 0;
        totalSuccessTime = 0;
    }

    public synchronized void setStatDate(long statDate) {
        this.statDate = statDate;
    }

    /**
     * Adds to the total rather than replacing it: two calls with 1 leave totalCount at 2.
     */
    public synchronized void setTotalCount(long count) {
        totalCount += count;
    }

    public synchronized void setTotalSuccessTime(long successTime) {
        totalSuccessTime += successTime;
    }

    public synchronized void setTotalTime(long time) {
        totalTime += time;
    }
}
