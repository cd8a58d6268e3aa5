package com.fenriro.sdk.arcloud.data.source.local

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EffectsDatabaseTest {

    private fun <T> offMainThread(block: () -> T): T =
        Executors.newSingleThreadExecutor().let { executor ->
            try {
                executor.submit<T> { block() }.get()
            } finally {
                executor.shutdown()
            }
        }

    private fun open(): EffectsDatabase =
        Room.databaseBuilder(RuntimeEnvironment.getApplication(), EffectsDatabase::class.java, "Effects").build()

    private fun effect(id: Int, name: String) = ContentValues().apply {
        put("id", id)
        put("name", name)
        put("uri", "effects/$name")
        put("isDefault", 0)
        put("typeId", 1001)
        put("arType", "")
    }

    @Test
    fun storedEffectsAreFoundByNameAfterTheDatabaseIsOpenedAgain() {
        val first = open()
        assertTrue(first is EffectsDatabase_Impl)
        offMainThread {
            val db = first.openHelper.writableDatabase
            db.insert("ArEffect", SQLiteDatabase.CONFLICT_REPLACE, effect(1, "Beauty"))
            db.insert("ArEffect", SQLiteDatabase.CONFLICT_REPLACE, effect(2, "BeautyBGE"))
            // The same id replaces the stored row.
            db.insert("ArEffect", SQLiteDatabase.CONFLICT_REPLACE, effect(2, "Weatherman"))
        }
        first.close()

        val second = open()
        val names = offMainThread {
            second.query("SELECT name FROM areffect WHERE name = ?", arrayOf("Weatherman")).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
            }
        }
        assertEquals(listOf("Weatherman"), names)
        val count = offMainThread {
            second.query("SELECT COUNT(*) FROM areffect", null).use { it.moveToFirst(); it.getInt(0) }
        }
        assertEquals(2, count)
        second.close()
    }

    @Test
    fun theDatabaseIsNotUsedFromTheMainThread() {
        val db = open()
        val failure = runCatching { db.query("SELECT * FROM areffect", null) }.exceptionOrNull()
        assertTrue(failure is IllegalStateException)
        db.close()
    }
}
