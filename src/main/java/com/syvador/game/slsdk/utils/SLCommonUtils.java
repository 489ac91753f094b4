/*
 * Static helpers shared by the SDK screens: debug logging, click debouncing, a daily play-window
 * check, opening the login, account, personal-center and pay activities from the SDK-wide context,
 * and small records kept in SharedPreferences. The floating-ball path runs tapBall, which reads a
 * per-username yyyyMMdd date from the BINDING_PHONE preferences; showBindAlert writes that date
 * back through saveBindgAcountTime on either answer. Registration dates live as a JSON array under
 * USER_REG_INFO, appended by saveUserRegInfo and scanned by userRegIsToday. These helpers read
 * SLGameSDK.context and the current user from SLSDKConfig, so both must be set before they run.
 */
package com.syvador.game.slsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.syvador.game.slsdk.Activity.SLAccountActivity;
import com.syvador.game.slsdk.Activity.SLLoginActivity;
import com.syvador.game.slsdk.Activity.SLPayActivity;
import com.syvador.game.slsdk.Activity.SLPeronsalActivity;
import com.syvador.game.slsdk.Activity.SLRedPackageActivity;
import com.syvador.game.slsdk.callback.SLUICallback;
import com.syvador.game.slsdk.sdk.SLGameSDK;
import com.syvador.game.slsdk.sdk.SLSDKConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: sdk 基础工具
 */


public class SLCommonUtils {

    /**
     * One timestamp for every caller, so a tap on one button within 500 ms of an accepted tap on
     * another button also counts as fast.
     */
    private static long lastClickTime = 0;

    private static final int CLICK_TIME = 500; // 点击间隔时间(快速连续点击间隔时间)

    /**
     * Only accepted clicks move lastClickTime, so taps at 0, 300 and 600 ms return false, true,
     * false: the 600 ms tap is measured from 0, not from the rejected 300.
     */
    public static boolean isFastClick() {

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < CLICK_TIME) {
            return true;
        }

