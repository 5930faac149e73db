/*
 * Holds the one eagerly created SingletonHolder instance; its private constructor stops other code
 * from creating more.
 */
package singleton;

import common.SingletonBase;

public final class SingletonHolder extends SingletonBase {
  public static final SingletonHolder instance = new SingletonHolder();

  private SingletonHolder() {}
}
