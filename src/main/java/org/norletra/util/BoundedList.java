/*
 * Keeps at most capacity items in insertion order and drops the oldest when a new one arrives at
 * the limit.
 */
package org.norletra.util;

import java.util.ArrayList;

public class BoundedList<E> {

    private ArrayList<E> items = new ArrayList<>();

    private int capacity;

    public BoundedList(int capacity) {
        this.capacity = capacity;
    }

    public int size() {
        return items.size();
    }

    public E removeAt(int index) {
        return items.remove(index);
    }

    /**
     * With capacity 3, adding a, b, c, d leaves b, c, d. Capacity must be at least 1: with 0, the
     * first add calls remove(0) on an empty list and throws.
     */
    public void add(E element) {
        if (items.size() >= capacity) {
            items.remove(0);
        }
        items.add(element);
    }

    public E get(int index) {
        return items.get(index);
    }

    public void clear() {
        items.clear();
    }
}
