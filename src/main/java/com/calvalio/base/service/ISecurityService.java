package com.calvalio.base.service;

import com.calvalio.base.interfaces.InCallback;

/**
 * The real-name SDK, injected by type into the real-name pages, which hand it to their presenter.
 * Each answer is JSON: {@code code}, {@code message}, {@code custom_message} and
 * {@code friendly_reminder}.
 */
public interface ISecurityService {
    /** Verifies the user's real name: code "0", "500051" for a minor blocked now, else refused. */
    void realNameAuth(String uid, String name, String idCard, InCallback callback);

    /** The real-name state of the session's user: code "0", or "-101" for an ended session. */
    void realNameInfo(String accessKey, InCallback callback);
}
