/*
 * Runs an EffectTask for one effect inside a Room transaction, via CoroutinesRoom.execute on the
 * DAO's database.
 */
package effects

import androidx.room.CoroutinesRoom
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

class DeleteEffect(
    private val dataSource: EffectsLocalDataSource,
    private val effect: ArEffect
) {
    suspend operator fun invoke() {
        val dao = dataSource.effectDao
        CoroutinesRoom.execute(dao.db, true, EffectTask(dao, effect, 0))
    }

}
