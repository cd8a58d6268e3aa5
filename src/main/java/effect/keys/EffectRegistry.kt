/*
 * Keeps four ordered maps from numeric ids to EffectKey entries (visual, speed, equalizer and
 * transition effects) and turns them into provider objects for the editor's pickers. Visual,
 * equalizer and speed providers are built only for ids in the current license's
 * postProcessingEffects set, while transitions are offered unfiltered. The same maps answer id and
 * name lookups by class or class simple name, and allEffects merges them once for id lookup.
 * Separate factory helpers wrap bitmaps, GIFs and LUT image files into effect objects;
 * gifDecoderProvider must be assigned before any GIF source is created.
 */
package effect.keys

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import app.effects.model2.BitmapEffect
import app.effects.model2.GifEffect
import app.license.Platform
import app.lut.LutEffect
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.ve.media.GifDecoderFactory
import com.fenriro.sdk.effects.ve.equalizer.BaritoneEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.EchoEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.ElfEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.EqualizerEffectProvider
import com.fenriro.sdk.effects.ve.equalizer.GiantEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.RobotEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.SquirrelEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.VibratoEqualizerEffect
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProviderImpl
import com.fenriro.sdk.effects.ve.transitions.blink.BlinkTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.fade.FadeTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.fadingfromwhite.FadingFromWhiteTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.fromDark.FromDarkTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.infinityminus.InfinityMinusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.infinityplus.InfinityPlusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.intoDark.IntoDarkTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.retractionminus.RetractionMinusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.retractionplus.RetractionPlusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.rotationminus.RotationMinusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.rotationplus.RotationPlusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrolldown.ScrollDownTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollleft.ScrollLeftTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollmirroreddown.ScrollMirroredDownTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollmirroredleft.ScrollMirroredLeftTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollmirroredright.ScrollMirroredRightTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollmirroredup.ScrollMirroredUpTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollright.ScrollRightTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollup.ScrollUpTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.spinright.SpinTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.stretching2.Stretching2TransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.stretchleft.StretchLeftTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.stretchright.StretchRightTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.whipdown.WhipDownTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.whipleft.WhipLeftTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.whipright.WhipRightTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.whipup.WhipUpTransitionDrawable
import com.fenriro.sdk.effects.ve.visual.FxEffectProvider
import com.fenriro.sdk.effects.ve.visual.acid.AcidDrawable
import com.fenriro.sdk.effects.ve.visual.blackwhiteflash.BlackWhiteFlashDrawable
import com.fenriro.sdk.effects.ve.visual.cathode.CathodeDrawable
import com.fenriro.sdk.effects.ve.visual.coloring.ColoringDrawable
import com.fenriro.sdk.effects.ve.visual.electricaldiagram.ElectricalDiagramDrawable
import com.fenriro.sdk.effects.ve.visual.film.FilmDrawable
import com.fenriro.sdk.effects.ve.visual.fireflies.FirefliesDrawable
import com.fenriro.sdk.effects.ve.visual.flash.FlashDrawable
import com.fenriro.sdk.effects.ve.visual.frames2.Frames2Drawable
import com.fenriro.sdk.effects.ve.visual.frames3.Frames3Drawable
import com.fenriro.sdk.effects.ve.visual.frames4.Frames4Drawable
import com.fenriro.sdk.effects.ve.visual.frames6.Frames6Drawable
import com.fenriro.sdk.effects.ve.visual.frames9.Frames9Drawable
import com.fenriro.sdk.effects.ve.visual.fromdark4.FromDark4Drawable
import com.fenriro.sdk.effects.ve.visual.glitch.Glitch2Drawable
import com.fenriro.sdk.effects.ve.visual.glitch.GlitchDrawable
import com.fenriro.sdk.effects.ve.visual.greyspin4.GreySpin4Drawable
import com.fenriro.sdk.effects.ve.visual.heatmap.HeatMapDrawable
import com.fenriro.sdk.effects.ve.visual.kaleidoscope.MosaicDrawable
import com.fenriro.sdk.effects.ve.visual.kaleidoscope.Reflect4Drawable
import com.fenriro.sdk.effects.ve.visual.lumiere.LumiereDrawable
import com.fenriro.sdk.effects.ve.visual.mirror.MirrorDrawable
import com.fenriro.sdk.effects.ve.visual.pendulum.PendulumDrawable
import com.fenriro.sdk.effects.ve.visual.pixel.PixelDynamicDrawable
import com.fenriro.sdk.effects.ve.visual.pixel.PixelStaticDrawable
import com.fenriro.sdk.effects.ve.visual.polaroid.PolaroidDrawable
import com.fenriro.sdk.effects.ve.visual.randommonochrome.RandomMonochromeDrawable
import com.fenriro.sdk.effects.ve.visual.rave.RaveDrawable
import com.fenriro.sdk.effects.ve.visual.revers2.Revers2Drawable
import com.fenriro.sdk.effects.ve.visual.soul.SoulDrawable
import com.fenriro.sdk.effects.ve.visual.stars.StarsDrawable
import com.fenriro.sdk.effects.ve.visual.threeframewb.ThreeFrameWBDrawable
import com.fenriro.sdk.effects.ve.visual.threelayermirror.ThreeLayerMirrorDrawable
import com.fenriro.sdk.effects.ve.visual.transition.Transition1Drawable
import com.fenriro.sdk.effects.ve.visual.transition.Transition4Drawable
import com.fenriro.sdk.effects.ve.visual.transition.TransitionDefocusDrawable
import com.fenriro.sdk.effects.ve.visual.transition.TransitionDiagonalDrawable
import com.fenriro.sdk.effects.ve.visual.transition.TransitionTunnelMirroredDrawable
import com.fenriro.sdk.effects.ve.visual.transition.TransitionTunnelVisionDrawable
import com.fenriro.sdk.effects.ve.visual.tvfoam.TVFoamDrawable
import com.fenriro.sdk.effects.ve.visual.twitch.TwitchDrawable
import com.fenriro.sdk.effects.ve.visual.vhs.DVCamDrawable
import com.fenriro.sdk.effects.ve.visual.vhs.VHS2Drawable
import com.fenriro.sdk.effects.ve.visual.vhs.VHSDrawable
import com.fenriro.sdk.effects.ve.visual.zoom.Zoom2Drawable
import com.fenriro.sdk.effects.ve.visual.zoom.ZoomDrawable
import effect.picker.RapidSpeedEffect
import effect.picker.SlowMotionSpeedEffect
import effect.picker.TimeEffectItem
import gallery.SortComparator
import java.io.FileInputStream
import java.util.UUID
import kotlin.properties.Delegates

