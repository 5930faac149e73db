/*
 * A Gson-mapped configuration record grouping upload progress under "RTGPS", collision thresholds,
 * research items, a gap string, a stop timer id and a notification end timestamp. All of them are
 * filled in through setters.
 */
package com.selrator.coreEngine.upload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemoteConfig implements Cloneable {

    @SerializedName("RTGPS")
    private UploadProgress rtGps;

    @SerializedName("CollisionConfigs")
    private CollisionConfig collisionConfigs;

    @SerializedName("research")
    private List<ResearchItem> research;

    @SerializedName("gap")
    private String gap;

    @SerializedName("stopTimerId")
    private int stopTimerId;

    @SerializedName("notiEndTs")
    private long notiEndTs;

    public RemoteConfig() {
    }

    public void setStopTimerId(int stopTimerId) {
        this.stopTimerId = stopTimerId;
    }

    public void setNotiEndTs(long notiEndTs) {
        this.notiEndTs = notiEndTs;
    }

    /**
     * Returns this same object rather than a copy, so a change to the "clone" changes the
     * original. It also never throws CloneNotSupportedException.
     */
    @Override
    protected Object clone() {
        return this;
    }

    public void setCollisionConfigs(CollisionConfig collisionConfigs) {
        this.collisionConfigs = collisionConfigs;
    }

    public void setRtGps(UploadProgress rtGps) {
        this.rtGps = rtGps;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }

    public void setResearch(List<ResearchItem> research) {
        this.research = research;
    }
}
