package captions

/**
 * Told which button of the captions style row was pressed. The row's own buttons report the first
 * five; CaptionsStyleClickHandler reports the others after it has changed the row's state.
 */
interface CaptionsActionCallback {
    fun onPrefixClicked()

    fun onStyleClicked()

    fun onAlignClicked()

    fun onFillClicked()

    fun onBoldClicked()

    fun onFontClicked()

    fun onColorClicked()

    fun onTextAlignmentChanged()

    fun onTextFillBackgroundChanged()

    fun onDoneClicked()
}
