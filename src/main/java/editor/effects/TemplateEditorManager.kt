/*
 * Turns a template into editor state: loadTemplate downloads the template's audio track, turns
 * each template entry into a transition, visual, color or text effect, and publishes the music,
 * visual and object lists together in the state flow. Entries that cannot be built are logged and
 * skipped, so a template with some bad entries still loads. Later edits go through the remove and
 * replace methods, and each of them rewrites one list inside a state update. durationHelper and
 * videoSize are read while entries are built, so the values in use are the ones assigned before
 * loadTemplate runs. TemplateVisualEffects gives a per-window view of the visual list.
 */
package editor.effects

import com.fenriro.sdk.core.effects.Effect2
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.ParcelUuid
import android.text.TextPaint
import android.util.Size
import animation.AnimatorFactory
import app.effects.model.TextEffect
import app.util3.EffectUtils
import app.util4.SdkLog
import app.editor5.MaskEffectsViewModel as ArEffectsHandler
import effect.keys.EffectRegistry
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProviderImpl
import com.fenriro.sdk.effects.ve.visual.FxEffectProvider
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.data.templates.TemplateEffect
import com.fenriro.sdk.veui.data.templates.TemplateEffectParams
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import app.video2.DurationHelper
import app.camera.util.CameraImageUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import jallalio.ColorPalette
import jallalio.TextAppearanceParams as TextStyleParams
import app.track.Dimensions as TimeBundle
import timeline.TimeRangeEffect
import app.media.TemplateTrackDownloader as TrackLoader
import effect.timeline.VisualTimedEffect
import java.util.Locale
import java.util.UUID

/**
 * Builds the editor effects described by a template and keeps them in [state].
 */
