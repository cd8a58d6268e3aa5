package effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import java.util.concurrent.Callable

/**
 * Removes [effect], by its id, from the DAO's database (kind 0).
 */
class EffectTask(
    private val dao: AudioMixer,
    private val effect: ArEffect,
    private val kind: Int
) : Callable<Unit> {

    override fun call() {
        // As in Room's own DAOs, the write runs in a transaction, whose end tells the invalidation
        // tracker (and so the observed effects) that the table changed.
        dao.db.beginTransaction()
        try {
            val statement = dao.db.compileStatement("DELETE FROM `ArEffect` WHERE `id` = ?")
            try {
                statement.bindLong(1, effect.id.toLong())
                statement.executeUpdateDelete()
            } finally {
                statement.close()
            }
            dao.db.setTransactionSuccessful()
        } finally {
            dao.db.endTransaction()
        }
    }
}
