/*
 * Contract pairing buildJson, which makes a request body from a Context, with parseJson, which
 * reads a reply; getShotName returns a short name.
 */
package com.fendevio.sdk.domain;

import android.content.Context;

import org.json.JSONObject;

/**
 * 请求体的生成和返回数据的解析
 */
public interface JsonParseInterface {

    void parseJson(JSONObject json);

    JSONObject buildJson(Context context);

    String getShotName();
}
