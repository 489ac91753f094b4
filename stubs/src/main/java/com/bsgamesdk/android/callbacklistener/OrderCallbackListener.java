// Stand-in for the bilibili game SDK's pay listener; the first argument is the game's order number.
package com.bsgamesdk.android.callbacklistener;

public interface OrderCallbackListener {
    void onSuccess(String outTradeNo, String message);

    void onFailed(String outTradeNo, BSGameSdkError error);

    void onError(String outTradeNo, BSGameSdkError error);
}
