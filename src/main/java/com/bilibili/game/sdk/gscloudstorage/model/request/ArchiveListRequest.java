/*
 * Builds the multipart POST sent to /storage/listStorage for a game and user. The caller's values
 * are stored in public fields by either constructor, one taking a single host and one a host list.
 * generateRequest builds the body through generateRequestBody and wraps it with
 * PostRequest.buildRequest. Unlike the archive requests, no archive id or name is sent, and paging
 * values are fixed in the body.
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

public class ArchiveListRequest extends PostRequest {
    /**
     * Consulted through PatchProxy.proxy at the top of each method; when isSupported is set, the
     * proxied result is returned instead of running the code below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public String gameId;
    public String userId;
    public String accessToken;
    public String channelId;
    public Map<String, String> extParams;

    public String gameVersion;

    public ArchiveListRequest(String host, String gameId, String userId, String accessToken, String channelId, Map<String, String> extParams,String gameVersion){
        super(host);

        setRequestPath("/storage/listStorage");
        setProbePath(CloudStorageConfig.probePath);

        this.gameId             = gameId;
        this.userId             = userId;
        this.accessToken        = accessToken;
        this.channelId          = channelId;
        this.extParams          = extParams;
        this.gameVersion        = gameVersion;
    }

    /**
     * Same as the single-host constructor except that the host list goes to PostRequest.
     */
    public ArchiveListRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId, Map<String, String> extParams,String gameVersion){
        super(hosts);

        setRequestPath("/storage/listStorage");
        setProbePath(CloudStorageConfig.probePath);

        this.gameId             = gameId;
        this.userId             = userId;
        this.accessToken        = accessToken;
        this.channelId          = channelId;
        this.extParams          = extParams;
        this.gameVersion        = gameVersion;
    }

    @Override
    public RequestBody generateRequestBody()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3763, new Class[0],
                RequestBody.class);
        if (result.isSupported) {
            return (RequestBody) result.result;
        }
        // Every call draws a new UUID for requestId, and empty or null strings are sent as "".
        // pageSize and pageNo are both the constant "1", so the body always asks for page 1 with
        // one entry; no field or parameter can change them.
        MultipartBody.Builder archiveListBuilder = new MultipartBody.Builder()
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", TextUtils.isEmpty(gameId) ? "" : gameId)
                .addFormDataPart("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .addFormDataPart("accessToken", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addFormDataPart("channelId", TextUtils.isEmpty(channelId) ? "" : channelId)
                .addFormDataPart("gameVersion", TextUtils.isEmpty(gameVersion) ? "" : gameVersion)
                .addFormDataPart("pageSize", "1")
                .addFormDataPart("pageNo", "1");


        // ext appears only for a non-null map, encoded as one JSON object string; for example,
        // {a=1} becomes {"a":"1"}. If encoding fails, the exception is ignored and the part is
        // dropped.
        if (extParams != null) {
            try {
                JSONObject extParamsJson = new JSONObject(extParams);
                archiveListBuilder.addFormDataPart("ext", extParamsJson.toString());
            } catch (Exception e) {
                //ignore
            }
        }

        return archiveListBuilder.build();
    }

    public Request generateRequest()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3764, new Class[0],
                Request.class);
        if (result.isSupported) {
            return (Request) result.result;
        }
        // A new body, and so a new requestId, is produced for each Request built.
        return super.buildRequest(generateRequestBody());
    }


}
