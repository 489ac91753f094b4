/*
 * Shows a share panel as an Activity whose inputs (config, item list, panel texts, share
 * parameters and listener) are placed in static fields by setShareWindow before the window is
 * started. onCreate picks a landscape or portrait layout, initView binds the views and panel
 * titles, and initData fills in the "DYNAMIC" entry in its own layout, fills one inflated row per
 * other item in a horizontal scroll view, and wires the click handlers. Each icon goes through the
 * config's image downloader, with bundled drawables as placeholder and fallback. Tapping an entry
 * closes the window and passes the share to DynamicHandler or ShareTransitHandler. Cancel,
 * background taps and an unprompted close all reach the listener as a cancel.
 */
package com.base.socializelib.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.socializelib.Bean.ShareItem;
import com.base.socializelib.SocializeAPI;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.download.IImageDownloader;
import com.base.socializelib.handler.IShareHandler;
import com.base.socializelib.handler.ShareTransitHandler;
import com.base.socializelib.handler.dynamic.DynamicHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.utils.BitmapUtil;
import com.base.socializelib.utils.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * setShareWindow must run before this activity is created, because initView reads msharePanel and
 * the click handlers and onDestroy call mlistener without null checks.
 */
public class ShareWindow extends Activity {

    /**
     * Static, so it is shared by every instance and outlives each window until setShareWindow
     * replaces it.
     */
    private static ShareLisener mlistener = null;

    private static SharePanel msharePanel = null;
    /**
     * Starts as an empty list, so the loops in initData and initHorizontalScrollView run zero
     * times if no list was ever set.
     */
    private static List<ShareItem> mshareItemList = new ArrayList<ShareItem>();
    private static BaseShareParam mBaseShareParam = null;

    /**
     * Stays true only when the window closes without a user choice. Every click handler clears it
     * before finish() so that onDestroy does not report a second cancel.
     */
    private boolean isFinish = true;
    private TextView share_title;
    private LinearLayout socialize_content_ll;
    private Button cancle_bt;
    private View bg;
    private View line;
    private LinearLayout shareItemRow;
    private HorizontalScrollView share_horizontalScrollView;


    private static SocializeConfig socializeConfig;
    private LinearLayout dynmicLayout;


    /**
     * Stores the caller's references as they are. They remain in place for later windows until the
     * next call overwrites them.
     */
    public static void setShareWindow(SocializeConfig config,List<ShareItem> ShareItemList,SharePanel sharePanel,
                                      BaseShareParam baseShareParam,ShareLisener lisener) {
        mshareItemList = ShareItemList;
        mBaseShareParam = baseShareParam;
        mlistener=lisener;
        socializeConfig = config;
        msharePanel=sharePanel;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "_l" layout is used in landscape and the "_p" layout in any other orientation. The
        // same choice is repeated in onConfigurationChanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // 横屏
            setContentView(ResourceUtil.getLayoutId(SocializeAPI.getContext(),
                    "socialize_share_layout_l"));
        } else {
            setContentView(ResourceUtil.getLayoutId(SocializeAPI.getContext(),
                    "socialize_share_layout_p"));

        }

        initView();

