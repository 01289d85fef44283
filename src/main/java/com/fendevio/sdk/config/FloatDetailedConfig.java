package com.fendevio.sdk.config;

/**
 * 浮点详情页配置
 */
public class FloatDetailedConfig {
    //直接以网页地址打开详情页
    public static boolean FLOAT_DETAILED_INTO_WEB_URL_DIALOG = false;
}
