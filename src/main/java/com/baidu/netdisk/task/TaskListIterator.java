package com.baidu.netdisk.task;

import java.util.ListIterator;

/**
 * Wraps a list iterator over TaskList.tasks, so add, set and remove also update the list's
 * TaskStateCounter.
 */
public class TaskListIterator implements ListIterator{
    final TaskList list;
    private ListIterator<TransferTask> iterator;
    private TransferTask lastReturned;

    public TaskListIterator(TaskList list, ListIterator iterator) {
        this.list = list;
        this.iterator = iterator;
    }

    public void addTask(TransferTask tTransferTask) {
        iterator.add(tTransferTask);
        list.counter.countTask(tTransferTask);
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public boolean hasPrevious() {
        return iterator.hasPrevious();
    }

    public TransferTask nextTask() {
        return lastReturned = iterator.next();
    }

    @Override
    public int nextIndex() {
        return iterator.nextIndex();
    }

    public TransferTask previousTask() {
        return lastReturned = iterator.previous();
    }

    @Override
    public int previousIndex() {
        return iterator.previousIndex();
    }

    @Override
    public void remove() {
        // The element last returned by next() or previous() is uncounted before the
        // underlying remove drops it.
        TransferTask current = lastReturned;
        list.counter.uncountTask(current);
        iterator.remove();
    }

    /**
     * Uses the same element rule as remove(). The old task is uncounted and its listener dropped,
     * then the new task is counted before it takes the slot.
     */
    public void setTask(TransferTask tTransferTask) {
        TransferTask old = lastReturned;
        list.counter.uncountTask(old);
        old.removeListener(list.counter.getListener());

        list.counter.countTask(tTransferTask);
        iterator.set(tTransferTask);
        lastReturned = tTransferTask;
    }

    @Override
    public java.lang.Object next() {
        return nextTask();
    }

    @Override
    public java.lang.Object previous() {
        return previousTask();
    }

    @Override
    public void set(Object o) {
        setTask((TransferTask) o);
    }

    @Override
    public void add(Object o) {
        addTask((TransferTask) o);
    }
}
