package effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import java.util.concurrent.Callable

/**
 * Stores [effects] in the DAO's database (kind 0): a stored effect with the same id is replaced.
 */
class EffectListTask(
    private val kind: Int,
    private val dao: AudioMixer,
    private val effects: List<ArEffect>
) : Callable<Unit> {

    override fun call() {
        // As in Room's own DAOs, the write runs in a transaction, whose end tells the invalidation
        // tracker (and so the observed effects) that the table changed.
        dao.db.beginTransaction()
        try {
            val statement = dao.db.compileStatement(
                "INSERT OR REPLACE INTO `ArEffect` (`id`,`name`,`uri`,`preview`,`eTag`,`isDefault`,`typeId`,`arType`) " +
                    "VALUES (?,?,?,?,?,?,?,?)"
            )
            try {
                for (effect in effects) {
                    statement.clearBindings()
                    statement.bindLong(1, effect.id.toLong())
                    statement.bindString(2, effect.name)
                    statement.bindString(3, effect.uri)
                    effect.preview?.let { statement.bindString(4, it) } ?: statement.bindNull(4)
                    effect.eTag?.let { statement.bindString(5, it) } ?: statement.bindNull(5)
                    statement.bindLong(6, if (effect.isDefault) 1 else 0)
                    statement.bindLong(7, effect.typeId.toLong())
                    statement.bindString(8, effect.arType)
                    statement.executeInsert()
                }
            } finally {
                statement.close()
            }
            dao.db.setTransactionSuccessful()
        } finally {
            dao.db.endTransaction()
        }
    }
}
