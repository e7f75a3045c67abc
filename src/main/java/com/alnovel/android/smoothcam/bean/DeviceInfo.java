package com.alnovel.android.smoothcam.bean;

/**
 * One module of the gimbal (main controller, motors, Bluetooth) as the version screens show it.
 */
public class DeviceInfo {

    private String deviceName;
    private String deviceFactory;
    private int deviceSoftVersion;
    private int deviceNewVersion;
    private int bootloader;
    private boolean isBootLoader;
    private String deviceUsedTime;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceFactory() {
        return deviceFactory;
    }

    public void setDeviceFactory(String deviceFactory) {
        this.deviceFactory = deviceFactory;
    }

    public int getDeviceSoftVersion() {
        return deviceSoftVersion;
    }

    public void setDeviceSoftVersion(int deviceSoftVersion) {
        this.deviceSoftVersion = deviceSoftVersion;
    }

    public int getDeviceNewVersion() {
        return deviceNewVersion;
    }

    public void setDeviceNewVersion(int deviceNewVersion) {
        this.deviceNewVersion = deviceNewVersion;
    }

    public int getBootloader() {
        return bootloader;
    }

    public void setBootloader(int bootloader) {
        this.bootloader = bootloader;
    }

    public void setIsBootLoader(boolean isBootLoader) {
        this.isBootLoader = isBootLoader;
    }

    public void setDeviceUsedTime(String deviceUsedTime) {
        this.deviceUsedTime = deviceUsedTime;
    }

    /**
     * True when a newer version than the one running is known for this module.
     */
    public boolean getUpdate() {
        return deviceNewVersion > deviceSoftVersion;
    }

}