class TemplateEditorManager(
    editorEffects: EditorEffects,
    context: Context,
    val trackLoader: TrackLoader,
    arEffectsHandler: ArEffectsHandler,
    textEffectsRepository: TextEffectRepository,
    visualEffectsRepository: NoneEffectProvider,
    transitionEffectsRepository: EditorEffectsHolder,
    colorEffectsRepository: ColorEffectFactory,
) : BaseEffectsManager(
    editorEffects,
    context,
    arEffectsHandler,
    visualEffectsRepository,
    textEffectsRepository,
    transitionEffectsRepository,
    colorEffectsRepository,
) {

    /**
     * Maps between total timeline positions and per-window time bundles; it is a var, so
     * loadTemplate and getTimeRangeByIndex use whichever helper is assigned when they run.
     */
    var durationHelper = DurationHelper()

    /**
     * Frame size used to place template text and to build color effects; it stays 0x0 until
     * something assigns it.
     */
    var videoSize = Size(0, 0)

    /**
     * Holds the template's visual, music and object lists, and every change below goes through
     * state.update, whose lambda may run more than once under contention, so those lambdas only
     * build new lists from the state they are given.
     */
    val state = MutableStateFlow(TemplateEditorEffectsState())

    fun getCurrentState(): TemplateEditorEffectsState {
        return state.value
    }

    init {
        SdkLog.log("TemplateEditorManager", "Init")
        // The text lists are prepared once at construction, before any template text can be built.
        textEffectsRepository.prepareLists()
    }

    fun getTimeRangeByIndex(index: Int): TimeRangeEffect? {
        // An index outside the helper's windows gives null rather than throwing.
        if (index < 0 || index >= durationHelper.getWindows().size) {
            return null
        } else {
            val timeRangeItem = durationHelper.getWindows()[index]
            // The start bundle is the window's own index at offset 0, while the end bundle is
            // derived from the total position; for a window starting at total 5000 ms with
            // durationMs 2000, startTime is 5000 and endTime is 7000, and the end bundle is
            // whatever the helper maps 7000 to.
            val start = TimeBundle(index, 0)
            val startTime = durationHelper.getStartTotal(index)
            val endTime = startTime + timeRangeItem.durationMs.toInt()
            val end = durationHelper.getTimeBundleFromTotalPosition(endTime)
            return TimeRangeEffect(startTime, endTime, start, end)
        }
    }

    /**
     * Returns false only when the track download gives null, and then the state is left untouched;
     * otherwise the three lists are replaced together and true is returned, even if every template
     * entry failed.
     */
    suspend fun loadTemplate(template: Template): Boolean {
        SdkLog.log("TemplateEditorManager", "Load by template = $template")
        getColorEffectFactory()
        SdkLog.log("TemplateEditorManager", "Colors loaded")
        // template.w is the template's audio URL, parsed into a Uri for the loader.
        val track = trackLoader.downloadTrack(Uri.parse(template.w))
        SdkLog.log("TemplateEditorManager", "Downloaded track = $track")
        if (track == null) {
            return false
        }
        // The music list holds exactly one entry, built from the downloaded track's id, local uri,
        // title, artist and duration plus durationHelper.totalDurationMs and the template audio
        // URL.
        val list = buildList {
            add(
                EditorMusicEffect(
                    ParcelUuid(track.id),
                    track.localUri,
                    durationHelper.totalDurationMs,
                    0L,
                    0L,
                    false,
                    1.0f,
                    0,
                    track.localUri,
                    track.durationMs,
                    null,
                    FadeEffect.NONE,
                    track.title,
                    track.durationMs,
                    null,
                    MusicEffectType.TRACK,
                    track.artist,
                    null,
                    null,
                    template.w
                )
            )
        }
        // Both lists keep template order; transition, visual and color results go to
        // visualEffects, text results go to objectEffects.
        val visualEffects = arrayListOf<VisualTimedEffect>()
        val objectEffects = arrayListOf<TextEffect>()
        template.y.forEach { effect ->
            val name = effect.d
            val start = effect.i
            val end = effect.v
            val params = effect.w
            // Dispatch on the entry's type string; any type other than the four handled below is
            // logged and skipped.
            when (effect.e) {
                "transition" -> {
                    val repository = transitionEffectsRepository
                    val helper = durationHelper
                    SdkLog.log("TransitionEffectsRepository", "createByTemplate = $effect")
                    // Names are lowercased with Locale.ROOT so the result does not depend on the
                    // device locale, then compared with the registry identifiers exactly as
                    // stored.
                    val lowerName = name.lowercase(Locale.ROOT)
                    val context = repository.context
                    val descriptor = EffectRegistry.transitions.values.firstOrNull { it.resourceIdentifier == lowerName }
                    // Transitions from templates last 500 ms
                    val provider: TransitionEffectProvider<EffectDrawable>? = if (descriptor != null) {
                        // The provider receives the duration in seconds: 500L / 1000.0 gives 0.5f.
                        TransitionEffectProviderImpl(context, (500L / 1000.0).toFloat(), descriptor)
                    } else {
                        null
                    }
                    val visualEffect: VisualTimedEffect? = if (provider != null) {
                        val drawable = provider.provide()
                        // A transition needs only a start, because its end is fixed at start +
                        // 500; an entry starting at 3000 ms ends at 3500 ms whatever its own end
                        // value is.
                        if (start == null) {
                            SdkLog.w(
                                "TransitionEffectsRepository",
                                "Cannot create transition effect: start position is null!",
                            )
                            null
                        } else {
                            val endPosition = start + 500
                            // A failed title lookup falls back to an empty title instead of
                            // failing the entry; the title is only used to pick the preview uri.
                            val title = try {
                                context.getString(provider.titleRes).lowercase(Locale.ROOT)
                            } catch (e: Throwable) {
                                ""
                            }
                            // Only EffectRendererFactory drawables become effects. Any other result from the
                            // provider drops this entry.
                            if (drawable is EffectRendererFactory) {
                                // The preview is matched by comparing lowercased preview titles
                                // with the lowercased string-resource title, not with the template
                                // name; no match gives Uri.EMPTY.
                                val previewUri = repository.previews
                                    .firstOrNull { it.a.lowercase(Locale.ROOT) == title }
                                    ?.d ?: Uri.EMPTY
                                VisualTimedEffect(
                                    drawable,
                                    helper.getTimeBundleFromTotalPosition(start),
                                    start,
                                    helper.getTimeBundleFromTotalPosition(endPosition),
                                    endPosition,
                                    uri = previewUri,
                                    name = effect.d,
                                    v2Uuid = ParcelUuid(drawable.uuid)
                                )
                            } else {
                                null
                            }
                        }
                    } else {
                        null
                    }
                    if (visualEffect == null) {
                        SdkLog.w(
                            "TemplateEditorManager",
                            "Cannot create transition effect by name = $name",
                        )
                    } else {
                        visualEffects += visualEffect
                    }
                }

                "visual" -> {
                    val repository = visualEffectsRepository
                    val helper = durationHelper
                    SdkLog.log("VisualEffectsRepository", "createByTemplate = $effect")
                    val lowerName = name.lowercase(Locale.ROOT)
                    val context = repository.context
                    val descriptor = EffectRegistry.visuals.values.firstOrNull { it.resourceIdentifier == lowerName }
                    val drawable = if (descriptor != null) {
                        FxEffectProvider(context, descriptor).provide()
                    } else {
                        null
                    }
                    // The is-check also catches a null drawable from a missing descriptor, so both
                    // cases land in the else branch and log the same message.
                    val visualEffect: VisualTimedEffect? = if (drawable is EffectRendererFactory) {
                        // Unlike transitions, visual effects need both template start and end, and
                        // use them as given with no fixed length.
                        if (start != null && end != null) {
                            // Here the preview is matched by effect title against the lowercased
                            // template name, unlike the transition branch.
                            val previewUri = repository.availableEffects
                                .firstOrNull { it.title.lowercase(Locale.ROOT) == lowerName }
                                ?.effectUri ?: Uri.EMPTY
                            VisualTimedEffect(
                                drawable,
                                helper.getTimeBundleFromTotalPosition(start),
                                start,
                                helper.getTimeBundleFromTotalPosition(end),
                                end,
                                0,
                                previewUri,
                                effect.d,
                                false,
                                ParcelUuid(drawable.uuid),
                                true
                            )
                        } else {
                            SdkLog.w(
                                "VisualEffectsRepository",
                                "Cannot create effect: start or end position is null!",
                            )
                            null
                        }
                    } else {
                        SdkLog.w(
                            "VisualEffectsRepository",
                            "Cannot create visual drawable by name = $lowerName",
                        )
                        null
                    }
                    if (visualEffect == null) {
                        SdkLog.w(
                            "TemplateEditorManager",
                            "Cannot create visual effect by name = $name",
                        )
                    } else {
                        visualEffects += visualEffect
                    }
                }

                "text" -> {
                    val repository = textEffectRepository
                    // videoSize is read once per text entry and used as the frame size for
                    // placement.
                    val frameSize = videoSize
                    SdkLog.log("TextEffectRepository", "createByTemplate = $effect")
                    var textEffect: TextEffect? = null
                    // A text entry needs params, a start, an end and a current text style; if any
                    // is missing, no text effect is made and the entry is logged.
                    if (params == null) {
                        SdkLog.w("TextEffectRepository", "Cannot create effect: no template params!")
                    } else {
                        val textColor = params.v
                        val textSize = params.i
                        val backgroundColor = params.backgroundColorHex
                        val startMs = start?.toLong()
                        val endMs = end?.toLong()
                        if (startMs != null && endMs != null) {
                            // The style is the repository's current one, so its typeface and
                            // alignment decide the font and style id of every template text loaded
                            // now.
                            val style = repository.textStyle.value
                            if (style == null) {
                                SdkLog.w("TextEffectRepository", "Cannot create effect by template: no style!")
                            } else {
                                val size = textSize.toFloat()
                                // The drawn size is capped at 256: a fontSize of 300 draws at 256
                                // and passes 64 as the last argument below, while TextStyleParams
                                // still stores 300.
                                val minSize = minOf(size, 256f)
                                val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                                textPaint.textSize = minSize
                                // An unparsable color hex falls back to black rather than failing
                                // the entry.
                                textPaint.color = try {
                                    Color.parseColor(textColor)
                                } catch (e: Throwable) {
                                    Color.BLACK
                                }
                                val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                                // The background paint color is 0 when the hex is missing or
                                // unparsable.
                                backgroundPaint.color = if (backgroundColor != null) {
                                    try {
                                        Color.parseColor(backgroundColor)
                                    } catch (e: Throwable) {
                                        0
                                    }
                                } else {
                                    0
                                }
                                // The returned bitmap's width and height size the placement below,
                                // and the same bitmap is attached to the effect and cached; the
                                // background flag passed here is true only for a non-empty
                                // background hex.
                                val bitmap = com.google.android.gms.internal.auth.i_2.r(
                                    repository.context,
                                    listOf(name),
                                    null,
                                    textPaint,
                                    backgroundPaint,
                                    !backgroundColor.isNullOrEmpty(),
                                    17,
                                    repository.density,
                                    minSize / 4
                                )
                                // Placement combines the bitmap size, the frame size and the
                                // template's x and y (params.d and params.e).
                                val coordinates = AnimatorFactory.createCoordinatesParams(
                                    0f,
                                    0f,
                                    bitmap.width,
                                    bitmap.height,
                                    frameSize,
                                    0f,
                                    params.d,
                                    params.e,
                                    99
                                )
                                // A fresh random id per entry keys both the effect and its cached
                                // bitmap, so loading the same template twice gives distinct ids.
                                val uuid = ParcelUuid(UUID.randomUUID())
                                val vertices = QuadVertices()
                                val startTime = startMs
                                // Duration is end minus start: a start of 1000 and an end of 4000
                                // give 3000 ms.
                                val duration = endMs - startMs
                                val text = effect.d
                                val context = repository.context
                                val styleProvider = repository.textEffectParamsProvider
                                val parsedTextColor = try {
                                    Color.parseColor(textColor)
                                } catch (e: Throwable) {
                                    Color.BLACK
                                }
                                // Unlike the paint above, a missing or unparsable background
                                // becomes null here, which selects the fixed background resource
                                // and marks the text as having no background.
                                val parsedBackgroundColor: Int? = if (backgroundColor != null) {
                                    try {
                                        Color.parseColor(backgroundColor)
                                    } catch (e: Throwable) {
                                        null
                                    }
                                } else {
                                    null
                                }
                                val palette = styleProvider.colorProvider
                                // When the parsed text color has no palette resource, a fixed
                                // resource id is used instead.
                                val textColorRes = ColorPalette.findColorResource(context, parsedTextColor) ?: run {
                                    SdkLog.w(
                                        "TextEffectRepository",
                                        "Cannot find text color for template effect with text = $text. Fallback to default!",
                                    )
                                    2131100633
                                }
                                val backgroundColorRes = if (parsedBackgroundColor == null) {
                                    2131100632
                                } else {
                                    // A background color with no palette resource is resolved from
                                    // the text color resource through the provider's palette.
                                    ColorPalette.findColorResource(context, parsedBackgroundColor) ?: run {
                                        SdkLog.w(
                                            "TextEffectRepository",
                                            "Cannot find background text color for template effect with text = $text. Fallback to default!",
                                        )
                                        palette.resolveColor(textColorRes, false)
                                    }
                                }
                                // The font index comes from the style's typeface, and the font
                                // name is read back at that same index.
                                val fontIndex = repository.indexOfTypeface(style.typeface)
                                val styleId = style.alignment.code
                                val hasBackground = parsedBackgroundColor != null
                                val fontName = repository.fontNameAt(fontIndex)
                                val textParams = TextStyleParams(
                                    text,
                                    null,
                                    styleId,
                                    size,
                                    IntArray(0),
                                    textColorRes,
                                    backgroundColorRes,
                                    fontIndex,
                                    hasBackground,
                                    fontName,
                                    false,
                                    0L
                                )
                                // The effect starts at the template start with the computed
                                // duration, and its placement and appearance come from the values
                                // built above.
                                textEffect = TextEffect(
                                    uuid,
                                    startTime,
                                    duration,
                                    0,
                                    coordinates,
                                    appearanceParams = textParams,
                                    bitmap = bitmap
                                )
                                CameraImageUtils.transformQuad(
                                    vertices,
                                    coordinates.x,
                                    coordinates.y,
                                    coordinates.width,
                                    coordinates.height,
                                    coordinates.scale,
                                    coordinates.rotation,
                                    Matrix()
                                )
                                // The bitmap is cached under the same uuid the effect carries.
                                repository.cacheBitmap(uuid, bitmap)
                            }
                        } else {
                            SdkLog.w("TextEffectRepository", "Cannot create effect: start or end position is null!")
                        }
                    }
                    if (textEffect == null) {
                        SdkLog.w(
                            "TemplateEditorManager",
                            "Cannot create text effect by params = $params",
                        )
                    } else {
                        objectEffects += textEffect
                    }
                }

                "color" -> {
                    // Color entries ignore the template's start, end and params; the name is
                    // matched case-insensitively against getEffects() titles, and the effect is
                    // built from videoSize and durationHelper.
                    SdkLog.log("TemplateEditorManager", "createColorEffect size = ${getEffects().size}")
                    val lowerName = name.lowercase(Locale.ROOT)
                    val colorEffect = getEffects().firstOrNull { it.title.lowercase(Locale.ROOT) == lowerName }
                    val visualEffect = if (colorEffect != null) {
                        ColorEffectFactory.createColorEffectFullVideo(colorEffect, videoSize, durationHelper)
                    } else {
                        null
                    }
                    if (visualEffect == null) {
                        SdkLog.w(
                            "TemplateEditorManager",
                            "Cannot create color effect by name = $name",
                        )
                    } else {
                        visualEffects += visualEffect
                    }
                }

                else -> {
                    SdkLog.w(
                        "TemplateEditorManager",
                        "Cannot create effect: not supported type = ${effect.e} ",
                    )
                }
            }
        }
        SdkLog.log("TemplateEditorManager", "Loaded visual effects counts = ${visualEffects.size}")
        // All three lists are replaced in one update, so collectors see the music, visual and
        // object lists of a single template together, while other state fields are kept by copy.
        state.update { st ->
            st.copy(
                visual = visualEffects,
                music = list,
                objects = objectEffects
            )
        }
        return true
    }

    /**
     * Removes by stable uuid rather than by object identity; a null argument is logged and
     * ignored, and an effect that is not in the list leaves the list's contents unchanged.
     */
    fun removeVisualEffect(effect: VisualTimedEffect?) {
        if (effect == null) {
            SdkLog.w(
                "TemplateEditorManager",
                "Cannot remove effect: null!",
            )
            return
        }
        SdkLog.log(
            "TemplateEditorManager",
            "Remove visual effect = ${
                EffectUtils.describe(effect)
            }",
        )

        state.update { st ->
            val collection = st.visual.toMutableList()
            val position = TemplateEditorEffectsState.indexOfStableUuid(
                collection,
                effect.stableUuid.uuid
            )
            if (position >= 0) {
                collection.removeAt(position)
            }
            return@update st.copy(visual = collection)
        }
    }

    /**
     * The first entry found by indexOfFirstTypeZeroEffect is overwritten in place and keeps its
     * list position; if there is none, the new effect goes to the end.
     */
    fun replaceColorEffect(effect: VisualTimedEffect) {
        SdkLog.log(
            "TemplateEditorManager",
            "replaceColorEffect = ${EffectUtils.describe(effect)}",
        )
        state.update { st ->
            val collection = st.visual.toMutableList()
            val indexFilterEffect = st.indexOfFirstTypeZeroEffect()
            if (indexFilterEffect < 0) {
                collection += effect
            } else {
                collection[indexFilterEffect] = effect
            }
            return@update st.copy(visual = collection)
        }
    }

    /**
     * Puts newEffect in the position of current, found by stable uuid; when the search gives a
     * negative index, newEffect is appended instead.
     */
    fun replaceVisualEffect(current: VisualTimedEffect?, newEffect: VisualTimedEffect) {
        SdkLog.log(
            "TemplateEditorManager",
            "replaceVisualEffect current = ${
                current?.let { EffectUtils.describe(current) }
            }, new = ${EffectUtils.describe(newEffect)}"
        )
        state.update { st ->
            val collection = st.visual.toMutableList()
            val postion = TemplateEditorEffectsState.indexOfStableUuid(
                collection,
                current?.stableUuid?.uuid
            )
            if (postion < 0) {
                collection += newEffect
            } else {
                collection[postion] = newEffect
            }
            return@update st.copy(visual = collection)
        }
    }

    /**
     * Uses the same replace-or-append rule for text objects, matched by previous's uuid; the index
     * is searched in st.objects and applied to its mutable copy, which has the same order.
     */
    fun replaceObjectEffect(effect: TextEffect, previous: TextEffect) {
        state.update { st ->
            val collection = st.objects.toMutableList()
            val position = TemplateEditorEffectsState.indexOfStableUuid(
                st.objects,
                previous.uuid.uuid
            )
            if (position < 0) {
                collection += effect
            } else {
                collection[position] = effect
            }
            return@update st.copy(objects = collection)
        }
    }

    // The time range of video window [index] (null outside the windows).
    fun findWindowBundle(index: Int): TimeRangeEffect? = getTimeRangeByIndex(index)

    // The visual effects of the current state, found by the window they start in.
    fun visualEffects() = TemplateVisualEffects(state.value.visual.filterIsInstance<VisualTimedEffect>())
}

