package app.cache;

import java.util.LinkedList;

// Keeps only the most recently added elements, dropping the oldest beyond maxSize.
public final class RecentList extends LinkedList {
    public final int maxSize = 10;

    @Override // java.util.LinkedList, java.util.AbstractList, java.util.AbstractSequentialList, java.util.List, java.util.Queue
    public final boolean add(Object obj) {
        super.add(obj);
        // Each add grows size by one, so removing one oldest element restores the limit of ten.
        if (super.size() > this.maxSize) {
            removeFirst();
        }
        return true;
    }
}
