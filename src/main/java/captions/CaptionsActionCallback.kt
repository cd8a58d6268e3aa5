package captions

/**
 * Told which button of the captions style row was pressed.
 */
interface CaptionsActionCallback {
    fun onPrefixClicked()

    fun onStyleClicked()

    fun onAlignClicked()

    fun onFillClicked()

    fun onBoldClicked()
}
