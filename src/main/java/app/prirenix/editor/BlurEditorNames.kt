package app.prirenix.editor

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelUuid
import android.util.Size
import app.databinding.TimelineEditorBinding
import app.effects.model.BlurEffect
import app.graphics.BlurShapes
import app.util3.EffectUtils
import app.video2.DurationHelper
import app.videoeditor.VideoPreviewFragment
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentVideoPreviewV2Binding
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView
import kotlinx.coroutines.flow.FlowCollector
import java.util.UUID
import kotlin.math.max
import kotlin.math.min

// The names the blur editor and the layout listener call, pointed at the members that do the work.

/** The blur as the player's timed effect, placed on the clips' timeline at [size]. */
fun EffectUtils.toTimelineEffect(effect: BlurEffect, timeline: DurationHelper, size: Size) =
    toTimedEffect(effect, timeline, size)

/**
 * A new blur of [shapeType]: centred on the player, a third of its shorter side (never smaller than
 * its handles), titled with the shape's name and its number among the blurs of that shape.
 */
fun EffectUtils.createBlurEffect(
    shapeType: BlurEffect.ShapeType,
    context: Context,
    startOnTimelineMs: Long,
    playerSize: Size,
    timelineIndex: Int,
    durationMs: Long,
    currentEffects: List<BlurEffect>,
    selected: Boolean,
    handleRadius: Int,
): BlurEffect {
    val side = max(min(playerSize.width, playerSize.height) / 3, handleRadius * 4)
    val coordinates = ObjectEffectCoordinatesParams(
        x = (playerSize.width - side) / 2f,
        y = (playerSize.height - side) / 2f,
        width = side.toFloat(),
        height = side.toFloat(),
        scale = ObjectEffectCoordinatesParams.SCALE_FACTOR_DEFAULT,
        rotation = ObjectEffectCoordinatesParams.ROTATION_DEFAULT,
    )
    val title = context.getString(
        if (shapeType is BlurEffect.ShapeType.Circle) R.string.blur_action_add_circle else R.string.blur_action_add_square
    )
    return BlurEffect(
        ParcelUuid(UUID.randomUUID()),
        startOnTimelineMs,
        durationMs,
        timelineIndex,
        coordinates,
        System.currentTimeMillis(),
        selected,
        title,
        currentEffects.count { it.type == shapeType } + 1,
        shapeType,
        BlurShapes.createBlurMask(playerSize.width, playerSize.height, coordinates, shapeType),
        side,
    )
}

/** The editor's thumbnails of its clips, by clip uuid, as they are made. */
val BlurEditorViewModel.editorEvents get() = effectsSource

/** Hands the editor's flows to the screen's views: kind 0, the clips' thumbnails to the timeline. */
class BindingStateCollector(private val binding: TimelineEditorBinding, private val kind: Int) : FlowCollector<Map<*, *>> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Map<*, *>) {
        if (kind == 0) binding.timeline.binding.videoContainer.setThumbs(value as Map<ParcelUuid, List<Bitmap>>)
    }
}

/** The wave is measured again for the view's laid-out width. */
fun SoundWaveView.Companion.a(view: SoundWaveView) {
    view.removeCallbacks(view.f0)
    view.post(view.f0)
}

/** The preview's views, while it has them. */
val VideoPreviewFragment.viewBinding: FragmentVideoPreviewV2Binding? get() = binding
