/*
 * Keeps a sliding window of at most capacity elements. Appending at the tail drops the oldest head
 * element, prepending drops the tail, and isFull reports when the window has reached capacity.
 */
package app.events;

import java.util.LinkedList;

public class BoundedList<E> extends LinkedList<E> {
    private final int capacity;

    public BoundedList(int capacity) {
        this.capacity = capacity;
    }

    public boolean isFull() {
        return size() >= capacity;
    }

    @Override
    public boolean add(E object) {
        addLast(object);
        return true;
    }

    @Override
    public void addFirst(E e) {
        super.addFirst(e);
        if (size() > capacity) {
            removeLast();
        }
    }

    @Override
    public void addLast(E e) {
        super.addLast(e);

        if (size() > capacity) {
            removeFirst();
        }
    }
}
