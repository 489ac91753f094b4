package com.base.socializelib.share;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share panel: which platforms it offers, in order, with each one's title and icon URL.
 * Titles are the platform names; page title and cancel text are the layout's.
 */
public class SharePanel {

    private final List<String> mPlatform;
    private final Map<String, String> titles = new HashMap<>();
    private final Map<String, String> icons = new HashMap<>();

    public SharePanel(List<String> platforms) {
        mPlatform = platforms;
        titles.put("WEIXIN", "微信");
        titles.put("WEIXIN_CIRCL", "朋友圈");
        titles.put("QQ", "QQ");
        titles.put("QZONE", "QQ空间");
        titles.put("SINA", "微博");
        titles.put("DYNAMIC", "动态");
    }

    public List getmPlatform() {
        return mPlatform;
    }

    public void setIcon(String platform, String url) {
        icons.put(platform, url);
    }

    /** None is set: the layout's title shows. */
    public String getPageTitle() {
        return null;
    }

    /** None is set: the layout's cancel text shows. */
    public String getPageCancleTitle() {
        return null;
    }

    public String getWxBt() {
        return icons.get("WEIXIN");
    }

    public String getWxcBt() {
        return icons.get("WEIXIN_CIRCL");
    }

    public String getQqBt() {
        return icons.get("QQ");
    }

    public String getQqZoneBt() {
        return icons.get("QZONE");
    }

    public String getSinaBt() {
        return icons.get("SINA");
    }

    public String getDtBt() {
        return icons.get("DYNAMIC");
    }

    public String getWxTitle() {
        return titles.get("WEIXIN");
    }

    public String getWxcTitle() {
        return titles.get("WEIXIN_CIRCL");
    }

    public String getQqTitle() {
        return titles.get("QQ");
    }

    public String getQqZoneTitle() {
        return titles.get("QZONE");
    }

    public String getSinaTitle() {
        return titles.get("SINA");
    }

    public String getDtTitle() {
        return titles.get("DYNAMIC");
    }
}
