/*
 * Writes a one-entry zip, stamps a channel into it with SLZipFile.main and checks three things.
 * The file must still open as a zip with the same entry and a comment that starts with the
 * channel. readApk must print that comment. A second stamp must replace the comment, not append to
 * it.
 */
package com.syvador.game.slsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SLZipFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void stampedApkStaysAZipWhoseCommentHoldsTheChannel() throws Exception {
        File apk = tmp.newFile("game.apk");
        // The smallest archive that stays a zip: a single classes.dex entry with three bytes.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }

        SLZipFile.main(new String[]{apk.getPath(), "mg_test"});

        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals(1, zip.size());
            assertTrue(zip.getComment().startsWith("mg_test"));
        }
        byte[] bytes = Files.readAllBytes(apk.toPath());
        // The comment is longer than the channel: its last two bytes, read little-endian, hold 7,
        // the byte length of "mg_test".
        assertEquals(7, bytes[bytes.length - 2] | bytes[bytes.length - 1] << 8);

        // readApk prints to System.out, so output is captured here and restored in finally even if
        // it throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            SLZipFile.readApk(apk.getPath());
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("read apk comment:mg_test"));

        // stamped again: the new channel replaces the old comment
        SLZipFile.main(new String[]{apk.getPath(), "mg_2"});
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals(1, zip.size());
            assertEquals("mg_2", zip.getComment().substring(0, 4));
        }
        // The file shrinks by 3 bytes, since "mg_2" is 4 bytes against 7 for "mg_test": the
        // comment is the channel plus a trailer of fixed size.
        assertEquals(bytes.length - 3, Files.size(apk.toPath()));
    }
}
