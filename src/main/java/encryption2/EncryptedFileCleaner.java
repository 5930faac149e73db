/*
 * Walks the entries of the storage directory that FileUtil marks encryptable, first passing each
 * file path to Encryptor.c and then deleting the same files, and finally records migration state
 * 2. Both passes look only one level into a matching directory: they handle its direct children
 * and do not recurse further. Each pass stops early when Instabug has no application context.
 */
package encryption2;

import com.instabug.library.internal.storage.Encryptor;

import files.DirectoryProvider;

import java.io.File;

import fileutils.FileLister;
import fileutils.FileUtil;

import com.instabug.library.Instabug;

import prefs.PreferenceStore;

public final class EncryptedFileCleaner {
    public static final EncryptedFileCleaner INSTANCE = new EncryptedFileCleaner();

    private EncryptedFileCleaner() {
    }

    private final void encryptFiles() {
        if (Instabug.getApplicationContext() == null) {
            return;
        }
        for (File file : FileLister.listFiles(DirectoryProvider.getStorageDirectory(Instabug.getApplicationContext()))) {
            if (FileUtil.isEncryptable(file.getPath())) {
                if (!file.isDirectory()) {
                    Encryptor.c(file.getPath());
                } else if (file.isDirectory()) {
                    for (File file2 : FileLister.listFiles(file)) {
                        Encryptor.c(file2.getPath());
                    }
                }
            }
        }
    }

    private final void deleteFiles() {
        if (Instabug.getApplicationContext() == null) {
            return;
        }
        for (File file : FileLister.listFiles(DirectoryProvider.getStorageDirectory(Instabug.getApplicationContext()))) {
            if (FileUtil.isEncryptable(file.getPath())) {
                if (!file.isDirectory()) {
                    FileUtil.deleteFile(file.getPath());
                } else if (file.isDirectory()) {
                    for (File file2 : FileLister.listFiles(file)) {
                        FileUtil.deleteFile(file2.getPath());
                    }
                }
            }
        }
    }

    /**
     * The per-path pass must run before deletion removes the paths. State 2 is written last, so
     * the check for 1 in runCleanup no longer passes afterwards.
     */
    public final void execute() {
        encryptFiles();
        deleteFiles();
        PreferenceStore.setEncryptionMigrationState(2);
    }
}
