package app.di8

import android.os.ParcelUuid
import androidx.lifecycle.Observer
import app.gallery.host.OnceValue
import io.sentry.config.a_2.Observed as EventLiveData

// One-shot observer: detaches itself, then selects and seeks to the effect with the given uuid
internal class SeekOnEffectObserver(
    private val liveData: EventLiveData<OnceValue<Any?>>,
    private val editor: EffectEditorViewModel,
    private val uuid: ParcelUuid
) : Observer<OnceValue<Any?>> {

    override fun onChanged(event: OnceValue<Any?>) {
        // The observer detaches before acting, so it runs only once despite observeForever.
        liveData.removeObserver(this)
        val effect = editor.getSelectedEffects().find { it.uuid == uuid }
        // If no selected effect has this uuid, nothing is selected or seeked.
        if (effect != null) {
            editor.setCurrentEffect(effect)
            editor.seekToIndex(effect.startOnTimelineMs.toInt())
        }
    }
}