        initData();


    }


    private void initView() {
        socialize_content_ll = (LinearLayout) findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_content_ll"));
        share_title = (TextView) findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_share_title"));
        cancle_bt = (Button) findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_share_cancle"));
        bg = findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_bg"));
        line = findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_line"));
        shareItemRow = (LinearLayout) findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_share_hsv"));
        share_horizontalScrollView = (HorizontalScrollView) findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_share_scorollView"));
        dynmicLayout = (LinearLayout) findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_dynamic_id"));
        // A null or empty title from the panel keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(msharePanel.getPageCancleTitle())) {
            cancle_bt.setText(msharePanel.getPageCancleTitle());
        }
        if (!TextUtils.isEmpty(msharePanel.getPageTitle())) {
            share_title.setText(msharePanel.getPageTitle());
        }
        // Recorded on every initView call, so a rotation handled in onConfigurationChanged records
        // another page view.
        SocializeData.trackData("pageView", "panel", "share", null);

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // setContentView replaces the whole view tree, so every view field must be looked up again
        // and every item and listener rebuilt. Otherwise the fields would still point at the
        // discarded views.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            setContentView(ResourceUtil.getLayoutId(SocializeAPI.getContext(),
                    "socialize_share_layout_l"));

        } else {

            setContentView(ResourceUtil.getLayoutId(SocializeAPI.getContext(),
                    "socialize_share_layout_p"));

        }
        initView();

        initData();
        super.onConfigurationChanged(newConfig);
    }
    private void initData() {


        // Only the first "DYNAMIC" item is shown, in the dedicated layout, because of the break.
        // If it is the only item, the scroll row and divider are hidden. For example, [DYNAMIC]
        // hides the row, while [WEIXIN, DYNAMIC] shows both. With no DYNAMIC item, dynmicLayout
        // keeps the visibility set in the layout.
        if (!mshareItemList.isEmpty()) {
            for (int i = 0; i < mshareItemList.size(); i++) {
                if (mshareItemList.get(i).getType().equals("DYNAMIC")) {

                    dynmicLayout.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    // dynmicLayout
                    final ImageView iconView = dynmicLayout.findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_shareboard_image"));
                    TextView mTitle = dynmicLayout.findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_shareboard_pltform_name"));
                    // Each platform type gets its own cache subdirectory, which the downloader
                    // uses as the fallback source when loading this icon.
                    String cachFilePath = getDefaultImageCacheFile(this, mshareItemList.get(i).getType());

                    downLoadIconImage(mshareItemList.get(i).getType(), socializeConfig, this, mshareItemList.get(i).getBitmap(),
                            cachFilePath, iconView);


                    mTitle.setText(mshareItemList.get(i).getTextContent());
                    if (mshareItemList.size() == 1) {
                        share_horizontalScrollView.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);

                    }
                    break;
                }

            }

        }
        // The cancel button records a click event and then reports CODE_CANCEL. The background
        // handler below does the same without recording.
        cancle_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFinish = false;

                SocializeData.trackData("click", "cancel", "share", null);
                mlistener.onCancel("", ShareLisener.CODE_CANCEL);
                ShareWindow.this.finish();
            }
        });
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFinish = false;
                mlistener.onCancel("", ShareLisener.CODE_CANCEL);
                ShareWindow.this.finish();
            }
        });
        //设置动态

        dynmicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dynamic sharing is recorded as type "6". The window is finished first, and the
                // handler is then given SocializeAPI.getContext() cast to Activity, so that
                // context must be an Activity or the cast throws ClassCastException.
                Map<String, String> trackParams = new HashMap<String, String>();
                trackParams.put("type", "6");
                SocializeData.trackData("click", "share", "share", trackParams);
                isFinish = false;
                ShareWindow.this.finish();
                DynamicHandler dynamicHandler = new DynamicHandler((Activity) SocializeAPI.getContext(),
                        socializeConfig);
                dynamicHandler.shareDynamic((Activity) SocializeAPI.getContext(), mBaseShareParam, mlistener);
            }
        });


        initHorizontalScrollView();


    }

    /**
     * 初始化需要右滑的选项
     */
    private void initHorizontalScrollView() {
        // Clears the row before filling it, so calling this again does not stack a second set of
        // children.
        shareItemRow.removeAllViews();
        for (final ShareItem item :
                mshareItemList) {
            // DYNAMIC items are skipped here because initData already placed the first of them in
            // dynmicLayout.
            if (item.getType().equals("DYNAMIC")) {
                continue;
            }
            // Inflating with a null parent means the root layout parameters in the item XML are
            // not applied, and addView below gives the child default parameters.
            View child = LayoutInflater.from(ShareWindow.this).inflate(ResourceUtil.getLayoutId(SocializeAPI.getContext(), "socialize_share_item"), null);
            final ImageView iconView = child.findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_shareboard_image"));
            TextView mTitle = child.findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_shareboard_pltform_name"));
            String cachFilePath = getDefaultImageCacheFile(ShareWindow.this, item.getType());

            downLoadIconImage(item.getType(), socializeConfig, ShareWindow.this, item.getBitmap(),
                    cachFilePath, iconView);


            mTitle.setText(item.getTextContent());

            shareItemRow.addView(child);

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> trackParams = new HashMap<String, String>();
                    isFinish = false;
                    ShareWindow.this.finish();
                    if (!TextUtils.isEmpty(item.getType())) {

                        if (item.getType().equals("DYNAMIC")) {

                            trackParams.put("type", "6");
                            SocializeData.trackData("click", "share", "share", trackParams);
                            DynamicHandler dynamicHandler = new DynamicHandler((Activity) SocializeAPI.getContext(),
                                    socializeConfig);
                            dynamicHandler.shareDynamic((Activity) SocializeAPI.getContext(), mBaseShareParam, mlistener);
                        } else {
                            // Tracking codes are WEIXIN 1, WEIXIN_CIRCL 2, QQ 3, QZONE 4 and SINA
                            // 5, with 6 used for dynamic. Any other type records no event but is
                            // still passed to ShareTransitHandler below.
                            switch (item.getType()) {
                                case "WEIXIN":
                                    trackParams.put("type", "1");
                                    SocializeData.trackData("click", "share", "share", trackParams);
                                    break;
                                case "WEIXIN_CIRCL":
                                    trackParams.put("type", "2");
                                    SocializeData.trackData("click", "share", "share", trackParams);
                                    break;
                                case "SINA":
                                    trackParams.put("type", "5");
                                    SocializeData.trackData("click", "share", "share", trackParams);
                                    break;
                                case "QQ":
                                    trackParams.put("type", "3");
                                    SocializeData.trackData("click", "share", "share", trackParams);
                                    break;
                                case "QZONE":
                                    trackParams.put("type", "4");
                                    SocializeData.trackData("click", "share", "share", trackParams);
                                    break;
                                default:
                                    break;
                            }
                            // The transit handler takes SocializeAPI.msocializeconfig, not the
                            // config stored by setShareWindow, plus the item type that selects the
                            // platform.
                            IShareHandler shareTransitHandler = new ShareTransitHandler((Activity) SocializeAPI.getContext(), SocializeAPI.msocializeconfig
                                    , item.getType());

                            // When no share parameters were set, the tap only closes the window
                            // and the listener hears nothing. An exception thrown by share is
                            // reported through onError, tagged with the item type.
                            try {
                                if (mBaseShareParam != null) {
                                    shareTransitHandler.share(shareTransitHandler, mBaseShareParam, mlistener);
                                }
                            } catch (Exception e) {
                                mlistener.onError(item.getType(), ShareLisener.CODE_ERROR, e.getMessage());
                            }
                        }
                    }
                }
            });


        }

    }
    /**
     * Returns without touching the icon if the config or context is null, which leaves the
     * layout's own image in place. The item's bitmap string is passed to the downloader as the
     * URL, together with the per-type cache path.
     */
    private void downLoadIconImage(final String type, SocializeConfig socializeConfig, Context context, String sharemediaUrl,
                                   final String cachFilePath, final ImageView iconView ) {
        if (socializeConfig == null || context == null) {
            return;
        }


        socializeConfig.getImageDownloader().download(context, sharemediaUrl, cachFilePath, new IImageDownloader.OnImageDownloadListener() {

            @Override
            public void onStart() {
                Log.e("dynmicLayout===", "type==" + type);
                // The platform's bundled icon is shown as a placeholder while the download runs.
                setDefaultImage(type, iconView);
            }

            @Override
            public void onSuccess(String localPath) {

                // The downloaded file is decoded through BitmapUtil, with 44 passed for both
                // dimensions.
                iconView.setImageBitmap(BitmapUtil.decodeFile(localPath, 44.0F, 44.0F));
            }

            @Override
            public void onFailed(String errMsg) {
                // On failure the cache path is tried with the same size arguments, and the bundled
                // icon is shown only if that decode returns null.
                Bitmap bitmap = BitmapUtil.decodeFile(cachFilePath, 44.0F, 44.0F);

                // 如果缓存不存在, 则设置为默认图片
                if (bitmap == null) {
                    setDefaultImage(type, iconView);
                } else {
                    // 否则从缓存中设置图片
                    iconView.setImageBitmap(bitmap);
                }
            }
        });
    }
    /**
     * Maps a platform type to its bundled drawable. An unknown type leaves the target image
     * unchanged.
     */
    private void setDefaultImage(String platformType, ImageView target) {
        switch (platformType) {
            case "WEIXIN":
                target.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext().getResources(),
                        ResourceUtil.getDrawableId(SocializeAPI.getContext(), "wechat")));
                break;
            case "WEIXIN_CIRCL":
                target.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext().getResources(),
                        ResourceUtil.getDrawableId(SocializeAPI.getContext(), "wxcircle")));
                break;
            case "QQ":
                target.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext().getResources(),
                        ResourceUtil.getDrawableId(SocializeAPI.getContext(), "qq")));
                break;
            case "QZONE":
                target.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext().getResources(),
                        ResourceUtil.getDrawableId(SocializeAPI.getContext(), "qzone")));
                break;
            case "SINA":
                target.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext().getResources(),
                        ResourceUtil.getDrawableId(SocializeAPI.getContext(), "sina")));
                break;
            case "DYNAMIC":
                target.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext().getResources(),
                        ResourceUtil.getDrawableId(SocializeAPI.getContext(), "dt")));
                break;
            default:
                break;
        }
    }

    /**
     * Prefers the external cache directory and falls back to the external Pictures directory. It
     * returns "<dir>/<type>/" with a trailing separator and creates that directory, so type "QQ"
     * gives ".../QQ/". It returns null when neither directory is available.
     */
    private String getDefaultImageCacheFile(Context mContext, String type) {

        String path = null;
        File file = mContext.getExternalCacheDir();
        if (file == null) {

            file = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (file != null) {

            path = file.getAbsolutePath() + File.separator + type + File.separator;
            new File(path).mkdirs();
        }

        return path;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // isFinish is still true here only if no handler ran, for example when the window was
        // closed with the back key. In that case the caller still gets a single cancel callback.
        if (isFinish) {

            mlistener.onCancel("", ShareLisener.CODE_CANCEL);
        }

    }
}
