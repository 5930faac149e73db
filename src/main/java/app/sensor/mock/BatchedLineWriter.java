package app.sensor.mock;

import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;

import app.trip3.FileLogger;

/**
 * Buffers sensor lines in memory and writes them in batches of 500 to cut the number of file
 * writes.
 */
public class BatchedLineWriter {
    private String filePath;
    private StringBuilder buffer;
    private int lineCount;
    private ExecutorService executor;

    /**
     * Constructs a new BatchedLineWriter with the given file path and executor service.
     *
     * @param filePath The path of the file where data will be written.
     * @param executor The executor service for asynchronous I/O operations.
     */
    public BatchedLineWriter(String filePath, ExecutorService executor) {
        this.filePath = filePath;
        this.executor = executor;
        buffer = new StringBuilder();
    }

    /**
     * Writes the buffered data to the file, after a CSV header if the file is missing or empty,
     * and resets the line count.
     * This method is private and is used internally to flush the buffer when necessary.
     */
    private void writeBuffer() {
        // The count is reset even when the buffer is empty, so a flush always starts a fresh batch
        // of 500.
        lineCount = 0;
        if (!TextUtils.isEmpty(buffer)) {
            File file = new File(filePath);
            // The header is chosen by file name: barometer files have one value column, all other
            // sensors have three axes.
            if (!file.exists() || file.length() == 0) {
                if (filePath.endsWith("_Barometer.csv"))
                    FileLogger.getLoggerWithExecutor(filePath, executor).writeAsync("sensorTime,pressure,systemTime\n", false);
                else
                    FileLogger.getLoggerWithExecutor(filePath, executor).writeAsync("sensorTime,axisX,axisY,axisZ,systemTime\n", false);
            }
            // Runs after the header write on the same executor, so the header should land before
            // the data.
            FileLogger.getLoggerWithExecutor(filePath, executor).writeAsync(new String(buffer), true);
            buffer.delete(0, buffer.length()); // Clear the buffer after writing
        }
    }

    /**
     * Manually writes any remaining buffered data to the file.
     * This can be called by external classes to ensure all buffered data is written.
     */
    public void flush() {
        writeBuffer();
    }

    /**
     * Adds a line of data to the buffer. Once 500 lines have been added, it writes a CSV header
     * if the file is missing or empty, then writes the buffered data to the file and clears the buffer.
     *
     * @param data The line of data to be added to the buffer.
     */
    public void addLine(String data) {
        if (data != null) {
            buffer.append(data).append("\n");
            lineCount++;
        }

        // Only an exact count of 500 triggers a write; lines left over must be written with
        // flush(), or they stay in memory.
        if (500 == lineCount) {
            writeBuffer(); // Write if the buffer is full
        }
    }
}
