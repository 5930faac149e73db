package app.apm.frame;

import android.view.Choreographer;

import callbacks.FrameDropCallback;

import app.logging4.LogUtils;

import provider.ApmDatabaseProvider;

import com.instabug.crash.CrashReporting;

import java.util.concurrent.TimeUnit;

/**
 * Measures the elapsed time between frame ticks of the UI thread.
 */

public class FrameDropDetector implements FrameMonitor, Choreographer.FrameCallback {

  /**
   * Time of the previous frame in nanoseconds, -1 when there is none yet.
   */
  private long lastFrameTimeNanos = -1;

  /**
   * Receives frame drop callbacks.
   */
  private FrameDropCallback callback;

  /**
   * Elapsed microseconds above which a frame counts as dropped.
   */
  private float thresholdMicros;

  /**
   * The choreographer will tell us events of the ui thread.
   */
  private Choreographer choreographer;

  /**
   * Constructs object to start monitoring system clock.
   *
   * @param callback        for reporting frame drop
   * @param thresholdMicros for frame drop
   */
  public FrameDropDetector(FrameDropCallback callback, float thresholdMicros) {
    this.callback = callback;
    this.thresholdMicros = thresholdMicros;
    choreographer = Choreographer.getInstance();
  }

  /**
   * Report frame drop event.
   */
  private void notifyFrameDrop(boolean haveLastTs, long microsElapsed) {
    try {
      // Reports only when a previous timestamp exists and the gap exceeds the threshold; e.g. 16.6
      // ms between ticks is 16600 micros, counted only above thresholdMicros.
      if (null != callback && haveLastTs && microsElapsed > thresholdMicros) {
        callback.onFrameDrop(microsElapsed);
      }
    } catch (Exception e) {
      // A throwing callback is reported instead of propagated, so it cannot break the executor.
      CrashReporting.reportException(e, "couldn't call callback.onFrameDrop\u00ac");
    }
  }

  /**
   * Starts measuring frame drop.
   */
  @Override
  public void start() {
    // Resetting clears the stale timestamp, so the first frame after a restart is never reported
    // as a drop.
    lastFrameTimeNanos = -1;
    choreographer.postFrameCallback(this);
  }

  /**
   * Stops measuring frame drop.
   */
  @Override
  public void stop() {
    // Removing the callback stops the chain, since doFrame only re-posts itself while registered.
    choreographer.removeFrameCallback(this);
  }

  /**
   * Called when a new frame is being rendered; always re-posts itself for the next frame.
   *
   * @param frameTimeNanos The time in nanoseconds when the frame started being rendered.
   */
  @Override
  public void doFrame(long frameTimeNanos) {
    try {
      //Find the difference between current tick and last tick.
      long differenceNanos = frameTimeNanos - lastFrameTimeNanos;
      long microsElapsed = TimeUnit.NANOSECONDS.toMicros(differenceNanos);
      // On the first frame lastFrameTimeNanos is -1, so the computed gap is meaningless and this
      // flag suppresses it.
      boolean haveLastTs = (lastFrameTimeNanos > 0);
      // The callback runs on the provider's executor, keeping the UI thread's frame work short.
      ApmDatabaseProvider.getExecutor().execute(() -> notifyFrameDrop(haveLastTs, microsElapsed));
      lastFrameTimeNanos = frameTimeNanos;

    } catch (Throwable throwable) {
      // Any failure is only logged; the finally block still re-posts so monitoring continues.
      LogUtils.logDebug(throwable.getMessage());
    } finally {
      // Re-posting in finally keeps one callback per frame until stop removes it.
      choreographer.postFrameCallback(this);
    }
  }
}
