package database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The effects database's migrations to its version 7. Its one table, ArEffect, only caches the AR
 * cloud's effect list, so each step drops the table and makes it again in the current schema; the
 * list is fetched anew.
 */
object DatabaseMigrations {

    val firstMigration: Migration = RecreateEffectsTable(5, 6)

    val secondMigration: Migration = RecreateEffectsTable(6, 7)

    private class RecreateEffectsTable(from: Int, to: Int) : Migration(from, to) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("DROP TABLE IF EXISTS `ArEffect`")
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `ArEffect` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, " +
                    "`uri` TEXT NOT NULL, `preview` TEXT, `eTag` TEXT, `isDefault` INTEGER NOT NULL, " +
                    "`typeId` INTEGER NOT NULL, `arType` TEXT NOT NULL, PRIMARY KEY(`id`))"
            )
        }
    }
}
