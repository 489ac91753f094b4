// Stand-in for VasDolly's channel reader (com.tencent.vasdolly.helper, not served by any registry).
// It reads the channel that a packaging tool stamped into the app's APK as the zip archive comment;
// null when the APK has none or cannot be read.
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.util.zip.ZipFile;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            // The whole trimmed zip comment is returned as the channel, and nothing else is read;
            // VasDolly also reads a channel from the APK signing block.
            return comment == null ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
