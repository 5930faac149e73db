/*
 * Keeps research-mode trip records in DataStore2 as comma-joined strings and turns them into
 * ResearchItem lists. closeTrip opens a new current record from the id and status set by
 * setPending, archiving any earlier current record as unprocessed. saveTripSummary or finishTrip
 * later move the current record into the false or invalid set. collectTrips and
 * collectUnprocessedTrips drain those stores into items tagged with AnalyticsConfig.ProcessStatus
 * ordinals. Battery and notification priority snapshots are consumed once by buildSuffix and
 * buildPendingSuffix, which clear them after appending, and most public methods return early when
 * the context is null or research is disabled.
 */
package app.trip3;

import trip.AppUtils;
import android.content.Context;
import android.text.TextUtils;

import app.analytics2.AnalyticsConfig;
import app.collision.config.InternalConfigurationManager;
import app.storage2.DataStore2;

import com.selrator.coreEngine.upload.ResearchItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TripEventQueue {
    /**
     * Pending status and id are process-wide statics; -1 and "" mean that nothing is pending.
     */
    private static int pendingTripStatus = -1;
    private static String pendingTripId = "";

    private static void resetPending() {
        pendingTripStatus = -1;
        pendingTripId = "";
    }

    /**
     * The first caller wins: setPending(2, "A") followed by setPending(3, "B") keeps 2 and "A"
     * until closeTrip calls resetPending. A null or empty tripId leaves the slot open for the next
     * call.
     */
    public static void setPending(int value, String tripId) {
        if (!AppUtils.isNullOrEmpty(pendingTripId)) return;
        pendingTripStatus = value;
        pendingTripId = tripId;
    }

    /**
     * to save the trip summary until it is uploaded to the server
     *
     * @param context
     */
    public static void saveTripSummary(Context context) {
        if (context == null) return;
        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return;
        }
        // The record is the current info, a comma, the reason stored by endTrip, then the priority
        // and battery suffixes. For example, current "C" and reason "R,12" with no snapshots give
        // "C,R,12". Afterwards the current record and reason are cleared so the next trip starts
        // empty.
        String tripInfo = DataStore2.getCurrentTorroRioInfo(context) + "," + DataStore2.getFalseTorroRioReason(context) + buildPendingSuffix(context) + buildSuffix(context, "");
        addToTripSet(context, tripInfo);
        DataStore2.clearCurrentTorroRioInfo(context);
        DataStore2.setFalseTorroRioReason(context, "");
    }

    public static void storeTripStatus(Context context, int status) {
        if (context == null) return;
        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return;
        }
        DataStore2.setTripStopTimerId(context, status);
    }

    /**
     * Stores the reference time that getElapsedSeconds measures from when endTrip runs.
     */
    public static void storeTimestamp(Context context, long timeStamp) {
        if (context == null) return;
        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return;
        }
        DataStore2.setNotificationAliveTime(context, timeStamp);
    }

    private static void addToTripSet(Context context, String tripSummary) {
        if (context == null) return;
        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return;
        }
        Set<String> tripStringSet = DataStore2.getFalseTorroRioInfoList(context);
        // A fresh HashSet receives the stored entries plus the new summary, so the set DataStore2
        // returned is not changed in place. Identical summaries collapse into one entry.
        Set<String> setData = new HashSet<>();
        if (tripStringSet != null) {
            setData.clear();
            setData.addAll(tripStringSet);
        }
        setData.add(tripSummary);
        DataStore2.setFalseTorroRioInfoList(context, setData);
    }

    /**
     * No null or research check is made here; finishTrip performs both before calling. This record
     * also gets buildTripInfo as the battery suffix filler.
     */
    private static void addToInvalidSet(Context context, String tripSummary) {
        Set<String> tripStringSet = DataStore2.getInvalidTripInfoList(context);
        Set<String> setData = new HashSet<>();
        if (tripStringSet != null) {
            setData.clear();
            setData.addAll(tripStringSet);
        }
        setData.add(tripSummary + buildPendingSuffix(context) + buildSuffix(context, buildTripInfo(context)));
        DataStore2.setInvalidTripInfoList(context, setData);
    }

    /**
     * returns true if a valid driving event is detected during this session
     *
     * @param context
     * @return
     */
    private static boolean hasValidTrip(Context context) {
        boolean isRes = true;
        String lastDrivingTrip = DataStore2.getCurrentTorroRioInfo(context);
        // Validity needs a non-empty first comma field: "X,..." is valid, while ",..." or an empty
        // record is not.
        String[] str = AppUtils.isNullOrEmpty(lastDrivingTrip) ? null : lastDrivingTrip.split(",");
        if (str == null || str.length <= 0 || AppUtils.isNullOrEmpty(str[0])) {
            isRes = false;
            // An invalid record is wiped together with the stop reason as a side effect of the
            // check, and collectTrips then returns an empty list.
            DataStore2.clearCurrentTorroRioInfo(context);
            DataStore2.setTripStopReason(context, "");
        }
        return isRes;
    }

    /**
     * Valid driving trip is appended with the status passed
     *
     * @param context
     */
    public static void finishTrip(Context context) {
        if (context == null) return;
        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return;
        }
        String tripInfo = DataStore2.getCurrentTorroRioInfo(context);
        String tripStopReason = DataStore2.getTripStopReason(context);
        if (TextUtils.isEmpty(tripStopReason)) {
            // With no stored stop reason the record ends in ",-1", so this field is never empty.
            tripStopReason = "-1";
        }
        addToInvalidSet(context, tripInfo + "," + tripStopReason);
        DataStore2.clearCurrentTorroRioInfo(context);
        DataStore2.setTripStopReason(context, "");
    }

    /**
     * Adding trip info to unprocessed trips list
     *
     * @param context
     * @param tripInfo
     */
    public static void addUnprocessedTrip(Context context, String tripInfo) {
        if (context == null) return;
        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return;
        }
        Set<String> tripStringSet = DataStore2.getUnprocessedTripInfoList(context);
        Set<String> setData = new HashSet<>();
        if (tripStringSet != null) {
            setData.clear();
            setData.addAll(tripStringSet);
        }
        // The pending and battery suffixes are consumed here, so they attach to this archived trip
        // and not to the next one.
        tripInfo += buildPendingSuffix(context) + buildSuffix(context, "");
        setData.add(tripInfo);
        DataStore2.setUnprocessedTripInfoList(context, setData);
    }

    private static String buildTripInfo(Context context) {
        // Builds a snapshot in the form "[bucket,ignored,idle]" from AppUtils. Its brackets keep
        // it grouped inside the comma-joined records.
        String info = "[" + AppUtils.getAppStandbyBucket(context) + "," + AppUtils.isBatteryOptimizationIgnored(context) + "," + AppUtils.getDeviceIdleState(context) + "]";
        return info;
    }

    /**
     * Example: detect snapshot "D", start snapshot "S" and filler "F" give ",D,S,F". Without a
     * detect snapshot it returns "" and leaves a stored start snapshot untouched. With one, both
     * snapshots are cleared, so each is used at most once.
     */
    private static String buildSuffix(Context context, String filler) {
        StringBuilder sb = new StringBuilder("");
        String onDetect = DataStore2.getBatteryStateOnTripDetect(context);
        if (!AppUtils.isNullOrEmpty(onDetect)) {
            sb.append("," + onDetect);
            String onStart = DataStore2.getBatteryStateOnTripStart(context);
            if (!AppUtils.isNullOrEmpty(onStart)) {
                sb.append("," + onStart);
            }
            if (!AppUtils.isNullOrEmpty(filler)) {
                sb.append("," + filler);
            }
            DataStore2.setBatteryStateOnTripDetect(context, "");
            DataStore2.setBatteryStateOnTripStart(context, "");
        }
        return sb.toString();
    }

    /**
     * returns the stored trip end reason
     *
     * @param context
     * @return
     */
    public static String getTripCount(Context context) {
        // Returns the "reason,seconds" string written by endTrip, or "" when the context is null
        // or research is off.
        if (context == null) return "";

        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return "";
        }

        String countStr = DataStore2.getFalseTorroRioReason(context);
        return countStr;
    }


    /**
     * marks the end of trip and stores the trip end reason with the seconds elapsed since the stored timestamp
     *
     * @param context ,
     * @param reason  trip end reason
     */
    public static void endTrip(Context context, String reason) {
        if (context == null) return;
        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return;
        }
        // Example: reason "R" with a timestamp stored 125.9 seconds earlier gives "R,125".
        DataStore2.setFalseTorroRioReason(context, reason + "," + getElapsedSeconds(context));
    }

    private static long getElapsedSeconds(Context context) {
        if (context == null) return 0;

        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return 0;
        }
        // Integer division drops the remaining milliseconds, so 125,900 ms elapsed becomes 125.
        return (System.currentTimeMillis() - DataStore2.getNotificationAliveTime(context)) / 1000;
    }

    /**
     * will store last driving trip with the priority at recording
     *
     * @param context
     * @param trip
     */
    public static void storeLastTrip(Context context, String trip) {
        if (context == null) return;
        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return;
        }
        DataStore2.setNotifiPriorityAtRecording(context, trip);
    }

    /**
     * Priority at recording and priority at detection is appended when currentTrip event is being archived or archived as pending
     *
     * @param context
     * @return priority at recording and priority at detection separated by comma, empty string otherwise
     */
    private static String buildPendingSuffix(Context context) {
        // Follows the same one-shot pattern as buildSuffix: detection "P1" and recording "P2" give
        // ",P1,P2". The detection value is cleared whenever it was present, and the recording
        // value only when it was appended.
        StringBuilder sb = new StringBuilder();
        String priorityOnDetect = DataStore2.getNotifiPriorityAtDetection(context);
        if (!AppUtils.isNullOrEmpty(priorityOnDetect)) {
            sb.append("," + priorityOnDetect);
            String priorityOnStart = DataStore2.getNotifiPriorityAtRecording(context);
            if (!AppUtils.isNullOrEmpty(priorityOnStart)) {
                sb.append("," + priorityOnStart);
                DataStore2.setNotifiPriorityAtRecording(context, "");
            }
            DataStore2.setNotifiPriorityAtDetection(context, "");
        }
        return sb.toString();
    }

    /**
     * returns the list of all trips info archived in the current session
     *
     * @param context
     * @return list of driving trips
     */
    public static List<ResearchItem> collectTrips(Context context) {
        List<ResearchItem> result = new ArrayList<>();

        // An invalid current record yields an empty list and leaves the false and invalid sets
        // stored for a later call.
        if (!hasValidTrip(context)) {
        } else {
            Set<String> falseTrips = DataStore2.getFalseTorroRioInfoList(context);
            for (String tripVal : falseTrips) {
                ResearchItem item = new ResearchItem();
                // Each item carries the ordinal of its ProcessStatus constant, so reordering that
                // enum changes the numbers reported.
                int key = AnalyticsConfig.ProcessStatus.tp_false.ordinal();
                item.setStatus(key);
                item.setInfo(tripVal);
                result.add(item);
            }
            // Each store is cleared right after it is copied, so a second call returns no items
            // from it.
            DataStore2.clearFalseTorroRioInfoList(context);

            Set<String> invalidTrips = DataStore2.getInvalidTripInfoList(context);
            for (String tripVal : invalidTrips) {
                ResearchItem item = new ResearchItem();
                int key = AnalyticsConfig.ProcessStatus.tp_inval.ordinal();
                item.setStatus(key);
                item.setInfo(tripVal);
                result.add(item);
            }
            DataStore2.clearInvalidTripInfoList(context);

            // The current trip is reported as valid, with its pending and battery suffixes and the
            // trip info filler; clearing it afterwards ends the session's record.
            String val = DataStore2.getCurrentTorroRioInfo(context) + buildPendingSuffix(context) + buildSuffix(context, buildTripInfo(context));
            if (!TextUtils.isEmpty(val)) {
                ResearchItem item = new ResearchItem();
                int key = AnalyticsConfig.ProcessStatus.tp_val.ordinal();
                item.setStatus(key);
                item.setInfo(val);
                result.add(item);
            }
            DataStore2.clearCurrentTorroRioInfo(context);
            DataStore2.setTripStopReason(context, "");
        }
        return result;
    }

    /**
     * returns the stored trip stop timer id
     *
     * @param context
     * @return
     */
    public static int getTripState(Context context) {
        if (context == null) return 0;
        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return 0;
        }
        int val = DataStore2.getTripStopTimerId(context);
        return val;
    }


    /**
     * Drains the unprocessed set without the null or research check. Each entry becomes a
     * tp_unprocessed item, then the set is cleared.
     */
    public static List<ResearchItem> collectUnprocessedTrips(Context context) {
        List<ResearchItem> result = new ArrayList<>();
        Set<String> unprocessed = DataStore2.getUnprocessedTripInfoList(context);
        for (String tripVal : unprocessed) {
            ResearchItem item = new ResearchItem();
            int key = AnalyticsConfig.ProcessStatus.tp_unprocessed.ordinal();
            item.setStatus(key);
            item.setInfo(tripVal);
            result.add(item);
        }
        DataStore2.clearUnprocessedTripInfoList(context);
        return result;
    }

    public static void storeTripInfo(Context context) {
        if (context == null) return;
        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return;
        }
        // Saves the start snapshot, which buildSuffix later appends after the detect snapshot.
        DataStore2.setBatteryStateOnTripStart(context, buildTripInfo(context));
    }

    public static void closeTrip(Context context) {
        if (context == null) return;
        if (!InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
            return;
        }
        String oldInfo = DataStore2.getCurrentTorroRioInfo(context);
        // A leftover current record is archived first, which also consumes the old snapshots,
        // before the new record overwrites it.
        if (!TextUtils.isEmpty(oldInfo)) {
            addUnprocessedTrip(context, oldInfo);
        }
        // The new record uses the current time with the pending id and status. Pending is then
        // reset so setPending can accept the next trip.
        DataStore2.setCurrentTorroRioInfo(context, System.currentTimeMillis(), pendingTripId, pendingTripStatus);
        resetPending();
        // The detect snapshot is stored after the archive step. If it were set earlier,
        // buildSuffix inside addUnprocessedTrip would consume and clear it.
        DataStore2.setBatteryStateOnTripDetect(context, buildTripInfo(context));
    }
}
