/*
 * Builds the multipart POST sent to /storage/uploadStorage that carries an archive file together
 * with its name, description, time, size, MD5 and game version. A constructor stores these with
 * the caller's identity values in public fields, taking either one host or a host list.
 * generateRequest builds the body through generateRequestBody and passes it to
 * PostRequest.buildRequest. The fields, including the file reference, are read only when the body
 * is built.
 */
package com.bilibili.game.sdk.gscloudstorage.model.request;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.http.lib.request.PostRequest;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import unnamed.CloudStorageConfig;

public class ArchiveUploadRequest extends PostRequest {
    /**
     * Handed to PatchProxy.proxy at the top of each method; when the result reports isSupported,
     * its value is returned and the local code is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public String gameId;
    public String userId;
    public String accessToken;
    public String channelId;
    public Map<String, String> extParams;

    public String  archiveName;
    public String  archiveDesc;
    public long    archiveTime;
    /**
     * Taken as given by the caller; nothing here reads the size or MD5 from archiveFile or checks
     * that they match it.
     */
    public long    archiveSize;
    public String gameVersion;
    /**
     * Attached as the multipartFile part; its bytes are read through the okhttp file body when the
     * request is written, not when the body is built.
     */
    public File    archiveFile;
    public String  archiveMd5;

    public ArchiveUploadRequest(String host, String gameId, String userId, String accessToken, String channelId, Map<String, String> extParams,
                                String archiveName, String archiveDesc, long archiveTime, long archiveSize,String gameVersion, File archiveFile, String archiveMd5){
        super(host);

        setRequestPath("/storage/uploadStorage");
        setProbePath(CloudStorageConfig.probePath);

        this.gameId             = gameId;
        this.userId             = userId;
        this.accessToken        = accessToken;
        this.channelId          = channelId;
        this.extParams          = extParams;
        this.archiveName        = archiveName;
        this.archiveDesc        = archiveDesc;
        this.archiveTime        = archiveTime;
        this.archiveSize        = archiveSize;
        this.gameVersion        = gameVersion;
        this.archiveFile        = archiveFile;
        this.archiveMd5         = archiveMd5;
    }

    /**
     * The multi-host form; apart from the super call it assigns the same fields as the single-host
     * constructor.
     */
    public ArchiveUploadRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId, Map<String, String> extParams,
                                String archiveName, String archiveDesc, long archiveTime, long archiveSize,String gameVersion, File archiveFile, String archiveMd5){
        super(hosts);

        setRequestPath("/storage/uploadStorage");
        setProbePath(CloudStorageConfig.probePath);

        this.gameId             = gameId;
        this.userId             = userId;
        this.accessToken        = accessToken;
        this.channelId          = channelId;
        this.extParams          = extParams;
        this.archiveName        = archiveName;
        this.archiveDesc        = archiveDesc;
        this.archiveTime        = archiveTime;
        this.archiveSize        = archiveSize;
        this.gameVersion        = gameVersion;
        this.archiveFile        = archiveFile;
        this.archiveMd5         = archiveMd5;
    }

    @Override
    public RequestBody generateRequestBody()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3767, new Class[0],
                RequestBody.class);
        if (result.isSupported) {
            return (RequestBody) result.result;
        }
        // requestId is a new random UUID on each call, and empty or null text fields become "".
        // archiveTime and archiveSize are written as decimal strings, for example 1048576 becomes
        // "1048576". The file part uses archiveName as its filename and the type application/zip.
        // archiveMd5 is added as given, without the empty check the other strings get.
        MultipartBody.Builder archiveUPloadBuilder = new MultipartBody.Builder()
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", TextUtils.isEmpty(gameId) ? "" : gameId)
                .addFormDataPart("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .addFormDataPart("accessToken", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addFormDataPart("channelId", TextUtils.isEmpty(channelId) ? "" : channelId)
                .addFormDataPart("archiveName", TextUtils.isEmpty(archiveName) ? "" : archiveName)
                .addFormDataPart("archiveDesc", TextUtils.isEmpty(archiveDesc) ? "" : archiveDesc)
                .addFormDataPart("archiveTime", String.valueOf(archiveTime))
                .addFormDataPart("archiveSize", String.valueOf(archiveSize))
                .addFormDataPart("multipartFile", archiveName, RequestBody.create(MediaType.parse("application/zip"), archiveFile))
                .addFormDataPart("archiveMd5",archiveMd5)
                .addFormDataPart("gameVersion", TextUtils.isEmpty(gameVersion) ? "" : gameVersion);


        // A non-null extParams map is sent as one JSON object string under ext; if encoding
        // throws, ext is left out and the upload body is still returned.
        if (extParams != null) {
            try {
                JSONObject extParamsJson = new JSONObject(extParams);
                archiveUPloadBuilder.addFormDataPart("ext", extParamsJson.toString());
            } catch (Exception e) {
                //ignore
            }
        }

        return archiveUPloadBuilder.build();
    }

    public Request generateRequest()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3768, new Class[0],
                Request.class);
        if (result.isSupported) {
            return (Request) result.result;
        }
        // Each call rebuilds the body, so every Request carries its own requestId and refers to
        // archiveFile as it stands at that time.
        return super.buildRequest(generateRequestBody());
    }

}
