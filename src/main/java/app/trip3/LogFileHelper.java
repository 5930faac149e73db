/*
 * Prepares the info log file. createLogFile empties an existing file, or creates it along with its
 * folders, and returns the absolute path. buildLogHeader supplies the version header text that is
 * written into that file.
 */
package app.trip3;

import trip.AppUtils;
import app.crypto.CryptoUtils;
import app.storage2.FilePaths;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class LogFileHelper {

        public static String buildLogHeader() {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("Driving Engine Version:").append(AppUtils.getVersionDigits()).append("\n");
            infoBuilder.append(CryptoUtils.instance.decryptString("", 10)).append("\n");
            return infoBuilder.toString();
        }

        public static String createLogFile() throws IOException {
            File file = new File(FilePaths.getInfoFilePath());

            // Opening a PrintWriter on an existing file truncates it to zero length, so each call
            // starts the file fresh.
            if (file.exists()) {
                PrintWriter pw = new PrintWriter(file);
                pw.close();
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists())
                file.createNewFile();

            return file.getAbsolutePath();
        }

}
