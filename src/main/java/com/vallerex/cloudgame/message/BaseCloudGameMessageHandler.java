/*
 * Provides the shared base for cloud-game message handlers. Subclasses supply the provider name
 * and the actual command sending, while this class holds the two listeners, polls the init
 * commands and turns timeouts into failure callbacks. doYYXInitLogic calls doYYXSendCommand on a
 * pool thread until the init flags are cleared, and the main-thread delay handler clears them when
 * an INIT_MESSAGE_DELAY or INIT_LOGIN_MESSAGE_DELAY message arrives. The same handler reports pay
 * start and pay finish timeouts to the pay listener, and every timeout is also sent through
 * reportTrackT.
 */
package com.vallerex.cloudgame.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vallerex.cloudgame.message.utils.LogUtils;
import com.vallerex.cloudgame.message.utils.RealTimeThreadPool;

import java.util.HashMap;

public abstract class BaseCloudGameMessageHandler {

    public static final String COMMAND = "biligame";
    public static final String COMMAND_INIT = "init";
    public static final String COMMAND_INIT_LOGIN = "initLogin";
    public static final String COMMAND_ACCESS_KEY = "bilibili_gamecenter_yyx_access_key";
    public static final String COMMAND_RSA_KEY = "rsa_key";
    public static final String COMMAND_ENABLE_PAY = "bilibili_gamecenter_yyx_enable_pay";
    public static final String COMMAND_LOGIN = "login";
    public static final String COMMAND_PAY = "pay";
    public static final String COMMAND_PAY_FINISH = "pay_finish";
    public static final String COMMAND_PAY_TYPE = "pay_type";
    public static final String COMMAND_DESTROY = "Destroy";
    public static final String COMMAND_BUIVD = "buvid";
    public static final String COMMAND_DATA = "data";
    public static final String COMMAND_TYPE = "type";
    public static final String COMMAND_CUSTOM = "custom";
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = -1;
    /**
     * These delays are in milliseconds: DELAY_FIX_MILLIS is 45000 and YYX_PAY_DELAY_MILLIS is
     * 300000, and the latter is not final, so it can be reassigned at runtime.
     */
    public static final int DELAY_MILLIS = 5 * 1000;//短延时
    public static final int DELAY_FIX_MILLIS = 45 * 1000;//游戏初始化，游戏内支付准备工作
    public static int YYX_PAY_DELAY_MILLIS = 5 * 60 * 1000;//游戏内支付耗时

    /**
     * These are the message what codes the delay handler recognises; each one selects which
     * polling loop to stop or which listener callback receives the timeout failure.
     */
    public static final int INIT_MESSAGE_DELAY = 2110;
    public static final int INIT_LOGIN_MESSAGE_DELAY = 2111;
    public static final int PAY_MESSAGE_DELAY = 1111;
    public static final int PAY_FINISH_MESSAGE_DELAY = 1112;

    public Context mContext;
    /**
     * These flags are volatile because the polling thread reads them while other threads, such as
     * the main-thread delay handler, clear them.
     */
    public volatile boolean mInitLoop = true;
    public volatile boolean mInitLoginLoop = true;
    public String rsa_key = null;
    public String TAG = "BaseCloudGameMessageHandler";

    public CloudGameMessageListener mCloudGameMessageListener = null;
    public CloudGamePayMessageListener mCloudGamePayMessageListener = null;
    public Handler delayHandler = null;

    public BaseCloudGameMessageHandler(Context context) {
        mContext = context;
    }

    public abstract String getProvideName();

    public void setCloudGameMessageListener(CloudGameMessageListener cloudGameMessageListener) {
        mCloudGameMessageListener = cloudGameMessageListener;
    }

    public void setCloudGamePayMessageListener(CloudGamePayMessageListener cloudGamePayMessageListener) {
        mCloudGamePayMessageListener = cloudGamePayMessageListener;
    }

    public void setAccessKeyId(String accessKeyId) {
    }

