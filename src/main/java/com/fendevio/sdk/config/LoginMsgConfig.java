package com.fendevio.sdk.config;

import com.fendevio.sdk.domain.LoginUrl;
import com.fendevio.sdk.model.Msg;

/**
 * 登录返回的配置信息
 */
public class LoginMsgConfig {
    //登录返回的sdk地址和活动弹窗设置
    public static LoginUrl MAIN_URL;
    //退出、支付成功页图片
    public static Msg LOGIN_MSG;
}
