/*
 * Extends DEMEventInfo with a float array of event outputs. The clone copies the array so the copy
 * and the original don't share it.
 */
package com.selrator.coreEngine.upload;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.google.gson.annotations.SerializedName;

public class EventDetail extends DEMEventInfo {

    @SerializedName("eventOutput")
    private float[] eventOutput;


    public void setEventOutput(float[] eventOutput) {
        this.eventOutput = eventOutput;
    }

    public float[] getEventOutput() {
        return eventOutput;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        EventDetail clonedEventDetails = (EventDetail) super.clone();
        // A null array becomes an empty one in the copy, so a cloned detail always has a non-null
        // output.
        float[] outputs = eventOutput!=null ? eventOutput.clone(): new float[0];
        clonedEventDetails.setEventOutput(outputs);
        return clonedEventDetails;
    }
}
