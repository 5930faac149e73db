/*
 * Finds the speeding stretches in a driving trip's GPS trail and turns each one into a map event.
 * detectEvents runs a fixed pipeline: detectSpeedingTrails cuts the trail into runs of consecutive
 * over-limit points, groupTrailsBySpeedLimit splits each run wherever the posted limit changes,
 * keepLongTrails drops short groups, and buildSpeedingEvents makes one event per remaining group.
 * The helpers pass open lists along and return them, so each finished list is handed to a result
 * list and a fresh one is started. mphThreshold, read once when the instance is created, feeds
 * both the speeding test and the drawer text.
 */
package app.eventhelper

import app.format.DateUtils
import app.geocode.EventCodes
import com.selrator.cardcreator.models.EventInformation
import com.selrator.cardcreator.models.EventType
import com.selrator.cardcreator.models.InfoWindowInformation
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.GPSTrailBean
import com.selrator.garladex.model.Trip
import com.selrator.garladex.utilities.trips.TripType
import java.util.Locale

class GarroLiaEventBuilder: EngineState {
    /**
     * This value is fixed for the life of the instance, so a remote config change only applies to
     * a new builder.
     */
    private val mphThreshold = GarlaDexApp.remoteConfig.getPersonalizationModel().contextualSpeeding.mphOverTheLimitThreshold

    override fun detectEvents(
        trip: Trip,
        gpsTrails: ArrayList<GPSTrailBean>,
        eventList: List<DEMEventInfo>
    ): ArrayList<EventInformation> {

        val rtnEvents = ArrayList<EventInformation>()

        // An empty trail, or a trip that is not a driving trip, skips the pipeline and returns an
        // empty list.
        if (gpsTrails.size == 0) {
            return rtnEvents
        }

        if (trip.tripType != TripType.DRIVING) {
            return rtnEvents
        }

        // Any throwable inside the pipeline discards every partial result and returns the empty
        // list.
        try {
            val listOfAllSpeedingTrailsBySpeedLimit = keepLongTrails(
                groupTrailsBySpeedLimit(detectSpeedingTrails(gpsTrails))
            )

            val events = buildSpeedingEvents(listOfAllSpeedingTrailsBySpeedLimit)

            return events
        }  catch (ignore: Throwable){
             return rtnEvents
        }
    }

    fun detectSpeedingTrails(
        tripTrail: ArrayList<GPSTrailBean>,
    ): ArrayList<ArrayList<GPSTrailBean>> {

        val listOfAllSpeedingTrails = ArrayList<ArrayList<GPSTrailBean>>()
        // This variable holds the run being built. It is reassigned after every call because a
        // flushed run now belongs to listOfAllSpeedingTrails and must not receive more points.
        var speedingTrail = ArrayList<GPSTrailBean>()

        for (gpsPoint in tripTrail) {
            speedingTrail = collectSpeedingPoint(
                gpsPoint,
                speedingTrail,
                listOfAllSpeedingTrails
            )
        }
        // Closes a run that is still open when the trail ends. For example, with a limit of 30 and
        // a threshold of 5, speeds 40, 41, 20, 42 give the runs [40, 41] and [42].
        if (speedingTrail.size > 0) {
            listOfAllSpeedingTrails.add(speedingTrail)
        }

        return listOfAllSpeedingTrails

    }

    /**
     * An over-limit point is added to the current run in place. Any other point closes the run
     * through flushTrail.
     */
    private fun collectSpeedingPoint(
        gpsPoint: GPSTrailBean,
        speedingTrail: ArrayList<GPSTrailBean>,
        listOfAllSpeedingTrails: ArrayList<ArrayList<GPSTrailBean>>,
    ): ArrayList<GPSTrailBean> {

        var newSpeedingTrail = speedingTrail
        val isOverSpeedLimit = isOverSpeedLimit(gpsPoint.speed, gpsPoint.speedLimit)
        when {
            isOverSpeedLimit -> {
                newSpeedingTrail.add(gpsPoint)
            }
            !isOverSpeedLimit -> {
                newSpeedingTrail = newSpeedingTrail.flushTrail(listOfAllSpeedingTrails)
            }
        }
        return newSpeedingTrail
    }

