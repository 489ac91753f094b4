/*
 * Shows the page confirming that real-name verification succeeded; the "know" button is its only
 * exit, since the title buttons are hidden and the back key does nothing. Tapping it closes every
 * page, and when an order request is present and the source is the pay flow, it also opens the
 * minor anti-pay page with that order and the user info.
 */
package com.calvalio.real;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.real.model.RealNameResModel;

/**
 * @category 实名认证成功提示页面
 */
public class RealNameAuthSuccessActivity extends BaseActivity {

    public TextView knowButton; //知道了
    public ImageView backButton; //返回按钮
    public ImageView closeButton; //关闭按钮

    public RealNameResModel resModel; //服务端返回实体数据
    public UserInfoModel userInfo; //用户登录后返回的实体数据
    public OrderReqModel orderReq; //订单请求实体数据
    public String fromSource; //实名认证来源 key_from_pay上单时实名认证 key_from_anti防沉迷实名认证


    @Override
    public int initLayout() {
        // The layout and every view id are looked up by resource name through ResourceUtil rather
        // than through generated R constants.
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_real_name_auth_success");
    }

    @Override
    public void initView() {
        knowButton = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_auth_success_know"));

        backButton = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
    }

    @Override
    public void initEvent() {
        knowButton.setOnClickListener(clickListener);
    }

    @Override
    public void initTitle() {
        // Both title buttons stay in the layout but are hidden, so the page has no way out apart
        // from the know button.
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCustomClicks(View view) {
        // The clicked view is matched by comparing its id with the id resolved from the resource
        // name.
        if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_auth_success_know")) {
            // Both checks must pass. For example, fromSource "key_from_pay" with a null orderReq
            // only closes the pages, and so does "key_from_anti" with an order present.
            if (orderReq != null && TextUtils.equals(fromSource, "key_from_pay")) {
                // All pages are finished before the anti-pay route is built, so the pay page opens
                // on its own after this stack is gone.
                finishAll();
                Router.getInstance().build("/gsc_minor_anti_pay_library/MinorAntiPayActivity")
                        .withParcelable("key_req", orderReq)
                        .withParcelable("model", userInfo).navigation();
            } else {
                // The anti-addiction flow, and any other source, just closes all pages.
                finishAll();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //这里屏蔽BaseActivity中的onBackPressed方法，按返回键不关闭页面
    }
}
