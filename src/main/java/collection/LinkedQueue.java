/*
 * Singly linked chain with a count: add links after tail, removeFirst advances head, and callers
 * read values by walking Node.next from getHead().
 */
package collection;

/**
 * First-in first-out queue of linked nodes; callers walk it from getHead() along Node.next.
 */
public class LinkedQueue<T> {
    public static class Node {
        public Object value;
        public Node next;

        Node(Object value) {
            this.value = value;
        }
    }

    private Node head;
    private Node tail;
    private int size;

    public Node getHead() {
        return head;
    }

    public int size() {
        return size;
    }

    public void add(T value) {
        Node node = new Node(value);
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
        }
        tail = node;
        size++;
    }

    /**
     * Does nothing when empty, so size stays at zero.
     */
    public void removeFirst() {
        if (head != null) {
            head = head.next;
            // Clearing tail too keeps the next add from linking onto the removed node.
            if (head == null) {
                tail = null;
            }
            size--;
        }
    }

    public void clear() {
        head = null;
        tail = null;
        size = 0;
    }
}
