/*
 * A plain mutable holder for three strings, domain, jumpActivity and apkname, each with its own
 * getter and setter and no checks; unset values stay null.
 */
package com.fendevio.sdk.domain;

public class LocationConfig {

    private String domain;
    private String jumpActivity;
    private String apkname;

    public String getApkname() {
        return apkname;
    }

    public String getDomain() {
        return domain;
    }

    public String getJumpActivity() {
        return jumpActivity;
    }

    public void setApkname(String apkname) {
        this.apkname = apkname;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setJumpActivity(String jumpActivity) {
        this.jumpActivity = jumpActivity;
    }
}
