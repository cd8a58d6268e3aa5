package editor.captions

import app.effects.model.TextEffect

/** A caption on the timeline: a text effect marked as a caption (x1_2.a0 tells them apart). */
typealias CaptionEffect = TextEffect

/** The look of one caption, as the captions sheet reads it into a CaptionsStyle. */
class CaptionData(
    val id: Long,
    val alignment: Int,
    val backgroundEnabled: Boolean,
    val fontName: String,
    val backgroundColor: Int,
    val textColor: Int,
)

/** The caption's look, from its text appearance (the style id is the caption's text style). */
val TextEffect.captionData: CaptionData
    get() = with(appearanceParams) {
        CaptionData(textStyleId, alignmentType, isTextFillBackground, textFontName, backgroundColorRes, foregroundColorRes)
    }