/** The template's visual effects; a window's effect is the one that starts in it. */
class TemplateVisualEffects(val effects: List<VisualTimedEffect>) {
    /**
     * Returns only the first effect whose start bundle lies in window index; an effect that starts
     * in an earlier window and runs into this one is not found.
     */
    fun findForWindow(index: Int): VisualTimedEffect? = effects.firstOrNull { it.startTimeBundle.videoIndex == index }
}

// The template model's fields under the short names this file reads.
private val Template.w: String get() = audioUrl
private val Template.y: List<TemplateEffect> get() = effects
private val TemplateEffect.d: String get() = name
private val TemplateEffect.e: String get() = type
private val TemplateEffect.i: Int? get() = start
private val TemplateEffect.v: Int? get() = end
private val TemplateEffect.w: TemplateEffectParams? get() = params
/**
 * The template's x and y, passed to the text placement.
 */
private val TemplateEffectParams.d: Float get() = x
private val TemplateEffectParams.e: Float get() = y
/**
 * The template font size, capped at 256 for drawing in loadTemplate but stored uncapped in the
 * text style.
 */
private val TemplateEffectParams.i: Int get() = fontSize
private val TemplateEffectParams.v: String get() = colorHex

// The template reader's names of a list item's title and uri.
private val Effect2.a get() = title
private val Effect2.d get() = effectUri
