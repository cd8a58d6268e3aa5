package com.fenriro.sdk.arcloud.data.source.local

import android.os.Looper
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import effects.AudioMixer
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Base for the effects database, a Room database. Room holds the open helper, the executors and
 * the invalidation tracker; subclasses supply the tracker, the open helper and the DAO.
 */
abstract class EffectsDatabase : RoomDatabase() {
    @Volatile
    var database: SupportSQLiteDatabase? = null
    lateinit var internalQueryExecutor: Executor
    lateinit var internalOpenHelper: SupportSQLiteOpenHelper
    var callbacks: List<*>? = null
    private val typeConverters: MutableMap<Class<*>, MutableList<Class<*>>> = LinkedHashMap()
    private val closeLock = ReentrantReadWriteLock()
    private val suspendingTransactionId = ThreadLocal<Int?>()
    val backingFieldMap: MutableMap<String, Any> = Collections.synchronizedMap(mutableMapOf())
    private val daoCache: MutableMap<Class<*>, Any> = LinkedHashMap()

    /**
     * Throws IllegalStateException when called on the main looper's thread.
     */
    override fun assertNotMainThread() {
        check(Looper.getMainLooper().thread !== Thread.currentThread()) {
            "Cannot access database on the main thread since it may " +
                    "potentially lock the UI for a long period of time."
        }
    }

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = emptySet()

    abstract override fun createInvalidationTracker(): InvalidationTracker
    abstract override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper
    override fun getAutoMigrations(
        autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>
    ): List<Migration> = emptyList()
    open fun getTypeConverters(): Map<Class<*>, List<Class<*>>> = emptyMap()
    abstract fun getDao(): AudioMixer

    /**
     * Called by the open helper when the database opens: keeps it and starts the invalidation
     * tracker on it.
     */
    fun onOpened(db: SupportSQLiteDatabase) {
        database = db
        internalInitInvalidationTracker(db)
    }

    /**
     * Ends the current transaction and, once no transaction is left open,
     * schedules an asynchronous refresh of the invalidation tracker.
     */
    fun refreshInvalidationTracker() {
        // Each call ends one nesting level. The tracker refresh only happens once the outermost
        // transaction has closed.
        openHelper.writableDatabase.endTransaction()
        if (!openHelper.writableDatabase.inTransaction()) {
            // The tracker keeps at most one refresh queued until it has run.
            invalidationTracker.refreshVersionsAsync()
        }
    }
}
