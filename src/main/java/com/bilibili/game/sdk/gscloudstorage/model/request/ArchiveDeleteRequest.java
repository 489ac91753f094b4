/*
 * Builds the multipart POST sent to /storage/deleteStorage for one archive. A constructor takes
 * either one host or a list of hosts and stores the caller's identity, archive and version values
 * in public fields. generateRequest builds the body with generateRequestBody and hands it to
 * PostRequest.buildRequest. The fields are read only when the body is built, so changes made to
 * them after construction still reach the request.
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

public class ArchiveDeleteRequest extends PostRequest {
    /**
     * Passed to PatchProxy.proxy at the start of each method; when the result reports isSupported,
     * its value replaces the method body.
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

    /**
     * The single-host form; it differs from the list form only in which super constructor it
     * calls.
     */
    public ArchiveDeleteRequest(String host, String gameId, String userId, String accessToken, String channelId, Map<String, String> extParams,String archiveId,String archiveName,String gameVersion){
        super(host);

        setRequestPath("/storage/deleteStorage");
        setProbePath(CloudStorageConfig.probePath);

        this.gameId             = gameId;
        this.userId             = userId;
        this.accessToken        = accessToken;
        this.channelId          = channelId;
        this.extParams          = extParams;
        this.archiveId          = archiveId;
        this.archiveName        = archiveName;
        this.gameVersion         = gameVersion;
    }

    public ArchiveDeleteRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId, Map<String, String> extParams,String archiveId,String archiveName,String gameVersion){
        super(hosts);

        setRequestPath("/storage/deleteStorage");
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
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3759, new Class[0],
                RequestBody.class);
        if (result.isSupported) {
            return (RequestBody) result.result;
        }
        // A fresh random UUID is drawn as requestId on every call, so building the body twice
        // gives two different ids. Null or empty values are sent as "", so every named part is
        // present; for example, a null archiveName still yields an archiveName part with empty
        // content.
        MultipartBody.Builder archiveDeleteBuilder = new MultipartBody.Builder()
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", TextUtils.isEmpty(gameId) ? "" : gameId)
                .addFormDataPart("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .addFormDataPart("accessToken", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addFormDataPart("channelId", TextUtils.isEmpty(channelId) ? "" : channelId)
                .addFormDataPart("archiveId", TextUtils.isEmpty(archiveId) ? "" : archiveId)
                .addFormDataPart("archiveName", TextUtils.isEmpty(archiveName) ? "" : archiveName)
                .addFormDataPart("gameVersion", TextUtils.isEmpty(gameVersion) ? "" : gameVersion);

        // ext is added only when extParams is non-null, as the map encoded to a JSON object
        // string, so {channel=x} becomes {"channel":"x"}. If encoding throws, the ext part is left
        // out and the rest of the body is still returned.
        if (extParams != null) {
            try {
                JSONObject extParamsJson = new JSONObject(extParams);
                archiveDeleteBuilder.addFormDataPart("ext", extParamsJson.toString());
            } catch (Exception e){
                //ignore
            }
        }

        return archiveDeleteBuilder.build();
    }

    public Request generateRequest()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3760, new Class[0],
                Request.class);
        if (result.isSupported) {
            return (Request) result.result;
        }
        // Each call builds a new body, so two Requests from the same object carry different
        // requestIds.
        return super.buildRequest(generateRequestBody());
    }

}
