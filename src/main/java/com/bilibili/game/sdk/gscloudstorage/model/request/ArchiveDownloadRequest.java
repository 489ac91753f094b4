/*
 * Builds the multipart POST sent to /storage/downloadStorage for one archive. Both constructors
 * set the same path and probe path and differ only in taking one host or a list of hosts for
 * PostRequest. generateRequest calls generateRequestBody and passes the result to
 * PostRequest.buildRequest, reading the public fields at that moment rather than at construction.
 */
package com.bilibili.game.sdk.gscloudstorage.model.request;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.http.lib.request.PostRequest;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import unnamed.CloudStorageConfig;

public class ArchiveDownloadRequest extends PostRequest {
    /**
     * Checked by PatchProxy.proxy before each method body runs; a result with isSupported set is
     * returned in place of the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public String gameId;
    public String userId;
    public String accessToken;
    public String channelId;
    public Map<String, String> extParams;

    public String archiveId;
    public String archiveName;

    public String gameVersion;

    public ArchiveDownloadRequest(String host, String gameId, String userId, String accessToken, String channelId, Map<String, String> extParams,String archiveId,String archiveName,String gameVersion){
        super(host);

        setRequestPath("/storage/downloadStorage");
        setProbePath(CloudStorageConfig.probePath);

        this.gameId             = gameId;
        this.userId             = userId;
        this.accessToken        = accessToken;
        this.channelId          = channelId;
        this.extParams          = extParams;
        this.archiveId          = archiveId;
        this.archiveName        = archiveName;
        this.gameVersion        = gameVersion;
    }

    /**
     * The multi-host form; the field assignments match the single-host constructor exactly.
     */
    public ArchiveDownloadRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId, Map<String, String> extParams,String archiveId,String archiveName,String gameVersion){
        super(hosts);

        setRequestPath("/storage/downloadStorage");
        setProbePath(CloudStorageConfig.probePath);

        this.gameId             = gameId;
        this.userId             = userId;
        this.accessToken        = accessToken;
        this.channelId          = channelId;
        this.extParams          = extParams;
        this.archiveId          = archiveId;
        this.archiveName        = archiveName;
        this.gameVersion        = gameVersion;
    }

    @Override
    public RequestBody generateRequestBody()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3761, new Class[0],
                RequestBody.class);
        if (result.isSupported) {
            return (RequestBody) result.result;
        }
        // The form carries the same identity, archive and version fields as the delete request,
        // with a new random requestId per call. Each string field goes through TextUtils.isEmpty,
        // so both null and "" produce an empty part rather than a missing one or a "null" string.
        MultipartBody.Builder archiveDownloadBuilder = new MultipartBody.Builder()
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", TextUtils.isEmpty(gameId) ? "" : gameId)
                .addFormDataPart("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .addFormDataPart("accessToken", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addFormDataPart("channelId", TextUtils.isEmpty(channelId) ? "" : channelId)
                .addFormDataPart("archiveId", TextUtils.isEmpty(archiveId) ? "" : archiveId)
                .addFormDataPart("archiveName", TextUtils.isEmpty(archiveName) ? "" : archiveName)
                .addFormDataPart("gameVersion", TextUtils.isEmpty(gameVersion) ? "" : gameVersion);


        // With a null map no ext part is written. Otherwise the map becomes a JSON object string;
        // for example, {"region":"cn"} is sent as the text {"region":"cn"}. Any exception during
        // encoding is swallowed, leaving the body without ext.
        if (extParams != null) {
            try {
                JSONObject extParamsJson = new JSONObject(extParams);
                archiveDownloadBuilder.addFormDataPart("ext", extParamsJson.toString());
            } catch (Exception e) {
                //ignore
            }
        }

        return archiveDownloadBuilder.build();
    }

    public Request generateRequest()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3762, new Class[0],
                Request.class);
        if (result.isSupported) {
            return (Request) result.result;
        }
        // The body is rebuilt here on every call rather than cached, so field changes made between
        // calls are picked up.
        return super.buildRequest(generateRequestBody());
    }


}
