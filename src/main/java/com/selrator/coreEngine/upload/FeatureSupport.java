/*
 * A Gson-mapped record of device feature support: a security flag, one int flag per sensor
 * (accelerometer, gravity, gyroscope, barometer) and a list of phone-state permission samples.
 */
package com.selrator.coreEngine.upload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeatureSupport {

    @SerializedName("isSecurityEnabled")
    private int securityEnabled;

    /**
     * Stored as the caller's list, not copied. It stays null until set, and Gson then leaves it
     * out.
     */
    @SerializedName("PhoneStatePermission")
    private List<PermissionState> phoneStatePermissions;

    @SerializedName("accel")
    private int accel;

    @SerializedName("gravity")
    private int gravity;

    @SerializedName("gyro")
    private int gyro;

    @SerializedName("baro")
    private int baro;

    /**
     * Every flag starts at -1 so that a value never set is written as -1, apart from any value the
     * setters supply.
     */
    public FeatureSupport() {
        securityEnabled = -1;
        accel = -1;
        gravity = -1;
        gyro = -1;
        baro = -1;
    }

    public void setAccel(int accel) {
        this.accel = accel;
    }

    public void setPhoneStatePermissions(List<PermissionState> phoneStatePermissions) {
        this.phoneStatePermissions = phoneStatePermissions;
    }

    public void setBaro(int baro) {
        this.baro = baro;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setGyro(int gyro) {
        this.gyro = gyro;
    }

    public void setSecurityEnabled(int securityEnabled) {
        this.securityEnabled = securityEnabled;
    }
}
