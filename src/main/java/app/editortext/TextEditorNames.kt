package app.editortext

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.editor3.EditorViewModel
import app.editor5.EditorConfig
import app.effects.model.TextEffect
import app.gallery.host.TextAlignment
import app.text.render.TextBitmapRenderer
import jallalio.TextTypeface
import text.style.TextRenderSettings
import text.style.TextStyleInfo
import text.style.TextStyleMap
import java.nio.ByteBuffer

// The names the text editor (TextEditorFragment) reads the editor's view model and its helpers by,
// pointed at their members.

/** The editor's context. */
val EditorViewModel.appContext: Context get() = context

/** The fonts the text editor offers: the device's system fonts. */
val EditorViewModel.fonts: LiveData<List<TextTypeface>> get() = MutableLiveData(typefaceProvider.fonts)

/** The renderer of styled texts. */
val EditorViewModel.textRenderer: TextBitmapRenderer get() = textRenderManager

/** The text editor opens: the playback pauses while the text is typed. */
fun EditorViewModel.loadTextEffect(effect: TextEffect?) = pausePlayback()

/** A styled text drawn into a bitmap of [width] x [height] ([TextBitmapRenderer.renderBitmap]). */
fun TextBitmapRenderer.renderText(
    text: String,
    alignment: TextAlignment,
    font: ByteBuffer?,
    settings: TextRenderSettings,
    height: Int,
    width: Int,
) = renderBitmap(text, alignment, font, settings, height, width)

/** The text styles by id. */
val TextStyleMap.value: Map<Long, TextStyleInfo> get() = styleInfoById

val TextStyleInfo.textStyle: TextRenderSettings get() = textRenderSettings

/** The config sets no limit on a text's length (-1). */
val EditorConfig.maxTextLength: Int get() = -1

/** Whether a new text gets its background filled. */
val EditorConfig.defaultTextFillBackground: Boolean get() = isTextBackgroundColorAppliedByDefault

/** The text sheet stays at the screen's full height. */
val TextEditorFragment.peekHeight: Lazy<Int> get() = lazyOf(resources.displayMetrics.heightPixels)
