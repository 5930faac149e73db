/*
 * Abstract subclass of Holder that adds no members and passes its type parameter through.
 */
package app.base;

import app.core.Holder;

public abstract class BaseHolder<T>
        extends Holder<T>
{
}
