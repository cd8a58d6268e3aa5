package com.fenriro.sdk.arcloud.data.source.local

import android.database.Cursor
import android.os.Looper
import androidx.room.DatabaseConfiguration
import androidx.room.DelegatingOpenHelper
import androidx.room.InvalidationTracker
import androidx.room.TransactionExecutor
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import effects.AudioMixer
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Base for the effects database. It holds the open helper, the executors and the invalidation
 * tracker, and subclasses supply the tracker, the open helper and the DAO.
 */
abstract class EffectsDatabase {
    /**
     * Volatile so that isOpen, called from any thread, sees the latest assigned database.
     */
    @Volatile
    var database: FrameworkSQLiteDatabase? = null
    lateinit var internalQueryExecutor: Executor
    lateinit var transactionExecutor: TransactionExecutor
    lateinit var internalOpenHelper: SupportSQLiteOpenHelper
    var callbacks: List<*>? = null
    /**
     * This runs during base construction, before subclass fields are set, so
     * createInvalidationTracker must not read subclass state.
     */
    val invalidationTracker: InvalidationTracker = createInvalidationTracker()
    private val typeConverters: MutableMap<Class<*>, MutableList<Class<*>>> = LinkedHashMap()
    private val closeLock = ReentrantReadWriteLock()
    private val suspendingTransactionId = ThreadLocal<Int?>()
    val backingFieldMap: MutableMap<String, Any> = Collections.synchronizedMap(mutableMapOf())
    private val daoCache: MutableMap<Class<*>, Any> = LinkedHashMap()

    /**
     * Throws IllegalStateException when called on the main looper's thread.
     */
    fun assertNotMainThread() {
        check(Looper.getMainLooper().thread !== Thread.currentThread()) {
            "Cannot access database on the main thread since it may " +
                    "potentially lock the UI for a long period of time."
        }
    }

    open fun getRequiredAutoMigrationSpecs(): Set<Class<out Any>> = emptySet()

    abstract fun createInvalidationTracker(): InvalidationTracker
    abstract fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper
    open fun getAutoMigrations(autoMigrationSpecs: Map<Class<Any>, Any>): List<Migration> = emptyList()
    open fun getTypeConverters(): Map<Class<*>, List<Class<*>>> = emptyMap()
    abstract fun getDao(): AudioMixer

    val openHelper: SupportSQLiteOpenHelper
        get() = internalOpenHelper

    /**
     * Ends the current transaction and, once no transaction is left open,
     * schedules an asynchronous refresh of the invalidation tracker.
     */
    fun refreshInvalidationTracker() {
        // Each call ends one nesting level. The tracker refresh only happens once the outermost
        // transaction has closed.
        openHelper.writableDatabase.endTransaction()
        if (!openHelper.writableDatabase.inTransaction()) {
            val tracker = invalidationTracker
            // The compareAndSet keeps at most one refresh queued until the tracker clears
            // pendingRefresh.
            if (tracker.pendingRefresh.compareAndSet(false, true)) {
                tracker.database.internalQueryExecutor.execute(tracker.refreshRunnable)
            }
        }
    }

    val isOpen: Boolean
        get() {
            // The volatile field is read once so the null check and isOpen use the same instance.
            val db: FrameworkSQLiteDatabase? = database
            return db != null && db.isOpen
        }

    fun query(query: SupportSQLiteQuery): Cursor {
        assertNotMainThread()
        // A suspending transaction id on this thread while no transaction is open means the
        // context was inherited outside that transaction, so the query is rejected.
        if (!openHelper.writableDatabase.inTransaction() &&
            suspendingTransactionId.get() != null
        ) {
            throw IllegalStateException(
                "Cannot access database on a different coroutine"
                        + " context inherited from a suspending transaction."
            )
        }
        return openHelper.writableDatabase.query(query)
    }

    companion object {
        @JvmStatic
        fun findDelegate(c: Class<*>, helper: SupportSQLiteOpenHelper): Any? {
            if (c.isInstance(helper)) {
                return helper
            } else {
                if (helper is DelegatingOpenHelper) {
                    return findDelegate(
                        c,
                        helper.delegate
                    )
                }
            }
            return null
        }
    }
}