/**
 * Ids are grouped by hundreds: 1xx visual, 2xx speed, 3xx equalizer, 4xx transition. The visual
 * range has gaps (106, 118 and 119 are absent), so code must not treat ids as contiguous indexes.
 * Keeping the ranges apart also matters for allEffects, where a repeated key would silently
 * replace an earlier entry.
 */
object EffectRegistry {

    // Has to be assigned before createGifSource is called
    var gifDecoderProvider: GifDecoderFactory by Delegates.notNull()

    //region effect item creators

    fun createBitmapSource(
        customUuid: UUID,
        bitmap: Bitmap,
        params: QuadVertices,
        priority: Int
    ) = BitmapEffect(customUuid, bitmap, params, priority)

    /**
     * The GIF effect is handed the decoder factory rather than decoded frames. Reading
     * gifDecoderProvider before it has been assigned makes the notNull delegate throw
     * IllegalStateException, so startup code has to set it first.
     */
    fun createGifSource(customUuid: UUID, uri: Uri, params: QuadVertices): GifEffect {
        return GifEffect(customUuid, gifDecoderProvider, uri, params)
    }

    @JvmStatic
    fun loadBitmapFromPath(pathKey: String, videoSize: Size) = LutEffect(
        pathKey = pathKey,
        videoSize = videoSize,
        bitmap = FileInputStream(pathKey).use { BitmapFactory.decodeStream(it) }
    )

