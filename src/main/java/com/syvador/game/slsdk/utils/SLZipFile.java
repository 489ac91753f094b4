/*
 * Command-line tool that stores a channel string in the zip comment at the end of an APK and
 * prints it back. writeApk replaces the existing comment with the channel bytes followed by their
 * length. readApk reads that trailing length and then the bytes just before it, so it only finds a
 * channel in files written by writeApk. All lengths are two-byte little-endian values.
 */
package com.syvador.game.slsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipFile;

/**
 * 在APK末尾(zip注释区)写入和读取渠道字符串
 */

public class SLZipFile {


    /**
     * Expects the APK path as the first argument and the channel as the second; fewer arguments
     * throw ArrayIndexOutOfBoundsException.
     */
    public static void main(String param[]) {
        String apkPath = param[0];
        String channel = param[1];
        writeApk(apkPath, channel);
    }

    /**
     * 写入渠道到APK
     */
    public static void writeApk(String filePath, String channel) {
        System.out.println("filePath:" + filePath);
        System.out.println("channel name:" + channel);
        File apkFile = new File(filePath);
        if (apkFile.exists()) {
            System.out.println("apk file exist !");
            ZipFile zipFile = null;
            RandomAccessFile raf = null;
            ByteArrayOutputStream outputStream = null;
            try {

                // 以zip方式打开apk
                zipFile = new ZipFile(apkFile);

                // 获取zip apk写入渠道
                byte[] channelByte = channel.getBytes("utf-8");

                // ByteArrayOutputStream
                outputStream = new ByteArrayOutputStream();

                // Payload is the UTF-8 channel followed by its own length, so a reader can find it
                // from the end; for abc this is 61 62 63 03 00.
                outputStream.write(channelByte);
                outputStream.write(short2Stream((short) channelByte.length));
                byte[] channelBytes = outputStream.toByteArray();

                // 已有注释时，注释长度字段在它之前，写入的渠道取代它
                byte[] oldComment = zipFile.getComment() == null ? new byte[0] : zipFile.getComment().getBytes("utf-8");

                // RandomAccessFile
                raf = new RandomAccessFile(apkFile, "rw");
                // Seeks to the two-byte comment length field of the end-of-central-directory
                // record, which sits just before the old comment, and overwrites it with the
                // payload size. For abc with no old comment it writes 05 00 and then the 5 payload
                // bytes.
                raf.seek(apkFile.length() - 2 - oldComment.length);
                raf.write(short2Stream((short) channelBytes.length));
                raf.write(channelBytes);
                // Truncating at the write position drops whatever remains of a longer old comment.
                raf.setLength(raf.getFilePointer());

                System.out.println("write data success");
            } catch (IOException ioException) {
                System.out.println("write data error");
                ioException.printStackTrace();
            } finally {
                try {
                    if (null != zipFile) {
                        zipFile.close();
                    }
                    if (null != outputStream) {
                        outputStream.close();
                    }
                    if (null != raf) {
                        raf.close();
                    }
                } catch (Exception e) {
                }
            }
        } else {
            System.out.println("apk file not exist ...");
        }

    }

    /**
     * 从APK读取渠道
     */
    public static void readApk(String filePath) {
        System.out.println("filePath:" + filePath);
        File apkFile = new File(filePath);
        if (apkFile.exists()) {
            System.out.println("apk file exist !");
            // RandomAccessFile
            try (RandomAccessFile raf = new RandomAccessFile(apkFile, "r")) {
                long fileLength = raf.length();
                // 需要预先实例化内存buffer的长度
                byte[] bufLen = new byte[2];
                // The last two bytes give the channel length, e.g. 03 00 means 3, and the channel
                // is read from the bytes right before them; a negative length or a too-short file
                // ends in the catch and prints an error.
                raf.seek(fileLength - 2);
                raf.readFully(bufLen);
                short len = stream2Short(bufLen, 0);
                byte[] bufChannel = new byte[len];
                raf.seek(fileLength - 2 - bufChannel.length);
                raf.readFully(bufChannel);
                String channel = new String(bufChannel, "utf-8");
                System.out.println("read apk comment:" + channel);
            } catch (Exception ex) {
                System.out.println("read apk error:" + ex.toString());
            }

        } else {
            System.out.println("apk file not exist ...");
        }
    }

    /**
     * Two bytes, low byte first: 5 becomes 05 00; array returns the whole backing array whatever
     * the buffer position.
     */
    private static byte[] short2Stream(short s) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(s);
        ((Buffer) buffer).flip();
        return buffer.array();
    }

    /**
     * Inverse of short2Stream for the two bytes at offset, e.g. 03 00 gives 3.
     */
    private static short stream2Short(byte[] buffer, int offset) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(buffer[offset]);
        byteBuffer.put(buffer[offset + 1]);
        return byteBuffer.getShort(0);
    }

}
