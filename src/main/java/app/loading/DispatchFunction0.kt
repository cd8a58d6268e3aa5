/*
 * Packs many unrelated zero-argument actions into one callable. The constructor stores a numeric
 * kind and a target object. Each invoke casts the target to the type that kind expects and runs
 * that kind's branch. A kind paired with the wrong target fails with a ClassCastException only
 * when invoked, not when constructed. Some branches build and return a value such as an animator,
 * adapter, renderer, string or enum, while others perform a side effect and return Unit.
 */
package app.loading

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentManager
import app.anim.DispatchAnimatorListener
import app.camera.ui2.CameraActionCallback
import app.common.SizeProvider
import app.di8.EffectEditorViewModel
import app.hardware.MediaEffectFactory
import editor.effects.LoadingType
import video.draw.GlDrawVideoFrame
import app.imaging.ContextHolder
import editor.overlay.InterestTextWatcher
import app.listeners.DispatchUpdateListener
import app.lookup.IdLookup
import app.operation.CancelableTask
import photoeditor.PhotoEditorEffectProvider
import photoeditor.PhotoEditorEffectProvider.SourceMode as SourceType
import app.databinding.PreviewBinding
import app.share.ShareManager
import app.ui.loading.IconEndCallback
import app.ui.loading.SpacerViewFactory as TapIndicator
import template.editor.ClickListener
import template.editor.TemplateCategoriesAdapter
import template.editor.TemplatePreviewFragment
import template.editor.TemplatesListFragment
import template.editor.TemplatesListViewModel
import app.trimmer.ActionsAdapter
import app.trimmer.VideoTrimmerViewModel
import app.util4.SdkLog
import app.video.decode.DecodeParams
import app.views.setVisible
import com.fenriro.sdk.cameraui.ui.widget.CameraGesturesView
import com.fenriro.sdk.cameraui.ui.widget.WeathermanView
import com.fenriro.sdk.core.effects.FrameBundleEffectRenderer
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.InterestView
import com.fenriro.sdk.veui.ui.widget.PipetteView
import com.fenriro.sdk.veui.ui.widget.SpeedSeekBar
import com.google.android.gms.internal.measurement.E1_2
import com.google.firebase.messaging.v_2
import java.io.File

/** The tap indicator's view, as the tap animation (kind 5) names it. */
private val TapIndicator.view get() = spacerView

/**
 * Runs one of several small actions on [self], chosen by [kind].
 */
