/*
 * Calls a statically held listener whenever a broadcast arrives and logs the action. The static
 * listener must be set through setOnLogoutClickListener before the first broadcast is delivered.
 */
package com.mellerel.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SdklBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance shares it, and each call to the setter replaces the
     * previous listener.
     */
    private static OnLogoutClickListener mOnLogoutClickListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        mOnLogoutClickListener.onLogout();
        Log.e("gameSdk", "收到切换账号" + intent.getAction());
    }

    public interface OnLogoutClickListener {
        void onLogout();
    }

    public static void setOnLogoutClickListener(OnLogoutClickListener onLogoutClickListener) {
        mOnLogoutClickListener = onLogoutClickListener;
    }

}
