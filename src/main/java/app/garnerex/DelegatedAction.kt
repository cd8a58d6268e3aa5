/*
 * Runs one of several small actions chosen by an integer id, first casting two untyped constructor
 * arguments to the types that branch needs. The branches reset the track browser to a searching
 * state, relayout a video surface, pass permissions to a host, remove a fragment by tag, apply a
 * timeline effect, animate question and quiz views, open a media extractor, and load or tick an
 * audio player. Most branches return Unit, but some return a Rect, a MediaExtractorSource or
 * whatever QuestionView.d returns. A caller must pair each id with matching argument types, or the
 * casts throw ClassCastException.
 */
package app.garnerex

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import app.anim.AnimatorSets
import app.animation.AppearanceAnimations
import app.animation.AppearanceEndActions
import editor.overlay.QuizItemAnimator
import app.animators.create
import app.answers.InteractionAppearanceParams
import app.garnerex.databinding.GarneRexBinding
import app.captions2.EditorTool
import app.captions2.PopupFactory
import ui.prirenix.PrireNixFragment
import app.databinding.VideoScreenBinding
import app.editor5.ExoAudioPlayer
import app.editortext.EditorTextFragment
import app.effects.media.GalleryMode
import app.gallery.host.EmptyHostComponent
import app.hardware.HardwareClassSource
import app.navigation.FragmentTags
import app.track.ResolutionCalculator
import app.ui.RecyclerViewHolder
import app.video.decode.MediaExtractorSource
import app.video.decode.UriMediaSource
import app.videoeditor.DismissListener
import app.videoeditor.DispatchingLambda
import app.videoeditor.EditorActionFunction0
import app.videoeditor.EditorMode
import app.videoeditor.EditorV2Fragment
import app.videoeditor.EditorV2ViewModel
import app.views.setVisible
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.ve.media.FFmpegMediaExtractor
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.QuestionView
import com.fenriro.sdk.veui.ui.widget.QuizView
import effect.timeline.TimelineEffect
import java.io.IOException
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DelegatedAction(

    private val operationId: Int,
    private val isLoading: Any?,
    private val value: Any?

) : () -> Any {

    /**
     * Each id implies fixed types for isLoading and value. For example, 16 expects a Context and a
     * UriMediaSource, and any id not listed falls through to the player tick.
     */
    override fun invoke(): Any {
        return when (operationId) {
            0 -> {
                val binding = isLoading as GarneRexBinding
                val fragment = value as GarneRexFragment
                // Both error views are hidden, the footer goes to buffering, and the search field
                // becomes visible but not activated, so the screen shows a fresh search in
                // progress.
                binding.errorView.setVisible(false)
                binding.garneRexConnectionErrorView.setVisible(false)
                fragment.trackFooterAdapter.setLoadState(BufferingState.instance)
                binding.garneRexTrackSearch.apply {
                    visibility = View.VISIBLE
                    isActivated = false
                }
                Unit
            }


            1 -> {
                val binding = isLoading as VideoScreenBinding
                value as PrireNixFragment
                val surface = binding.videoSurface
                // requestLayout schedules a new measure and layout pass, and invalidate schedules
                // a redraw of the surface.
                surface.requestLayout()
                surface.invalidate()
                binding.cardLayout.height
                Unit
            }


            2 -> {
                val host = isLoading as WelveFenActivity
                val permissions = value as ArrayList<String>
                host.W.a(permissions.toTypedArray())
                Unit
            }


            4 -> {
                val activity = isLoading as WelveFenActivity
                val name = value as String
                FragmentTags.removeFragmentByTag(
                    activity.supportFragmentManager,
                    name
                )
                Unit
            }


            7 -> {
                val viewModel = isLoading as EditorV2ViewModel
                val effect = value as TimelineEffect
                // The effect is first mapped to the view model's state form, and that state is
                // what gets applied.
                val state = viewModel.mapEffectToState(effect)
                viewModel.applyEffectState(state, true)
                Unit
            }


            8 -> {
                val items = isLoading as MutableList<Any?>
                val onItemSelected = value as com.fenriro.sdk.ve.media.k
                // The loop repeats the call for as long as the list has items, so it only ends
                // once that call leaves the list empty.
                while (items.isNotEmpty()) {
                    kotlin.collections.x_2.t(items, DispatchingLambda(13, onItemSelected))
                }
                Unit
            }


            11 -> {
                val context = isLoading as Context
                val onTouchEventListener = value as BoardView
                val location = IntArray(2)
                // The dimension resource gives the margin added on every side of the board's root
                // view.
                val padding = context.resources.getDimensionPixelSize(2131165288)
                onTouchEventListener.T.rootView.getLocationOnScreen(location)
                // Example: with an on-screen location of (100, 200), padding 8 and a root view of
                // 300×50, the result is Rect(92, 192, 408, 258), which is the view's bounds grown
                // by 8 pixels on each side.
                val left = location[0]
                val top = location[1] - padding
                val binding = onTouchEventListener.T
                val right = binding.rootView.width + left + padding
                val bottom = binding.rootView.height + location[1] + padding
                Rect(left - padding, top, right, bottom)
            }


            12 -> {
                val animators = arrayOfNulls<ValueAnimator>(1)
                val view = isLoading as QuestionView
                val appearanceParams = value as InteractionAppearanceParams
                // The appearance params are applied before the animator is built, so the 150 ms
                // animation starts from the configured look and runs toward 1f.
                view.e(appearanceParams)
                animators[0] = create(view, 1f)
                AnimatorSets.playTogether(
                    animators,
                    150L,
                    AppearanceAnimations.questionStart,
                    AppearanceAnimations.questionUpdate,
                    AppearanceEndActions.questionEnd
                )
                Unit
            }


            13 -> {
                val view = isLoading as QuestionView
                val context = value as Context
                // The result of QuestionView.d is returned directly, not replaced with Unit.
                QuestionView.d(view, context)
            }


            14 -> {
                // The same sequence as id 12 runs here, but with the quiz view's apply method and
                // the quiz start, update and end callbacks.
                val index = isLoading as QuizView
                val position = value as InteractionAppearanceParams
                val animators = arrayOfNulls<ValueAnimator>(1)
                index.i(position)
                animators[0] = create(index, 1f)
                AnimatorSets.playTogether(
                    animators,
                    150L,
                    AppearanceAnimations.quizStart,
                    AppearanceAnimations.quizUpdate,
                    AppearanceEndActions.quizEnd
                )
                Unit
            }


            15 -> {
                val viewHolder = isLoading as QuizItemAnimator
                val direction = value as RecyclerViewHolder
                viewHolder.animateChange(direction)
                Unit
            }


            16 -> {
                val context = isLoading as Context
                val source = value as UriMediaSource
                // A null extractor is turned into an IOException, so callers get either a working
                // MediaExtractorSource or an exception.
                val extractor = FFmpegMediaExtractor.open(context, source.uri, false)
                    ?: throw IOException("Failed to instantiate extractor")
                MediaExtractorSource(extractor)
            }


            17 -> {
                val player = isLoading as ExoAudioPlayer
                val uri = value as Uri
                // The factory comes from the player's lazy handler, so the first call here
                // initializes it.
                val factory = player.lazyHandler.value as MediaSource.Factory
                val source = factory.createMediaSource(MediaItem.fromUri(uri))
                val exoPlayer = player.player
                if (exoPlayer != null) {
                    // The existing player is reused: it is stopped, given the single new source
                    // with its position reset, seeked to 0 and prepared again.
                    exoPlayer.apply {
                        stop()
                        setMediaSources(
                            Collections.singletonList(source),
                            true
                        )
                        seekTo(0L)
                        prepare()
                    }
                } else {
                    val appContext = player.appContext
                    // When there is no player yet, one is built from the app context and stored on
                    // ExoAudioPlayer before this branch returns.
                    player.player = ExoPlayer.Builder(appContext).build().apply {
                        stop()
                        setMediaSources(
                            Collections.singletonList(source),
                            true
                        )
                        prepare()
                    }
                }
                Unit
            }


            else -> {
                // This branch is the periodic tick. It enforces the loop range and reports
                // position changes.
                val player = isLoading as ExoAudioPlayer
                val scope = value as CoroutineScope
                val exo = player.player
                if (exo != null) {
                    val loopRange = player.loopRange
                    if (loopRange != null) {
                        // Example: with loopRange 1000..5000, a position of 5200 seeks back to
                        // 1000, while a position of 3000 is left as it is.
                        if (exo.currentPosition >= loopRange.last) {
                            exo.seekTo(loopRange.first)
                        } else {
                            exo.currentPosition
                        }
                    }

                    // The listener is only told when the position differs from the last one
                    // reported, so a paused player produces no repeated callbacks.
                    if (player.lastPosition != exo.currentPosition) {
                        player.lastPosition = exo.currentPosition
                        player.listener?.let { listener ->
                            scope.launch(Dispatchers.Main) {
                                listener(exo.currentPosition)
                            }
                        }
                    }
                }
                Unit
            }
        }
    }
}
