/*
 * Finds the installed package's file and reads a channel string stored at its tail, where a
 * two-byte length follows the channel bytes.
 */
package com.syvador.game.slsdk.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 读取 APK 末尾由 SLZipFile 写入的渠道
 */
public class SLFileUtils {

    /**
     * 当前安装包（APK）的路径
     */
    public static String getPackagePath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    /**
     * 读取渠道：文件末尾 2 字节（小端）为长度，其前为渠道字节
     */
    public static String readApk(File apkFile) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(apkFile, "r")) {
            long fileLength = raf.length();
            byte[] bufLen = new byte[2];
            raf.seek(fileLength - 2);
            raf.readFully(bufLen);
            // The length is little-endian, so tail bytes 0x0A 0x00 give 10 and the channel is the
            // 10 bytes ending just before the length field.
            int len = (bufLen[0] & 0xff) | (bufLen[1] & 0xff) << 8;
            byte[] bufChannel = new byte[len];
            raf.seek(fileLength - 2 - len);
            raf.readFully(bufChannel);
            return new String(bufChannel, "utf-8");
        }
    }
}
