package logging3;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import tasks.Task;
import callbacks.WriteCallback;

import java.io.IOException;

/**
 * Task that writes Logs to disk and reports the file to the callback
 */
class WriteLogsTask implements Task {

    final        PrefsReader logger;
    final        Context                context;
    final        WriteCallback          callback;

    WriteLogsTask(PrefsReader logger, Context ctx, WriteCallback callback) {
        this.logger = logger;
        this.context = ctx;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            logger.writeLogs(logger.logs, context);
        } catch (IOException e) {
            Log.e("IBG-Core", "Error while writing logs to disk: ", e);
            if (callback != null) callback.onError(e);
            return;
        }
        // onSuccess runs only when the write completed without an IOException.
        if (callback != null) callback.onSuccess(Uri.fromFile(logger.file));
    }
}
