/*
 * Concrete Room database with one table, "ArEffect", stored in a file named "Effects".
 * createOpenHelper wraps a RoomOpenHelper, built from a PlayerFactory and IDENTITY_HASH, in the
 * framework SQLite open helper. The invalidation tracker watches only "ArEffect", and
 * clearAllTables empties that same table. getDao builds a single AudioMixer bound to this database
 * the first time it is asked for one. No auto-migrations or required migration specs are declared.
 */
package com.fenriro.sdk.arcloud.data.source.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.resolver.PlayerFactory
import effects.AudioMixer
import java.util.Arrays
import java.util.Collections

class EffectsDatabase_Impl : EffectsDatabase() {
    @Volatile
    private var dao: AudioMixer? = null

    override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap: HashMap<String, String> = HashMap(0)
        val viewTables: HashMap<String, Set<String>> = HashMap(0)
        // The shadow-table map and view map are both empty, so no table or view is linked to
        // another and changes are reported for "ArEffect" alone.
        return InvalidationTracker(this, shadowTablesMap, viewTables, "ArEffect")
    }

    public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(
            config,
            PlayerFactory(7, this),
            IDENTITY_HASH
        )
        val _sqliteConfig = SupportSQLiteOpenHelper.Configuration(config.context, "Effects", _openCallback)
        // The configuration bundles the context, name and callback for the framework's open helper.
        return FrameworkSQLiteOpenHelperFactory().create(_sqliteConfig)
    }

    override fun getDao(): AudioMixer {
        // Double-checked locking: the volatile read gives a lock-free fast path once the DAO
        // exists, and the second null check inside the lock stops two racing threads from each
        // creating their own AudioMixer.
        if (dao != null) {
            return dao!!
        } else {
            synchronized(this) {
                if (dao == null) {
                    dao = AudioMixer(this)
                }
                return dao!!
            }
        }
    }

    public override fun getAutoMigrations(
        autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>
    ): List<Migration> {
        return Arrays.asList<Migration>()
    }

    public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        return HashSet<Class<out AutoMigrationSpec>>()
    }

    override fun clearAllTables() {
        // The false argument tells Room that no foreign-key handling is needed while the table is
        // cleared.
        performClear(false, "ArEffect")
    }

    public override fun getTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
        // AudioMixer is listed with an empty list, meaning that DAO needs no type converters.
        _typeConvertersMap.put(AudioMixer::class.java, Collections.emptyList())
        return _typeConvertersMap
    }

    private companion object {
        /** Identifies the schema that PlayerFactory creates; Room checks it when the file opens. */
        const val IDENTITY_HASH = "7f1c2b4e9a8d4e0b8c6a5d3f2e1a0b97"
    }
}
