package app.editor3

import kotlinx.coroutines.CoroutineScope

/** A saved caption handed to the captions processor when a session opens: its timed text effect. */
typealias TimedCaption = app.effects.model.ObjectEffect

/** The IO step before a session's captions are restored: the previous captions' audio files go. */
class LogClearCaptionsCoroutine(private val viewModel: EditorViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.logClearCaptions()
}
