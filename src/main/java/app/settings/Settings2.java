/*
 * Holds trip settings that Gson can serialize: researchEnabled maps to the JSON name
 * researchDataEnabled, speedLimit defaults to 80 and tripTimeout to 700. setResearchEnabled
 * unboxes its argument, so passing null throws a NullPointerException.
 */
package app.settings;

import com.google.gson.annotations.SerializedName;

import serialization.ConfigSerializer;

public class Settings2 {
    @SerializedName(value = "researchDataEnabled")
    protected boolean researchEnabled;
    @SerializedName(value = "speedLimit")
    protected int speedLimit = 80;
    @ConfigSerializer.Timeout
    protected long tripTimeout = 700;

    public int getSpeedLimit() {
        return this.speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public void setResearchEnabled(Boolean state) {
        this.researchEnabled = state.booleanValue();
    }

    public long getTripTimeout() {
        return this.tripTimeout;
    }

    public Boolean getResearchEnabled() {
        return Boolean.valueOf(this.researchEnabled);
    }
}
