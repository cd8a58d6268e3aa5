/*
 * A fixed-capacity pool of objects, stored as a stack in an array. `acquire` pops the most
 * recently released instance, or returns null when the pool is empty. `release` pushes an instance
 * after checking it is not already pooled, and returns false when the array is full. The default
 * constructor allows 256 slots.
 */
package pool

import androidx.core.util.Pools.Pool
import pooling.Poolable

open class SimplePool : Pool<Any> {

    private val pool: Array<Any?>

    private var size: Int = 0

    constructor(maxPoolSize: Int) {
        // A capacity of zero or less is rejected, because such a pool could never store anything.
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls<Any>(maxPoolSize)
    }

    constructor() {
        pool = arrayOfNulls<Any>(64 * 4)
    }

    override fun acquire(): Any? {
        if (size > 0) {
            val lastPooledIndex = size - 1
            val instance = pool[lastPooledIndex] as Any
            // Clearing the slot stops the pool from keeping a reference to an object it has handed
            // out.
            pool[lastPooledIndex] = null
            size--
            return instance
        }
        return null
    }

    // Stores without the duplicate check; silently dropped when the pool is full.
    fun releaseUnchecked(instance: Poolable) {
        // Unlike `release`, this skips the identity scan, so the same instance can be stored
        // twice.
        if (size < pool.size) {
            pool[size] = instance
            size++
        }
    }

    override fun release(instance: Any): Boolean {
        if (isInPool(instance)) {
            throw IllegalStateException("Already in the pool!")
        }
        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        return false
    }

    /**
     * Compares by identity across the filled slots only, which costs time proportional to the
     * current size.
     */
    private fun isInPool(instance: Any): Boolean {
        val count = size
        val items = pool
        for (i in 0 until count) {
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }
}
