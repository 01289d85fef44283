/*
 * Looks up a resource id by type and name in the context's own package; getIdentifier returns 0
 * when nothing matches.
 */
package com.fendevio.sdk.util;

import android.content.Context;

/**
 * 根据资源名获取资源id
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
