package com.base.socializelib.config;

import com.base.socializelib.download.DefaultImageDownloader;
import com.base.socializelib.download.IImageDownloader;

/**
 * Settings handed to SocializeAPI.init; the share panel loads its icons through the downloader.
 */
public class SocializeConfig {

    /**
     * Created with the config; every getImageDownloader call returns this one instance.
     */
    private final IImageDownloader imageDownloader = new DefaultImageDownloader();

    public IImageDownloader getImageDownloader() {
        return imageDownloader;
    }
}
