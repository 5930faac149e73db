/*
 * Gson writes the single id under "programId", and clone relies on Object.clone, which copies the
 * int field.
 */
package com.selrator.coreEngine.upload;

import com.google.gson.annotations.SerializedName;

/**
 * A program the device takes part in, listed in the trip upload by its id.
 */
public class DeviceProgram implements Cloneable {

    @SerializedName("programId")
    private int programId;

    public DeviceProgram(int programId) {
        this.programId = programId;
    }

    /**
     * Made public so callers can copy an instance; implementing Cloneable makes super.clone
     * succeed rather than throw.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