        lastClickTime = currentTime;
        return false;
    }

    /**
     * Written at error level under the MG_SDK_LOG tag, and only when SLSDKConfig is in debug mode;
     * otherwise the message is dropped.
     */
    public static void log(String log) {

        if (SLSDKConfig.getInstance().isDebug()) {
            Log.e("MG_SDK_LOG", log);
        }
    }


    /**
     * 弹出实名绑定 提示框
     *
     * @param callback 回调对象
     */
    public static void showBindingNameAlert(SLUICallback callback) {

        SLUIManager.realNameAlert(callback);
    }


    /**
     * 是否允许进入游戏
     * @return 是否允许进入游戏
     */
    public static boolean checkAllowEnterGame() {

        boolean preventMystery = SLSDKConfig.getInstance().getPreventMystery();
        boolean isAllowEnterGame = SLSDKConfig.getInstance().getCurrentUser().getIsAllowEnterGame();

        // With the restriction flag off, entry is always allowed; with it on, a user the server
        // has not allowed is refused with the alert and no time check.
        if (preventMystery) {
            if (isAllowEnterGame) {

                // The stored time must parse as epoch milliseconds; a non-numeric value throws
                // NumberFormatException out of this method.
                long oldTime = Long.valueOf(SLSDKConfig.getInstance().getCurrentUser().getTime());
                // Scaled by 1000 so it is compared in milliseconds with the server time.
                long nowTime = SLTimeUtil.unixTime() * 1000;

                // 与服务器时间相差5分钟以内 使用当前时间
                long cha = SLTimeUtil.dateTimeDifferenceMinuteWithStartTime(oldTime,nowTime);
                if (cha <= 5) {
                    oldTime = nowTime;
                }


                String timeQuantum = SLCommonUtils.text(SLSDKConfig.getInstance().getCurrentUser().getTimeQuantum());
                // The window is expected as "begin-end" hours, such as "8-22"; a value that does
                // not split into exactly two parts, including an empty one, lets the user in.
                String [] arr = timeQuantum.split("-");
                if (arr == null || arr.length != 2) {
                    return true;
                }

                String begin = arr[0];
                String end = arr[1];

                Date date = new Date(oldTime);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Hour in the device's default time zone, checked with both bounds inclusive: with
                // "8-22", 22:59 passes and 23:00 fails. A non-numeric bound throws
                // NumberFormatException.
                int hour = c.get(Calendar.HOUR_OF_DAY);
                if (hour >= Integer.valueOf(begin) && hour <= Integer.valueOf(end)) {
                    log("有效时间段内进入游戏...");
                    return true;
                }

                log("不在有效时间段内，禁止进入游戏...");
                // The refusal alert is shown here, so callers only need to act on the false
                // result.
                SLUIManager.showEnterGameAlert();
                return false;
            }else {
                SLUIManager.showEnterGameAlert();
                return false;
            }
        }

        return true;
    }



    /**
     * 页面跳转
     */
    public static void forwardLoginPage() {
        // Each forward method builds an explicit Intent on SLGameSDK.context; the login and
        // account pages get no extras.
        Intent intent = new Intent(SLGameSDK.context, SLLoginActivity.class);
        SLGameSDK.context.startActivity(intent);
    }

    public static void forwardAccountPage() {
        Intent intent = new Intent(SLGameSDK.context, SLAccountActivity.class);
        SLGameSDK.context.startActivity(intent);
    }

    /**
     * @param type
     * 1 主页
     * 2 绑定
     */
    public static void forwardPersonalPage(int type) {
        // In red-packet mode the type argument is ignored and SLRedPackageActivity opens;
        // otherwise SLPeronsalActivity receives it under the "type" extra.
        if(SLSDKConfig.getInstance().isRedPacket()){
            log("进入红包版个人中心。。。");
            Intent intent = new Intent(SLGameSDK.context, SLRedPackageActivity.class);
            SLGameSDK.context.startActivity(intent);
        }else{
            log("进入个人中心。。。");
            Intent intent = new Intent(SLGameSDK.context, SLPeronsalActivity.class);
            intent.putExtra("type",type);
            SLGameSDK.context.startActivity(intent);
        }

    }

    public static void forwardPayPage(String payUrl,String orderSn) {
        Intent intent = new Intent(SLGameSDK.context, SLPayActivity.class);
        // SLPayActivity must read the same extra keys, "payUrl" and "order_sn".
        intent.putExtra("payUrl",payUrl);
        intent.putExtra("order_sn",orderSn);
        SLGameSDK.context.startActivity(intent);
    }


    /**
     * 登录成功的效果
     */
    public static void showLoginSuccess() {
        SLGameSDK.instance.showFloatView();
        SLToast.showToast("欢迎进入游戏,"+SLSDKConfig.getInstance().getCurrentUser().getNickname());
    }


    /**
     * 悬浮球点击
     */
    public static void tapBall() {
        // Phone-bound users go straight to the personal-center home (type 1); unbound users see
        // the bind alert at most once per calendar day per username.
        if (!SLSDKConfig.getInstance().getCurrentUser().getIs_bind_phone()) {

            String username = SLCommonUtils.text(SLSDKConfig.getInstance().getCurrentUser().getUsername());
            SharedPreferences sp = SLGameSDK.context.getSharedPreferences( "BINDING_PHONE", Context.MODE_PRIVATE);
            // Holds the yyyyMMdd date on which the bind alert was last answered, keyed by
            // username; "" when never answered, and a null username shares the "" key.
            String value = sp.getString(username,"");
            if (value.length() > 0) {
                int dayNum = Integer.valueOf(value);
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                String today = formatter.format(date);
                int todayInt = Integer.valueOf(today);
                // yyyyMMdd read as an integer grows with every later day, even across a month end,
                // because the month or year digits rise; any later day gives a positive difference
                // and shows the alert again.
                if (todayInt - dayNum > 0) {
                    showBindAlert();
                } else {
                    // Already answered today, so skip the alert and open the personal-center home.
                    SLGameSDK.instance.dismissFloatView();
                    SLCommonUtils.forwardPersonalPage(1);
                }
            }else {
                showBindAlert();
            }
        } else {
            SLGameSDK.instance.dismissFloatView();
            SLCommonUtils.forwardPersonalPage(1);
        }
    }


    /**
     * Either answer records today's date, which holds the alert back until tomorrow; only done
     * also opens the personal center on the bind tab (type 2).
     */
    public static void showBindAlert() {
        SLUIManager.bindingMobileAlert(new SLUICallback() {
            @Override
            public void cancel() {
                saveBindgAcountTime(false);
            }

            @Override
            public void done() {
                // 触发立即绑定，记录当天时间 条件
                saveBindgAcountTime(true);
            }
        });
    }

    /**
     * commit() writes synchronously, so the date is stored before the float view is dismissed and
     * the page opens.
     */
    public static void saveBindgAcountTime(boolean isBind) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String today = formatter.format(date);
        String username = SLCommonUtils.text(SLSDKConfig.getInstance().getCurrentUser().getUsername());
        SharedPreferences.Editor editor = SLGameSDK.context.getSharedPreferences("BINDING_PHONE", Context.MODE_PRIVATE).edit();
        editor.putString(username, today);
        editor.commit();

        if (isBind) {
            SLGameSDK.instance.dismissFloatView();
            SLCommonUtils.forwardPersonalPage(2);
        }
    }



    /**
     * 判断 用户名 是否是当天注册
     * @param userName 用户名
     * @return bool
     */
    public static boolean userRegIsToday(String userName) {
        // Any exception, such as malformed stored JSON or an element that is not an object, is
        // logged and gives false.
        try {
            SharedPreferences mShared = SLGameSDK.context.getSharedPreferences( "USER_REG_INFO", Context.MODE_PRIVATE);
            // The "[]" default makes a first run parse as an empty array, so the result is false.
            String result = mShared.getString("USER_REG_INFO", "[]");  // 本地历史注册

            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i< jsonArray.length(); i++) {
                JSONObject obj = (JSONObject)jsonArray.get(i);
                String oldUserName = obj.optString("username");
                String timelong = obj.optString("timelong");
                SLCommonUtils.log(String.format("当天注册检查:%s  %s",oldUserName,SLTimeUtil.isToday(timelong)));
                // A null userName compares as "", which matches only an entry whose username is
                // empty or missing, because optString returns "" for a missing key.
                if (SLCommonUtils.text(userName).equals(oldUserName)) {
                    // A matching name with an older date does not stop the scan; later entries are
                    // still checked.
                    if (SLTimeUtil.isToday(timelong)) {
                        return true;
                    }
                }
            }

        } catch(Exception e) {
            log("userRegIsToday error:" + e.toString());
        }

        return false;
    }


    /**
     * 用户列表保存 用户信息
     * @param userName 用户名
     */
    public static void saveUserRegInfo(String userName) {

        // Adds one {username, timelong} entry only the first time a name is seen; the first date
        // is kept, so userRegIsToday turns false for that name from the next day.
        try {
            SharedPreferences mShared = SLGameSDK.context.getSharedPreferences( "USER_REG_INFO", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor =  mShared.edit();
            String result = mShared.getString("USER_REG_INFO", "[]");  // 本地历史注册
            JSONArray jsonArray = new JSONArray(result);
            boolean addedOrNot = false;
            for (int i = 0; i< jsonArray.length(); i++) {
                JSONObject obj = (JSONObject)jsonArray.get(i);
                String oldUserName = obj.optString("username");
                if (SLCommonUtils.text(userName).equals(oldUserName)) {
                    addedOrNot = true;
                    break;
                }
            }
            if (!addedOrNot) {
                JSONObject obj = new JSONObject();
                obj.put("username",userName);
                // Must be in a form SLTimeUtil.isToday accepts when the entry is read back.
                obj.put("timelong",SLTimeUtil.nowYYDDMM());
                jsonArray.put(obj);
                editor.putString("USER_REG_INFO",jsonArray.toString());
                // Nothing is written when the name is already listed.
                editor.commit();
            }
        } catch(Exception e) {
            log("saveUserRegInfo error:" + e.toString());
        }
    }



    /**
     * 获取text内容
     * @param value 需要判断并处理的字符串
     * @return 字符串
     */
    public static String text (String value) {
        // Turns null into "" so callers can call length() and equals() without null checks.
        return value == null ? "" : value;
    }
}
