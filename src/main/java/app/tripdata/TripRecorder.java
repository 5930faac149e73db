/*
 * recordLocation adds one CSV line per fix through an encrypted stream to the fixed research GPS
 * path. setTorroRio(false) deletes that file. The class has no fields, so every call works on the
 * file directly.
 */
package app.tripdata;

import android.location.Location;

import java.io.File;
import java.io.PrintWriter;

import app.crypto.CryptoUtils;
import app.location.LocationSample2;
import app.storage2.FilePaths;
import app.trip3.Logger;

/**
 * Records the fixes seen while a drive is being detected (the trip preamble) in the research GPS
 * file, one encrypted "time,latitude,longitude,speed,accuracy,altitude,bearing" line per fix. The
 * trip manager moves that file to the trip when recording starts; a detection that ends without
 * a drive discards it.
 */
public class TripRecorder {

    public void recordLocation(LocationSample2 sample) {
        Location loc = sample.getLocation();
        // A new encrypted writer is opened and closed for each fix, so every line is written out
        // before the method returns.
        try (PrintWriter writer = new PrintWriter(CryptoUtils.instance.encryptStream(
                new File(FilePaths.getDefaultResearchGpsFilePath()), true, 8))) {
            writer.print(loc.getTime() + "," + loc.getLatitude() + "," + loc.getLongitude() + "," + loc.getSpeed() + ","
                    + loc.getAccuracy() + "," + loc.getAltitude() + "," + loc.getBearing() + "\n");
        } catch (Exception e) {
            // Any failure is logged and dropped, so that fix is missing from the file and
            // recording carries on.
            Logger.logDetailed(true, "DDI", "recordLocation", "Exception: " + e.getLocalizedMessage());
        }
    }

    public void setTorroRio(boolean driveDetected) {
        if (!driveDetected) {
            // The result of delete() is ignored. With true the file is left untouched.
            new File(FilePaths.getDefaultResearchGpsFilePath()).delete();
        }
    }
}
