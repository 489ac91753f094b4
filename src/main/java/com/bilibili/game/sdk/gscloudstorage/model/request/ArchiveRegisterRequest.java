/*
 * Builds the multipart POST sent to /account/registerAccount, carrying only the game, user, token,
 * channel and optional ext values. Either constructor stores them in public fields, with one host
 * or a list of hosts for PostRequest. generateRequest reads the fields when it runs, builds the
 * body with generateRequestBody and hands it to PostRequest.buildRequest.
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

public class ArchiveRegisterRequest extends PostRequest {
    /**
     * Passed to PatchProxy.proxy in each method; a result with isSupported set short-circuits the
     * method and supplies its return value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public String gameId;
    public String userId;
    public String accessToken;
    public String channelId;
    public Map<String, String> extParams;

    public ArchiveRegisterRequest(String host, String gameId, String userId, String accessToken, String channelId, Map<String, String> extParams){
        super(host);

        setRequestPath("/account/registerAccount");
        setProbePath(CloudStorageConfig.probePath);

        this.gameId             = gameId;
        this.userId             = userId;
        this.accessToken        = accessToken;
        this.channelId          = channelId;
        this.extParams          = extParams;
    }

    /**
     * The list-of-hosts variant; apart from the super call it matches the constructor above.
     */
    public ArchiveRegisterRequest(List<String> hosts, String gameId, String userId,  String accessToken, String channelId, Map<String, String> extParams){
        super(hosts);

        setRequestPath("/account/registerAccount");
        setProbePath(CloudStorageConfig.probePath);

        this.gameId             = gameId;
        this.userId             = userId;
        this.accessToken        = accessToken;
        this.channelId          = channelId;
        this.extParams          = extParams;
    }

    @Override
    public RequestBody generateRequestBody()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3765, new Class[0],
                RequestBody.class);
        if (result.isSupported) {
            return (RequestBody) result.result;
        }
        // requestId is a new random UUID on each call. The four caller values pass through
        // TextUtils.isEmpty, so a null userId, for example, is sent as an empty userId part rather
        // than being omitted.
        MultipartBody.Builder archiveRegisterBuilder = new MultipartBody.Builder()
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", TextUtils.isEmpty(gameId) ? "" : gameId)
                .addFormDataPart("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .addFormDataPart("accessToken", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addFormDataPart("channelId", TextUtils.isEmpty(channelId) ? "" : channelId);

        // When extParams is non-null, it is sent as one JSON object string under ext; if building
        // that string throws, the body is returned without ext.
        if (extParams != null) {
            try {
                JSONObject extParamsJson = new JSONObject(extParams);
                archiveRegisterBuilder.addFormDataPart("ext", extParamsJson.toString());
            } catch (Exception e) {
                //ignore
            }
        }

        return archiveRegisterBuilder.build();
    }

    public Request generateRequest()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3766, new Class[0],
                Request.class);
        if (result.isSupported) {
            return (Request) result.result;
        }
        // generateRequestBody runs again here, so each Request gets its own requestId.
        return super.buildRequest(generateRequestBody());
    }

}