    /**
     * An empty run is returned unchanged and not added, so several slow points in a row never
     * produce empty runs.
     */
    private fun ArrayList<GPSTrailBean>.flushTrail(listOfAllSpeedingTrails: ArrayList<ArrayList<GPSTrailBean>>): ArrayList<GPSTrailBean> {
        var newSpeedingTrail = this
        if (newSpeedingTrail.size > 0) {
            listOfAllSpeedingTrails.add(newSpeedingTrail)
            newSpeedingTrail = ArrayList()
        }
        return newSpeedingTrail
    }

    /**
     * A limit of zero or below never counts as speeding. The comparison is strict: with a limit of
     * 30 and a threshold of 5, a speed of 35.0 is not speeding but 35.1 is.
     */
    fun isOverSpeedLimit(speed: Float, speedLimit: Int): Boolean {
        return speedLimit > 0 && speed > speedLimit + mphThreshold
    }

    /**
     * Splits one run at each change of speed limit. Finished groups go to the result list, and the
     * last open group is returned for the caller to add. For example, limits 30, 30, 45, 45, 45
     * add [30, 30] and return the three points at 45.
     */
    private fun ArrayList<GPSTrailBean>.groupTrailBySpeedLimit(
        trailBySpeedLimit: ArrayList<GPSTrailBean>,
        listOfAllSpeedingTrailsBySpeedLimit: ArrayList<ArrayList<GPSTrailBean>>
    ): ArrayList<GPSTrailBean> {
        var newTrailBySpeedLimit = trailBySpeedLimit
        this.forEachIndexed { index, gpsPointBean ->
            val firstPointInTrail = index == 0
            when {
                firstPointInTrail -> {
                    // The first point has no earlier point to compare with, so it just starts the
                    // group that was passed in, which the caller always passes in empty.
                    newTrailBySpeedLimit.add(gpsPointBean)
                }
                !firstPointInTrail -> {
                    newTrailBySpeedLimit = groupIndexedPoint(
                        index, newTrailBySpeedLimit, listOfAllSpeedingTrailsBySpeedLimit
                    )
                }
            }
        }

        return newTrailBySpeedLimit
    }

    private fun ArrayList<GPSTrailBean>.groupIndexedPoint(
        index: Int,
        trailBySpeedLimit: ArrayList<GPSTrailBean>,
        listOfAllSpeedingTrailsBySpeedLimit: ArrayList<ArrayList<GPSTrailBean>>,
    ): ArrayList<GPSTrailBean> {
        var newTrailBySpeedLimit = trailBySpeedLimit
        val speedLimitIsConsistentWithTrail = this[index].speedLimit == this[index - 1].speedLimit
        when {
            speedLimitIsConsistentWithTrail -> {
                newTrailBySpeedLimit.add(this[index])
            }
            !speedLimitIsConsistentWithTrail -> {
                newTrailBySpeedLimit =
                    newTrailBySpeedLimit.startNewSpeedLimitGroup(listOfAllSpeedingTrailsBySpeedLimit, this, index)
            }
        }
        return newTrailBySpeedLimit
    }

    /**
     * The receiver is the finished group. It is handed to the result list, and a new group starts
     * with the point at index.
     */
    private fun ArrayList<GPSTrailBean>.startNewSpeedLimitGroup(
        listOfAllSpeedingTrailsBySpeedLimit: ArrayList<ArrayList<GPSTrailBean>>,
        currentTrail: ArrayList<GPSTrailBean>,
        index: Int,
    ): ArrayList<GPSTrailBean> {

        listOfAllSpeedingTrailsBySpeedLimit.add(this)
        val newTrailBySpeedLimit = ArrayList<GPSTrailBean>()
        newTrailBySpeedLimit.add(currentTrail[index])
        return newTrailBySpeedLimit
    }

    fun groupTrailsBySpeedLimit(speedingTrails: ArrayList<ArrayList<GPSTrailBean>>):
            ArrayList<ArrayList<GPSTrailBean>> {

        val listOfAllSpeedingTrailsBySpeedLimit =
            ArrayList<ArrayList<GPSTrailBean>>()

        var trailBySpeedLimit = ArrayList<GPSTrailBean>()
        // Closing the open group after each run keeps runs apart: two runs at the same limit,
        // separated by a slow point, remain two groups.
        speedingTrails.forEach { speedingTrail ->
            trailBySpeedLimit =
                speedingTrail.groupTrailBySpeedLimit(trailBySpeedLimit, listOfAllSpeedingTrailsBySpeedLimit)
            if (speedingTrail.isNotEmpty()) {
                listOfAllSpeedingTrailsBySpeedLimit.add(trailBySpeedLimit)
                trailBySpeedLimit = ArrayList()
            }
        }
        return listOfAllSpeedingTrailsBySpeedLimit
    }

