/*
 * Keeps small JSON-encoded lists of string maps in two mirrored places: a private folder reached
 * through Context.getFileStreamPath and a folder under the external storage root. Reads go through
 * readStringFromStorage, which first reconciles both folders with syncDirectories and then prefers
 * the private copy. Writes go through backupToExternal, which rewrites the private file and then
 * copies it outward. getStatistic and updateStats treat the first map of a file as a daily counter
 * keyed by a yyyyMMdd number taken from SdkConfig's current time, and reset it when that number
 * grows. appendStatsRecord appends records and removes old files or entries until hasStorageSpace
 * accepts the result; the synchronized static methods share the class lock, so these
 * read-modify-write cycles do not interleave.
 */
package com.android.data.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.android.data.sdk.api.SdkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class FileCacheUtils {
    /**
     * 获取统计参数（totalTime||totalSuccessTime||totalCount||systemTimestamp）
     * @param fileDir SD卡存储目录
     * @param assignDir 私有目录
     * @param fileName 文件名称
     * @param type 值类型(1：耗时 2:成功上报时间 3：上报总次数 4：系统时间)
     * @return totalTime||totalSuccessTime||totalCount||systemTimestamp
     */
    @SuppressWarnings("unchecked")
    public static synchronized long getStatistic(Context context, String fileDir, String assignDir, String fileName, int type) {
        // The counters stay zero unless a complete first map is parsed, so a missing, empty or
        // malformed file yields 0 for types 1 to 3.
        long totalTime = 0, systemTimestamp = 0, totalSuccessTime = 0, totalCount = 0;
        long currentTime = 0;
        try {
            // Reading syncs both folders first and may create empty files. If fromJson or the cast
            // throws, the catch below leaves every counter at its initial value, and type 4 then
            // returns 0 because currentTime is still unset.
            LinkedList<Map<String, String>> dataList = (LinkedList<Map<String, String>>) JsonUtils.fromJson(readStringFromStorage(context, fileDir, assignDir, fileName));
            if(null == dataList) {
                dataList = new LinkedList<Map<String, String>>();
            }
            // The day number formats SdkConfig's current time as yyyyMMdd, so a later day always
            // gives a larger number and plain numeric comparison orders days correctly.
            String time = formatDate(SdkConfig.getInstance().getCurrentTime(), "yyyyMMdd");
            currentTime = Long.parseLong(time);
            // All four keys must be present in the first map; otherwise the stored counters are
            // ignored and type 4 reports today's day number.
            if(dataList.size() > 0 && (dataList.get(0).containsKey("systemTimestamp") && 
                    dataList.get(0).containsKey("totalTime") && dataList.get(0).containsKey("totalSuccessTime") && dataList.get(0).containsKey("totalCount"))) {
                totalTime = Long.parseLong(dataList.get(0).get("totalTime"));
                totalSuccessTime = Long.parseLong(dataList.get(0).get("totalSuccessTime"));
                totalCount = Long.parseLong(dataList.get(0).get("totalCount"));
                systemTimestamp = Long.parseLong(dataList.get(0).get("systemTimestamp"));
                currentTime = Long.parseLong(time);
                // A larger current number means the stored counters belong to an earlier day. They
                // are reset to zero, and a single zeroed map stamped with today is written to both
                // locations, so the returned counters are 0.
                if(currentTime > systemTimestamp) {
                    totalTime = totalCount = totalSuccessTime = 0;
                    dataList.clear();
                    Map<String, String> temp = new HashMap<String, String>();
                    temp.put("totalTime", "" + totalTime);
                    temp.put("totalSuccessTime", "" + totalSuccessTime);
                    temp.put("totalCount", "" + totalCount);
                    temp.put("systemTimestamp", "" + time);
                    dataList.add(temp);
                    backupToExternal(context, fileDir, assignDir, fileName, JsonUtils.toJson(dataList));   
                } else {
                    // 同一天内返回文件中记录的日期
                    currentTime = systemTimestamp;
                }
            }
                       
        } catch(Throwable e) {
            LogUtils.printThrowable(e);
        }
        switch (type) {
            case 1://耗时
                return totalTime;
            case 2://成功上报时间
                return totalSuccessTime;
            case 3://上报总次数
                return totalCount;
            case 4://系统时间
                return currentTime;
            default:
                break;
        }
        // Any type outside 1 to 4 falls through to this 0.
        return 0;
    }
       
    /**
     * Sums file lengths recursively below the given directory. When listFiles returns null, for a
     * missing path or a plain file, the exception is caught and that path contributes 0.
     */
    public static long getFolderSize(File file){ 
        long size = 0; 
        try { 
            File[] fileList = file.listFiles(); 
            for (int i = 0; i < fileList.length; i++){ 
                if (fileList[i].isDirectory()){ 
                    size = size + getFolderSize(fileList[i]); 
                }else{ 
                    size = size + fileList[i].length(); 
                } 
            } 
        }catch (Throwable e){ 
            LogUtils.printThrowable(e);
        } 
        return size; 
    } 
    
    /**
     * 将long类型变量<br>
     * 格式化成日期类型变量
     * @param mss 标准时间
     * @param pattern 日期格式
     * @return 格式化后的日期变量
     */
    public static String formatDate(long mss, String pattern) {
        // SimpleDateFormat created this way uses the default locale and time zone, so the yyyyMMdd
        // day boundary follows the device's zone. A fresh formatter per call means no formatter
        // state is shared between threads.
        Date date  = new Date(mss);
        SimpleDateFormat format = new SimpleDateFormat(pattern);  
        return format.format(date);
    }
    
    /**
     * 同步私有目录和外部存储目录后读取缓存内容<br>
     * 优先返回私有目录中的内容，其次返回外部存储中的内容
     */      
    public static String readStringFromStorage(Context context, String fileDir, String assignDir, String fileName) {
        // Both reads create empty files when they are absent, so after this call the named file
        // exists privately and, when external storage is writable, externally too.
        try {
            // 同步私有目录和外部存储目录
            syncDirectories(context, fileDir, assignDir);
            // 读取文件
            String inDic = readInternalString(context, fileName, assignDir);
            String exDic = readExternalString(context, fileDir, fileName);
            // 判断文件
            if (!TextUtils.isEmpty(inDic)) {
                return inDic;
            } else {
                if (!TextUtils.isEmpty(exDic)) {
                    return exDic;
                } else {
                    return "";
                }
            }
        }catch(Throwable e) {
            LogUtils.printThrowable(e);
            return "";
        }
    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, with a leading zero
     * when needed. For example, byte -1 gives ff and byte 10 gives 0a, so a 16-byte MD5 digest
     * becomes 32 characters.
     */
    public static String bytesToHex(byte[] bytes) {  
        StringBuilder sb = new StringBuilder("");  
        // Null or empty input returns null, not an empty string.
        if (bytes == null || bytes.length <= 0) {  
            return null;  
        }  
        for (int i = 0; i < bytes.length; i++) {  
            int v = bytes[i] & 0xFF;  
            String hv = Integer.toHexString(v);  
            if (hv.length() < 2) {  
              sb.append(0);  
            }  
            sb.append(hv);  
        }  
        return sb.toString();  
    }  

    /**
     * Collects absolute paths of private-folder entries whose name suffix after the last
     * underscore, read as a number, is smaller than today's yyyyMMdd number. Returns null when the
     * folder does not exist.
     */
    public static ArrayList<String> getExpiredFiles(Context context, String assignDir) {
        File file = context.getFileStreamPath(assignDir);
        if (!file.exists()) {
            return null;
        }
        File[] files = file.listFiles();
        ArrayList<String> fileList = new ArrayList<String>();
        for(int i = 0; i < files.length; i ++) {
            String fileName = files[i].getName();
            if (!TextUtils.isEmpty(fileName)) {
                // Without an underscore, lastIndexOf gives -1, so index is 0 and the whole name is
                // parsed.
                int index = fileName.lastIndexOf("_") + 1;
                String dateSuffix = fileName.substring(index);
                try {
                    long systemcycle = Long.parseLong(dateSuffix);
                    long currentcycle = Long.parseLong(FileCacheUtils.formatDate(SdkConfig.getInstance().getCurrentTime(), "yyyyMMdd"));
                    if(systemcycle < currentcycle) {
                        fileList.add(files[i].getAbsolutePath()); 
                    }
                } catch(Throwable e) {
                    // Entries whose suffix is not a number are deleted here as a side effect and
                    // left out of the result. deleteFile ignores directories, so those stay.
                    deleteFile(files[i].getAbsolutePath());
                }
            }
        }
        return fileList;
    }
    
    /**
     * Reconciles the external folder with the private folder file by file, only when external
     * storage is writable, and creates both folders if they are missing. The listings are taken
     * once up front, so files copied during the first pass are not revisited by the second.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void syncDirectories(Context context, String sDCardFileDir, String saveDir) {
        try {
            File[] externalFileNames = null, internalFileNames = null;
            // 判断外部存储 是否存在
            if (!isExternalStorageWritable()) {
                return;
            }
            // 外部存储目录和外部存储文件
            File externalDir = new File(Environment.getExternalStorageDirectory(), sDCardFileDir);
            if(!externalDir.exists()) {
                externalDir.mkdirs();
            }
            externalFileNames = externalDir.listFiles();

            // 内部存储目录和内部存储文件
            File privateDir = context.getFileStreamPath(saveDir);
            if (!privateDir.exists()) {
                privateDir.mkdirs();
            }
            internalFileNames = privateDir.listFiles();

            /** 目录中是否有文件 */
            boolean hasExternalFiles = externalFileNames != null && externalFileNames.length > 0;
            boolean hasInternalFiles = internalFileNames != null && internalFileNames.length > 0;
            // When one side is empty, every top-level file of the other side is copied over
            // wholesale and no per-file comparison happens. When both are empty, nothing is
            // copied.
            if (!hasExternalFiles || !hasInternalFiles) {// 如果文件存在一个不存在 或者两个都不存在
                if (hasExternalFiles) {// 在外部存储上存在
                    copyDirectory(externalDir.getAbsolutePath(), privateDir.getAbsolutePath());
                } else {
                    if (hasInternalFiles) {// 在内部存储上存在
                        copyDirectory(privateDir.getAbsolutePath(), externalDir.getAbsolutePath());
                    }
                }
                return;
            }
            // 文件都存在...
            for (int i = 0; i < externalFileNames.length; i++) {
                int copyFileFlag = -1;
                int j = 0;
                for (j = 0; j < internalFileNames.length; j++) {
                    if (TextUtils.equals(externalFileNames[i].getName(),internalFileNames[j].getName())) {
                        // Digests are compared only for same-named pairs. When they differ, the
                        // JSON inside each copy decides which one overwrites the other.
                        String externalMd5 = getFileMd5(externalFileNames[i].getAbsoluteFile());
                        String internalMd5 = getFileMd5(internalFileNames[j].getAbsoluteFile());
                        if (externalMd5.equals(internalMd5)) {// 文件相同，不做处理
                            copyFileFlag = -1;
                        } else {// 按照时间先后顺序进行覆盖
                            // 从文件开始读取。
                            LinkedList<Map<String, String>> externalLists = (LinkedList<Map<String, String>>) JsonUtils
                                    .fromJson(readExternalString(context, sDCardFileDir, externalFileNames[i].getName()));
                            LinkedList<Map<String, String>> internalLists = (LinkedList<Map<String, String>>) JsonUtils
                                    .fromJson(readInternalString(context, internalFileNames[j].getName(), saveDir));
                            boolean isExternalList = externalLists != null && externalLists.size() > 0;
                            boolean isInternalList = internalLists != null && internalLists.size() > 0;
                            // If either side has no parsable entries, the pair is left as it is
                            // and the search for this external file ends.
                            if (!isExternalList || !isInternalList) {
                                copyFileFlag = -1;
                                break;
                            }
                            // The systemTimestamp of each list's last map decides the winner. The
                            // copy with the larger day number overwrites the other.
                            long externalTimeStamp = Long.parseLong(
                                    externalLists.get(externalLists.size() - 1).get("systemTimestamp"));
                            long internalTimeStamp = Long.parseLong(
                                    internalLists.get(internalLists.size() - 1).get("systemTimestamp"));
                            if (externalTimeStamp > internalTimeStamp) {// 将最新文件拷到缓存
                                copyFile(externalFileNames[i].getAbsolutePath(),
                                        internalFileNames[j].getAbsolutePath());
                            } else if (externalTimeStamp < internalTimeStamp) {// 将最新文件拷到SD
                                copyFile(internalFileNames[j].getAbsolutePath(),
                                        externalFileNames[i].getAbsolutePath());
                            }
                            // On equal days, the copy whose last map has the larger totalTime
                            // wins. For example, external 120 against private 90 copies the
                            // external file over the private one; equal totals copy nothing.
                            if (externalTimeStamp == internalTimeStamp) {
                                // 比较总量取最大值！！！
                                long externalData = Long
                                        .parseLong(externalLists.get(externalLists.size() - 1).get("totalTime"));
                                long internalData = Long
                                        .parseLong(internalLists.get(internalLists.size() - 1).get("totalTime"));
                                if (externalData > internalData) {// 将最新文件拷到缓存
                                    copyFile(externalFileNames[i].getAbsolutePath(),
                                            internalFileNames[j].getAbsolutePath());
                                } else if (externalData < internalData) {// 将最新文件拷到SD
                                    copyFile(internalFileNames[j].getAbsolutePath(),
                                            externalFileNames[i].getAbsolutePath());
                                }
                            }
                        }
                        copyFileFlag = -1;
                        break;
                    } else {
                        copyFileFlag = i;
                    }
                }
                // An external-only file is copied into the private folder under the same name.
                if (-1 != copyFileFlag) {
                    copyFile(externalFileNames[copyFileFlag].getAbsolutePath(),
                            privateDir.getAbsolutePath() + "/" + externalFileNames[copyFileFlag].getName());
                }
            }
            // The second pass uses the same flag scheme to copy private-only files out to the
            // external folder. Same-named pairs were already settled above.
            for (int i = 0; i < internalFileNames.length; i++) {
                int copyFileFlag = -1;
                int j = 0;
                for (j = 0; j < externalFileNames.length; j++) {
                    if (TextUtils.equals(internalFileNames[i].getName(), externalFileNames[j].getName())) {
                        copyFileFlag = -1;
                        break;
                    } else {
                        copyFileFlag = i;
                    }
                }
                if (-1 != copyFileFlag) {
                    copyFile(internalFileNames[copyFileFlag].getAbsolutePath(),
                            externalDir.getAbsolutePath() + "/" + internalFileNames[copyFileFlag].getName());
                }
            }
            return;
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }
    
    /**
     * Adds one report to the daily counter file and mirrors it into SdkConfig. The file keeps
     * accumulated totals, while SdkConfig receives only this call's time, success time and a count
     * of 1.
     */
    @SuppressWarnings("unchecked")
    public synchronized static void updateStats(Context context, String fileDir, String assignDir,
            String fileName, long addTotaltTime, long successTime) {
        try {
            LinkedList<Map<String, String>> mapLists = (LinkedList<Map<String, String>>) JsonUtils
                    .fromJson(readStringFromStorage(context, fileDir, assignDir, fileName));
            if (null == mapLists) {
                mapLists = new LinkedList<Map<String, String>>();
            }
            try {
                long totalTime = 0, systemTimestamp = 0, totalSuccessTime = 0, totalCount = 0;
                String time = formatDate(SdkConfig.getInstance().getCurrentTime(), "yyyyMMdd");
                long currentTime = Long.parseLong(time);
                // A valid first map needs all four keys. Otherwise the counters stay zero, and the
                // write below starts fresh totals from this call's values with a count of 1.
                if (mapLists.size() > 0 && (mapLists.get(0).containsKey("systemTimestamp")
                        && mapLists.get(0).containsKey("totalTime")
                        && mapLists.get(0).containsKey("totalSuccessTime")
                        && mapLists.get(0).containsKey("totalCount"))) {
                    totalTime = Long.parseLong(mapLists.get(0).get("totalTime"));
                    totalSuccessTime = Long.parseLong(mapLists.get(0).get("totalSuccessTime"));
                    totalCount = Long.parseLong(mapLists.get(0).get("totalCount"));
                    systemTimestamp = Long.parseLong(mapLists.get(0).get("systemTimestamp"));
                    currentTime = Long.parseLong(time);
                    // On a new day, SdkConfig's previous-day state, records and cache are cleared
                    // before this call is stored as the first report of the day. It returns early,
                    // so the shared write below is skipped.
                    if (currentTime > systemTimestamp) { //new day
                        SdkConfig.getInstance().clearPreviousDayState();
                        SdkConfig.getInstance().clearPreviousDayRecords();
                        SdkConfig.getInstance().clearPreviousDayCache();
                        SdkConfig.getInstance().setStatDate(currentTime);
                        SdkConfig.getInstance().setTotalCount(1);

                        SdkConfig.getInstance().setTotalSuccessTime(successTime);
                        SdkConfig.getInstance().setTotalTime(addTotaltTime);
                        mapLists.clear();
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("totalTime", "" + addTotaltTime);
                        map.put("totalSuccessTime", "" + successTime);
                        map.put("totalCount", "" + 1);
                        map.put("systemTimestamp", "" + time);
                        mapLists.add(map);

                        backupToExternal(context, fileDir, assignDir, fileName, JsonUtils.toJson(mapLists));
                        return;
                    } else { //the same day
                        // This branch also covers a stored day number later than today's. The
                        // write below then stamps the file with today's number.
                        SdkConfig.getInstance().setTotalTime(addTotaltTime);
                        SdkConfig.getInstance().setTotalSuccessTime(successTime);
                        SdkConfig.getInstance().setStatDate(currentTime);
                        SdkConfig.getInstance().setTotalCount(1);
                    }
                } else { //文件内容读取错误
                    SdkConfig.getInstance().setTotalTime(addTotaltTime);
                    SdkConfig.getInstance().setTotalSuccessTime(successTime);
                    SdkConfig.getInstance().setStatDate(Long.parseLong(time));
                    SdkConfig.getInstance().setTotalCount(1);
                }

                // The list is replaced by a single map. For example, stored totals 300, 200 and 2
                // with a call of 50 and 40 are written as 350, 240 and 3, with today's day number.
                mapLists.clear();
                Map<String, String> map = new HashMap<String, String>();
                map.put("totalTime", "" + (addTotaltTime + totalTime));
                map.put("totalSuccessTime", "" + (totalSuccessTime + successTime));
                map.put("totalCount", "" + (totalCount + 1));
                map.put("systemTimestamp", "" + time);
                mapLists.add(map);

                backupToExternal(context, fileDir, assignDir, fileName, JsonUtils.toJson(mapLists));
            } catch (Throwable e) {
                LogUtils.printThrowable(e);
            }
        } catch (Throwable e) {
            // Only a failure while reading, parsing or casting the stored list reaches here. It
            // deletes the file from both locations, so the next call starts from an empty list.
            deleteCacheFile(context, fileDir, assignDir, fileName, false);
            LogUtils.printThrowable(e);
        }
    }

    /**
     * Writes the string to the private file, then copies that whole file to the same name under
     * the external folder when external storage is writable.
     */
    public static void backupToExternal(Context context, String fileDir, String assignDir, String fileName, String mapString) {
        try {
            writeStringToFile(context, assignDir, fileName, mapString);

            // 外部存储 可用 并且可写
            if (isExternalStorageWritable()) {
                // 如果不存在 文件夹 创建文件夹
                String sdFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + fileDir + "";
                File sdcardFileDir = new File(sdFile);
                if (!sdcardFileDir.exists()) {
                    sdcardFileDir.mkdirs();
                }
                // 保存到SD
                copyFile(context.getFileStreamPath(assignDir).getAbsolutePath() + "/" + fileName,
                        sdFile + "/" + fileName);
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    /** 
     * 向日志文件插入数据
     */
    @SuppressWarnings("unchecked")
    public synchronized static void appendStatsRecord(Context context, String fileDir, String assignDir, String fileName, Map<String, String> itemValue) {
        try {
            LinkedList<Map<String, String>> mapLists = (LinkedList<Map<String, String>>) JsonUtils.fromJson(readStringFromStorage(context, fileDir, assignDir, fileName));
            if (null == mapLists) {
                mapLists = new LinkedList<Map<String, String>>();
            }
            // A null item returns before any write, although the read above has already synced the
            // folders.
            if(itemValue == null) {
                return;
            }
            // 插入操作
            try {
                mapLists.add(itemValue);
                // 插入操作 判断文件大小 ...
                String temp;
                // Serializes, checks space and shrinks until the JSON fits. deleteCacheFile
                // removes the private file with the smallest numeric suffix, plus its external
                // copy, and returns true. When fewer than two private files exist, it returns
                // false and the first, oldest entry of this list is dropped instead.
                while (true) {
                    temp = JsonUtils.toJson(mapLists);
                    if (!hasStorageSpace(context, temp, assignDir)) {
                        if (!deleteCacheFile(context, fileDir, assignDir, fileName, true)) {
                            mapLists.removeFirst();
                        }
                    } else {
                        break;
                    }
                }
                // Only the last serialization, the one hasStorageSpace accepted, is written.
                backupToExternal(context, fileDir, assignDir, fileName, temp);
            } catch (Throwable e) {
                LogUtils.printThrowable(e);
            }

        } catch (Throwable e) {
            deleteCacheFile(context, fileDir, assignDir, fileName, false);
            LogUtils.printThrowable(e);
        }
    }

    /**
     * Closes the value only when it is an InputStream, OutputStream, Writer or Reader. Null and
     * any other type are ignored, and close failures are logged, not thrown.
     */
    public static void closeQuietly(Object closeable) {
        try {
            if (closeable != null) {
                if (closeable instanceof InputStream) {
                    ((InputStream) closeable).close();
                } else if (closeable instanceof OutputStream) {
                    ((OutputStream) closeable).close();
                } else if (closeable instanceof Writer) {
                    ((Writer) closeable).close();
                } else if (closeable instanceof Reader) {
                    ((Reader) closeable).close();
                }
            }
        } catch(Throwable e) {
            LogUtils.printThrowable(e);
        }
    }
    
    
    /**
     * 删除指定文件
     * @param filePath 文件路劲
     */
    public static synchronized void deleteFile(String filePath) {
        // Only regular files are deleted; directories and missing paths are left alone, and the
        // result of delete is not reported.
        try {
            File file = new File(filePath);
            if (file.isFile()) {
                if(file.exists()) file.delete();
            }
        } catch(Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    /**
     * 测试 外部存储是否可写
     * @return 是否可写
     */
    public static boolean isExternalStorageWritable() {
        // True only when the external storage state is MEDIA_MOUNTED and its root directory
        // reports canWrite. Any other state, or an exception, gives false.
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
            	File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());  
            	if(file.canWrite()) return true;
                return false;
            }
        } catch(Throwable e) {
            LogUtils.printThrowable(e);
        }
        return false;
    }
 
    /**
     * 方法名 : deleteCacheFile<br>
     * @param deleteOldest 是否擦除最初的数据（flase：删除缓存文件，true：删除日期最早的缓存文件）
     */
    public static synchronized boolean deleteCacheFile(Context context, String fileDir, String assignDir, String fileName, boolean deleteOldest) {
        // Returns true on every path except the oldest-file mode with fewer than two private
        // entries, including after a caught exception.
        try {
            // 内部存储目录和内部存储文件
            File privateDir = context.getFileStreamPath(assignDir);
            // 外部存储目录
            File externalDir = new File(Environment.getExternalStorageDirectory(), fileDir);

            // With deleteOldest false, the named file is removed from the private folder and, if
            // external storage is writable, from the external folder.
            if(!deleteOldest) {
                File privateFile = new File(privateDir, fileName);
                if (privateFile.isFile()) {
                    if(privateFile.exists()) privateFile.delete();
                }
                if(isExternalStorageWritable()) {
                    File externalFile  = new File(externalDir, fileName);
                    if (externalFile.isFile()) {
                        if(externalFile.exists()) externalFile.delete();
                    }
                }
            }else {
                // 内部存储
                File[] privateFileNames = privateDir.listFiles();
                // With fewer than two entries, nothing is deleted and false is returned, which
                // tells appendStatsRecord to drop records instead.
                if(privateFileNames.length < 2) return false;
                ArrayList<Long> dateList = new ArrayList<Long>();
                ArrayList<File> dateFiles = new ArrayList<File>();
                for(int i = 0; i < privateFileNames.length; i ++) {
                    String privateName = privateFileNames[i].getName();
                    if (!TextUtils.isEmpty(privateName)) {
                        // The suffix after the last underscore is read as a day number. Entries
                        // whose suffix does not parse are deleted immediately and excluded from
                        // the choice.
                        int index = privateName.lastIndexOf("_") + 1;
                        String dateSuffix = privateName.substring(index);
                        try {
                            long systemcycle = Long.parseLong(dateSuffix);
                            dateList.add(systemcycle);
                            dateFiles.add(privateFileNames[i]);
                        } catch(Throwable e) {
                            deleteFile(privateFileNames[i].getAbsolutePath());
                        }
                    }
                }
                // If no suffix parsed, get(0) throws, and the catch returns true without deleting
                // anything more.
                long oldTime = dateList.get(0);
                int deleteIndex = 0;
                // A linear scan finds the smallest suffix. The strict comparison keeps the
                // earliest listed file on ties; for example, suffixes 5, 3, 3 pick index 1.
                for(int i = 1; i < dateList.size(); i ++) {
                    if(dateList.get(i) < oldTime) {
                        oldTime = dateList.get(i);
                        deleteIndex = i;
                    }
                }
                // 删除内部存储 外部存储中相应的文件
                deleteFile(dateFiles.get(deleteIndex).getAbsolutePath());
                if(isExternalStorageWritable()) {
                    File externalFile  = new File(externalDir, dateFiles.get(deleteIndex).getName());
                    if (externalFile.isFile()) {
                        if(externalFile.exists()) externalFile.delete();
                    }
                }
            }
        } catch(Throwable e) {
            LogUtils.printThrowable(e);
        }
        return true;
    }
    
    /**
     * copy文件到另外一个地方
     */
    public static boolean copyFile(String srcName,String dstName) {
        FileInputStream in = null;
        FileOutputStream out = null;
        // 判断文件大小 如果文件 大于5M 删掉原始文件 并返回false
        if(isFileTooLarge(srcName)) {
            deleteFile(srcName);
            return false;
        }
        try {
            File file = new File(srcName);
            // Only an existing, readable regular file is copied. The destination is created or
            // truncated and filled in 1024-byte chunks, and true is returned after the last chunk;
            // every other case returns false.
            if(file.exists() && file.isFile() && file.canRead()) {
                in = new FileInputStream(srcName);
                out = new FileOutputStream(dstName);
                int c;
                byte buffer[] = new byte[1024];
                while((c=in.read(buffer))!=-1) {
                    out.write(buffer, 0, c);
                }
                return true;
            }
        }catch(Exception e) {
            LogUtils.printThrowable(e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return false;
    }

    /**
     * Returns the external file's content decoded as UTF-8, or an empty string when storage is not
     * writable or mounted or when reading fails.
     */
    public static String readExternalString(Context context, String path, String fileName) {
        try {
            if (!isExternalStorageWritable()) {
                return "";
            }
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                return "";
            }
            FileInputStream fin = null;
            String res = "";
            try {
                // A missing folder and file are created, so a first read leaves an empty file
                // behind and returns an empty string.
                File dirFile = new File(Environment.getExternalStorageDirectory() + "/" + path);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File file = new File(Environment.getExternalStorageDirectory() + "/" + path, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                fin = new FileInputStream(file);
                // The buffer is sized from available() and filled with a single read call.
                byte[] buffer = new byte[fin.available()];
                fin.read(buffer);
                res = new String(buffer, "UTF-8");
            } catch (Exception e) {
                LogUtils.printThrowable(e);
                res = "";
            } finally {
                closeQuietly(fin);
            }
            return res;
        }
        catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        return "";
    }
    
    /**
     * 获取单个文件的MD5值！
     */
    public static String getFileMd5(File filePath) {
        // Returns the lowercase hex MD5 of the file's bytes. It returns null when the path is not
        // a regular file or reading fails, and an empty string for any other throwable.
        try {
            if (!filePath.isFile()) {
                return null;
            }
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(filePath);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
            	LogUtils.printThrowable(e);
                return null;
            }
            return bytesToHex(digest.digest());
        }catch(Throwable e) {
            LogUtils.printThrowable(e);
            return "";
        }

    }

    /**
     * 往文件夹中写入数据！
     * @param assignDir 文件夹名字
     * @param fileName 文件名字
     * @param contents 文件内容
     */
    public static void writeStringToFile(Context context, String assignDir, String fileName, String contents) {
        // Overwrites the file in the private directory named by assignDir. It encodes with the
        // default charset, while the readers decode as UTF-8.
        try {
            // getFileStreamPath only names the folder. If the folder is missing, createNewFile
            // throws, the exception is logged and nothing is written.
            File privateDir = context.getFileStreamPath(assignDir);
            FileOutputStream fOut = null;
            try {
                File file = new File(privateDir.getAbsolutePath(), fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // FileOutputStream truncates the file, so it holds exactly the new contents.
                fOut = new FileOutputStream(file);
                fOut.write(contents.getBytes(Charset.defaultCharset()));
            } catch(Throwable e) {
                LogUtils.printThrowable(e);
            } finally {
                closeQuietly(fOut);
            }
        } catch(Throwable e) {
            LogUtils.printThrowable(e);
        }
	}

    /**
     * The threshold is 5 * 1024 * 1024 = 5,242,880 bytes, strictly greater. File.length returns 0
     * for a missing file, so missing paths count as not too large.
     */
    public static synchronized boolean isFileTooLarge(String srcFile) {
        File file = new File(srcFile);
        long size = file.length();
        if (size > 1024 * 1024 * 5) {
            return true;
        }
        return false;
    }
    
    /**
     * Copies only the top-level regular files of srcDir into desDir, creating desDir if needed.
     * Subdirectories are skipped, and a failed single copy does not change the true result; a
     * missing or unlistable source gives false.
     */
    public static boolean copyDirectory(String srcDir, String desDir) {
        try {
            //获取原始文件
            File srcFile = new File(srcDir);
            //若原始文件不存在，则不复制此文件
            if (!srcFile.exists()) {
                return false;
            }

            File[] srcFileNames = srcFile.listFiles();

            File desFile = new File(desDir);
            if (!desFile.exists()) {
                desFile.mkdirs();
            }
            for (int i = 0; i < srcFileNames.length; i++) {
                //只复制文件，跳过子目录
                if (!srcFileNames[i].isDirectory()) {
                    copyFile(srcFileNames[i].getAbsolutePath(), desDir + "/" + srcFileNames[i].getName());
                }
            }
            return true;
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
            return false;
        }
    }
    
	/**
	 * 从内部存储读取数据
	 * @param fileName 读取缓存文件的名称
	 */
    public static String readInternalString(Context context, String fileName, String saveDir) {
		// Works like readExternalString for the private folder: it creates the folder and an empty
		// file when absent, decodes the bytes as UTF-8, and returns an empty string on failure.
		try {
            File privateDir = context.getFileStreamPath(saveDir);
            if (!privateDir.exists()) {
                privateDir.mkdirs();
            }
			FileInputStream fin = null;
			String res = "";
			try {
                File file = new File(privateDir.getAbsolutePath(), fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				fin = new FileInputStream(file);
				byte[] buffer = new byte[fin.available()];
				fin.read(buffer);
				res = new String(buffer, "UTF-8");
            } catch (Throwable e) {
                LogUtils.printThrowable(e);
				res = "";
            } finally {
				closeQuietly(fin);
			}
			return res;
		} catch (Throwable e) {
            LogUtils.printThrowable(e);
		}
		return "";
	}

    /**
     * Returns false when the UTF-8 size of content exceeds 1 MiB, exceeds the free bytes StatFs
     * reports for the private folder, or together with the files already there would push the
     * folder past 5 MiB. The existing size includes the current version of the file being
     * replaced, and exceptions fall through to true.
     */
    public static synchronized boolean hasStorageSpace(Context context, String content, String saveDir) {
        try {
            File privateDir = context.getFileStreamPath(saveDir);
            if (!privateDir.exists()) {
                privateDir.mkdirs();
            }
            long foldersize = getFolderSize(privateDir);
            long sizetotal = 0;
            try {
                sizetotal = content.getBytes("utf-8").length;
            } catch(UnsupportedEncodingException e) {
                LogUtils.printThrowable(e);
            }
            if (sizetotal > 1024 * 1024) {
                return false;
            }
            StatFs sf = new StatFs(privateDir.getPath());
            // Both values are held as long before multiplying, so a large free space does not
            // overflow the product.
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            if (sizetotal > availCount * blockSize) {
                return false;
            }
            // For example, a folder of 4,500,000 bytes plus content of 800,000 bytes totals
            // 5,300,000, which is above 5,242,880, so the result is false.
            if (sizetotal + foldersize > 1024 * 1024 * 5) {
                return false;
            }
        }catch(Throwable e) {
            LogUtils.printThrowable(e);
        }
        return true;
    }
}
