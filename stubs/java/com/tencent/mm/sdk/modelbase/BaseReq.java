// Stand-in for WeChat's old SDK request base type (a sign-in service no registry serves).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