    // Static image
    fun createStillSource(customUuid: UUID, bitmap: Bitmap, params: QuadVertices): BitmapEffect {
        // Unlike createBitmapSource, the priority is fixed at 1 here instead of being chosen by
        // the caller.
        return BitmapEffect(customUuid, bitmap, params, 1)
    }

    /**
     * Does a linear scan of the merged map and returns the first id whose EffectKey holds exactly
     * this Class object. For example, FadeTransitionDrawable::class.java gives 410. A class that
     * is not registered gives -1. The lookup ignores the license, so unlicensed effects still
     * resolve to their ids.
     */
    fun getEffectId(clazz: Class<*>): Long {
        return allEffects.entries.find { it.value.clazz == clazz }?.key
            ?: -1L
    }

    /**
     * Despite its name, the parameter is a class simple name, not a Class. Matching compares only
     * simpleName, so the package is ignored; if two registered classes ever shared a simple name,
     * the first in visual, speed, equalizer, transition order would win. For example,
     * "VHSDrawable" returns "vhs", and an unknown name returns null. The four maps are merged
     * again on each call rather than reusing allEffects, though the contents are the same.
     */
    fun getEffectName(clazz: String): String? {
        return (visualEffects + speedEffects + equalizerEffects + transitionEffects)
            .entries.find { it.value.clazz.simpleName == clazz }?.value?.resourceIdentifier
    }

    /** The transitions by id, to look one up by its name (templates). */
    val transitions: Map<Long, EffectKey> get() = transitionEffects

    /** The licensed visual effects by id, to look one up by its name (templates). */
    val visuals: Map<Long, EffectKey> get() = visualEffects.filterKeys { it in Platform.license().postProcessingEffects }

    //endregion

    //region effect providers

    fun createTransitionProviders(context: Context) = transitionEffects.map {
        // Every transition gets a provider regardless of license, in insertion order 401 to 427.
        // The second argument evaluates to 0.5f: 500 divided by 1000.0, narrowed from Double to
        // Float, and it is the same for all transitions.
        TransitionEffectProviderImpl(context, (500L / 1000.0).toFloat(), it.value)
    }

    /**
     * The steps run in a fixed order. Entries are first filtered by license id, then a provider is
     * constructed for each licensed entry. Only after that is each provider kept if its own id
     * string appears in enabledEffects. This means providers for licensed but disabled effects are
     * built and then dropped. An empty enabledEffects list yields an empty result.
     * Platform.license() is called once per map entry inside filterKeys, so the license is read
     * again for each entry. The result keeps visualEffects insertion order.
     */
    fun createVisualProviders(context: Context, enabledEffects: List<String>) = visualEffects
        .filterKeys { it in Platform.license().postProcessingEffects }
        .values
        .map { FxEffectProvider(context, it) }
        .filter { it.id in enabledEffects }

    /**
     * The license check is the same as for visual effects, but there is no enabled-list filter.
     * The output follows equalizerEffects insertion order, which starts with 303 before 301, so
     * the list is not in id order.
     */
    fun createEqualizerProviders(context: Context) = equalizerEffects
        .filterKeys { it in Platform.license().postProcessingEffects }
        .values
        .map { EqualizerEffectProvider(context, it) }

    /**
     * After license filtering, order comes from SortComparator (by resource identifier) rather
     * than from map insertion order.
     */
    fun createSpeedProviders(context: Context) = speedEffects
        .filterKeys { it in Platform.license().postProcessingEffects }
        .values
        .sortedWith(SortComparator(19))
        .map { TimeEffectItem(context, it) }

    //endregion

