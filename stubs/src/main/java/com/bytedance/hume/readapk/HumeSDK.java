// Stand-in for ByteDance's channel reader (com.bytedance.hume.readapk, vendor AAR, not served by
// any registry). It reads the channel that a packaging tool stamped into the app's APK as the zip
// archive comment; null when the APK has none or cannot be read.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.util.zip.ZipFile;

public class HumeSDK {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
