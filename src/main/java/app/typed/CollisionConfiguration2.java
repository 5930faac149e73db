/*
 * Declares an empty abstract generic class parameterized by an unbounded type T.
 */
package app.typed;

/**
 * Being abstract, it can only be instantiated through a subclass.
 */
public abstract class CollisionConfiguration2 < T > {
}
