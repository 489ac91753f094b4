// Stand-in for the bilibili game SDK's exit listener: the user chose to leave the game during init.
package com.bsgamesdk.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
