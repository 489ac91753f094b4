/*
 * Downloads an image URL with one shared OkHttp client into a file in the given cache folder and
 * reports the outcome to a listener. download calls onStart, checks its input and builds the
 * request on the caller's thread, then enqueues the call. The OkHttp callback writes the body to
 * the file, and answer posts the result to the main looper, so onSuccess and onFailed for a
 * started call run on the main thread. Early failures (empty URL, null folder, unparsable URL)
 * call onFailed directly on the caller's thread.
 */
package com.base.socializelib.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads with okhttp into the cache folder, one file per URL, and answers on the main thread.
 */
public class DefaultImageDownloader implements IImageDownloader {

    /**
     * Static, so every downloader instance shares one client and its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void download(Context context, String url, String cacheDirPath, final OnImageDownloadListener listener) {
        listener.onStart();
        if (TextUtils.isEmpty(url) || cacheDirPath == null) {
            listener.onFailed("no url or cache folder");
            return;
        }
        // The name is the hex of the URL's hashCode, so one URL always maps to the same file and a
        // later download of it overwrites that file.
        final File file = new File(cacheDirPath, Integer.toHexString(url.hashCode()));
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // OkHttp's builder throws IllegalArgumentException for a URL it cannot parse, for
            // example one without an http or https scheme; this is reported without starting a
            // call.
            listener.onFailed(e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(listener, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response and the file stream on every path; the
                // file is created before the status is checked.
                try (Response r = response; FileOutputStream out = new FileOutputStream(file)) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    out.write(r.body().bytes());
                    answer(listener, file.getAbsolutePath(), null);
                } catch (IOException e) {
                    // Removes the empty or partly written file, so a failed download leaves no
                    // file behind.
                    file.delete();
                    answer(listener, null, e.getMessage());
                }
            }
        });
    }

    /**
     * A null localPath means failure; errMsg is then handed to onFailed.
     */
    private void answer(final OnImageDownloadListener listener, final String localPath, final String errMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (localPath != null) {
                    listener.onSuccess(localPath);
                } else {
                    listener.onFailed(errMsg);
                }
            }
        });
    }
}
