package app.videoeditor

import editor.effects.VideoEffectsManager

// The effect download's names (DownloadEffectCoroutine): the holder of the picked uri that the
// effects wait for.
val VideoEffectsManager.effectInfo get() = selectedUriHolder
