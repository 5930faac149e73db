/*
 * Mutable pair of public fields, used here as latitude first and longitude second.
 */
package collision2;

public class Pair2<T, V> {
    public T first;
    public V second;
    public Pair2(T p, V v) {
        super();
        this.first = p;
        this.second = v;
    }
}
