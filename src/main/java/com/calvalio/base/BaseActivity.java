package com.calvalio.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CustomClickListener;
import com.calvalio.standin.BiliServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the SDK's pages: fills the page's fields from its extras and the services, then sets the
 * layout, the presenter, the views, their events and the title bar, in that order. Clicks go to
 * {@link #onCustomClicks(View)}; {@link #finishAll()} closes every open SDK page.
 */
public abstract class BaseActivity<P> extends Activity {
    /**
     * Every SDK page still alive: added in onCreate, removed in onDestroy, and ended together by
     * finishAll.
     */
    private static final List<Activity> pages = new ArrayList<>();

    public Context mContext;
    public P mPresenter;
    public CustomClickListener clickListener = new CustomClickListener() {
        @Override
        public void onCustomClick(View v) {
            onCustomClicks(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        pages.add(this);
        // Extras and services are injected before setContentView and the init hooks, so those
        // hooks can read them.
        Router.getInstance().inject(this);
        setContentView(initLayout());
        // The presenter is set after the layout and before initView, so the views can use it.
        setPresenter();
        initView();
        initEvent();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        pages.remove(this);
        super.onDestroy();
    }

    public abstract int initLayout();

    public abstract void initView();

    public abstract void initEvent();

    public abstract void initTitle();

    public abstract void onCustomClicks(View view);

    public void setPresenter() {
    }

    public void finishAll() {
        // Loops over a copy so pages that remove themselves cannot disturb the loop.
        for (Activity page : new ArrayList<>(pages)) {
            page.finish();
        }
        // Cleared at once; the later onDestroy calls then find nothing left to remove.
        pages.clear();
    }

    /** Sends a page's tracking event: shown or clicked, with its properties. */
    public void trackData(String module, String page, String event, boolean isClick, String type, Map<String, String> properties) {
        // The properties go as the map's toString() text; a null map is sent as "null".
        BiliServer.getInstance().track("track", module, page, event, isClick ? "click" : "show", type, String.valueOf(properties));
    }

    /** Sends a result log: the event, its result ("1" success) and the server's code and message. */
    public void logData(String event, String type, String result, UserInfoModel user, String code, String msg) {
        // A null user sends a null uid.
        BiliServer.getInstance().track("log", event, type, result, user == null ? null : user.uid, code, msg);
    }

    /** Back closes the page. */
    @Override
    public void onBackPressed() {
        finish();
    }
}
