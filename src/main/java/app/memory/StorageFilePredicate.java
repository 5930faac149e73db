/*
 * File predicate that allows a file only when the file utility reports storage available for it.
 */
package app.memory;

import java.io.File;

import utils.FileUtil;

public class StorageFilePredicate extends FilePredicate {
    public StorageFilePredicate(File file) {
        super(file);
    }

    @Override
    boolean isAllowed(File file) {
        return FileUtil.isStorageAvailable(file);
    }
}
