/*
 * Lists the trip files stored as non-hidden ".json" files in the release-mode folder. A trip id is
 * taken from each file name through FilePaths, and the code checks whether that trip has a trails
 * file under applicationPath. listInterruptedTrips returns only the ids whose trails file exists.
 * listTripFiles returns every id mapped to a StoredFile, with its enabled flag showing whether the
 * trails file exists. Both read the same folder and apply the same filter.
 */
package app.trip3;

import app.storage2.FilePaths;
import app.storage2.StoredFile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TripFileLister {

  private static String tag = "T_UTS";

  public static ArrayList<String> listInterruptedTrips(String applicationPath) {
    Logger.logTaggedMessage(tag, "getInterruptedTripFiles", "getInterruptedTripFiles has been called");
    // The result stays null, not empty, when the folder is missing, holds no JSON files or no trip
    // has a trails file, so callers must check for null.
    ArrayList<String> interruptedTripIds = null;

    File folder = new File(FilePaths.getReleaseModeFolder());
    if (!folder.exists()) {
      return interruptedTripIds;
    }

    // The suffix check ignores case, so "TRIP.JSON" is accepted too.
    File[] files = folder.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".json");
      }
    });
    // listFiles returns null when the path cannot be read as a directory.
    if (files == null || files.length <= 0) {
      return interruptedTripIds;
    }

    File file;
    for (int i = 0; i < files.length; i++) {
      file = files[i];
      if (file.isHidden()) {
        continue;
      }
      String tripId = FilePaths.getFileNameFirstPart(file.getName());
      String trailsFilePath = FilePaths.getTrailsFilePath(tripId, applicationPath);
      File trailsFile = new File(trailsFilePath);
      // A trip counts as interrupted only when its trails file exists; the JSON file alone is not
      // enough.
      if (trailsFile.exists()) {
        if (interruptedTripIds == null) {
          interruptedTripIds = new ArrayList<>();
        }
        interruptedTripIds.add(tripId);
      }
    }
    return interruptedTripIds;
  }

  public static Map<String, StoredFile> listTripFiles(String applicationPath) {
    Logger.logTaggedMessage(tag, "getTripFiles", "getTripFiles has been called");
    // Unlike listInterruptedTrips, this returns an empty map instead of null when nothing is
    // found.
    Map<String, StoredFile> tripsMap = new HashMap<>();

    File folder = new File(FilePaths.getReleaseModeFolder());
    if (!folder.exists()) {
      return tripsMap;
    }

    File[] files = folder.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".json");
      }
    });
    if (files == null || files.length <= 0) {
      return tripsMap;
    }

    File file;
    for (int i = 0; i < files.length; i++) {
      file = files[i];
      if (file.isHidden()) {
        continue;
      }
      StoredFile storedFile;
      String tripId = FilePaths.getFileNameFirstPart(file.getName());
      storedFile = new StoredFile(file, tripId);
      // The trails path is built from the StoredFile's name rather than from tripId.
      String trailsFilePath = FilePaths.getTrailsFilePath(storedFile.getName(), applicationPath);
      File trailsFile = new File(trailsFilePath);
      storedFile.setEnabled(trailsFile.exists());
      // When two files yield the same trip id, the one listed later replaces the earlier entry.
      // The listing order is not fixed.
      tripsMap.put(tripId, storedFile);
    }
    return tripsMap;
  }
}
