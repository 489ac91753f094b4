/*
 * Robolectric tests of the stats file cache: daily totals that add up and restart on a new date,
 * record files that grow and evict an older dated file when space is short, the eviction order,
 * and two-way syncing of internal and external copies.
 */
package com.android.data.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FileCacheUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String today = FileCacheUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
    /**
     * One day earlier, 86,400,000 ms back, in the same yyyyMMdd form as the dates the cache
     * stores.
     */
    private final String yesterday = FileCacheUtils.formatDate(System.currentTimeMillis() - 86400000L, "yyyyMMdd");

    /**
     * Builds a one-object JSON array with every value as a string and success time equal to total
     * time, e.g. totalTime 900 and totalCount 9.
     */
    private static String record(String date, long totalTime, long count) {
        return "[{\"totalTime\":\"" + totalTime + "\",\"totalSuccessTime\":\"" + totalTime + "\",\"totalCount\":\""
                + count + "\",\"systemTimestamp\":\"" + date + "\"}]";
    }

    private static void write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
    }

    /**
     * The type codes as these tests use them are 1 for total time, 2 for success time, 3 for count
     * and 4 for the stored date as a number.
     */
    private long stat(String name, int type) {
        return FileCacheUtils.getStatistic(context, "ext", "stats", name, type);
    }

    @Test
    public void statsAddUpOverTheDayAndRestartOnANewDay() throws Exception {
        String name = "stats_" + today;
        FileCacheUtils.updateStats(context, "ext", "stats", name, 300, 200);
        FileCacheUtils.updateStats(context, "ext", "stats", name, 50, 40);
        // Two calls give 300 + 50 = 350 total and 200 + 40 = 240 success.
        assertEquals(350, stat(name, 1));
        assertEquals(240, stat(name, 2));
        assertEquals(2, stat(name, 3));
        assertEquals(Long.parseLong(today), stat(name, 4));

        File dir = context.getFileStreamPath("stats");
        // A record dated yesterday makes the next update start over, giving 70 and a count of 1
        // rather than 970 and 10.
        write(dir, name, record(yesterday, 900, 9));
        FileCacheUtils.updateStats(context, "ext", "stats", name, 70, 60);
        assertEquals(70, stat(name, 1));
        assertEquals(1, stat(name, 3));

        write(dir, name, record(yesterday, 900, 9));
        assertEquals(0, stat(name, 3));
        // Reading a stale file gives a count of 0 and leaves the file the length of a zeroed
        // record for today.
        assertEquals(record(today, 0, 0).length(), read(dir, name).length());
    }

    @Test
    public void recordsAppendAndTheOldestDatedFileGoesWhenSpaceIsShort() throws Exception {
        File dir = context.getFileStreamPath("records");
        dir.mkdirs();
        // Sets the free-space figures the cache sees for this directory.
        ShadowStatFs.registerStats(dir, 10000, 10000, 10000);
        try (RandomAccessFile big = new RandomAccessFile(new File(dir, "rec_20200102"), "rw")) {
            big.setLength(5 * 1024 * 1024);
        }
        write(dir, "rec_20200301", "[]");
        String name = "rec_" + today;
        FileCacheUtils.appendStatsRecord(context, "ext", "records", name, Collections.singletonMap("event", "open"));
        FileCacheUtils.appendStatsRecord(context, "ext", "records", name, Collections.singletonMap("event", "pay"));

        // Only the oldest-dated file goes; the later rec_20200301 stays.
        assertFalse(new File(dir, "rec_20200102").exists());
        assertTrue(new File(dir, "rec_20200301").exists());
        // Both appends land in call order in one JSON list.
        LinkedList<Map<String, String>> records = (LinkedList<Map<String, String>>) JsonUtils.fromJson(read(dir, name));
        assertEquals(2, records.size());
        assertEquals("open", records.get(0).get("event"));
        assertEquals("pay", records.get(1).get("event"));
    }

    @Test
    public void evictionPicksTheOldestDateAmongUndatedFilesAndKeepsALoneFile() throws Exception {
        File dir = context.getFileStreamPath("records");
        for (String name : new String[]{"rec_20200105", "rec_20200102", "rec_20200109", "a_x", "b_x", "c_x", "d_x", "e_x", "f_x", "g_x"}) {
            write(dir, name, "[]");
        }
        // Keeping rec_20200109, this call removes rec_20200102 and all seven undated files,
        // leaving only the two later dates.
        assertTrue(FileCacheUtils.deleteCacheFile(context, "ext", "records", "rec_20200109", true));
        assertEquals("[rec_20200105, rec_20200109]", new TreeSet<>(Arrays.asList(dir.list())).toString());

        new File(dir, "rec_20200105").delete();
        // With the kept file alone, nothing is deleted and the call returns false.
        assertFalse(FileCacheUtils.deleteCacheFile(context, "ext", "records", "rec_20200109", true));
        assertTrue(new File(dir, "rec_20200109").exists());
    }

    @Test
    public void syncKeepsTheNewerCopyOnBothSides() throws Exception {
        // External storage must read as mounted for the external copies to take part.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = new File(Environment.getExternalStorageDirectory(), "ext");
        File internal = context.getFileStreamPath("stats");
        write(internal, "newer_date", record(today, 9, 1));
        // With the same name on both sides, the newer date wins here even though the older copy
        // has more time.
        write(external, "newer_date", record(yesterday, 50, 5));
        write(internal, "more_time", record(today, 3, 1));
        // With the same date on both sides, the copy with more time wins, 8 against 3.
        write(external, "more_time", record(today, 8, 2));
        write(external, "external_only", record(today, 1, 1));
        write(internal, "internal_only", record(today, 2, 1));

        // One read syncs the whole directory both ways, as the later checks on the other files
        // show.
        assertEquals(record(today, 9, 1), FileCacheUtils.readStringFromStorage(context, "ext", "stats", "newer_date"));
        assertEquals(record(today, 9, 1), read(external, "newer_date"));
        assertEquals(record(today, 8, 2), read(internal, "more_time"));
        assertEquals(record(today, 1, 1), read(internal, "external_only"));
        assertEquals(record(today, 2, 1), read(external, "internal_only"));
    }
}
