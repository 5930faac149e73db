/*
 * Both helpers turn the boolean results of mkdirs and delete into IOException, stopping at the
 * first step that fails.
 */
package util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for files and folders.
 */
public class FileUtils {
    /**
     * Writes the stream into the file, creating missing parent folders. The input stream is left
     * open.
     */
    public static void copyToFile(InputStream source, File destination) throws IOException {
        File parent = destination.getParentFile();
        // Creates the whole missing chain, for example a/b/c for a/b/c/f.txt. An existing folder,
        // or a destination with no parent path, skips this step.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Unable to create folder " + parent);
        }
        // Opening the file replaces any existing content. The output is closed in finally even
        // when the copy throws.
        OutputStream output = new FileOutputStream(destination);
        try {
            IoUtils.copyLarge(source, output);
        } finally {
            IoUtils.closeQuietly(output);
        }
    }

    /**
     * Deletes the folder with everything in it. A folder that does not exist is not an error.
     */
    public static void deleteFolder(File folder) throws IOException {
        // listFiles returns null for a missing path or a plain file, so the loop is skipped for
        // both.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // A folder's contents go first because delete fails on a non-empty folder. The
                    // first failure stops the walk and leaves the rest in place.
                    deleteFolder(child);
                } else if (!child.delete()) {
                    throw new IOException("Unable to delete " + child);
                }
            }
        }
        // The exists check lets a missing folder pass quietly. Given a plain file, this deletes
        // the file.
        if (folder.exists() && !folder.delete()) {
            throw new IOException("Unable to delete " + folder);
        }
    }
}