    public void init(CloudGameMessageListener cloudGameMessageListener) {
        mCloudGameMessageListener = cloudGameMessageListener;
    }

    public void removeCloudGameMessageListener() {
        mCloudGameMessageListener = null;
    }

    public void removeCloudGamePayMessageListener() {
        mCloudGamePayMessageListener = null;
    }

    public abstract void doYYXSendCommand(String type, String data, String payType);

    public void pay(String productId, String orderId, CloudGamePayMessageListener payMessageListener) {
        // The base version only records the listener, so later pay and timeout callbacks reach it.
        mCloudGamePayMessageListener = payMessageListener;
    }

    public abstract void appDestroy();

    public abstract void customMessage(String info);

    public void doYYXInitLogic() {
        log(0, TAG + " : doYYXInitLogic start");
        // Both flags are reset before the loop starts, so a repeated call polls again even after
        // an earlier timeout cleared them.
        mInitLoop = true;
        mInitLoginLoop = true;
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The loop runs until both flags are false; for example, once init is cleared but
                // init-login is not, only COMMAND_INIT_LOGIN is sent each round.
                while (mInitLoop || mInitLoginLoop) {//轮询游戏是否初始化成功
                    if (mInitLoop) {
                        doYYXSendCommand(COMMAND_INIT, null, null);
                    }
                    if (mInitLoginLoop) {
                        doYYXSendCommand(COMMAND_INIT_LOGIN, null, null);
                    }
                    try {
                        // There is one second between rounds; an interrupt only cuts this wait
                        // short, and the loop continues while either flag is set.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        log(0, TAG + " : doYYXInitLogic end");
    }

    public Handler getMainDelayHandler() {
        if (delayHandler == null) {
            // The handler is created on the first call and reused afterwards, and it falls back to
            // the process main looper when no context was given, so timeout callbacks run on the
            // main thread.
            Looper mainLooper = mContext != null ? mContext.getMainLooper() : Looper.getMainLooper();
            delayHandler = new Handler(mainLooper) {
                @Override
                public void handleMessage(Message msg) {
                    // Every delay message, including unknown codes, is logged and reported before
                    // the switch picks a case.
                    log(CODE_FAILURE, TAG + msg.what + " time out");
                    reportTrackT(getProvideName() + " : time out :" + msg.what);
                    switch (msg.what) {
                        case INIT_MESSAGE_DELAY:
                            // Clearing the flag stops the polling loop from sending COMMAND_INIT;
                            // this case notifies the pay listener, whereas the init-login case
                            // notifies the message listener.
                            mInitLoop = false;
                            if (mCloudGamePayMessageListener != null) {
                                mCloudGamePayMessageListener.messageInit(-1, "message time out", null);
                            }
                            break;
                        case INIT_LOGIN_MESSAGE_DELAY:
                            mInitLoginLoop = false;
                            if (mCloudGameMessageListener != null) {
                                mCloudGameMessageListener.messageInitLogin(-1, "message time out", null, null, false);
                            }
                            break;
                        case PAY_MESSAGE_DELAY:
                            if (mCloudGamePayMessageListener != null) {
                                mCloudGamePayMessageListener.messagePayStart(-1, "message time out", null);
                            }
                            break;
                        case PAY_FINISH_MESSAGE_DELAY:
                            if (mCloudGamePayMessageListener != null) {
                                mCloudGamePayMessageListener.messagePayFinish(-1, "message time out", null);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return delayHandler;
    }

    public void log(int code, String msg) {
        LogUtils.log(TAG, "code:" + code + "   msg:" + msg);
    }

    public void reportTrackT(String message) {
        try {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("cloud_provide", getProvideName());
            extra.put("cloud_message", message);
            // The pay listener takes precedence; if neither listener is set the event is dropped,
            // and any exception thrown by the listener is caught and printed.
            if (mCloudGamePayMessageListener != null) {
                mCloudGamePayMessageListener.reportTrackT("", extra);
            } else if (mCloudGameMessageListener != null) {
                mCloudGameMessageListener.reportTrackT("", extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
