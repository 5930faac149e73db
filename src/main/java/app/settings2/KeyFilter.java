/*
 * Single-method predicate that decides whether a given string is accepted.
 */
package app.settings2;

public interface KeyFilter {
    boolean accepts(String str);
}
