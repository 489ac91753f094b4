/*
 * Nothing is asserted: the run fails only if a request or the page throws, and otherwise leaves
 * printed lines. The server prints each request's method, path and form-part names, and the page
 * prints its info text and whether it is finishing after the close click.
 */
package com.bilibili.game.sdk.gscloudstorage;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveDeleteRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveDownloadRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveListRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveRegisterRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveUploadRequest;
import com.ixnotia.djsd.bilibili.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Example (README): the cloud-save requests sent to a storage server on this machine that prints
 * what it gets; then the archive page.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the operating system pick a free port; the real port is read back after
        // start to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            StringBuilder parts = new StringBuilder();
            // Pulls each multipart part name out of the raw body; a body without form-data parts
            // prints just the method and URI.
            Matcher part = Pattern.compile("form-data; name=\"([^\"]*)\"").matcher(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            while (part.find()) {
                parts.append(' ').append(part.group(1));
            }
            System.out.println("server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + parts);
            // Length -1 answers 200 with no body, so the client can close each response at once.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        Map<String, String> ext = Collections.singletonMap("channel", "bili");
        // A small temporary file serves as the upload body; its length, 10 bytes for "PK example",
        // is sent as the archive size.
        File zip = File.createTempFile("slot", ".zip");
        Files.write(zip.toPath(), "PK example".getBytes(StandardCharsets.UTF_8));

        OkHttpClient client = new OkHttpClient();
        // Sent in order register, list, upload, download, delete, all with the same game, user,
        // token, channel and ext values.
        for (Request request : Arrays.asList(
                new ArchiveRegisterRequest(host, "g1", "u1", "token", "1", ext).generateRequest(),
                new ArchiveListRequest(host, "g1", "u1", "token", "1", ext, "1.0").generateRequest(),
                new ArchiveUploadRequest(host, "g1", "u1", "token", "1", ext, "slot 1", "first save",
                        System.currentTimeMillis(), zip.length(), "1.0", zip, "md5").generateRequest(),
                new ArchiveDownloadRequest(host, "g1", "u1", "token", "1", ext, "a1", "slot 1", "1.0").generateRequest(),
                new ArchiveDeleteRequest(host, "g1", "u1", "token", "1", ext, "a1", "slot 1", "1.0").generateRequest())) {
            // execute runs synchronously, and closing each response releases its connection before
            // the next call.
            client.newCall(request).execute().close();
        }
        // Zero delay stops the server at once, before the page opens.
        server.stop(0);

        // The page reads the archive's id, name and time from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArchiveManagerActivity.class)
                .putExtra("archiveId", "a1").putExtra("archiveName", "slot 1").putExtra("archiveTime", System.currentTimeMillis());
        Activity page = Robolectric.buildActivity(ArchiveManagerActivity.class, intent).setup().get();
        System.out.println("page: " + ((TextView) page.findViewById(R.id.cs_archive_info)).getText());
        page.findViewById(R.id.cs_archive_close).performClick();
        // The close button is expected to finish the page, so this line should print true.
        System.out.println("page closed: " + page.isFinishing());
    }
}
