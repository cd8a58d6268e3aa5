package template.editor

import editor.effects.TextToEdit

/**
 * The hand-written equals and hashCode cover the same six fields, so they agree with each other.
 */
data class UiState(
    val loadingData: LoadingData? = null,
    val error: Boolean = false,
    val play: Boolean = false,
    val inPreview: Boolean = true,
    val textToEdit: TextToEdit? = null,
    val isInteracting: Boolean = false,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is UiState) {
            return false
        }

        if (loadingData != other.loadingData) {
            return false
        }

        if (error != other.error) {
            return false
        }

        if (play != other.play) {
            return false
        }

        if (inPreview != other.inPreview) {
            return false
        }

        if (textToEdit != other.textToEdit) {
            return false
        }

        if (isInteracting != other.isInteracting) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Null loadingData and textToEdit both hash as 0, matching equals on two nulls.
        var result = loadingData?.hashCode() ?: 0

        result = result * 31 + error.hashCode()

        result = result * 31 + play.hashCode()

        result = result * 31 + inPreview.hashCode()

        result = result * 31 + (textToEdit?.hashCode() ?: 0)

        result = result * 31 + isInteracting.hashCode()

        return result
    }

    /** The error placeholder shows instead of the editor (the template's effects failed to load). */
    val isPlaceholderVisible: Boolean get() = error

    /** The text being edited, while the text editor is open. */
    val textEditing: TextToEdit? get() = textToEdit

    /** The player controls and tools show (no tool sheet has hidden them). */
    val isControlsEnabled: Boolean get() = inPreview

    val isPlaying: Boolean get() = play
}
