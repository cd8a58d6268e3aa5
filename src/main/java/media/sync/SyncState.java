/*
 * Holds volatile videoPts and audioPts values and a ReentrantLock with one Condition created from
 * it; awaiting the condition requires holding that lock.
 */
package media.sync;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class SyncState {
    public volatile long videoPts;
    public volatile long audioPts;
    public final ReentrantLock lock;
    public final Condition condition;

    public SyncState() {
        lock = new ReentrantLock();
        condition = lock.newCondition();
    }
}
