/*
 * A fixed-capacity ring buffer that implements Queue; adding to a full queue overwrites the oldest
 * element instead of failing. tail is the slot of the newest element, head is recomputed from tail
 * and size on each add, and size never exceeds capacity. contains, toArray and toString walk size
 * slots from head and wrap at capacity, and the iterator does the same. Mutating calls raise
 * modCount so that CircularQueueIterator can detect changes made outside it.
 */
package com.baidu.netdisk.filetransfer.transmitter.ratecaculator.impl;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * 循环队列。
 */
public class CircularQueue<E> implements Queue<E> {

    int size, head, tail, capacity;

    int modCount;

    Object[] elements;

    public CircularQueue(int cap) {
        if (cap < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + cap);
        }
        this.elements = new Object[cap];
        this.capacity = cap;
        head = 0;
        // For a positive capacity this gives -1, because Java's % keeps the sign of the dividend,
        // so the first add lands in slot 0.
        tail = (head - 1) % cap;
        size = 0;
    }

    @Override
    public boolean add(E object) {
        modCount++;
        tail = (tail + 1) % capacity;
        elements[tail] = object;

        // size grows by one until it reaches capacity and then stays there, because the oldest
        // element was overwritten.
        size = (size + 1 > capacity) ? capacity : size + 1;
        // head is tail minus size plus one, modulo capacity; adding capacity keeps it
        // non-negative. E.g. with capacity 3 holding a, b, c (tail 2), adding d gives tail 0, size
        // 3, and head (0+1+3-3)%3=1, so the order is b, c, d.
        head = (tail + 1 + capacity - size) % capacity;
        return true;
    }

    @Override
    public E element() {
        if (size == 0) {
            throw new NoSuchElementException();
        }
        return (E) elements[head];
    }

    @Override
    public boolean offer(E o) {
        return add(o);
    }

    @Override
    public E peek() {
        return size == 0 ? null : (E) elements[head];
    }

    @Override
    public E poll() {
        // Unlike remove, poll returns null on an empty queue instead of throwing; modCount is
        // raised even then.
        modCount++;
        Object result = size == 0 ? null : elements[head];
        if (size != 0) {
            head = (head + 1) % capacity;
            size--;
        }
        return (E) result;
    }

    @Override
    public E remove() {
        modCount++;
        if (size == 0) {
            throw new NoSuchElementException();
        }
        Object result = elements[head];
        head = (head + 1) % capacity;
        size--;
        return (E) result;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        for (E o : collection) {
            add(o);
        }
        return true;
    }

    @Override
    public void clear() {
        // Only size is zeroed and head, tail and the slots are left alone; the next add continues
        // after tail, and head is recomputed to that same slot.
        modCount++;
        size = 0;
    }

    @Override
    public boolean contains(Object object) {
        if (object == null) {
            // Nulls are matched by identity and other values by equals, walking size slots from
            // head and wrapping the index to 0 at capacity.
            for (int i = 0, index = head; i < size; i++, index++, index %= capacity) {
                if (elements[index] == null) {
                    return true;
                }
            }
        } else {
            for (int i = 0, index = head; i < size; i++, index++, index %= capacity) {
                if (object.equals(elements[index])) {
                    return true;
                }
            }
        }
        return false;

    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        // Returns false at once when the argument holds more elements than the queue; otherwise
        // every element must pass contains.
        if (collection.size() > size) {
            return false;
        }
        for (Object o : collection) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public Iterator<E> iterator() {
        return new CircularQueueIterator<E>(this);
    }

    @Override
    public boolean remove(Object object) {
        modCount++;
        // Takes the first match found walking from head; nulls are compared by identity and other
        // values by equals.
        if (object == null) {
            for (int index = head, counter = 0; counter < size; counter++, index++, index %= capacity) {
                if (elements[index] == null) {
                    // If the match's slot is at or after head, the counter elements before it are
                    // copied one slot forward over it and head moves up by one. Otherwise the
                    // elements after it are copied one slot back and tail moves back by one.
                    if (index >= head) {
                        System.arraycopy(elements, head, elements, (head + 1) % capacity, counter);
                        head = (head + 1) % capacity;
                        size--;
                    } else {
                        System.arraycopy(elements, index + 1, elements, index, size - counter - 1);
                        tail = (tail - 1) % capacity;
                        size--;
                    }
                    return true;
                }
            }
        } else {
            for (int index = head, counter = 0; counter < size; counter++, index++, index %= capacity) {
                if (object.equals(elements[index])) {
                    if (index >= head) {
                        System.arraycopy(elements, head, elements, (head + 1) % capacity, counter);
                        head = (head + 1) % capacity;
                        size--;
                    } else {
                        System.arraycopy(elements, index + 1, elements, index, size - counter - 1);
                        tail = (tail - 1) % capacity;
                        size--;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        int counter = 0;
        for (Iterator<E> iterator = iterator(); iterator.hasNext();) {
            // The iterator's remove leaves modCount untouched, so next keeps passing its check.
            // modCount is raised by the number removed only after the loop.
            if (collection.contains(iterator.next())) {
                iterator.remove();
                counter++;
            }
        }
        modCount += counter;
        return counter != 0;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        int counter = 0;
        for (Iterator<E> iterator = iterator(); iterator.hasNext();) {
            if (!collection.contains(iterator.next())) {
                iterator.remove();
                counter++;
            }
        }
        modCount += counter;
        return counter != 0;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Object[] toArray() {
        Object[] contents = new Object[size];
        for (int i = 0, index = head; i < size; i++, index++, index %= capacity) {
            contents[i] = elements[index];
        }
        return contents;
    }

    @Override
    public <T> T[] toArray(T[] contents) {
        // An array that is too small is replaced by a new one of the same component type, sized to
        // the queue and built by reflection.
        if (contents.length < size) {
            Class<?> ct = contents.getClass().getComponentType();
            @SuppressWarnings("unchecked")
            T[] newArray = (T[]) Array.newInstance(ct, size);
            contents = newArray;
        }

        for (int i = 0, index = head; i < size; i++, index++, index %= capacity) {
            contents[i] = (T) elements[index];
        }

        // When the given array is larger, the slot right after the last element is set to null, as
        // the Collection contract specifies.
        if (contents.length > size) {
            contents[size] = null;
        }

        return contents;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append('[');

        // Produces the form [a, b, c]; an empty queue gives [].
        for (int i = 0, index = head; i < size; i++, index++, index %= capacity) {
            if (i != 0) {
                result.append(',').append(' ');
            }
            result.append(elements[index]);
        }

        result.append(']');
        return result.toString();
    }
}
