/*
 * Public mutable flag that starts as the build's DEBUG value, so later writes are seen by every
 * reader.
 */
package com.syvador.game.slsdk.model;

import com.syvador.djsd.BuildConfig;

/**
 * 调试模式开关，SLSDKConfig 创建时读取
 */
public class SlDebugModel {

    public static boolean isDebug = BuildConfig.DEBUG;
}
