package utils

import android.os.ParcelUuid
import android.view.View
import androidx.core.view.doOnLayout
import effect.timeline.TimelineEffect

/** Helpers of the editor overlay. */
object EditorUtils {

    /** Runs [action] once [view] is laid out: at once when it is, else after its next layout. */
    @JvmStatic
    fun runAfterLayout(view: View, action: () -> Unit) {
        view.doOnLayout { action() }
    }

    /** The effect of [effects] whose uuid is [uuid], null when none is. */
    @JvmStatic
    fun <T : TimelineEffect> findEffectByUuid(effects: Iterable<T>, uuid: ParcelUuid): T? =
        effects.firstOrNull { it.uuid == uuid }
}
