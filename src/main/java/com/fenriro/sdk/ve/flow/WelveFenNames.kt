package com.fenriro.sdk.ve.flow

import app.camera.ui.CameraFragment
import app.effects.media.GalleryMode
import com.fenriro.sdk.core.effects.EffectDrawable
import editor.effects.EditorArgs
import effect.timeline.Effects
import effect.timeline.TimedEffect
import export.ExportTaskParams
import masks.NamedMask

/*
 * The activity's names for members that its screens' classes hold under other names.
 */

/** The gallery mode that the camera screen opened the gallery in. */
internal val CameraFragment.mode: GalleryMode get() = sourceMode

/** What the V2 editor gets as its second argument (EditorArgsV2.enableRecordingWithoutMask). */
internal val EditorArgs.fromTrimmer: Boolean get() = enableRecordingWithoutMask

/** The exported session's effects. */
internal val ExportTaskParams.session: Effects get() = effects

/** Every effect of the session: the visual ones, then the speed ones. */
internal val Effects.effects: List<TimedEffect> get() = visualStack + speedStack

internal val TimedEffect.effect: EffectDrawable get() = drawable

internal fun NamedMask.name(): String = name
