package states

/** The music editor's published state (MusicEditorViewModel.stateFlow): [DEFAULT], the editor back in its default. */
enum class DefaultState {
    DEFAULT
}
