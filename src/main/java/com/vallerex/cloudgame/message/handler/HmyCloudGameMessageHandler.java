/*
 * Bridges the game app and a cloud-gaming message channel: outgoing commands are built as JSON and
 * sent through MessageSDK, and incoming text frames are parsed and dispatched by their "type"
 * field to listener callbacks. Sends go through doYYXSendCommand, which encrypts any payload with
 * rsa_key and arms timeout messages on the base class's main delay handler. Replies arrive in
 * mMessageHandler, flow into doYYXResponse, cancel the matching timeout and post success or
 * failure callbacks to the main handler. The "rsa_key" reply must arrive first, because until
 * rsa_key is set, payloads are neither encrypted on send nor decrypted on receipt.
 */
package com.vallerex.cloudgame.message.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vallerex.cloudgame.message.BaseCloudGameMessageHandler;
import com.vallerex.cloudgame.message.CloudGameMessage;
import com.vallerex.cloudgame.message.CloudGameMessageListener;
import com.vallerex.cloudgame.message.CloudGamePayMessageListener;
import com.vallerex.cloudgame.message.utils.AESYUtil;
import com.vallerex.cloudgame.message.utils.RSAY;
import com.cloudplay.messagesdk.MessageSDK;
import com.cloudplay.messagesdk.listener.MessageHandler;
import com.cloudplay.messagesdk.listener.SendListener;

import org.json.JSONObject;

/**
 * Implements the base handler's command set (init, pay, custom, destroy) on top of MessageSDK's
 * text-message channel.
 */
public class HmyCloudGameMessageHandler extends BaseCloudGameMessageHandler {
    /**
     * Used both as the log prefix and as the value returned by getProvideName.
     */
    public String TAG = "HmyCloudGameMessageHandler";
    public MessageSDK mMessageSDK;
    /**
     * Static, so a key set through setAccessKeyId on any instance is seen by all of them.
     */
    public static String mAccessKeyId = "YOUR_ACCESS_KEY_ID";

    public HmyCloudGameMessageHandler(Context context) {
        super(context);
    }

    /**
     * Registered with MessageSDK in init; only text frames carry commands, while binary frames and
     * the ready signal are ignored.
     */
    public MessageHandler mMessageHandler = new MessageHandler() {

        @Override
        public void onTextMessage(String text) {
            log(0, TAG + " : onTextMessage " + text);
            // Null and empty frames are dropped silently, and a frame that is not valid JSON is
            // only logged, so neither produces a failure callback.
            if (text == null) {
                return;
            }
            try {
                if (!TextUtils.isEmpty(text)) {
                    JSONObject message = new JSONObject(text);
                    doYYXResponse(message);
                }
            } catch (Throwable tr) {
                log(-1, TAG + " : onReceiveMessage catch : " + tr.getMessage());
            }


        }

        /**
         *
         * @param data 暂不实现
         */
        @Override
        public void onBinaryMessage(byte[] data) {

        }

        @Override
        public void onReady() {
        }
    };

    /**
     * 调用登录回调
     */
    private void notifyLogin(String access_key, String uuid, boolean is_enable_pay) {
        // Like the other notify methods, this runs on the main handler through post, and result
        // code 0 marks success.
        if (mCloudGameMessageListener != null) {
            mCloudGameMessageListener.messageInitLogin(0, "loginCOMMAND_LOGIN message success", access_key, uuid, is_enable_pay);
        }
    }

    /**
     * 调用支付结束回调
     */
    private void notifyPayFinish(String pay_type) {

        if (mCloudGamePayMessageListener != null) {
            mCloudGamePayMessageListener.messagePayFinish(0, "Pay Finish", pay_type);
        }
    }

    /**
     * 调用支付房间回调
     */
    private void notifyPayStart(String paylistgoods) {
        if (mCloudGamePayMessageListener != null) {
            mCloudGamePayMessageListener.messagePayStart(0, "Pay Start", paylistgoods);
        }
    }

