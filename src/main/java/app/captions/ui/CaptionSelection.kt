package app.captions.ui

import app.captions.model.Caption

/** A caption of the captions editing list, and whether it is shown styled (selected) while checked. */
data class CaptionSelection(val caption: Caption, val selected: Boolean)
