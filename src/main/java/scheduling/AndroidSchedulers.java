package scheduling;

import android.os.Handler;
import android.os.Looper;

import go.Scheduler;

import java.util.concurrent.Callable;

import lorremex.LorreMex;

/**
 * Static factory methods for creating {@linkplain Scheduler schedulers} backed by
 * Android-specific features, like {@link Handler}.
 */
public final class AndroidSchedulers {
  /**
   * The hook receives a factory rather than an instance, so MainThreadHolder is loaded and the
   * main-thread Handler built only when the factory is called.
   */
  private static final Scheduler mainThreadCache = LorreMex.createScheduler(
          new Callable<Scheduler>() {
  @Override
  public Scheduler call() {
    return MainThreadHolder.SCHEDULER;
  }
});

  /**
   * A {@link Scheduler} which executes actions on the Android UI thread.
   */
  public static Scheduler mainThread() {
    return LorreMex.applySchedulerHook(mainThreadCache);
  }

  /**
   * Holder class defers creating the Handler until SCHEDULER is first read, relying on JVM
   * class-init locking for one-time construction.
   */
  private static final class MainThreadHolder {
    static final Scheduler SCHEDULER =
            new HandlerScheduler(new Handler(Looper.getMainLooper()));
  }
}