class DispatchFunction0(
    val kind: Int,
    val `self`: Any,
) : () -> Any? {
    /**
     * The return type is Any? so one signature covers both value-producing kinds and
     * Unit-returning ones, and the caller must know which type its kind yields.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val self = `self` as LoadingFragment
                // Reads the same argument as LoadingFragment.loadingType; it throws if the
                // arguments are missing, and the cast fails if the entry is absent or of another
                // type.
                return self.requireArguments().getSerializable(PARAM_LOADING_TYPE_KEY) as LoadingType
            }
            1 -> {
                val self = `self` as CameraGesturesView
                val listener = self.d
                // With no listener attached nothing happens; otherwise the listener must be a
                // CameraActionCallback or the cast throws.
                if (listener != null) {
                    val camCb = listener as CameraActionCallback
                    val fragment = camCb.cameraFragment
                    val vm = fragment.viewModel
                    val isEffectStyleShowing = vm.state.isEffectStyleShowing
                    // Acts only while the view model reports the effect style as showing, and does
                    // so by replaying a click on its button rather than changing state directly.
                    if (isEffectStyleShowing) {
                        fragment.binding.cameraView.mainBinding.effectStyleButton.performClick()
                    }
                }
                return Unit
            }
            2 -> {
                val self = `self` as WeathermanView
                // Multiplying by 1f turns the integer pixel size into a Float.
                return self.resources.getDimensionPixelSize(2131166329) * 1f
            }
            3 -> {
                val self = `self` as EffectEditorViewModel
                // getDimension already yields a Float in pixels; the result is four times that
                // dimension.
                return self.context.resources.getDimension(2131165397) * 4f
            }
            4 -> {
                val self = `self` as MediaEffectFactory
                val glContext = self.settings.render.glContext
                // The render size is derived from the GL context and the source's size; the source
                // must implement SizeProvider or the cast throws.
                val size = self.sizeCalculator.calculate(glContext, (self.source as SizeProvider).size())
                return FrameBundleEffectRenderer(size)
            }
            5 -> {
                val self = `self` as TapIndicator
                val animatorScaleDown = ObjectAnimator.ofFloat(
                    self.view,
                    View.SCALE_X,
                    1f,
                    .25f
                )
                val animatorScaleDown2 = ObjectAnimator.ofFloat(
                    self.view,
                    View.SCALE_Y,
                    1f,
                    .25f
                )
                val animatorTap1 = ObjectAnimator.ofFloat(
                    self.view,
                    View.SCALE_X,
                    .25f,
                    .5f
                )
                val animatorTap2 = ObjectAnimator.ofFloat(
                    self.view,
                    View.SCALE_Y,
                    .25f,
                    .5f
                )

                // Shrinks both axes together from full to a quarter size in 150 ms.
                val scaleDown = AnimatorSet().apply {
                    playTogether(animatorScaleDown, animatorScaleDown2)
                    duration = 150
                }
                // Grows both axes from a quarter back to half size over 350 ms; the overshoot
                // interpolator briefly passes 0.5 before settling.
                val tap = AnimatorSet().apply {
                    playTogether(animatorTap1, animatorTap2)
                    interpolator = OvershootInterpolator()
                    duration = 350
                }
                val tapAnim0 = AnimatorSet().apply {
                    playSequentially(scaleDown, tap)
                }

                // Serves both as the fade length and, times four, as the 1000 ms delay below.
                val animDuration = 250L
                val fadeInOut = ObjectAnimator.ofFloat(self.view, View.ALPHA, 1f, 0f)
                val squeezeX = ObjectAnimator.ofFloat(self.view, View.SCALE_X, .5f, 1f)
                val squeezeY = ObjectAnimator.ofFloat(self.view, View.SCALE_Y, .5f, 1f)

                // Fades out while scaling from half to full size, continuing from where the tap
                // left the scale, and accelerates toward the end.
                val set = AnimatorSet().apply {
                    playTogether(fadeInOut, squeezeX, squeezeY)
                    interpolator = AccelerateInterpolator()
                    duration = animDuration
                }
                // Both after() calls constrain the same final set: the 1000 ms delay and tapAnim0
                // (150 + 350 = 500 ms) both start at time zero, so the fade begins at max(1000,
                // 500) = 1000 ms and ends at 1250 ms. The set is returned unstarted, with the kind
                // 5 listener on the whole sequence.
                return AnimatorSet().apply {
                    play(set)
                        .after(animDuration * 4)
                        .after(tapAnim0)
                    addListener(DispatchAnimatorListener(5, self))
                }
            }
            6 -> {
                val self = `self` as CancelableTask
                self.cancel()
                return Unit
            }
            7 -> {
                val self = `self` as TemplatePreviewFragment
                // Throws IllegalArgumentException when the arguments or the argTemplate entry are
                // missing.
                return requireNotNull(self.arguments?.getParcelable<Template>("argTemplate"))
            }
            8 -> {
                val self = `self` as TemplatesListFragment
                // Builds a new adapter on each invoke that shares the view model's preview player;
                // clicks go through ClickListener kind 2 with this fragment.
                return TemplateCategoriesAdapter(
                    self.imageLoader,
                    self.viewModel.previewPlayer,
                    ClickListener(self, 2)
                )
            }
            9 -> {
                val self = `self` as TemplatesListViewModel
                // ConnectivityManager throws IllegalArgumentException for a callback that is not
                // currently registered, so each registration allows only one such call.
                self.networkMonitor.connectivityManager.unregisterNetworkCallback(self.networkMonitor.callback)
                return Unit
            }
            10 -> {
                val self = `self` as ShareManager
                // Prefers the activity and falls back to the context; if both are null, the cast
                // throws. For example, package com.example.app yields
                // com.example.app.flutter.share_provider.
                val ctx = (self.activity as Activity?) ?: (self.context as Context)
                return "${ctx.packageName}.flutter.share_provider"
            }
            11 -> {
                val self = `self` as v_2
                return (self.e as IdLookup).find(34)
            }
            12 -> {
                val self = `self` as IconEndCallback
                self.invoke()
                return Unit
            }
            13 -> {
                val self = `self` as IconEndCallback
                self.invoke()
                return Unit
            }
            14 -> {
                val self = `self` as ActionsAdapter
                self.isFinished = true
                return Unit
            }
            15 -> {
                val self = `self` as VideoTrimmerViewModel
                // The cast throws if the current playback value is null or not a Boolean.
                return self.playback.state.isPlaying.value as Boolean
            }
            16 -> {
                // Kinds 16 and 17 let an array or any Iterable be handed out as an iterator
                // through the same callable.
                val self = `self` as Array<*>
                return self.iterator()
            }
            17 -> {
                val self = `self` as Iterable<*>
                return self.iterator()
            }
            18 -> {
                val self = `self` as FragmentManager
                self.W()
                return Unit
            }
            19 -> {
                val self = `self` as PreviewBinding
                val view = self.previewImageView
                view.setVisible(false)
                return Unit
            }
            20 -> {
                val self = `self` as GlDrawVideoFrame
                // Copies the frame's timestamp, decoder kind and GL-context flag, as they are at
                // invoke time, into new decode parameters.
                return DecodeParams(
                    self.timestamp,
                    self.decoderKind,
                    self.useGlContext
                )
            }
            21 -> {
                val self = `self` as BoardView
                val colorAnimator = ValueAnimator()
                // Animates between the first two entries of y; ArgbEvaluator interpolates each
                // colour channel separately, so the ints act as ARGB colours rather than plain
                // numbers. The animator is returned unstarted, with updates going to
                // DispatchUpdateListener kind 3.
                colorAnimator.setIntValues(self.y[0], self.y[1])
                colorAnimator.setEvaluator(ArgbEvaluator())
                colorAnimator.addUpdateListener(DispatchUpdateListener(3, self))
                colorAnimator.duration = 250
                return colorAnimator
            }
            22 -> {
                val self = `self` as InterestView
                return InterestTextWatcher(
                    self,
                    self.e.a as AppCompatEditText
                )
            }
            23 -> {
                val self = `self` as PipetteView
                val parentView = self.d.c as LinearLayout
                // Uses GONE for both the parent layout and the pipette, so neither keeps its
                // layout space.
                parentView.visibility = View.GONE
                self.visibility = View.GONE
                return Unit
            }
            24 -> {
                val self = `self` as SpeedSeekBar
                // Returns an Int pixel size, unlike kind 2, which converts to Float.
                return self.resources.getDimensionPixelSize(2131166213)
            }
            25 -> {
                val self = `self` as PhotoEditorEffectProvider
                val pepath0 = self.effectsDir as File
                val pepath1 = pepath0.absolutePath
                val pepath2 = self.resourcesDir as File
                // Logs all three candidate locations before checking any of them, so the log shows
                // where the search looked even when nothing matches.
                SdkLog.d(
                    "FenriroPhotoPlayer", """
                Looking for PhotoEditor effect in 
                - [bnb-resources/photo_editor/Beauty/] in Android Assets
                - [$pepath1] on disk
                - [${pepath2.absolutePath}] on disk
            """.trimIndent()
                )
                val sourceType: SourceType

                // Assets are checked first, then effectsDir, then resourcesDir, and the first
                // match wins, so an asset copy is used even when disk copies exist. A disk path
                // counts only if it exists and is a directory; with no match, the result is
                // UNDEFINED and a warning is logged.
                if (E1_2.E((self.context as Context).assets, "bnb-resources/photo_editor/Beauty/")) {
                    SdkLog.d("FenriroPhotoPlayer","PE effect is in assets!")
                    sourceType = SourceType.ASSETS
                } else if (pepath0.exists() && pepath0.isDirectory) {
                    SdkLog.d("FenriroPhotoPlayer","PE effect is on disk = ${pepath0.absolutePath}")
                    sourceType = SourceType.DISK_EFFECTS_DIR
                } else if (pepath2.exists() && pepath2.isDirectory) {
                    SdkLog.d("FenriroPhotoPlayer","PE effect is on disk = ${pepath2.absolutePath}")
                    sourceType = SourceType.DISK_BNB_RESOURCES_DIR
                } else {
                    SdkLog.w("FenriroPhotoPlayer","!!! PE EFFECT NOT FOUND !!!")
                    sourceType = SourceType.UNDEFINED
                }
                return sourceType
            }
            else -> {
                // Any kind outside 0 to 25 lands here, so the target must be an Application.
                val self = `self` as Application
                return ContextHolder(self)
            }
        }
    }
}
