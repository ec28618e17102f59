/*
 * Walks a CircularQueue from head by logical position and can remove the last element it returned.
 * cursor counts the elements passed since head, not array slots, and next maps it to (head +
 * cursor) % capacity. hasNext compares cursor with the queue's live size. next and remove compare
 * modCount with its value at construction and throw ConcurrentModificationException if they
 * differ.
 */
package com.baidu.netdisk.filetransfer.transmitter.ratecaculator.impl;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

class CircularQueueIterator<E> implements Iterator<E> {
    final CircularQueue<E> queue;

    int cursor, lastReturned, expectedModCount;

    CircularQueueIterator(CircularQueue<E> q) {
        this.queue = q;
        cursor = 0;
        lastReturned = -1;
        expectedModCount = queue.modCount;
    }

    @Override
    public boolean hasNext() {
        return cursor != queue.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public E next() {
        checkForComodification();
        E result = (E) queue.elements[(queue.head + cursor) % queue.capacity];
        lastReturned = cursor++;
        return result;
    }

    @Override
    public void remove() {
        // lastReturned is -1 before the first next and after a remove, so a second remove without
        // a next throws IllegalStateException.
        if (lastReturned == -1) {
            throw new IllegalStateException();
        }
        checkForComodification();
        int index = (queue.head + lastReturned) % queue.capacity;
        if (index >= queue.head) {
            System.arraycopy(queue.elements, queue.head, queue.elements, (queue.head + 1) % queue.capacity, lastReturned);
            queue.head = (queue.head + 1) % queue.capacity;
            queue.size--;
        } else {
            System.arraycopy(queue.elements, index + 1, queue.elements, index, queue.size - lastReturned - 1);
            queue.tail = (queue.tail - 1) % queue.capacity;
            queue.size--;
        }
        // After a removal the later elements sit one logical position lower, so cursor steps back
        // to point at the next unvisited one.
        if (lastReturned < cursor) {
            cursor--;
        }
        lastReturned = -1;
    }

    final void checkForComodification() {
        if (queue.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }
}
