/*
 * A List of TransferTask that wraps a synchronized LinkedList and keeps a TaskStateCounter in step
 * with its contents. The add, set and remove methods count or uncount each task they touch.
 * Counting also registers the counter's listener on the task, so later state changes move the
 * tallies, and uncounting unregisters it. The raw List methods cast their arguments to
 * TransferTask and delegate to the typed ones. Iterators are wrapped in TaskListIterator so that
 * removals and sets made through them also update the counter.
 */
package com.baidu.netdisk.task;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class TaskList implements List {
    /**
     * The synchronized wrapper guards single calls only, so the multi-step walks below lock on
     * this list object, as iteration over a synchronized list requires.
     */
    List<TransferTask> tasks = Collections.synchronizedList(new LinkedList<TransferTask>());
    /**
     * Holds tallies by state for the tasks in the list, and its listener is attached to each task
     * it counts.
     */
    TaskStateCounter counter = new TaskStateCounter();


    public void add(int index, TransferTask element) {
        tasks.add(index, element);
        // Unlike add(TransferTask), this counts without checking a result, because List.add(int,
        // E) returns nothing and signals failure by throwing.
        counter.countTask(element);
    }

    public boolean add(TransferTask taskT) {
        boolean result = tasks.add(taskT);
        if (result) {
            counter.countTask(taskT);
        }
        return result;
    }

    @Override
    public boolean addAll(int location, Collection collection) {
        boolean result = tasks.addAll(location, collection);
        if (result) {
            counter.countAll(collection);
        }
        return result;
    }

    @Override
    public boolean addAll(Collection collection) {
        boolean result = tasks.addAll(collection);
        if (result) {
            counter.countAll(collection);
        }
        return result;
    }

    @Override
    public void clear() {
        // Holding the list lock stops other threads from adding tasks between listener removal and
        // clear, which would leave an uncounted task still carrying the listener.
        synchronized (tasks) {
            for (TransferTask task : tasks) {
                task.removeListener(counter.getListener());
            }
            tasks.clear();
            // Zeroes all five tallies in one step instead of uncounting each task.
            counter.reset();
        }
    }

    @Override
    public boolean contains(Object object) {
        return tasks.contains(object);
    }

    @Override
    public boolean containsAll(Collection collection) {
        return tasks.containsAll(collection);
    }

    public TransferTask getTask(int location) {
        return tasks.get(location);
    }

    @Override
    public int indexOf(Object object) {
        return tasks.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return tasks.isEmpty();
    }

    @Override
    public Iterator<TransferTask> iterator() {
        return listIterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return tasks.lastIndexOf(object);
    }

    @Override
    public ListIterator<TransferTask> listIterator() {
        return new TaskListIterator(this, tasks.listIterator());
    }

    @Override
    public ListIterator<TransferTask> listIterator(int location) {
        return new TaskListIterator(this, tasks.listIterator(location));
    }

    public TransferTask removeTask(int location) {
        TransferTask removed = tasks.remove(location);
        counter.uncountTask(removed);
        return removed;
    }

    @Override
    public boolean remove(Object object) {
        boolean result = tasks.remove(object);
        if (result) {
            TransferTask task = (TransferTask) object;
            counter.uncountTask(task);
        }
        return result;
    }

    @Override
    public boolean removeAll(Collection collection) {
        synchronized (tasks) {
            // Tasks are uncounted while they are still in the list and only then removed. Both
            // steps run under the list lock, so they see the same set.
            for (TransferTask task : tasks) {
                if (collection.contains(task)) {
                    counter.uncountTask(task);
                }
            }
            return tasks.removeAll(collection);
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        synchronized (tasks) {
            // Mirror of removeAll: each task not in the collection is uncounted under the lock
            // before retainAll drops it.
            for (TransferTask task : tasks) {
                if (!collection.contains(task)) {
                    counter.uncountTask(task);
                }
            }
            return tasks.retainAll(collection);
        }
    }

    public TransferTask setTask(int i, TransferTask newTransferTask) {
        // The old task is uncounted before the new one is counted. If the same task is set again,
        // it ends up counted once with its listener re-added.
        TransferTask oldTransferTask = getTask(i);
        counter.uncountTask(oldTransferTask);
        counter.countTask(newTransferTask);
        return tasks.set(i, newTransferTask);
    }

    @Override
    public int size() {
        return tasks.size();
    }

    @Override
    public List<TransferTask> subList(int start, int end) {
        // Returns the backing view directly, so changes made through it bypass the counter.
        return tasks.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return tasks.toArray();
    }

    @Override
    public Object[] toArray(Object[] array) {
        return tasks.toArray(array);
    }

    @Override
    public java.lang.Object set(int i, java.lang.Object o) {
        return setTask(i, (TransferTask) o);
    }

    @Override
    public void add(int i, java.lang.Object o) {
        add(i, (TransferTask) o);
    }

    @Override
    public boolean add(java.lang.Object o) {
        return add((TransferTask) o);
    }

    @Override
    public java.lang.Object get(int i) {
        return getTask(i);
    }

    @Override
    public java.lang.Object remove(int i) {
        return removeTask(i);
    }

    public int getCanceledCount(){
        // Reads a live AtomicInteger, so the value can change as soon as it is returned.
        return counter.getCanceledCount().intValue();
    }
    public int getWaitingCount(){
        return counter.getWaitingCount().intValue();
    }
    public int getPausedCount(){
        return counter.getPausedCount().intValue();
    }
}
