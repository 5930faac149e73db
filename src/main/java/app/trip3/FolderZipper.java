/*
 * Writes the regular files found under a directory tree into one zip archive. zipFolder records
 * the source and destination in static fields, opens a buffered ZipOutputStream on the destination
 * and hands it to zipDirectory. zipDirectory walks one folder and calls itself for each subfolder,
 * passing the same stream down. Each entry is named only by the file's own name with the first
 * pathPrefixLength characters removed, so the archive is flat. Errors are logged and rethrown as
 * IOException, and zipFolder turns them into a false result.
 */
package app.trip3;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FolderZipper {
  static String zipPath;
  static String sourcePath;
  static int pathPrefixLength;

  public static void zipDirectory(final String sourcePath, final int pathPrefixLength,
      final ZipOutputStream outputStream) throws IOException {
    FileInputStream inputStream = null;
    try {
      File folder = new File(sourcePath);
      // list() returns null when the path is not a directory or cannot be read; the for loop then
      // throws NullPointerException, which the catch below wraps in an IOException.
      String files[] = folder.list();//load files directory into an array
      byte[] data = new byte[2048];
      for (String oneItem : files) {        //loop into array
        File aFile = new File(folder, oneItem);    //convert to file
        if (!aFile.isDirectory()) {
          inputStream = new FileInputStream(aFile);
          // Only the file's own name is used, without its folders. Two files with the same name in
          // different subfolders give the same entry name, and putNextEntry then throws, which
          // fails the whole zip. A prefix longer than the name throws
          // StringIndexOutOfBoundsException. With prefix 0, "trip.json" stays "trip.json".
          ZipEntry entry = new ZipEntry(aFile.getName().substring(pathPrefixLength));
          outputStream.putNextEntry(entry);

          int count;
          while ((count = inputStream.read(data)) != -1) {
            outputStream.write(data, 0, count);
          }
          // The entry must be closed before the next putNextEntry call, and the input closed
          // before inputStream is reassigned for the next file.
          outputStream.flush();
          outputStream.closeEntry();
          inputStream.close();
        } else {
          // Recursion shares the output stream, so nested files go into the same archive.
          zipDirectory(aFile.getPath(), pathPrefixLength, outputStream);
        }
      }
    } catch (Exception e) {
      Logger.logTaggedMessage("ZM", "createZip", "Exception :" + e.getLocalizedMessage());
      // Closing here and again in finally is harmless, because a second close on a FileInputStream
      // has no effect.
      if (inputStream != null) {
        inputStream.close();
      }
      throw new IOException(e);
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (Exception e) {
        Logger.logTaggedMessage("ZM", "createZip", "Exception :" + e.getLocalizedMessage());
      }
    }
  }

  /**
   * Synchronized because it writes the shared static fields. It returns false instead of throwing
   * when any step fails.
   */
  public static synchronized boolean zipFolder(String source, String dstZipPath) {
    sourcePath = source;
    zipPath = dstZipPath;
    try {
      FileOutputStream fos = new FileOutputStream(zipPath);
      ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
      zipDirectory(sourcePath, pathPrefixLength, zos);
      // Closing the ZipOutputStream writes the archive's central directory and closes the file
      // stream beneath it. Without this call the zip is not complete.
      zos.close();
    } catch (Exception e) {
      Logger.logTaggedMessage("ZM", "zipFolder", "Exception : " + e.getLocalizedMessage());
      return false;
    }
    return true;
  }

}
