package com.velneria.accountbook.model;

/**
 * One channel's entry of the update file (AppUpdate): the newest version and where to get it.
 */
public class AppVersion {

    public int versionCode;

    public boolean force;

    public String versionName;

    public String updateLog;

    public String apkUrl;
}
