package app.videoeditor

/**
 * What the captions sheet takes from its surroundings: kind 0 the owner of its view model (the
 * editor it is shown over: the V2 editor, its parent, or the activity that the V1 timeline editor
 * shows it on), any other kind the captions repository of that view model.
 */
class CaptionsSheetDependencies(private val sheet: CaptionsBottomSheet, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> sheet.parentFragment ?: sheet.requireActivity()
        else -> sheet.viewModel.captionsRepository
    }
}
