/*
 * Checks the runtime permissions the driving engine needs and turns each missing one into a
 * DEMError, which the check methods publish through ErrorManager. The check methods return true
 * when a permission is missing. Above Android P, location needs both fine and background access;
 * at P or below it needs only fine access. Activity recognition is required only above P.
 * handleOutOfStorage passes OUT_OF_STORAGE_MEMORY to drivingEngine.setWindow in engine mode 1,
 * then publishes an error and shuts the engine down.
 */
package com.selrator.coreEngine.driving;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.constants.DEMTerminationType;

import trip.AppUtils;
import app.trip3.ErrorManager;
import app.trip3.Logger;

/**
 * Permission checks used by the driving engine.
 */

public class PermissionChecker {

    /**
     * Missing location permission both stops trip recording and publishes the error; the result is
     * true when the permission is missing.
     */
    public static boolean enforceLocationPermission() {
        return checkLocationPermission(true);
    }


    /**
     * Returns true, after publishing error 70003, only when activity recognition is required and
     * missing.
     */
    public static boolean checkActivityPermission(final Context context) {
        final DEMError error = getActivityPermissionError(context);
        if (null != error) {
            ErrorManager.getInstance().publishError(error);
            return true;
        }
        return false;
    }

    /**
     * With false, only reports the missing permission; with true, stops recording first and then
     * publishes the error.
     */
    public static boolean checkLocationPermission(boolean publishErrorAndStopTrip) {
        // if location permission is not available, return true
        // when requested, the Trip is stopped and the error is published
        final DEMError error = getLocationPermissionError();
        if (null != error) {
            if(publishErrorAndStopTrip) {
                DEMDrivingEngineManager.getInstance().stopTripRecording();
                ErrorManager.getInstance().publishError(error);
            }
            return true;
        }
        return false;
    }

    public static DEMError getLocationPermissionError() {
        DEMError error;
        // Above P means API 29 and later, where background location is a separate permission. For
        // example, on API 29 with fine access but no background access, error 70001 asks for
        // "always" access.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (AppUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, DEMDrivingEngineManager.getContext())
                    && AppUtils.hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION, DEMDrivingEngineManager.getContext())) {
                error = null;
            } else {
                Logger.logDetailed(true, "PH", "getLocationPermissionError", "No Location access permission");
                error = new DEMError("ErrorObtainingPermission", 70001, "Location permission is needed 'always' to operate");
            }
        } else {
            if (AppUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, DEMDrivingEngineManager.getContext())) {
                error = null;
            } else {
                Logger.logDetailed(true, "PH", "getLocationPermissionError", "No Location access permission");
                error = new DEMError("ErrorObtainingPermission", 70001, "Location access permission pending");
            }
        }

        return error;
    }

    /**
     * Returns true and publishes error 70004 on every call while READ_PHONE_STATE is missing.
     */
    public static boolean checkPhonePermission(final Context context) {
        boolean fail = false;
        if (!AppUtils.hasPermission(Manifest.permission.READ_PHONE_STATE, context)) {
            final DEMError error = new DEMError("ErrorObtainingPermission", 70004, "Phone permission not available for the call events to work");
            ErrorManager.getInstance().publishError(error);
            fail = true;
        }
        return fail;
    }

    public static DEMError getActivityPermissionError(final Context context) {
        DEMError error;
        // ACTIVITY_RECOGNITION is a runtime permission from API 29 on, so older versions never
        // report this error.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (AppUtils.hasPermission(Manifest.permission.ACTIVITY_RECOGNITION, context)) {
                error = null;
            } else {
                Logger.logDetailed(true, "PH", "getActivityPermission", "No ACTIVITY_RECOGNITION permission");
                error = new DEMError("ErrorObtainingPermission", 70003, "Activity permission required to operate");
            }
        } else {
            error = null;
        }
        return error;
    }

    /**
     * on Storage memory is low.
     * shutdown SDK, publish error
     */
    public static void handleOutOfStorage() {
        // setWindow is called only in engine mode 1, but the error is published and the engine is
        // shut down in every mode.
        if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
            DEMDrivingEngineManager.getInstance().drivingEngine.setWindow(2, DEMTerminationType.OUT_OF_STORAGE_MEMORY, 0);
        }
        final DEMError error = new DEMError("ErrorOutOfExternalMemory",
                90001, "Device is running low on storage");
        ErrorManager.getInstance().publishError(error);
        DEMDrivingEngineManager.getInstance().shutdownEngine();
    }
}
