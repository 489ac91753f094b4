// Stand-in for the bilibili game SDK's account listener: the logged-in session is no longer valid.
package com.bsgamesdk.android.callbacklistener;

public interface AccountCallBackListener {
    void onAccountInvalid();
}
