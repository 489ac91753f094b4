// Stand-in for the HTTP library's PostRequest (com.http.lib.request), which no registry serves: a
// POST of the body that a subclass builds to its host plus the request path; given several hosts,
// to the first one whose probe path answers.
package com.http.lib.request;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class PostRequest {
    private static final OkHttpClient PROBE = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).build();

    private final List<String> hosts;
    private String requestPath = "";
    private String probePath;
    private String host;

    public PostRequest(String host) {
        this(Collections.singletonList(host));
    }

    public PostRequest(List<String> hosts) {
        this.hosts = hosts;
    }

    public void setRequestPath(String path) {
        requestPath = path;
    }

    public void setProbePath(String path) {
        probePath = path;
    }

    public abstract RequestBody generateRequestBody();

    public Request buildRequest(RequestBody body) {
        return new Request.Builder().url(host() + requestPath).post(body).build();
    }

    /** The only host; or the first whose probe path answers with success, else the first one. */
    private synchronized String host() {
        if (host == null) {
            host = hosts.get(0);
            if (hosts.size() > 1 && probePath != null && !probePath.isEmpty()) {
                for (String candidate : hosts) {
                    try (Response response = PROBE.newCall(new Request.Builder().url(candidate + probePath).build()).execute()) {
                        if (response.isSuccessful()) {
                            host = candidate;
                            break;
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        // not reachable: try the next host
                    }
                }
            }
        }
        return host;
    }
}
