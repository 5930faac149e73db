/*
 * Writes text to files asynchronously, appending or overwriting, with one cached logger per file
 * path. Each logger is held through a SoftReference, so an unused one can be collected and rebuilt
 * later. writeAsync queues a WriteTask on the logger's executor. The task creates missing parent
 * folders, writes the content, and reports success or failure to the registered WriteListeners on
 * the executor thread. Nothing is queued when AppUtils reports inadequate storage, and listeners
 * then get no call.
 */
package app.trip3;

import trip.AppUtils;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class FileLogger {
    private final String filePath;
    private List<WriteListener> listeners = null;
    private ExecutorService executor;
    /**
     * Keyed by file path. A cleared SoftReference is treated like a missing entry, and a new
     * logger replaces it.
     */
    public static Map<String, SoftReference<FileLogger>> instances = new HashMap<>();

    private FileLogger(String filePath, ExecutorService executor) {
        this.filePath = filePath;
        this.executor = executor;
    }

    public static FileLogger getLogger(String filePath) {
        return getLoggerWithExecutor(filePath, ExecutorRegistry.getFileProcessExecutor());
    }

    public static FileLogger getLoggerWithExecutor(String filePath, ExecutorService executor) {
        SoftReference<FileLogger> loggerRef = instances.get(filePath);
        FileLogger logger = loggerRef != null ? loggerRef.get() : null;

        if (logger == null) {
            logger = new FileLogger(filePath, executor);
            instances.put(filePath, new SoftReference<>(logger));
        } else {
            // Using a cached path with a different executor moves later writes onto that executor.
            // Tasks already queued stay on the old one, so ordering between the two executors is
            // not guaranteed.
            logger.executor = executor; // Cached logger switches to the given executor
        }
        return logger;
    }

    public synchronized void writeAsync(String content, boolean append) {
        if (!AppUtils.hasInadequateStorage()) {
            executor.execute(new WriteTask(content, append));
        }
    }

    private class WriteTask implements Runnable {
        private String content;
        private boolean append;

        WriteTask(String content, boolean append) {
            this.content = content;
            this.append = append;
        }

        private void notifyWriteResult(boolean result) {
            if (listeners != null && listeners.size() > 0) {
                for (WriteListener listener : listeners) {
                    if (listener != null) {
                        listener.onWriteComplete(result);
                    }
                }
            }
        }

        @Override
        public void run() {
            boolean writeResult = false;
            try {
                // An empty path or empty content writes nothing, yet still reports success to
                // listeners.
                if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(content)) {
                    File file = new File(filePath);

                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    FileWriter fw = new FileWriter(file, append);
                    BufferedWriter bufferedWriter = new BufferedWriter(fw);
                    bufferedWriter.write(content);
                    bufferedWriter.close();
                    fw.close();
                }
            } catch (Exception ex) {
                Logger.logMessage("F_MNG", "Exception while writing : " + ex.getMessage());
                notifyWriteResult(writeResult);
                return;
            }
            // Reached only when nothing threw, so listeners receive true; the catch above reports
            // false and returns early.
            writeResult = true;
            notifyWriteResult(writeResult);
        }
    }

    public interface WriteListener {
        void onWriteComplete(boolean result);
    }

    /**
     * The listener list is created on the first add. Duplicates are allowed, and a listener added
     * twice is notified twice per write.
     */
    public void addListener(WriteListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(WriteListener listener) {
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(listener);
        }
    }
}