    /**
     * 调用公钥回调
     */
    private void notifyRsaKey() {
        // rsa_key goes to both listeners because the pay and general listeners each wait for
        // initialization; it can still be null if the reply's data was empty.
        if (mCloudGamePayMessageListener != null) {
            mCloudGamePayMessageListener.messageInit(0, "rsa_keyCOMMAND_RSA_KEY message success", rsa_key);
        }
        if (mCloudGameMessageListener != null) {
            mCloudGameMessageListener.messageInit(0, "rsa_keyCOMMAND_RSA_KEY message success", rsa_key);
        }
    }

    /**
     * 调用自定义消息回调
     */
    private void notifyCustom(String custom) {

        if (mCloudGameMessageListener != null) {
            mCloudGameMessageListener.messageCustom(0, "customCOMMAND_CUSTOM message success", custom);
        }
    }

    /**
     * 调用通用失败回调
     */
    private void reportTypeFailure(String type) {
        // Sends result code -1 for a reply that failed to process; "custom" gets an empty string
        // as payload, the other types null, and an unlisted type gets no callback at all.
        switch (type) {
            case "custom": {
                if (mCloudGameMessageListener != null) {
                    mCloudGameMessageListener.messageCustom(-1, "custommessage failure", "");
                }
                break;
            }
            case "login": {
                if (mCloudGameMessageListener != null) {
                    mCloudGameMessageListener.messageInitLogin(-1, "loginmessage failure", null, null, false);
                }
                break;
            }

            case "rsa_key": {
                if (mCloudGamePayMessageListener != null) {
                    mCloudGamePayMessageListener.messageInit(-1, "rsa_keymessage failure", null);
                }
                if (mCloudGameMessageListener != null) {
                    mCloudGameMessageListener.messageInit(-1, "rsa_keymessage failure", null);
                }
                break;
            }
            case "pay": {
                if (mCloudGamePayMessageListener != null) {
                    mCloudGamePayMessageListener.messagePayStart(-1, "paymessage failure", null);
                }
                break;
            }
            case "pay_finish": {
                if (mCloudGamePayMessageListener != null) {
                    mCloudGamePayMessageListener.messagePayFinish(-1, "pay_finishmessage failure", null);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 响应服务端命令
     */
    private void doYYXResponse(JSONObject json) {
        // Starts as an empty string so a reply without "type" is logged and falls through to
        // default, with no callback and no failure report.
        String type = "";
        try {
            type = json.getString("type");
        } catch (Throwable tr) {
            log(-1, TAG + " : doYYXResponse get type catch : " + tr.getMessage());
        }
        reportTrackT(TAG + " : doYYXResponse type : " + type);
        log(0, TAG + " : doYYXResponse type : " + type);
        try {
            switch (type) {
                case "login": {
                    // The login reply cancels the pending INIT_LOGIN_MESSAGE_DELAY armed when "initLogin" was
                    // sent. Clearing mInitLoginLoop first stops the wait for this reply.
                    mInitLoginLoop = false;
                    if (getMainDelayHandler().hasMessages(INIT_LOGIN_MESSAGE_DELAY)) {
                        getMainDelayHandler().removeMessages(INIT_LOGIN_MESSAGE_DELAY);
                    }
                    // Each login field is read in its own try block so a missing key keeps its
                    // default instead of failing the whole reply; for example
                    // {"type":"login","buvid":"x"} yields access_key "", uuid "x" and pay
                    // disabled.
                    String access_key = "";
                    try {
                        access_key = json.getString("bilibili_gamecenter_yyx_access_key");
                    } catch (Throwable tr) {
                    }
                    String uuid = "";
                    try {
                        uuid = json.getString("buvid");
                    } catch (Throwable tr) {
                    }
                    boolean is_enable_pay = false;
                    try {
                        // Only the exact string "1" enables pay; any other value or a missing key
                        // leaves it false.
                        is_enable_pay = TextUtils.equals("1", json.getString("bilibili_gamecenter_yyx_enable_pay"));
                    } catch (Throwable tr) {
                    }
                    // Copied into final locals so the posted lambda can capture them.
                    String finalAuth = access_key;
                    String finaluuid = uuid;
                    boolean finalPay = is_enable_pay;
                    getMainDelayHandler().post(() -> notifyLogin(finalAuth, finaluuid, finalPay));
                    // Echoes "login" back to the server; that type sends only the type field and
                    // arms no timeout.
                    doYYXSendCommand("login", null, null);
                    break;
                }
                case "rsa_key": {
                    // The reply to "init" cancels the INIT_MESSAGE_DELAY armed in doYYXSendCommand.
                    mInitLoop = false;
                    getMainDelayHandler().removeMessages(INIT_MESSAGE_DELAY);
                    // Unlike the login fields, this read is not guarded, so a missing "data" key
                    // throws to the outer catch and reports -1 to both listeners through
                    // reportTypeFailure("rsa_key").
                    String publicKey = json.getString("data");
                    // decode
                    if (!TextUtils.isEmpty(publicKey)) {
                        String privateKey = "YOUR_RSA_PRIVATE_KEY";
                        // The RSA-decrypted result becomes the shared AES key that
                        // doYYXSendCommand and the "custom" reply both use; with empty data the
                        // previous rsa_key is kept and still reported.
                        rsa_key = RSAY.decryptByPrivateKey(publicKey, RSAY.loadPrivateKey(privateKey));
                    }
                    getMainDelayHandler().post(this::notifyRsaKey);
                    break;
                }
                case "pay": {
                    // A pay reply cancels PAY_MESSAGE_DELAY, which is armed 5 s after a send that
                    // has a payType. PAY_FINISH_MESSAGE_DELAY stays armed until pay_finish.
                    getMainDelayHandler().removeMessages(PAY_MESSAGE_DELAY);
                    // The goods list is forwarded as received, without AES decryption.
                    String goodsList = json.getString("data");
                    getMainDelayHandler().post(() -> notifyPayStart(goodsList));
                    break;
                }
                case "pay_finish": {
                    getMainDelayHandler().removeMessages(PAY_FINISH_MESSAGE_DELAY);
                    String pay_type = json.getString("pay_type");
                    getMainDelayHandler().post(() -> notifyPayFinish(pay_type));
                    break;
                }
                case "custom": {
                    String custom = json.getString("data");
                    if (custom != null) {
                        // Decrypts only when a key exists, so before the rsa_key reply the raw
                        // text is passed on; a decryption error reaches the outer catch and yields
                        // the custom failure callback with "".
                        if (!TextUtils.isEmpty(rsa_key)) {
                            custom = AESYUtil.decryptAES(rsa_key, custom);
                        }
                    }
                    String finalCustom = custom;
                    getMainDelayHandler().post(() -> notifyCustom(finalCustom));
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable tr) {
            // Any error inside a case is logged and tracked with its stack trace, then turned into
            // a failure callback for the same type, posted to the main handler like the success
            // callbacks.
            reportTrackT(TAG + " : doYYXResponse catch : type " + type + "  msg: " + tr.getMessage() + "  stack: " + Log.getStackTraceString(tr));
            log(-1, TAG + " : doYYXResponse catch : type " + type + "  msg: " + tr.getMessage() + "  stack: " + Log.getStackTraceString(tr));
            String finalType = type;
            getMainDelayHandler().post(() -> reportTypeFailure(finalType));
        }
        log(0, TAG + " : doYYXResponse end");
    }

    /**
     * 调用通用失败回调
     */
    private void reportSendFailure(String type) {
        // Covers only the send types that have a waiting callback; "login" and "Destroy" failures
        // are logged and nothing more.
        switch (type) {
            case "init": {
                if (mCloudGamePayMessageListener != null) {
                    mCloudGamePayMessageListener.messageInit(-1, "initmessage failure", null);
                }
                if (mCloudGameMessageListener != null) {
                    mCloudGameMessageListener.messageInit(-1, "initmessage failure", null);
                }
                break;
            }
            case "pay": {
                if (mCloudGamePayMessageListener != null) {
                    mCloudGamePayMessageListener.messagePayStart(-1, "paymessage failure", null);
                }
                break;
            }
            case "initLogin": {
                if (mCloudGameMessageListener != null) {
                    mCloudGameMessageListener.messageInitLogin(-1, "initLoginmessage failure", null, null, false);
                }
                break;
            }
            case "custom": {
                if (mCloudGameMessageListener != null) {
                    mCloudGameMessageListener.messageCustom(-1, "custommessage failure", "");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 检测是否在运行YYX
     */
    public static boolean isRunningHmyCloud(Context context) {
        // Initializes the MessageSDK instance with the app's package name only to ask whether the
        // app runs in the cloud; any exception makes the answer false.
        boolean is_support = false;
        try {
            MessageSDK messageSDK = MessageSDK.getInstance();
            messageSDK.setDebug(CloudGameMessage.isLog);
            messageSDK.init(context, context.getPackageName());
            is_support = messageSDK.isRunningCloud();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return is_support;
    }

    @Override
    public String getProvideName() {
        return TAG;
    }

    @Override
    public void init(CloudGameMessageListener listener) {
        super.init(listener);
        log(0, TAG + " : init start");
        // 单例模式
        if (mMessageSDK != null) {
            // Stops any earlier SDK instance before reacquiring it, so calling init again does not
            // leave the previous connection running.
            mMessageSDK.stop();
            mMessageSDK = null;
        }
        mMessageSDK = MessageSDK.getInstance();
        mMessageSDK.setDebug(CloudGameMessage.isLog);
        mMessageSDK.init(mContext, mContext.getPackageName());
        // The handler is set before doYYXInitLogic runs, so replies to any commands it sends reach
        // doYYXResponse.
        mMessageSDK.setMessageHandler(mMessageHandler);
        if (mMessageSDK == null) {
            log(-1, TAG + " : MessageSDK = null");
            if (mCloudGameMessageListener != null) {
                mCloudGameMessageListener.sdkInit(-1, "message server start failure");
            }
        } else {
            log(0, TAG + " : message server start success");
            doYYXInitLogic();
            if (mCloudGameMessageListener != null) {
                // Success is reported to the listener only after doYYXInitLogic has run.
                mCloudGameMessageListener.sdkInit(0, "message server start success");
            }
        }
        log(0, TAG + " : init end");
    }


    @Override
    public void doYYXSendCommand(String type, String data, String payType) {
        log(0, TAG + " : doYYXSendCommand start type:" + type + " data:" + data + " payType:" + payType);
        try {
            // Messages take the form {"type":...}, plus "data" and "pay_type" when given; for
            // example customMessage("hi") with rsa_key set sends {"type":"custom","data":<AES of
            // "hi">}.
            JSONObject json = new JSONObject();
            reportTrackT(TAG + ": doYYXSendCommand type :  " + type);
            log(0, TAG + " : doYYXSendCommand type : " + type);
            switch (type) {
                // These four types carry only the type field; any data or payType passed with them
                // is ignored.
                case "init": {
                    json.put("type", type);
                    break;
                }
                case "login": {
                    json.put("type", type);
                    break;
                }
                case "initLogin": {
                    json.put("type", type);
                    break;
                }
                case "Destroy": {
                    json.put("type", type);
                    break;
                }
                default: {
                    json.put("type", type);
                    if (data != null) {
                        // When rsa_key is empty, data is dropped and the message goes out with no
                        // "data" field.
                        if (!TextUtils.isEmpty(rsa_key)) {
                            json.put("data", AESYUtil.encryptAES(rsa_key, data));
                        }
                    }
                    // A payType arms two delayed messages. PAY_MESSAGE_DELAY fires after 5 s unless a
                    // "pay" reply removes it. PAY_FINISH_MESSAGE_DELAY fires after YYX_PAY_DELAY_MILLIS
                    // unless "pay_finish" removes it.
                    if (payType != null) {
                        json.put("pay_type", payType);
                        getMainDelayHandler().sendEmptyMessageDelayed(PAY_MESSAGE_DELAY, DELAY_MILLIS);
                        getMainDelayHandler().sendEmptyMessageDelayed(PAY_FINISH_MESSAGE_DELAY, YYX_PAY_DELAY_MILLIS);
                    }
                    break;
                }
            }
            // The send result is only logged: a false result triggers no failure callback, only a
            // thrown exception does.
            mMessageSDK.sendMessage(json.toString(), new SendListener() {
                @Override
                public void onResult(boolean result, String mid) {
                    log(0, TAG + " : doYYXSendCommand type : " + type + "sendResult " + result + " mid=" + mid);
                }
            });
            // arm the response timeouts once the command has been sent
            if ("init".equals(type)) {
                // The hasMessages check keeps one pending timeout, so repeated "init" sends within
                // the window do not stack timers.
                if (!getMainDelayHandler().hasMessages(INIT_MESSAGE_DELAY)) {
                    getMainDelayHandler().sendEmptyMessageDelayed(INIT_MESSAGE_DELAY, DELAY_MILLIS);
                }
            } else if ("initLogin".equals(type)) {
                if (!getMainDelayHandler().hasMessages(INIT_LOGIN_MESSAGE_DELAY)) {
                    // initLogin waits 20000 ms, i.e. 20 seconds, before its timeout fires unless
                    // the "login" reply removes it.
                    getMainDelayHandler().sendEmptyMessageDelayed(INIT_LOGIN_MESSAGE_DELAY, 20000L);
                }
            }

        } catch (Throwable tr) {
            log(-1, TAG + " : doYYXSendCommand catch : type " + type + "  msg: " + tr.getMessage() + "  stack: " + Log.getStackTraceString(tr));
            reportTrackT(TAG + " : doYYXSendCommand catch : type " + type + "  msg: " + tr.getMessage() + "  stack: " + Log.getStackTraceString(tr));
            // Send failures are reported on the main handler so listeners get them on the same
            // thread as other callbacks.
            getMainDelayHandler().post(() -> reportSendFailure(type));
        }
        log(0, TAG + " : doYYXSendCommand end");
    }

    @Override
    public void pay(String info, String payType, CloudGamePayMessageListener listener) {
        // super.pay runs before the send, so whatever the base class records for this payment is
        // in place before a reply can arrive; for example pay(info, "p", l) sends type "pay", the
        // encrypted info and pay_type "p", and arms both pay timers.
        super.pay(info, payType, listener);
        log(0, TAG + " : pay start");
        doYYXSendCommand("pay", info, payType);
        log(0, TAG + " : pay end");
    }

    @Override
    public void appDestroy() {
        // "Destroy" is sent before stop so it goes out while the connection is still open; if
        // mMessageSDK is null, the send's exception is caught and only logged, since "Destroy" has
        // no failure callback.
        doYYXSendCommand("Destroy", null, null);
        log(0, TAG + " : appDestroy start");
        try {
            // 单例模式
            if (mMessageSDK == null) {
                log(0, TAG + " : mMessageSDK = null");
                return;
            }
            log(0, TAG + " : mMessageSDK disConnect");
            mMessageSDK.stop();
        } catch (Throwable tr) {
            log(-1, TAG + " : appDestroy catch : " + tr.getMessage());
        }
        log(0, TAG + " : appDestroy end");
    }

    @Override
    public void customMessage(String info) {
        log(0, TAG + " : customMessage start");
        // Custom messages carry no payType, so they arm no timeout; any reply comes back as a
        // "custom" message.
        doYYXSendCommand("custom", info, null);
        log(0, TAG + " : customMessage end");
    }

    @Override
    public void setAccessKeyId(String key) {
        super.setAccessKeyId(key);
        // Stored in the static field as well as passed to the base class, so later instances see
        // the same key.
        mAccessKeyId = key;
    }
}
