/*
 * Checks how each archive request builds its OkHttp call: a POST to the host plus a fixed path,
 * with a multipart form body. assertPost reads every part back by name in body order and drops the
 * requestId after checking its length. It then compares the rest as one name=value string, so any
 * change in part order, names or null handling fails the test.
 */
package com.bilibili.game.sdk.gscloudstorage.model.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ArchiveRequestsTest {
    private static final String HOST = "https://storage.example";
    private static final Map<String, String> EXT = Collections.singletonMap("channel", "bili");
    /**
     * The ext map goes as one JSON part; with a single entry its text is fixed.
     */
    private static final String EXT_PART = "ext={\"channel\":\"bili\"},";
    /**
     * The first four parts of every request, in this order.
     */
    private static final String COMMON = "gameId=g1,userId=u1,accessToken=t1,channelId=c1,";

    @Test
    public void eachRequestPostsItsPartsToItsPath() throws Exception {
        assertPost(new ArchiveRegisterRequest(HOST, "g1", "u1", "t1", "c1", EXT).generateRequest(),
                "/account/registerAccount", COMMON + EXT_PART);
        assertPost(new ArchiveListRequest(HOST, "g1", "u1", "t1", "c1", EXT, "1.0").generateRequest(),
                "/storage/listStorage", COMMON + "gameVersion=1.0,pageSize=1,pageNo=1," + EXT_PART);
        String archive = COMMON + "archiveId=a1,archiveName=slot,gameVersion=1.0," + EXT_PART;
        assertPost(new ArchiveDownloadRequest(HOST, "g1", "u1", "t1", "c1", EXT, "a1", "slot", "1.0").generateRequest(),
                "/storage/downloadStorage", archive);
        assertPost(new ArchiveDeleteRequest(HOST, "g1", "u1", "t1", "c1", EXT, "a1", "slot", "1.0").generateRequest(),
                "/storage/deleteStorage", archive);
        // Null values go as empty parts; no ext part without ext params.
        assertPost(new ArchiveDeleteRequest(HOST, null, "", null, null, null, null, null, null).generateRequest(),
                "/storage/deleteStorage", "gameId=,userId=,accessToken=,channelId=,archiveId=,archiveName=,gameVersion=,");
    }

    @Test
    public void uploadSendsTheArchiveAsAZipFilePart() throws Exception {
        File zip = File.createTempFile("slot", ".zip");
        Files.write(zip.toPath(), "zip bytes".getBytes(StandardCharsets.UTF_8));
        Request request = new ArchiveUploadRequest(HOST, "g1", "u1", "t1", "c1", EXT, "slot", "desc",
                1700000000000L, 9, "1.0", zip, "md5").generateRequest();

        assertPost(request, "/storage/uploadStorage", COMMON + "archiveName=slot,archiveDesc=desc,archiveTime=1700000000000,"
                + "archiveSize=9,multipartFile=zip bytes,archiveMd5=md5,gameVersion=1.0," + EXT_PART);
        // Index 9 is multipartFile although it is the ninth name in the expected text, because the
        // requestId part that assertPost removes also comes before it.
        MultipartBody.Part file = ((MultipartBody) request.body()).part(9);
        // The file part is named after the archive name, "slot", not after the temporary file.
        assertEquals("form-data; name=\"multipartFile\"; filename=\"slot\"", file.headers().get("Content-Disposition"));
        assertEquals("application/zip", file.body().contentType().toString());
    }

    private static void assertPost(Request request, String path, String parts) throws Exception {
        assertEquals("POST", request.method());
        assertEquals(HOST + path, request.url().toString());
        // LinkedHashMap keeps body order, which the final string comparison depends on; a repeated
        // part name would overwrite the earlier value.
        Map<String, String> values = new LinkedHashMap<>();
        for (MultipartBody.Part part : ((MultipartBody) request.body()).parts()) {
            Buffer buffer = new Buffer();
            part.body().writeTo(buffer);
            // The regex keeps only the quoted name from the Content-Disposition header, dropping
            // any filename after it.
            values.put(part.headers().get("Content-Disposition").replaceAll("form-data; name=\"([^\"]*)\".*", "$1"), buffer.readUtf8());
        }
        // requestId must be 36 characters long; removing it leaves only parts that are compared
        // against fixed text.
        assertEquals(36, values.remove("requestId").length());
        StringBuilder text = new StringBuilder();
        // Each pair ends in a comma, the last one too, matching the expected strings.
        values.forEach((name, value) -> text.append(name).append('=').append(value).append(','));
        assertEquals(parts, text.toString());
    }
}
