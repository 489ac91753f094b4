// Stand-in for the bilibili game SDK's result listener of login, logout and account close.
package com.bsgamesdk.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
    void onSuccess(Bundle bundle);

    void onFailed(BSGameSdkError error);

    void onError(BSGameSdkError error);
}
