/*
 * Carries out one of several actions chosen by the integer kind. Each action casts its argument to
 * the type it expects, so an argument of the wrong type throws ClassCastException. Kinds 0 and 1
 * handle picks in the text style sheet through the shared EffectEditorViewModel. Kinds 2 and 3
 * push new lists into the sheet's two adapters, and any other kind shifts a touch event down and
 * hands it to the activity's content view. Kind 1 rebuilds the selected text effect's bitmap for
 * the chosen style and passes the new effect to the sheet's callback only if the rebuild succeeds.
 */
package app.editor4

import android.graphics.Paint
import android.text.TextPaint
import android.view.MotionEvent
import analytics2.EffectType
import app.di8.EffectEditorViewModel
import app.effects.model.ObjectEffect
import app.effects.model.TextEffect
import app.gallery.host.StyleIdBase
import app.gallery.host.TextAlignment
import app.media3.CheckableData
import app.util4.extractHost
import app.livedata.ItemMoveHandler
import com.google.android.gms.internal.auth.i_2
import kotlin.math.min
import text.style.TextStyleData
import app.textstyle.TextStyleBottomSheet

class EditorActionHandler(
    private val owner: TextStyleBottomSheet,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(kind){
            0 -> {
                // For a group pick, the item's data must be a TextStyleData.
                val item = p1 as CheckableData<*>
                (owner.viewModelLazy.value as EffectEditorViewModel).setTextStyleGroup(item.data as TextStyleData)
            }
            1 -> {
                val item = p1 as CheckableData<*>
                val viewModel = owner.viewModelLazy.value as EffectEditorViewModel
                // For a style pick, the event is tracked before the choice reaches the view model,
                // and the bitmap is then rebuilt below from the selected effect.
                viewModel.trackEvent("editor", EffectType.TEXT_STYLE)
                viewModel.selectCaptionLanguage(item.data as StyleIdBase)
                val editorViewModel = owner.viewModelLazy.value as EffectEditorViewModel
                val styleId = (item.data as StyleIdBase).id
                val context = editorViewModel.context
                val fonts = editorViewModel.typefaces
                // A selected effect that is not a TextEffect, including null, leads to no update.
                val effect = editorViewModel.selectedEffect.value as ObjectEffect?
                val updatedEffect: TextEffect? =
                    if (effect is TextEffect) {
                        // Style id 0 draws the bitmap here from the appearance params; any other
                        // id goes through the text render manager with that style's render
                        // settings.
                        if (styleId == 0L) {
                            // Style id 0: the text bitmap is drawn here with plain paints
                            val typefaces = editorViewModel.typefaces
                            val appearance = effect.appearanceParams
                            var size = appearance.textFontSize
                            // The negated test also catches NaN, so a size of 0, a negative size
                            // or NaN all fall back to 80.
                            if (!(size > 0.0f)) {
                                size = 80.0f
                            }
                            // The paint size is capped at 256 and the remainder is carried as a
                            // scale. A size of 512 gives paintSize 256 and scale 2, so the first
                            // spacing argument below becomes 7.5; a size of 100 gives scale 1 and
                            // 15.
                            val paintSize = min(size, 256.0f)
                            val scale = size / paintSize
                            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                            paint.textSize = paintSize
                            val text = appearance.text
                            val url = appearance.link
                            paint.color = context.getColor(appearance.foregroundColorRes)
                            paint.typeface =
                                (typefaces.getOrNull(appearance.typefaceIndex) ?: typefaces.first()).typeface
                            val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                            backgroundPaint.color = context.getColor(appearance.backgroundColorRes)
                            var lines: MutableList<String> = ArrayList()
                            // Lines are built only when there is no link; with a link the list
                            // stays empty and the link's host is passed instead.
                            if (url == null || url.length == 0) {
                                val lineLengths = appearance.textSegments
                                // With no stored segment lengths the text is split by the view
                                // model's helper; otherwise each length cuts the next piece of the
                                // text.
                                if (lineLengths.isEmpty()) {
                                    lines = EffectEditorViewModel.splitTextLines(text).toMutableList()
                                } else {
                                    var start = 0
                                    for (length in lineLengths) {
                                        // For example, "HelloWorld" with lengths [5, 5] gives
                                        // "Hello" and "World"; lengths that run past the end of
                                        // the text make substring throw.
                                        val end = length + start
                                        lines.add(text.substring(start, end))
                                        start = end
                                    }
                                }
                            }
                            val bitmap = i_2.r(
                                editorViewModel.context,
                                lines,
                                url?.extractHost(),
                                paint,
                                backgroundPaint,
                                appearance.isTextFillBackground,
                                TextAlignment.fromIndex(appearance.alignmentType).gravity,
                                15.0f / scale,
                                15.0f,
                            )
                            // The appearance params stay as they are; only the bitmap is replaced.
                            effect.copy(appearanceParams = effect.appearanceParams.copy(), bitmap = bitmap)
                        } else {
                            // The index is clamped to the last font. An empty font list gives -1,
                            // which is reset to 0, finds no font and so yields a null result.
                            var fontIndex = effect.appearanceParams.typefaceIndex.coerceAtMost(fonts.size - 1)
                            if (fontIndex == -1) {
                                fontIndex = 0
                            }
                            // Rendering needs both the font's buffer and the style's render
                            // settings; if either is missing, no update is made.
                            val buffer = fonts.getOrNull(fontIndex)?.loadFontBuffer(context)
                            val settings = editorViewModel.textStyles.styleInfoById[styleId]?.textRenderSettings
                            if (buffer != null && settings != null) {
                                val bitmap = effect.bitmap
                                // The stored appearance records the clamped font index, that
                                // font's name and the new style id.
                                val appearance = effect.appearanceParams.copy(
                                    typefaceIndex = fontIndex,
                                    textFontName = fonts[fontIndex].name,
                                    textStyleId = styleId,
                                )
                                // The new bitmap keeps the current bitmap's height and width,
                                // while the text and alignment come from the effect's existing
                                // params.
                                effect.copy(
                                    appearanceParams = appearance,
                                    bitmap = editorViewModel.textRenderManager.renderBitmap(
                                        effect.appearanceParams.text,
                                        TextAlignment.fromIndex(effect.appearanceParams.alignmentType),
                                        buffer,
                                        settings,
                                        bitmap.height,
                                        bitmap.width,
                                    ),
                                )
                            } else {
                                null
                            }
                        }
                    } else {
                        null
                    }
                if (updatedEffect != null) {
                    // Only a successful rebuild is dispatched, and only when the sheet has a
                    // callback.
                    owner.callback?.dispatchEffectChanged(updatedEffect)
                }
            }
            2 -> {
                // Kinds 2 and 3 replace the style group list and the text style list respectively.
                val list = p1 as List<Any>
                (owner.styleGroupsAdapter).submitList(list)
                Unit
            }
            3 -> {
                val list = p1 as List<Any>
                (owner.textStylesAdapter).submitList(list)
                Unit
            }
            else -> {
                val event = p1 as MotionEvent
                // The event is changed in place: its y grows by the offset from ItemMoveHandler
                // before the content view receives it.
                event.setLocation(
                    event.x,
                    event.y + ItemMoveHandler.getOffset(owner),
                )
                owner.requireActivity().findViewById<android.view.View>(android.R.id.content).dispatchTouchEvent(event)
                Unit
            }
        }
    }
}
