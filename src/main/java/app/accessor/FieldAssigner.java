/*
 * Writes the given DebugPresenter into a DebugFragment's presenter field.
 */
package app.accessor;

public final class FieldAssigner {
   public static void assignField(DebugFragment target, DebugPresenter val) {
      target.presenter = val;
   }
}
