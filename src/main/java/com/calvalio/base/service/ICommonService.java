package com.calvalio.base.service;

import com.calvalio.base.interfaces.InCallback;

/**
 * The SDK server's common requests, injected by type.
 */
public interface ICommonService {
    /** Answers the notice list as JSON; {@code open_login} "0" means login is closed. */
    void getNoticeList(InCallback callback);
}
