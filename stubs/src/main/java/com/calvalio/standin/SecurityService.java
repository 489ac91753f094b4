// Stand-in for the bilibili game SDK's real-name SDK (ISecurityService), which no machine here has:
// hands each request on to BiliServer and answers its JSON.
package com.calvalio.standin;

import com.calvalio.base.interfaces.InCallback;
import com.calvalio.base.service.ISecurityService;

public class SecurityService implements ISecurityService {

    @Override
    public void realNameAuth(String uid, String name, String idCard, InCallback callback) {
        callback.onSuccess(BiliServer.getInstance().realNameAuth(uid, name, idCard).toString());
    }

    @Override
    public void realNameInfo(String accessKey, InCallback callback) {
        callback.onSuccess(BiliServer.getInstance().realNameInfo(accessKey).toString());
    }
}
