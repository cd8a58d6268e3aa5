package app.music.editor

/** The music editor's dialog answers; kind 0, the reset dialog's yes: the editor is left unsaved, the clip's volume as it opened. */
class MusicEditorCallback(@JvmField val fragment: MusicEditorFragment, @JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.setPlayerVolume(fragment.viewModel.initialVideoVolume)
        fragment.closeEditor()
    }
}
