package app.resolver

import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase

/**
 * A merged class of two jobs, told apart by what [target] is. Built with the effects database, it
 * creates, opens and checks the database's one table, ArEffect (one row an effect, keyed by its id),
 * and [version] is the schema version. Built with a Koin scope (version 29), it is the video player
 * pool's factory: the pool makes its players from [scope].
 */
class PlayerFactory(version: Int, private val target: Any) : RoomOpenHelper.Delegate(version) {

    /** The Koin scope that the player pool gets its players from. */
    val scope: Any get() = target

    private val database: EffectsDatabase get() = target as EffectsDatabase

    override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `ArEffect` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, " +
                "`uri` TEXT NOT NULL, `preview` TEXT, `eTag` TEXT, `isDefault` INTEGER NOT NULL, " +
                "`typeId` INTEGER NOT NULL, `arType` TEXT NOT NULL, PRIMARY KEY(`id`))"
        )
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `ArEffect`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        database.onOpened(db)
    }

    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val columns = HashMap<String, TableInfo.Column>(8)
        fun column(name: String, type: String, notNull: Boolean, primaryKeyPosition: Int = 0) {
            columns[name] = TableInfo.Column(name, type, notNull, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY)
        }
        column("id", "INTEGER", true, 1)
        column("name", "TEXT", true)
        column("uri", "TEXT", true)
        column("preview", "TEXT", false)
        column("eTag", "TEXT", false)
        column("isDefault", "INTEGER", true)
        column("typeId", "INTEGER", true)
        column("arType", "TEXT", true)
        val expected = TableInfo("ArEffect", columns, HashSet(0), HashSet(0))
        val existing = TableInfo.read(db, "ArEffect")
        return if (expected == existing) {
            RoomOpenHelper.ValidationResult(true, null)
        } else {
            RoomOpenHelper.ValidationResult(
                false,
                "ArEffect(com.fenriro.sdk.arcloud.data.source.model.ArEffect).\n Expected:\n$expected\n Found:\n$existing"
            )
        }
    }
}
