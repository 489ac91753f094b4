/*
 * Holds the share panel's settings: an ordered list of platform keys, plus title and icon URL maps
 * keyed by the same platform strings. The constructor seeds default titles for the six known keys;
 * setTitle and setIcon overwrite or add entries, and each per-platform getter reads one fixed key.
 * Icons have no default, so an icon getter returns null until setIcon is called for its key, and
 * page title and cancel text stay null unless set.
 */
package com.base.socializelib.share;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share panel: which platforms it offers, in order, with each one's title and icon URL.
 * Titles default to the platform names; page title and cancel text default to the layout's.
 */
public class SharePanel {

    private final List<String> mPlatform;
    private final Map<String, String> titles = new HashMap<>();
    private final Map<String, String> icons = new HashMap<>();
    private String pageTitle;
    private String pageCancleTitle;

    public SharePanel(List<String> platforms) {
        // The caller's list is kept as given, so the caller's later changes show here; a null list
        // stays null.
        mPlatform = platforms;
        titles.put("WEIXIN", "微信");
        titles.put("WEIXIN_CIRCL", "朋友圈");
        titles.put("QQ", "QQ");
        titles.put("QZONE", "QQ空间");
        titles.put("SINA", "微博");
        titles.put("DYNAMIC", "动态");
    }

    /**
     * A raw List of the platform key strings, in display order.
     */
    public List getmPlatform() {
        return mPlatform;
    }

    /**
     * Any key is accepted; a key outside the six is stored but read by no getter here.
     */
    public void setTitle(String platform, String title) {
        titles.put(platform, title);
    }

    public void setIcon(String platform, String url) {
        icons.put(platform, url);
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPageCancleTitle(String pageCancleTitle) {
        this.pageCancleTitle = pageCancleTitle;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageCancleTitle() {
        return pageCancleTitle;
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
