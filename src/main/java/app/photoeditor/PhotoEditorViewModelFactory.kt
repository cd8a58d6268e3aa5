package app.photoeditor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.editor.state.EditorStateManager
import app.effects2.EffectRepository
import calranix.PlayerCommander
import photoeditor.PhotoEditorEffectProvider
import player.PlayerController
import java.io.File

/**
 * Makes the photo editor's view model with its player, state and effects (read from the app's
 * folders "photo_editor" under files and cache); [maxImageSize] and [editorBackStack] are the ones
 * its fragment holds.
 */
class PhotoEditorViewModelFactory(
    val maxImageSize: Int,
    val editorBackStack: EditorBackStackKeeper
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
        val effectProvider = PhotoEditorEffectProvider(
            application,
            File(application.filesDir, "photo_editor"),
            File(application.cacheDir, "photo_editor")
        )
        return PhotoEditorViewModel(
            PlayerCommander(PlayerController(), effectProvider),
            EditorStateManager(),
            EffectRepository(application, effectProvider),
            application
        ) as T
    }
}