    fun keepLongTrails(listOfAllSpeedingTrailsBySpeedLimit: ArrayList<ArrayList<GPSTrailBean>>): ArrayList<ArrayList<GPSTrailBean>> {
        val listOfAllSpeedingTrailsBySpeedLimitGreaterThanMinimumPoints =
            ArrayList<ArrayList<GPSTrailBean>>()
        listOfAllSpeedingTrailsBySpeedLimit.forEach { trailBySpeedLimit ->
            // A trail needs at least five points to count as a speeding event
            val isMinimumPoints = trailBySpeedLimit.size >= 5
            if (isMinimumPoints) {
                listOfAllSpeedingTrailsBySpeedLimitGreaterThanMinimumPoints.add(
                    trailBySpeedLimit
                )
            }
        }
        return listOfAllSpeedingTrailsBySpeedLimitGreaterThanMinimumPoints
    }

    /**
     * Every group shares one speed limit, so the first point supplies the start time, the
     * timestamp and the limit shown in the info window.
     */
    fun buildSpeedingEvents(
        listOfAllSpeedingTrailsBySpeedLimitGreaterThanMinimumPoints: ArrayList<ArrayList<GPSTrailBean>>,
    ): ArrayList<EventInformation> {

        val rtnListEventInformation = ArrayList<EventInformation>()

        listOfAllSpeedingTrailsBySpeedLimitGreaterThanMinimumPoints.forEach { trail ->

            val position = EventCodes.toLatLngList(trail)
            val gpsPointBean = trail[0]
            val time = DateUtils.convertDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss",
                "h:mm a",
                gpsPointBean.timeStamp
            ).lowercase(
                Locale.getDefault()
            )
            val distance = trail.describeTrail()
            val averageSpeed = averageSpeed(trail)

            // The marker ids here are color resources rather than drawables. The subtitle joins
            // the time, a bullet, the distance and the mile unit with single spaces. speedText
            // truncates averageSpeed with toInt, so 47.9 shows as 47. The drawer body receives
            // mphThreshold as its format argument.
            val eventInformation =
                EventInformation(
                    timestamp = DateUtils.millisSince(gpsPointBean.timeStamp, "yyyy-MM-dd'T'HH:mm:ss"),
                    eventType = EventType.CONTEXTUAL_SPEED,
                    mapItemDefaultId = R.color.primary_red,
                    mapItemSelectedId = R.color.dark_red,
                    coordinates = position,
                    infoWindowInformation = InfoWindowInformation(
                        title = GarlaDexApp.getInstance().resources.getString(R.string.infoWindowSpeeding),
                        subtitle = String.format(
                            "%s %s %s %s", time, "\u2022", distance, GarlaDexApp.getInstance().resources.getString(R.string.mi)
                        ),
                        speedLimitLabel = GarlaDexApp.getInstance().resources.getString(R.string.infoWindowSpeedLimit),
                        speedLimitText = String.format(
                            "%s %s", gpsPointBean.speedLimit, GarlaDexApp.getInstance().resources.getString(
                                R.string.mph
                            )
                        ),
                        speedLabel = GarlaDexApp.getInstance().resources.getString(R.string.infoWindowYourMaxSpeed),
                        speedText = String.format(
                            "%s %s", averageSpeed.toInt(), GarlaDexApp.getInstance().resources.getString(
                                R.string.mph
                            )
                        ),
                    ),
                    drawerTitleText = GarlaDexApp.getInstance().resources.getString(R.string.eventInfoGarroLiaTitle),
                    drawerDescriptionText = GarlaDexApp.getInstance().resources.getString(
                        R.string.eventInfoGarroLiaBody, mphThreshold
                    ),
                    drawerInfoBarText = GarlaDexApp.getInstance().resources.getString(R.string.eventInfoBarText)
                )
            rtnListEventInformation.add(eventInformation)
        }
        return rtnListEventInformation
    }

companion object Factory

}
