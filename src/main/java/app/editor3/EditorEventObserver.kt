/*
 * Turns observed values wrapped in OnceValue into UI reactions, and the constructor's kind decides
 * how each value is read. Kind 0 reads it as an exception shown in a snackbar. Kind 1 reads it as
 * an effect failure, which may remove the selected effect and is then logged. Any other kind reads
 * it as a screen action to perform.
 */
package app.editor3

import app.R
import android.util.Log
import androidx.lifecycle.Observer
import app.dispatch2.makeTintedSnackbar
import app.editor5.Dialog2
import app.editor5.NextAction
import app.editor5.NoAction
import app.editor5.ScreenAction
import app.effects.EffectConnectionException
import app.effects.EffectNotFoundException
import app.effects.EffectStorageException
import app.effects.EffectTextureException
import app.effects.error.EffectCreationError
import app.effects.error.EffectError
import app.effects.error.EffectFailure
import app.effects.EffectLoadingException as EffectLoadException
import app.gallery.host.OnceValue
import app.streams.StreamUtils
import app.util4.SdkLog
import app.utils.LogConfig
import androidx.lifecycle.d
import app.answers.i

class EditorEventObserver(
    private val kind: Int,
    private val fragment: EditorFragment,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // A null wrapper and a null result from take both end handling here, so no
                // snackbar appears.
                val e: Exception = (value as OnceValue<Exception?>?)?.take() ?: return
                makeTintedSnackbar(
                    fragment.binding.editorParentView,
                    if (StreamUtils.isPremiumError(e)) {
                        fragment.getString(R.string.message_error_premium)
                    } else {
                        // Loading and not-found exceptions share one message. An exception of an
                        // unlisted type shows its own message, or the unexpected-error text when
                        // that message is null.
                        when {
                            e is EffectLoadException || e is EffectNotFoundException -> fragment.getString(R.string.message_error_effect)
                            e is EffectTextureException -> fragment.getString(R.string.message_error_texture)
                            e is EffectConnectionException -> fragment.getString(R.string.message_error_connection)
                            e is EffectStorageException -> fragment.getString(R.string.message_error_storage)
                            else -> e.message ?: fragment.getString(R.string.message_error_unexpected)
                        }
                    }
                )
            }
            1 -> {
                val event = (value as OnceValue<EffectFailure?>?)?.take() ?: return
                when (event) {
                    is EffectError -> Unit
                    is EffectCreationError -> {
                        // Removal happens only while the fragment reports needsRestore. Otherwise
                        // the failure is only logged below.
                        if (fragment.needsRestore) {
                            fragment.binding.playerView.pause()
                            val viewModel = fragment.viewModel
                            val effectId = event.effectId
                            val selectedEffectId = viewModel.selectedEffectId
                            // Drop the failed effect only if it is still the selected one
                            if (selectedEffectId.d() == effectId) {
                                viewModel.effectsRepository.removeEffect(effectId)
                                selectedEffectId.i(null)
                            }
                        }
                    }
                }
                // Each failure that gets past the take reaches this warning, including an
                // EffectError and a creation error that removes nothing. It is logged locally and
                // also through SdkLog when a remote logger is set.
                val message = "Player error: Error while playing/seeking video or audio. Event = $event"
                Log.w("EditorFragment", message, null)
                LogConfig.remoteLogger?.let { SdkLog.log("EditorFragment", message) }
            }
            else -> {
                when (val action = (value as OnceValue<ScreenAction?>?)?.take()) {
                    is Dialog2 -> fragment.showImagePicker(action.alertType, action.positiveAction, action.negativeAction)
                    is NextAction -> action.onNext()
                    NoAction -> Unit
                    null -> Unit
                }
            }
        }
    }
}
