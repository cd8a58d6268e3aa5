/*
 * Defines a handler node that either sits in its job's lock-free node list or stands alone as the
 * job's state, reporting itself active with no list of its own. dispose takes it out of whichever
 * place it occupies. Subclasses supply j and k, and DispatchingFunction kind 0 calls k with a
 * nullable throwable.
 */
package app.handlers

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.EMPTY_ACTIVE
import kotlinx.coroutines.Incomplete
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.NodeList
import kotlinx.coroutines.hexAddress
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Removed

public abstract class JobNode: LockFreeLinkedListNode(), DisposableHandle, Incomplete {

    override val isActive
        get() = true

    override val list: NodeList?
        get() = null

    /**
     * Must be assigned before dispose, getParent or toString, since a lateinit read throws
     * otherwise.
     */
    lateinit var job: JobSupport

    override fun dispose() {
        val job = job
        while (true) {
            val stateUpdater = JobSupport.d
            val state = stateUpdater.get(job)
            if (state !is JobNode) {
                // The node sits in the job's node list: unlink it from its neighbours
                if (state is Incomplete && state.list != null) {
                    while (true) {
                        val nextUpdater = LockFreeLinkedListNode.d
                        val next = nextUpdater.get(this)
                        // A Removed successor or a link back to itself means this node is already
                        // unlinked.
                        if (next is Removed) {
                            return
                        }
                        if (next === this) {
                            return
                        }
                        val nextNode = next as LockFreeLinkedListNode
                        val removedRefUpdater = LockFreeLinkedListNode.i
                        var removed = removedRefUpdater.get(nextNode) as Removed?
                        if (removed == null) {
                            removed = Removed(nextNode)
                            removedRefUpdater.set(nextNode, removed)
                        }
                        do {
                            // Swapping next for the wrapper marks this node removed. The swap
                            // retries while next is unchanged, and a changed next restarts the
                            // read.
                            if (nextUpdater.compareAndSet(this, next, removed)) {
                                nextNode.e()
                                return
                            }
                        } while (nextUpdater.get(this) === next)
                    }
                }
                return
            }
            // Another node holds the state, so this one is not the job's state and the loop ends.
            if (state !== this) {
                break
            }
            // The node is the job's only handler: reset the state to an empty active one
            val empty = EMPTY_ACTIVE
            do {
                // A failed swap with a changed state goes back to the outer loop to read it again.
                if (stateUpdater.compareAndSet(job, state, empty)) {
                    return
                }
            } while (stateUpdater.get(job) === state)
        }
    }

    public open fun getParent(): Job {

        return job
    }

    public abstract fun j(): Boolean

    public abstract fun k(cause: Throwable?)

    override fun toString(): String {
        return "${javaClass.simpleName}@${hexAddress}[job@${job.hexAddress}]"
    }
}
