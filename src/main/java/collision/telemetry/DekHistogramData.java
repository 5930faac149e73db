/*
 * Holds three Gson-mapped integer histograms, keyed time, distance and speed, and gives a deep
 * copy through clone.
 */
package collision.telemetry;

import com.google.gson.annotations.SerializedName;

public class DekHistogramData implements Cloneable
{
    @SerializedName("time")
    private int[] timeBuckets;

    @SerializedName("distance")
    private int[] distanceBuckets;

    @SerializedName("speed")
    private int[] speedBuckets;


    /**
     * Fixed bucket counts: 14 time, 7 distance and 12 speed buckets, all starting at zero.
     */
    public DekHistogramData()
    {
        timeBuckets = new int[14];

        distanceBuckets = new int[7];

        speedBuckets = new int[12];

    }

    /**
     * Stores the caller's array itself with no length check. Later writes through either reference
     * change this histogram, and its size may differ from the one the constructor set.
     */
    public void setDistanceBuckets(int[] distanceBuckets)
    {
        this.distanceBuckets = distanceBuckets;
    }

    public int[] getDistanceBuckets()
    {
        return distanceBuckets;
    }

    // deep copy: each bucket array is cloned
    @Override
    public Object clone() throws CloneNotSupportedException
    {

        // super.clone copies only the array references, so the three arrays are cloned below;
        // without that step the copy and the original would share buckets.
        DekHistogramData histo = (DekHistogramData) super.clone();
        int[] timeBuckets = this.timeBuckets.clone();
        int[] speedBuckets = this.speedBuckets.clone();
        int[] distanceBuckets = this.distanceBuckets.clone();
        histo.setTimeBuckets(timeBuckets);
        histo.setSpeedBuckets(speedBuckets);
        histo.setDistanceBuckets(distanceBuckets);
        return histo;
    }

    public void setSpeedBuckets(int[] speedBuckets)
    {
        this.speedBuckets = speedBuckets;
    }

    public int[] getSpeedBuckets()
    {
        return speedBuckets;
    }

    public void setTimeBuckets(int[] timeBuckets)
    {
        this.timeBuckets = timeBuckets;
    }

    public int[] getTimeBuckets()
    {
        return timeBuckets;
    }


}
