/*
 * Process-wide channel settings, empty strings until SLBiService.initData fills them from manifest
 * meta-data.
 */
package com.syvador.game.bilibili;

/**
 * bilibili sdk  应用相关数据
 */
public class SLBiAppData {

    public static String BILI_MERCHANT_ID = "";
    public static String BILI_APP_ID = "";
    public static String BILI_SERVER_ID = "";
    public static String BILI_SERVER_NAME = "";
    public static String BILI_APP_KEY = "";
    
}
