/*
 * Contract for moving work with the given ID to the foreground, returning a future for the update.
 */
package work.core;

import android.content.Context;

import androidx.work.ForegroundInfo;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface ForegroundUpdater {
    ListenableFuture<Void> updateForegroundAsync(Context context, UUID uuid, ForegroundInfo foregroundInfo);
}
