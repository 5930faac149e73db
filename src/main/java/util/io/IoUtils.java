package util.io;

import buffer.StringBuilderWriter;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Static helpers for closing resources and copying streams. Every copy method reads until the
 * input reports end of stream and leaves both streams open.
 */
public class IoUtils {
    /**
     * Close quietly.
     *
     * @param closeable the closeable
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op, so callers can pass a field that was never opened.
        if (closeable != null) {
            try {
                // An IOException from close is swallowed. Runtime exceptions still propagate.
                closeable.close();
            } catch (IOException ignoredExc) {
            }
        }
    }

    /**
     * Close quietly.
     *
     * @param inputStream the input stream
     */
    public static void closeQuietly(InputStream inputStream) {
        // The cast picks the Closeable overload. Without it this call would resolve to itself and
        // recurse forever.
        closeQuietly((Closeable) inputStream);
    }

    /**
     * Close quietly.
     *
     * @param outputStream the output stream
     */
    public static void closeQuietly(OutputStream outputStream) {
        closeQuietly((Closeable) outputStream);
    }

    /**
     * Returns system's file separator character.
     */
    public static final char FILE_SEPARATOR = File.separatorChar;

    /**
     * Line separator system dependent.
     */
    public static final String LINE_SEPARATOR;

    static {
        // The line separator is found by letting PrintWriter print an empty line, so it matches
        // what println writes on this platform.
        StringBuilderWriter buffer = new StringBuilderWriter(4);
        PrintWriter out = new PrintWriter(buffer);
        out.println();
        LINE_SEPARATOR = buffer.toString();
        out.close();
    }

    /**
     * Copy stream int.
     *
     * @param inputStream  the input stream
     * @param outputStream the output stream
     * @return the number of bytes copied, or -1 if it does not fit in an int
     * @throws IOException the io exception
     */
    public static int copyToInt(InputStream inputStream, OutputStream outputStream) throws IOException {
        long count = copyLarge(inputStream, outputStream);

        // A stream longer than 2,147,483,647 bytes is still copied in full. Only the returned
        // count is replaced by -1.
        if (count > Integer.MAX_VALUE) {
            return -1;
        } else {
            return (int) count;
        }
    }

    /**
     * Copy stream long.
     *
     * @param inputStream  the input stream
     * @param outputStream the output stream
     * @param bufferSize   the buffer size
     * @return the long
     * @throws IOException the io exception
     */
    public static long copyWithBufferSize(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
        // bufferSize must be positive. A zero-length buffer makes read return 0 on every call and
        // the loop never ends.
        byte[] buffer = new byte[bufferSize];
        return copyWithBuffer(inputStream, outputStream, buffer);
    }

    /**
     * Copy stream long.
     *
     * @param inputStream  the input stream
     * @param outputStream the output stream
     * @return the long
     * @throws IOException the io exception
     */
    public static long copyLarge(InputStream inputStream, OutputStream outputStream)
            throws IOException {
        // 1024 << 2 is a 4096-byte buffer.
        return copyWithBufferSize(inputStream, outputStream, 1024 << 2);
    }

    /**
     * Copy stream by a long.
     *
     * @param inputStream  the input stream
     * @param outputStream the output stream
     * @param buffer       the buffer
     * @return the long
     * @throws IOException the io exception
     */
    public static long copyWithBuffer(InputStream inputStream, OutputStream outputStream, byte[] buffer)
            throws IOException {
        long count = 0;
        int n;

        // Only -1 stops the loop. A read of 0 bytes writes nothing and reads again.
        while (-1 != (n = inputStream.read(buffer))) {
            outputStream.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
