package com.alnovel.android.smoothcam.bean;

/**
 * One module entry of the server's firmware list ("devices_release_01"), read by Gson: the
 * module name and its current version.
 */
public class UpdateInfo {

    private String name;
    private String currentversion;

    public String getName() {
        return name;
    }

    public String getCurrentversion() {
        return currentversion;
    }

}
