package app.videoeditor

import android.view.View

/** The music adjusting screen's buttons: kind 0 discards the adjustment, any other kind keeps it and leaves. */
class AdjustAudioClickListener(private val fragment: AdjustAudioFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) fragment.discardAdjustedChanges() else fragment.popBackStack()
    }
}
