/*
 * Holds two global, replaceable hooks for creating and wrapping Scheduler instances.
 * createScheduler either calls the given Callable directly or hands it to the callable hook when
 * one is installed. applySchedulerHook passes an existing Scheduler through the scheduler hook, or
 * returns it unchanged when none is set. Both hooks live in volatile static fields, and resetHooks
 * clears both.
 */
package lorremex;

import scheduling.Scheduler;

import java.util.Objects;
import java.util.concurrent.Callable;

import exceptions.ExceptionHelper;

import io.reactivex.functions.Function;

public final class LorreMex {

   private static volatile Function<Callable<Scheduler>, Scheduler> callableHook;

   private static volatile Function<Scheduler, Scheduler> schedulerHook;

   static <T, R> R applyHook(final Function<T, R> f, final T v) {
      try {
         return f.apply(v);
      } catch (final Throwable e) {
         // Any Throwable from a hook is passed to ExceptionHelper.propagate, and whatever that
         // returns is thrown.
         throw ExceptionHelper.propagate(e);
      }
   }

   static Scheduler applyCallableHook(final Function<Callable<Scheduler>, Scheduler> f,
                                      final Callable<Scheduler> c) {
      final Scheduler s = applyHook(f, c);
      if (s == null) {
         throw new NullPointerException("Scheduler Callable returned null");
      }
      return s;
   }

   static Scheduler callScheduler(final Callable<Scheduler> c) {
      try {
         final Scheduler s = c.call();
         if (s == null) {
            throw new NullPointerException("Scheduler Callable returned null");
         }
         return s;
      } catch (final Throwable e) {
         throw ExceptionHelper.propagate(e);
      }
   }

   public static Scheduler createScheduler(final Callable<Scheduler> c) {
      Objects.requireNonNull(c, "scheduler == null");
      // Reading the hook once into a local means a concurrent setCallableHook cannot change it
      // between the null check and the call.
      final Function<Callable<Scheduler>, Scheduler> f = callableHook;
      if (f == null) {
         return callScheduler(c);
      }
      return applyCallableHook(f, c);
   }

   public static Scheduler applySchedulerHook(final Scheduler s) {
      Objects.requireNonNull(s, "scheduler == null");
      final Function<Scheduler, Scheduler> f = schedulerHook;
      if (f == null) {
         return s;
      }
      return applyHook(f, s);
   }

   public static void resetHooks() {
      setCallableHook(null);
      setSchedulerHook(null);
   }

   public static void setCallableHook(final Function<Callable<Scheduler>, Scheduler> h) {
      callableHook = h;
   }

   public static void setSchedulerHook(final Function<Scheduler, Scheduler> h) {
      schedulerHook = h;
   }
}
