/*
 * Entry point for third-party sharing and login, used as a lazily created singleton. `init` stores
 * one shared `SocializeConfig` that every share path and the WeChat check pass on to the UI and
 * handlers. A panel share turns the panel's platform names into `ShareItem`s and starts the
 * `ShareWindow` activity. A share to a named platform goes straight to `DynamicHandler` or
 * `ShareTransitHandler`. Login switches on the parameter's type string and starts the matching
 * assist activity. Each share call first records its Activity in the static `mContext`, which
 * `getContext` then returns to the handlers.
 */
package com.base.socializelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.socializelib.Bean.ShareItem;
import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.ShareTransitHandler;
import com.base.socializelib.handler.WxLoginHandler;
import com.base.socializelib.handler.dynamic.DynamicHandler;
import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.interfcace.ISocialize;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.login.AppLoginParam;
import com.base.socializelib.login.BaseLoginParam;
import com.base.socializelib.login.BiliLoginParam;
import com.base.socializelib.login.QQLoginParam;
import com.base.socializelib.login.WeChatLoginParam;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.ui.BiliLoginAssistActivity;
import com.base.socializelib.ui.apple.AppleLoginWebActivity;
import com.base.socializelib.ui.page.ShareWindow;
import com.base.socializelib.ui.qq.QQLoginAssistActivity;
import com.base.socializelib.ui.wx.WxLoginAssistActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @info 第三方分享登录接口入口类
 */

public class SocializeAPI implements ISocialize {

    /**
     * Shared instance, built on the first call to `getInstance`.
     */
    private static SocializeAPI socializeAPI = null;
    /**
     * Configuration from the first `init` call; it stays null until `init` runs, and
     * `isSupportWeCha` then answers false.
     */
    public static SocializeConfig msocializeconfig;
    /**
     * Rebuilt by `setSharePlatform` on every panel share and handed to `ShareWindow`, so it holds
     * only the latest panel's items.
     */
    private List<ShareItem> shareItemList;
    /**
     * Set by the first `init`, so a later `init` cannot replace the stored configuration.
     */
    private static boolean isInit;
    /**
     * The Activity from the most recent share call that passed its checks; null before any such
     * call.
     */
    private static Context mContext;

    /**
     * Returns the Activity stored by the last share call; the platform share path casts it back to
     * `Activity`.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Only the first call has an effect: `init(ctx, c1)` followed by `init(ctx, c2)` leaves
     * `msocializeconfig` as `c1`.
     */
    public static void init(Context context, final SocializeConfig data) {
        if (isInit) {
            return;
        }
        isInit = true;
        msocializeconfig = data;
    }
    /**
     * Creates the instance on first use and returns the same object afterwards.
     */
    public static SocializeAPI getInstance() {

        if (null == socializeAPI) {
            synchronized (SocializeAPI.class) {

                    socializeAPI = new SocializeAPI();

            }
        }
        return socializeAPI;
    }

    /**
     * Order matters here: checks run first, then the context is recorded and the item list built.
     * The configuration, items, panel, parameters and listener are handed to `ShareWindow` through
     * a static setter before the activity is started, since the Intent carries no extras. Failed
     * checks return without telling the listener.
     */
    private  void showShareWindow(Activity context, SharePanel sharePanel, BaseShareParam baseShareParam, ShareLisener shareLisener) {
        if(!checkParam(context,sharePanel,baseShareParam,shareLisener)){
            return;
        }
        mContext = context;
        setSharePlatform(sharePanel);
        ShareWindow.setShareWindow(msocializeconfig, shareItemList, sharePanel, baseShareParam,shareLisener);
        Intent intent = new Intent(context, ShareWindow.class);
        context.startActivity(intent);
    }

