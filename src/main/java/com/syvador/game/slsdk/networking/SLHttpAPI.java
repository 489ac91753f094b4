/*
 * Lists the server calls the SDK makes. Each returns void and reports later through the
 * SLResponseCallback passed last, as success or failure with a JSON object. The calls cover
 * startup and configuration, account and password, child accounts, real name, event reporting,
 * orders, and per-channel logins that each take that channel's own credentials.
 */
package com.syvador.game.slsdk.networking;

import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.model.SLOrder;
import com.syvador.game.slsdk.model.SLRoleData;

/**
 * SDK 服务器接口，SLHttpApiRequst 实现
 */
public interface SLHttpAPI {

    void sdkInit(SLResponseCallback callback);
    void infoConfig(SLResponseCallback callback);
    void loginWithUsername(String username, String password, SLResponseCallback callback);
    void registerWithPhoneNumber(String phoneNumber, String code, SLResponseCallback callback);
    void sendSmsCodeWithType(String type, String phoneNumber, String ticket, String randStr, SLResponseCallback callback);
    void quickReg(String username, String password, SLResponseCallback callback);
    void getUserPolicy(SLResponseCallback callback);
    void getChildListWithUsername(String username, String accessToken, SLResponseCallback callback);
    void getUserInfoWithUsername(String username, SLResponseCallback callback);
    void realname(String cardName, String idCard, String userId, SLResponseCallback callback);
    void refreshTokenWithAccess_token(SLResponseCallback callback);
    void findPwdWithPhoneNumber(String phoneNumber, String code, String password, SLResponseCallback callback);
    /**
     * Used by SLAccountActivity.enterGame with the saved access token; success leads into the
     * real-name and entry checks there.
     */
    void childAccountLoginWithChildUserid(String childUserid, String nickname, String accessToken, SLResponseCallback callback);
    /**
     * SLAccountActivity sends the trimmed remark from its input field; edit also takes the current
     * child account id.
     */
    void addSmallAccountWithRemark(String remark, SLResponseCallback callback);
    void editSmallAccountWithUserID(String userId, String remark, SLResponseCallback callback);
    void quickRegisterAccountWith(SLResponseCallback callback);
    /**
     * Takes the role data, whose eventName names the event, together with the given user id.
     */
    void customEventWithName(String userId, SLRoleData roleData, SLResponseCallback callback);
    /**
     * createOrder and orderGetUrl both take the whole SLOrder; orderStatus looks an order up by
     * order_sn alone.
     */
    void createOrder(SLOrder order, SLResponseCallback callback);
    void orderGetUrl(SLOrder order, SLResponseCallback callback);
    void orderStatus(String order_sn, SLResponseCallback callback);
    /**
     * Channel logins differ in their arguments, e.g. loginWithQG also carries ch_channel_type and
     * loginWithJY takes only a session id.
     */
    void loginWith4399(String access_token, String uid, SLResponseCallback callback);
    void loginWithViVo(String access_token, SLResponseCallback callback);
    void loginWithOppo(String access_token, String ssoId, SLResponseCallback callback);
    void loginWithXiaoMi(String uid, String session, SLResponseCallback callback);
    void loginWithHuaWei(String openId, String accessToken, SLResponseCallback callback);
    void loginWithXian(String uid, String token, SLResponseCallback callback);
    void loginWithYS(String platform, String openId, String openKey, SLResponseCallback callback);
    void loginWithJY(String sessionId, SLResponseCallback callback);
    void loginWithBili(String uid, String accessToken, SLResponseCallback callback);
    void loginWithDY(String token, SLResponseCallback callback);
    void loginWithLD(String uid, String token, SLResponseCallback callback);
    void loginWithMZ(String uid, String token, SLResponseCallback callback);
    void loginWithQG(String uid, String token, String ch_channel_type, SLResponseCallback callback);
    void logOut(SLResponseCallback callback);
}