    private val visualEffects = linkedMapOf(
        101L to EffectKey(AcidDrawable::class.java, "acid_whip"),
        102L to EffectKey(CathodeDrawable::class.java, "cathode"),
        103L to EffectKey(FlashDrawable::class.java, "flash"),
        104L to EffectKey(GlitchDrawable::class.java, "glitch"),
        105L to EffectKey(Glitch2Drawable::class.java, "glitch2"),
        107L to EffectKey(HeatMapDrawable::class.java, "heat_map"),
        108L to EffectKey(MosaicDrawable::class.java, "dslr_kaleidoscope"),
        109L to EffectKey(Reflect4Drawable::class.java, "kaleidoscope"),
        110L to EffectKey(LumiereDrawable::class.java, "lumiere"),
        111L to EffectKey(PixelDynamicDrawable::class.java, "pixel_dynamic"),
        112L to EffectKey(PixelStaticDrawable::class.java, "pixel_static"),
        113L to EffectKey(PolaroidDrawable::class.java, "polaroid"),
        114L to EffectKey(RaveDrawable::class.java, "rave"),
        115L to EffectKey(SoulDrawable::class.java, "soul"),
        116L to EffectKey(StarsDrawable::class.java, "stars"),
        117L to EffectKey(Transition1Drawable::class.java, "transition1"),
        120L to EffectKey(Transition4Drawable::class.java, "transition4"),
        121L to EffectKey(TVFoamDrawable::class.java, "tv_foam"),
        122L to EffectKey(DVCamDrawable::class.java, "dv_cam"),
        123L to EffectKey(VHSDrawable::class.java, "vhs"),
        124L to EffectKey(VHS2Drawable::class.java, "vhs2"),
        125L to EffectKey(ZoomDrawable::class.java, "zoom"),
        126L to EffectKey(Zoom2Drawable::class.java, "zoom2"),
        127L to EffectKey(TwitchDrawable::class.java, "twitch"),
        128L to EffectKey(TransitionDefocusDrawable::class.java, "transition_defocus"),
        129L to EffectKey(TransitionDiagonalDrawable::class.java, "transition_diagonal"),
        130L to EffectKey(TransitionTunnelMirroredDrawable::class.java, "transition_tunnel_mirrored"),
        131L to EffectKey(TransitionTunnelVisionDrawable::class.java, "transition_tunnel_vision"),
        132L to EffectKey(ElectricalDiagramDrawable::class.java, "electricalDiagram"),
        133L to EffectKey(Frames2Drawable::class.java, "frames2"),
        134L to EffectKey(Frames3Drawable::class.java, "frames3"),
        135L to EffectKey(Frames4Drawable::class.java, "frames4"),
        136L to EffectKey(Frames6Drawable::class.java, "frames6"),
        137L to EffectKey(Frames9Drawable::class.java, "frames9"),
        138L to EffectKey(ThreeFrameWBDrawable::class.java, "threeFrameWB"),
        139L to EffectKey(ThreeLayerMirrorDrawable::class.java, "threeLayerMirror"),
        140L to EffectKey(PendulumDrawable::class.java, "pendulum"),
        141L to EffectKey(Revers2Drawable::class.java, "revers2"),
        142L to EffectKey(ColoringDrawable::class.java, "coloring"),
        143L to EffectKey(FromDark4Drawable::class.java, "fromDark4"),
        144L to EffectKey(GreySpin4Drawable::class.java, "greySpin4"),
        145L to EffectKey(RandomMonochromeDrawable::class.java, "randomMonochrome"),
        146L to EffectKey(FirefliesDrawable::class.java, "fireflies"),
        147L to EffectKey(BlackWhiteFlashDrawable::class.java, "blackWhiteFlash"),
        148L to EffectKey(FilmDrawable::class.java, "film"),
        149L to EffectKey(MirrorDrawable::class.java, "mirror")
    )

    /**
     * The insertion order here does not reach the UI, because createSpeedProviders re-sorts these
     * entries with SortComparator.
     */
    private val speedEffects = linkedMapOf(
        201L to EffectKey(RapidSpeedEffect::class.java, "rapid"),
        202L to EffectKey(SlowMotionSpeedEffect::class.java, "slow_motion")
    )

    /**
     * Insertion order is deliberate in effect: it is the order createEqualizerProviders returns,
     * and elf (303) comes ahead of baritone (301). Reordering the lines changes what the picker
     * shows, while changing an id changes what getEffectId returns for that class.
     */
    private val equalizerEffects = linkedMapOf(
        303L to EffectKey(ElfEqualizerEffect::class.java, "elf"),
        301L to EffectKey(BaritoneEqualizerEffect::class.java, "baritone"),
        302L to EffectKey(EchoEqualizerEffect::class.java, "echo"),
        304L to EffectKey(GiantEqualizerEffect::class.java, "giant"),
        305L to EffectKey(RobotEqualizerEffect::class.java, "robot"),
        306L to EffectKey(SquirrelEqualizerEffect::class.java, "squirrel"),
        307L to EffectKey(VibratoEqualizerEffect::class.java, "vibrato")
    )