    /**
     * Maps each platform name in the panel, in order, to a `ShareItem` holding that platform's
     * bitmap and title from the panel. For example, `["QQ", "SINA", "X"]` yields two items, QQ
     * then SINA. Unknown names are skipped, and repeated names give repeated items.
     */
    private void setSharePlatform(SharePanel sharePanel){
        if(sharePanel==null){
            return;
        }
        shareItemList = new ArrayList<>();
        if (sharePanel.getmPlatform() == null || sharePanel.getmPlatform().isEmpty()) {
            // A null or empty platform list still leaves a fresh empty list rather than the
            // previous panel's items.
            return;
        }
        for (int i = 0; i < sharePanel.getmPlatform().size(); i++) {
            switch ((String) sharePanel.getmPlatform().get(i)) {
                case "WEIXIN":
                    ShareItem wxItem = new ShareItem();
                    wxItem.setBitmap(sharePanel.getWxBt());
                    wxItem.setTextContent(sharePanel.getWxTitle());
                    wxItem.setType("WEIXIN");
                    shareItemList.add(wxItem);
                    break;
                // The key is spelled `WEIXIN_CIRCL`, and the panel must use that exact string for
                // a match.
                case "WEIXIN_CIRCL":
                    ShareItem wxcItem = new ShareItem();
                    wxcItem.setBitmap(sharePanel.getWxcBt());
                    wxcItem.setTextContent(sharePanel.getWxcTitle());
                    wxcItem.setType("WEIXIN_CIRCL");
                    shareItemList.add(wxcItem);
                    break;
                case "QQ":
                    ShareItem qqItem = new ShareItem();
                    qqItem.setBitmap(sharePanel.getQqBt());
                    qqItem.setTextContent(sharePanel.getQqTitle());
                    qqItem.setType("QQ");
                    shareItemList.add(qqItem);
                    break;
                case "QZONE":
                    ShareItem qzoneItem = new ShareItem();
                    qzoneItem.setBitmap(sharePanel.getQqZoneBt());
                    qzoneItem.setTextContent(sharePanel.getQqZoneTitle());
                    qzoneItem.setType("QZONE");
                    shareItemList.add(qzoneItem);
                    break;
                case "SINA":
                    ShareItem sinaItem = new ShareItem();
                    sinaItem.setBitmap(sharePanel.getSinaBt());
                    sinaItem.setTextContent(sharePanel.getSinaTitle());
                    sinaItem.setType("SINA");
                    shareItemList.add(sinaItem);
                    break;
                case "DYNAMIC":
                    ShareItem dtItem = new ShareItem();
                    dtItem.setBitmap(sharePanel.getDtBt());
                    dtItem.setTextContent(sharePanel.getDtTitle());
                    dtItem.setType("DYNAMIC");
                    shareItemList.add(dtItem);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param baseShareParam 分享参数
     * @des 分享接口
     */
    @Override
    public void share(Activity context, SharePanel sharePanel, BaseShareParam baseShareParam, ShareLisener shareLisener) {
        // Panel share: the user picks the platform in `ShareWindow`.
        showShareWindow(context,sharePanel,baseShareParam,shareLisener);
    }

    /**
     * Shares to one platform without showing the panel. `DYNAMIC` is handled by `DynamicHandler`;
     * every other name is passed as-is to `ShareTransitHandler`.
     */
    @Override
    public void share(Activity context, SharePanel sharePanel, SharePlatform platform, BaseShareParam baseShareParam,
                      ShareLisener shareLisener) {
        // This overload also rejects an empty platform name. As with the panel share, a rejected
        // call returns silently.
        if(!checkParam(context,sharePanel,platform.getPlatform(),baseShareParam,shareLisener)){
            return;
        }
        mContext = context;
        if(platform.getPlatform().equals("DYNAMIC")){
            // `getContext()` is the same Activity as `context`, because it was stored just above.
            DynamicHandler dynamicHandler = new DynamicHandler((Activity) getContext(), msocializeconfig);
            dynamicHandler.shareDynamic(context,baseShareParam,shareLisener);
        }else{
            ShareTransitHandler transitHandler = new ShareTransitHandler((Activity) getContext(), msocializeconfig,platform.getPlatform());
            if(baseShareParam!=null){
                try {
                    // Any exception thrown while sharing is answered to the listener as an error.
                    transitHandler.share(transitHandler,baseShareParam,shareLisener);
                }catch (Exception e){
                    // The listener is known to be non-null here because `checkParam` rejects a
                    // null listener.
                    shareLisener.onError(platform.getPlatform(), ShareLisener.CODE_ERROR, e.getMessage());
                }
            }
        }

    }

    /**
     * Returns false for a null context, share parameter, panel or listener, an empty platform
     * name, or a panel whose platform list is non-null but empty. A null platform list passes.
     */
    private boolean checkParam(Context context,SharePanel sharePanel,String platform,BaseShareParam baseShareParam,ShareLisener shareLisener){
        if(context==null){
            return false;
        }
        if(baseShareParam==null){
            return false;
        }
        if(sharePanel==null){
            return false;
        }
        if(TextUtils.isEmpty(platform)){
            return false;
        }
        if(sharePanel.getmPlatform()!=null&&sharePanel.getmPlatform().isEmpty()){
            return false;
        }

        if(shareLisener==null){
            return false;
        }
        return true;
    }

    /**
     * Same checks as the overload above, without the platform-name test, for the panel share.
     */
    private boolean checkParam(Context context,SharePanel sharePanel,BaseShareParam baseShareParam,ShareLisener shareLisener){
        if(context==null){
            return false;
        }
        if(baseShareParam==null){
            return false;
        }
        if(sharePanel==null){
            return false;
        }
        if(sharePanel.getmPlatform()!=null&&sharePanel.getmPlatform().isEmpty()){
            return false;
        }

        if(shareLisener==null){
            return false;
        }
        return true;
    }
    /**
     * @param baseLoginParam 登录参数
     * @des 登录接口
     */
    @Override
    public void login(Activity activity, BaseLoginParam baseLoginParam, ILoginListener iLoginListener) {
        // Invalid input returns without calling the listener.
        if(!checkLoginParam(activity, baseLoginParam,iLoginListener)){
            return;
        }
        // Each case casts the parameter to its concrete class, so the type string has to agree
        // with the subclass passed in, or the cast throws `ClassCastException`. The `apple` key is
        // lowercase while the others are uppercase. An unmatched type starts nothing and never
        // calls the listener.
        switch (baseLoginParam.getType()){
            case "QQ":
                QQLoginParam qqLoginParam = (QQLoginParam)baseLoginParam;
                QQLoginAssistActivity.start(activity,qqLoginParam.getAppId(),iLoginListener);
                break;
            case "WEIXIN":
                WeChatLoginParam weChatLoginParam = (WeChatLoginParam)baseLoginParam;
                WxLoginAssistActivity.start(activity,weChatLoginParam.getAppId(),iLoginListener);
                break;
            case "BILI":
                BiliLoginParam biliLoginParam = (BiliLoginParam)baseLoginParam;
                BiliLoginAssistActivity.start(activity,biliLoginParam.getSuBid(),biliLoginParam.getAppKey(),iLoginListener);
                break;
            case "apple":
                AppLoginParam appLoginParam = (AppLoginParam)baseLoginParam;
                AppleLoginWebActivity.start(activity,appLoginParam.getClient_id(),appLoginParam.getRedirect_uri(),iLoginListener);
                break;
            default:
                break;
        }
    }

    /**
     * Answers false until `init` has stored a configuration; otherwise it asks `WxLoginHandler`.
     */
    public boolean isSupportWeCha(Activity activity){
        if(msocializeconfig==null){
            return false;
        }
      return   new WxLoginHandler(activity,msocializeconfig).isSupportWeCha();
    }
    /**
     * Requires a non-null context, parameter and listener, plus a non-empty type string, before
     * `login` switches on that type.
     */
    private boolean checkLoginParam(Context context,BaseLoginParam baseLoginParam,ILoginListener iLoginListener){
        if(context==null){
            return false;
        }
        if(baseLoginParam==null){
            return false;
        }
        if(TextUtils.isEmpty(baseLoginParam.getType())){
            return false;
        }
        if(iLoginListener==null){
            return false;
        }
        return true;
    }
}
