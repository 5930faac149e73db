/*
 * Counts timing, g-force and speed samples into three histogram arrays that the caller supplies
 * and owns, so counts build up in the caller's storage. addSample is the only public entry point.
 * It remembers the first timestamp, then for each later sample computes the gap in seconds and
 * increments one bucket per histogram. Each bucket is a half-open range tested by inRange, lowest
 * bucket first.
 */
package app.sensor3;

/**
 * Builds histograms from timed location samples
 */
public class LocationStatistics
{
    /**
     * Updated in place; the arrays need at least 14, 7 and 12 entries because indices reach 13, 6
     * and 11.
     */
    private final int[] intervalHistogram;
    private final int[]  gForceHistogram;
    private final int[]   speedHistogram;

    /**
     * -1 marks that no sample has been seen yet.
     */
    private long lastTimestamp = -1;


    public LocationStatistics(
            ReceiverContext context,
            int[]           intervalHistogram,
            int[]            gForceHistogram,
            int[]             speedHistogram)
    {
        this.intervalHistogram = intervalHistogram;
        this.gForceHistogram   = gForceHistogram;
        this.speedHistogram    = speedHistogram;
    }


    private void recordGForce(float gForce)
    {
        int index;

        if     ( inRange( gForce, 0.00f, 0.05f )) index = 0;
        else if( inRange( gForce, 0.05f, 0.10f )) index = 1;
        else if( inRange( gForce, 0.10f, 0.25f )) index = 2;
        else if( inRange( gForce, 0.25f, 0.50f )) index = 3;
        else if( inRange( gForce, 0.50f, 1.00f )) index = 4;
        else if( inRange( gForce, 1.00f, 2.00f )) index = 5;
        else if        ( gForce >=     2.00f )    index = 6;
        else
        {
            index = -1;
        }

        gForceHistogram[index]++;
    }

    /**
     * Lower bound inclusive and upper exclusive, so a boundary value such as 0.05 lands in the
     * higher bucket.
     */
    private boolean inRange(float n, float min, float max)
    {
        return n >= min && n < max;
    }

    private void recordSpeed(float speed)
    {
        int index;

        if     ( inRange( speed,   0.0f,    5.0f )) index =  0;
        else if( inRange( speed,   5.0f,   10.0f )) index =  1;
        else if( inRange( speed,  10.0f,   20.0f )) index =  2;
        else if( inRange( speed,  20.0f,   30.0f )) index =  3;

        else if( inRange( speed,  30.0f,   40.0f )) index =  4;
        else if( inRange( speed,  40.0f,   50.0f )) index =  5;
        else if( inRange( speed,  50.0f,   60.0f )) index =  6;
        else if( inRange( speed,  60.0f,   70.0f )) index =  7;
        else if( inRange( speed,  70.0f,   80.0f )) index =  8;
        else if( inRange( speed,  80.0f,   90.0f )) index =  9;
        else if( inRange( speed,  90.0f,  100.0f )) index = 10;
        else if ( speed >=       100.0f           ) index = 11;
        else
        {
            index = -1;
        }

        speedHistogram[index]++;
    }

    private void recordInterval(float interval)
    {
        int index;
        if     ( inRange( interval, 1.0f,   2.0f )) index =  0;
        else if( inRange( interval, 2.0f,   3.0f )) index =  1;
        else if( inRange( interval, 3.0f,   4.0f )) index =  2;
        else if( inRange( interval, 4.0f,   5.0f )) index =  3;

        else if( inRange( interval, 5.0f,   6.0f )) index =  4;
        else if( inRange( interval, 6.0f,  10.0f )) index =  5;
        else if( inRange( interval, 10.0f, 15.0f )) index =  6;
        else if( inRange( interval, 15.0f, 20.0f )) index =  7;

        else if( inRange( interval, 20.0f, 30.0f )) index =  8;
        else if( inRange( interval, 30.0f, 45.0f )) index =  9;
        else if( inRange( interval, 45.0f, 60.0f )) index = 10;
        else if( inRange( interval, 60.0f,120.0f )) index = 11;

        else if( inRange( interval,120.0f,300.0f )) index = 12;
        else if( interval         >=      300.0f   ) index = 13;
        else
        {
            index = -1;
        }

        intervalHistogram[index]++;
    }


    public void addSample(long timestamp, float accuracy)
    {
        if( lastTimestamp == -1 )
        {
            // Defer calculating statistics until a second sample is received
            lastTimestamp = timestamp;
            return;
        }

        // Timestamps are treated as milliseconds: a sample 3500 after the previous one gives 3.5
        // seconds.
        float intervalS = (timestamp - lastTimestamp) / 1000f;

        // Ignore intervals shorter than one second
        if( intervalS < 1.0f )
        {
            // Returning before lastTimestamp is updated keeps the older reference, so the next gap
            // is measured from the last accepted sample.
            return;
        }

        recordInterval( intervalS );

        // G-force and speed are only recorded for intervals of at least two seconds
        if( intervalS >= 2 )
        {
            recordGForce( accuracy );
            // Divides by the interval in hours: accuracy 0.5 over 3 seconds gives 0.5 / (3 / 3600)
            // = 600, counted in index 11, while recordGForce puts 0.5 in index 4.
            recordSpeed( accuracy / (intervalS / 3600));
        }
        // Also reached for gaps of 1 to 2 seconds, which are counted for timing only.
        lastTimestamp = timestamp;
    }
}
