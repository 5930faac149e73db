/*
 * Resolves and creates an instabug folder and its sub-folders under the app's external files
 * directory, or under the internal files directory when external storage is unavailable, and
 * deletes folder trees. Each newly created folder gets an empty .nomedia file so Android media
 * scanners skip it. The auto-recording and named sub-folders are built on whatever getInstabugDir
 * returns.
 */
package files;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.instabug.library.Instabug;

public class FileHelper {

    /**
     * Deletes children depth-first before the folder itself, because File.delete fails on a
     * non-empty directory. Failed deletes are ignored, and a null listing just moves on to
     * deleting f.
     */
    public static void deleteRecursively(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }

        f.delete();
    }

    @SuppressLint("ERADICATE_PARAMETER_NOT_NULLABLE")
    public static File getInstabugDir(Context context) {
        // A null context falls back to the Instabug application context; with neither available,
        // the method returns null.
        if (context == null && Instabug.getApplicationContext() != null) {
            context = Instabug.getApplicationContext();
        }

        if (context == null) {
            return null;
        }
        String filesPath;
        // External storage is used only when its directory exists and media is mounted. The catch
        // covers getExternalFilesDir returning null on its second call.
        if (context.getExternalFilesDir(null) == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filesPath = getInternalFilesPath(context);
        } else {
            try {
                filesPath = context.getExternalFilesDir(null).getAbsolutePath();
            } catch (NullPointerException npe) {
                filesPath = getInternalFilesPath(context);
            }
        }
        File instabugFolder = new File(filesPath + "/instabug/");

        // .nomedia is created only when the folder is new. Failures of mkdirs are not checked, and
        // an IOException from createNewFile is only printed.
        if (!instabugFolder.exists()) {
            instabugFolder.mkdirs();
            File nomedia = new File(instabugFolder, ".nomedia");
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return instabugFolder;
    }

    public static File createAutoRecordingFile(Context context) {
        File autoRecordingDir = getAutoRecordingDir(context);
        // The name carries a timestamp down to milliseconds, formatted in the English locale, so
        // two calls in the same millisecond give the same File.
        String fileName = "auto-recording-"
                + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS", Locale.ENGLISH).format(new Date())
                + ".mp4";
        return new File(autoRecordingDir, fileName);
    }

    public static File getAutoRecordingDir(Context context) {
        File autoRecordingFolder = new File(getInstabugDir(context) + "/auto_recording/");

        if (!autoRecordingFolder.exists()) {
            autoRecordingFolder.mkdirs();
            File nomedia = new File(autoRecordingFolder, ".nomedia");
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return autoRecordingFolder;
    }

    private static String getInternalFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static File getSubDir(Context context, String dirName) {
        File folder = new File(getInstabugDir(context) + "/" + dirName + "/");
        if (!folder.exists()) {
            folder.mkdirs();
            File nomedia = new File(folder, ".nomedia");
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return folder;
    }
}
