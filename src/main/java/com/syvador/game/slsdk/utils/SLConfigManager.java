/*
 * Reads the app's manifest meta-data at startup and copies it into the SLSDKConfig singleton: app
 * key, channel id and name, the ad-reporting and SDK platform choices, and UI switches for the
 * policy popup, permissions, landscape and red-packet mode. When no reporting platform is
 * configured, the channel can come from the APK's zip comment instead, if that comment starts with
 * "mg_". At most one reporting flag is set, and Baidu tracking is started here when that flag is
 * baidu. Toast text size is set at the end, even after a failed manifest lookup.
 */
package com.syvador.game.slsdk.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.mobads.action.BaiduAction;
import com.syvador.game.slsdk.custom.Toasty;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;

import java.io.File;

/**
 * Description: android manifest 读取配置
 */


public class SLConfigManager {



    /**
     * 初始化Manifest 数据
     */
    public static void initManifestData(Application application) {
        try {
            // Only NameNotFoundException is caught around this block, and it skips every
            // assignment below. The manifest must declare meta-data, because metaData is null
            // otherwise and the reads would throw. A missing sl_channel_id reads as 0, giving
            // channelId "0".
            ApplicationInfo appInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);

            //渠道号
            String channelId = String.valueOf(appInfo.metaData.getInt("sl_channel_id"));

            //key
            String appKey = SLCommonUtils.text(appInfo.metaData.getString("sl_app_key"));

            //渠道
            String channel = SLCommonUtils.text(appInfo.metaData.getString("sl_channel"));

            // Left as possibly null, which the constant-first equals checks below accept.
            String report_Platform = appInfo.metaData.getString("sl_report_platform");

            String sdk_Platform = appInfo.metaData.getString("sl_sdk_platform");

            // getBoolean gives false for a missing key, and so does each switch read below.
            boolean report_Platform_all = appInfo.metaData.getBoolean("sl_report_pay_all");

            //未配置上报平台时 从apk的zip comment读取渠道

            if( SLCommonUtils.text( report_Platform ).length() == 0 ) {
                // The whole lookup is guarded on its own, so an unreadable APK leaves the manifest
                // channel in place.
                try {
                    String apkPath = SLFileUtils.getPackagePath(application);
                    File apkFile = new File(apkPath);
                    String zipComment = SLFileUtils.readApk(apkFile);
                    SLCommonUtils.log("读取到zip comment内容："+zipComment);

                    if( SLCommonUtils.text( zipComment ).length() > 0
                        &&
                        zipComment.startsWith("mg_") )
                    {
                        // Drops the three-character prefix: a comment "mg_abc" gives channel
                        // "abc", overriding sl_channel.
                        channel = zipComment.substring(3);
                    }

                }catch( Exception e1 ) {
                    SLCommonUtils.log("解析zip comment失败");
                }
            }




            //是否显示弹出隐私政策窗口
            boolean showPolicy = appInfo.metaData.getBoolean("sl_show_policy");

            //是否开启权限
            boolean openPermission = appInfo.metaData.getBoolean("sl_open_permission");
            //是否横向
            boolean landscape = appInfo.metaData.getBoolean("sl_is_landscape");
            //是否红包版
            boolean redPackage = appInfo.metaData.getBoolean("sl_red_package");


            // Only the first matching name sets a flag; an unknown or missing value sets none, so
            // no ad platform is flagged.
            if ("toutiao".equals(report_Platform)){
                SLSDKConfig.getInstance().isTouTiao = true;
            }else if ( "baidu".equals(report_Platform) ) {
                SLSDKConfig.getInstance().isBaidu = true;
            }else if ("gdt".equals(report_Platform)){
                SLSDKConfig.getInstance().isGDT = true;
            }else if ("ks".equals(report_Platform)){
                SLSDKConfig.getInstance().is_ks = true;
            }

            // Any value other than "other", including none, selects syvador.
            if ("syvador".equals(sdk_Platform)){
                SLSDKConfig.getInstance().is_syvador = true;
            }else if ( "other".equals(sdk_Platform) ) {
                SLSDKConfig.getInstance().is_other = true;
            }else {
                SLSDKConfig.getInstance().is_syvador = true;
            }

            SLSDKConfig.getInstance().setAppKey(appKey);
            SLSDKConfig.getInstance().setChannelId(channelId);
            // Channel id and app key are stored even when empty; the channel name below is not.
            SLSDKConfig.getInstance().isRedPacket = redPackage;

            SLSDKConfig.getInstance().isShowPolicy = showPolicy;
            SLSDKConfig.getInstance().isOpenPermission = openPermission;
            SLSDKConfig.getInstance().isLandscape = landscape;
            SLSDKConfig.getInstance().isPayAll = report_Platform_all;

            // An empty channel leaves the value already held by SLSDKConfig unchanged.
            if (channel.length() > 0) {
                SLSDKConfig.getInstance().setChannel(channel);
            }

            try {

                if (SLSDKConfig.getInstance().isBaidu()) {

                    // The int is widened to long for BaiduAction.init; a missing key reads as 0.
                    long baiduAppId = appInfo.metaData.getInt("sl_report_baidu_appid");
                    String baiduAppKey = SLCommonUtils.text(appInfo.metaData.getString("sl_report_baidu_appkey"));

                    // Uses SLGameSDK.context, so it has to be set before initManifestData is
                    // called.
                    BaiduAction.enableClip(false);
                    BaiduAction.setPrintLog(SLSDKConfig.getInstance().isDebug());
                    BaiduAction.init(SLGameSDK.context, baiduAppId, baiduAppKey);
                    // 全局配置添加激活间隔30天
                    BaiduAction.setActivateInterval(
                            SLGameSDK.context, 30);
                }



            } catch (Exception e) {
                // Baidu errors are only logged, since every other setting has already been applied
                // by this point.
                SLCommonUtils.log("读错mannifext meta - baidu参数错误:" + e.toString());
            }


        } catch (PackageManager.NameNotFoundException e) {
            SLCommonUtils.log("获取manifest失败:"+e.toString());
        }

        // Reached after success and after NameNotFoundException alike.
        setupToastConfig();
    }

    /**
     * 弹窗
     */
    private static void setupToastConfig() {

        Toasty.Config.getInstance().setTextSize(14).apply();
    }



}