    /**
     * Ids 401 to 427 are contiguous, and the list order is the order of the transition providers.
     * This map is exposed directly through the transitions getter, and none of its entries is
     * checked against the license.
     */
    private val transitionEffects = linkedMapOf(
        // whip transitions
        401L to EffectKey(WhipUpTransitionDrawable::class.java, "whip_up"),
        402L to EffectKey(WhipDownTransitionDrawable::class.java, "whip_down"),
        403L to EffectKey(WhipLeftTransitionDrawable::class.java, "whip_left"),
        404L to EffectKey(WhipRightTransitionDrawable::class.java, "whip_right"),

        // scroll transitions
        405L to EffectKey(ScrollUpTransitionDrawable::class.java, "scroll_up"),
        406L to EffectKey(ScrollDownTransitionDrawable::class.java, "scroll_down"),
        407L to EffectKey(ScrollLeftTransitionDrawable::class.java, "scroll_left"),
        408L to EffectKey(ScrollRightTransitionDrawable::class.java, "scroll_right"),

        409L to EffectKey(SpinTransitionDrawable::class.java, "spin"),
        410L to EffectKey(FadeTransitionDrawable::class.java, "fade"),
        411L to EffectKey(BlinkTransitionDrawable::class.java, "blink"),

        412L to EffectKey(Stretching2TransitionDrawable::class.java, "stretching2"),
        413L to EffectKey(InfinityPlusTransitionDrawable::class.java, "infinityPlus"),
        414L to EffectKey(InfinityMinusTransitionDrawable::class.java, "infinityMinus"),
        415L to EffectKey(RetractionPlusTransitionDrawable::class.java, "retractionPlus"),
        416L to EffectKey(RetractionMinusTransitionDrawable::class.java, "retractionMinus"),
        417L to EffectKey(StretchLeftTransitionDrawable::class.java, "stretchLeft"),
        418L to EffectKey(StretchRightTransitionDrawable::class.java, "stretchRight"),
        419L to EffectKey(RotationPlusTransitionDrawable::class.java, "rotationPlus"),
        420L to EffectKey(RotationMinusTransitionDrawable::class.java, "rotationMinus"),
        421L to EffectKey(ScrollMirroredDownTransitionDrawable::class.java, "scrollMirroredDown"),
        422L to EffectKey(ScrollMirroredUpTransitionDrawable::class.java, "scrollMirroredUp"),
        423L to EffectKey(ScrollMirroredRightTransitionDrawable::class.java, "scrollMirroredRight"),
        424L to EffectKey(ScrollMirroredLeftTransitionDrawable::class.java, "scrollMirroredLeft"),
        425L to EffectKey(FadingFromWhiteTransitionDrawable::class.java, "fadingFromWhite"),
        426L to EffectKey(FromDarkTransitionDrawable::class.java, "fromDark"),
        427L to EffectKey(IntoDarkTransitionDrawable::class.java, "intoDark")
    )

    /**
     * Kotlin's map + keeps the left map's order and lets a later map override an earlier one on an
     * equal key. With the current disjoint id ranges, every entry survives. The value is computed
     * once, when the object initializes, from the four maps declared above it, so they must stay
     * above this line. It is not license-filtered, so getEffectId can return ids of unlicensed
     * effects.
     */
    val allEffects = visualEffects + speedEffects + equalizerEffects + transitionEffects

    /**
     * Lists the resource identifiers of all visual effects in insertion order, for example
     * "acid_whip" first and "mirror" last. Like allEffects it is built once and ignores the
     * license, unlike the visuals getter, which filters on every access.
     */
    val effectNames = visualEffects.map { it.value.resourceIdentifier }

}
