package app.ui.trim

import adjust.loadWaveformJob
import app.ui.search.LayoutListener
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.prirenix.PrireNixFragment

/**
 * Once the AI clipping track cut view is laid out, loads the selected music's sound wave with as
 * many samples as the view has blocks. Nothing is loaded when no music effect is selected.
 */
class SoundWaveListener(val fragment: PrireNixFragment) : LayoutListener {

    override fun loadSoundWave(countBlocks: Int) {
        val viewModel = fragment.viewModel
        val manager = viewModel.prireNixManager
        val effect = manager.getSelectedEffect() ?: return
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            loadWaveformJob(manager, effect, countBlocks)
        }
    }
}
