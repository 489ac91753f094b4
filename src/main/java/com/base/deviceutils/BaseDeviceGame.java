/*
 * Keeps one process-wide, thread-safe map of device values that game code reads and writes from
 * any thread.
 */
package com.base.deviceutils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 游戏侧关注的设备信息，电池电量随电池广播更新
 */
public class BaseDeviceGame {
    public static Map<String, String> bsGameMap = new ConcurrentHashMap<>();
}
