// Stand-in for the QQ SDK's token type (a sign-in service no registry serves).
package com.tencent.connect.auth;

public class QQToken {
    public String accessToken;
    public String expiresIn;
    public String openId;
}
