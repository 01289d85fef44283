// Stand-in for the ShareInstall SDK (install attribution), which no registry serves.
// It hands back the parameters that the launching intent carries (the query of its link, then its
// extras), e.g. {"channel":"abc"} for a game opened through ...?channel=abc.
package com.sh.sdk.shareinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sh.sdk.shareinstall.listener.AppGetInfoListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInstall {
    private static ShareInstall instance;
    private Context context;

    public static synchronized ShareInstall getInstance() {
        if (instance == null) {
            instance = new ShareInstall();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void getInfo(Intent intent, AppGetInfoListener listener) {
        JSONObject info = new JSONObject();
        try {
            Uri data = intent == null ? null : intent.getData();
            if (data != null && data.isHierarchical()) {
                for (String name : data.getQueryParameterNames()) {
                    info.put(name, data.getQueryParameter(name));
                }
            }
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) {
                        info.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onGetInfoFinish(info.toString());
    }
}
