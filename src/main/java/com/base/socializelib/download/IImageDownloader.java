package com.base.socializelib.download;

import android.content.Context;

/**
 * Loads an image from a URL into a cache folder; the listener is answered on the main thread.
 */
public interface IImageDownloader {

    void download(Context context, String url, String cacheDirPath, OnImageDownloadListener listener);

    /**
     * DefaultImageDownloader calls onStart, then exactly one of onSuccess (absolute file path) or
     * onFailed.
     */
    interface OnImageDownloadListener {

        void onStart();

        void onSuccess(String localPath);

        void onFailed(String errMsg);
    }
}
