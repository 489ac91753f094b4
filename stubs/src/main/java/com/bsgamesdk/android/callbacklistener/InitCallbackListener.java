// Stand-in for the bilibili game SDK's init listener: the answer to GSCPubCommon.init.
package com.bsgamesdk.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
