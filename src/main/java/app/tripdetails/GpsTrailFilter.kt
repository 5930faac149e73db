/*
 * Cuts a GPS trail after its last point with speed above 5.0. When fullGpsDetailsAvailable is
 * false, the same list object comes back unchanged.
 */
package app.tripdetails

import com.selrator.garladex.model.GPSTrailBean

class GpsTrailFilter {
    fun trimTrailToMovement(
        fullGpsDetailsAvailable: Boolean,
        originalTrail: ArrayList<GPSTrailBean>
    ): ArrayList<GPSTrailBean> {
        var ret: ArrayList<GPSTrailBean> = originalTrail

        if (fullGpsDetailsAvailable) {
            if (originalTrail.size == 0) {
                ret = ArrayList()
            } else {

                // Example: speeds [0, 8, 3, 6, 2] give index 3, keeping the first four points;
                // leading slow points stay, and a speed of exactly 5.0 does not count.
                val lastIndexWithSpeedGreaterThan5: Int = originalTrail.indexOfLast { it.speed > 5.0f }

                if(lastIndexWithSpeedGreaterThan5 == -1){
                    ret = ArrayList()
                }else{
                    ret = ArrayList(originalTrail.subList(0,lastIndexWithSpeedGreaterThan5 + 1))
                }

            }

        }
        return ret
    }

    companion object {

    }
}
