// Stand-in for the ShareInstall SDK's callback type, which no registry serves.
package com.sh.sdk.shareinstall.listener;

public interface AppGetInfoListener {
    void onGetInfoFinish(String data);
}
